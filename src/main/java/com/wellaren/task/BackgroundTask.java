package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread, as AsyncTask does it: onPreExecute, then doInBackground on the one
 * background thread, then onPostExecute on the main thread. Tasks run one at a time, in the order
 * that they were started.
 */
public abstract class BackgroundTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "BackgroundTask");
		thread.setDaemon(true);
		return thread;
	});

	public volatile Status status = Status.PENDING;

	public final void execute(Void... params) {
		status = Status.RUNNING;
		onPreExecute();
		final Handler mainThread = new Handler(Looper.getMainLooper());
		SERIAL_EXECUTOR.execute(() -> {
			final Object result = doInBackground();
			mainThread.post(() -> {
				onPostExecute(result);
				status = Status.FINISHED;
			});
		});
	}

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onProgressUpdate() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}
}
