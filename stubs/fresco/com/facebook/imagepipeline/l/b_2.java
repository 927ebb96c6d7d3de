/*
 * Stand-in for the image library's request builder (Fresco), under the name that the app's code
 * calls; no registry serves the library under these names. Only the members that the app calls.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

/** A request is the Uri of an image: res:///ID for a drawable resource, else its address. */
public final class b_2 {
	private final Uri uri;

	private b_2(Uri uri) {
		this.uri = uri;
	}

	public static b_2 a(int resId) {
		return new b_2(Uri.parse("res:///" + resId));
	}

	public static b_2 a(Uri uri) {
		return new b_2(uri);
	}

	public Uri a() {
		return uri;
	}
}
