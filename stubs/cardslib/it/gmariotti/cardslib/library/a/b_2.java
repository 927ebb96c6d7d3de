/*
 * Stand-in for the card library's card (cardslib), under the name that the app's code calls; no
 * registry serves the library under these names. Only the members that the app calls.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

/** A card that a CardViewNative shows. */
public abstract class b_2 {
	/** The context that the card was made with. */
	protected Context v;

	public b_2(Context context) {
		v = context;
	}

	/** A setting that the app's cards turn off; this stand-in has nothing that it turns on. */
	public void a(boolean enabled) {
	}

	/** Adds the card's views to the card view. */
	public abstract void addViews(ViewGroup cardView);
}
