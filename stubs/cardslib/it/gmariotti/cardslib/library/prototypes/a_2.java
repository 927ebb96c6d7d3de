/*
 * Stand-in for the card library's card with a list (cardslib), under the names that the app's code
 * calls; no registry serves the library under these names. Only the members that the app calls.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/** A card of a header and one row per item; tapping a row calls that item's listener. */
public abstract class a_2 extends b_2 {
	private i header;
	private List<c_2> items;

	public a_2(Context context) {
		super(context);
	}

	/** The header. */
	protected abstract i a();

	/** Sets the card up before its items are made. */
	protected abstract void b();

	/** The items, one row each, in order. */
	protected abstract List<c_2> c();

	/** Fills a row's view for its item. */
	public abstract View a(c_2 item, View view);

	/** The rows' layout. */
	public abstract int d();

	/** Makes the header and the items. */
	public void w() {
		header = a();
		b();
		items = c();
	}

	@Override
	public void addViews(ViewGroup cardView) {
		LayoutInflater inflater = LayoutInflater.from(cardView.getContext());
		View headerView = inflater.inflate(header.innerLayout, cardView, false);
		header.a(headerView);
		cardView.addView(headerView);
		for (final c_2 item : items) {
			View row = a(item, inflater.inflate(d(), cardView, false));
			row.setOnClickListener(clicked -> item.getOnItemClickListener().a(item));
			cardView.addView(row);
		}
	}

	/** An item of the list. */
	public interface c_2 {
		d_2 getOnItemClickListener();
	}

	/** Told when a row is tapped. */
	public interface d_2 {
		void a(c_2 item);
	}

	/** An item with a tap listener. */
	public static class a_3 implements c_2 {
		private d_2 listener;

		public a_3(b_2 parentCard) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}

		@Override
		public d_2 getOnItemClickListener() {
			return listener;
		}
	}
}
