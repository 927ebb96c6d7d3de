/*
 * Stand-in for the image library's image view (Fresco), under the name that the app's code calls;
 * no registry serves the library under these names. Only the members that the app calls.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Shows its controller's image: a resource at once, an address's image once it has been read. */
public class SimpleDraweeView extends ImageView {
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c_2 getController() {
		return controller;
	}

	public void setController(final c_2 controller) {
		this.controller = controller;
		final Uri uri = controller.getUri();
		if ("res".equals(uri.getScheme())) {
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
			return;
		}
		setImageDrawable(null);
		new Thread(() -> {
			try (InputStream in = new URL(uri.toString()).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				post(() -> {
					if (this.controller == controller) {
						setImageBitmap(bitmap);
					}
				});
			} catch (IOException ex) {
				Log.w("SimpleDraweeView", "no image at " + uri, ex);
			}
		}).start();
	}
}
