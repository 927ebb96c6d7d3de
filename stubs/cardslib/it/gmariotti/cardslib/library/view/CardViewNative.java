/*
 * Stand-in for the card library's card view (cardslib), under the name that the app's code calls;
 * no registry serves the library under these names. Only the members that the app calls.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

/** Shows one card, its views top to bottom. */
public class CardViewNative extends LinearLayout {
	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return card;
	}

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		card.addViews(this);
	}

	/** Shows another card in place of the one shown. */
	public void a(b_2 card) {
		setCard(card);
	}
}
