/*
 * Stand-in for the image library's entry point (Fresco), under the name that the app's code calls;
 * no registry serves the library under these names. Only the members that the app calls.
 */
package com.facebook.drawee.a.a;

/** Hands out controller builders. */
public final class a_2 {
	public static final a_2 a = new a_2();

	public c_2 b() {
		return new c_2();
	}
}
