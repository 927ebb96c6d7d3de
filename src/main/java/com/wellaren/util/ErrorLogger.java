package com.wellaren.util;

import android.util.Log;

/**
 * Logs the errors that a screen catches and gets past.
 */
public final class ErrorLogger {
	private ErrorLogger() {
	}

	public static void log(Exception ex) {
		Log.e("wellaren", ex.toString(), ex);
	}
}
