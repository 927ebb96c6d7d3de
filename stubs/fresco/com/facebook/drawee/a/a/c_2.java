/*
 * Stand-in for the image library's controller builder (Fresco), under the name that the app's code
 * calls; no registry serves the library under these names. Only the members that the app calls.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

/** What it builds is itself: a controller that holds the Uri of the image to show. */
public final class c_2 {
	private Uri uri;

	public c_2 a(Uri uri) {
		this.uri = uri;
		return this;
	}

	/** Whether an animated image plays by itself; images here are still. */
	public c_2 a(boolean autoPlayAnimations) {
		return this;
	}

	/** The controller that the view had; nothing is reused here. */
	public c_2 a(c_2 oldController) {
		return this;
	}

	public c_2 c() {
		return this;
	}

	public Uri getUri() {
		return uri;
	}
}
