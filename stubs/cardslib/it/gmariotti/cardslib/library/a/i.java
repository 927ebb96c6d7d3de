/*
 * Stand-in for the card library's card header (cardslib), under the name that the app's code calls;
 * no registry serves the library under these names. Only the members that the app calls.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/** A card's header: its layout, its title, and a() to fill the layout's views. */
public class i {
	/** The title. */
	public String A;
	public final int innerLayout;

	public i(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	/** Fills the views of the header's layout. */
	public void a(View view) {
	}
}
