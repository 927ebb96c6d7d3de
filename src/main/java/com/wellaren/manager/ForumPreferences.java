package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumSession;

/**
 * The cookie string and auth token of each forum session, kept across starts per module id.
 */
public final class ForumPreferences {
	private final SharedPreferences store;

	public ForumPreferences(Context context) {
		store = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getCookieString(ForumSession session) {
		return store.getString("cookie_" + session.moduleId, null);
	}

	public String getAuthToken(ForumSession session) {
		return store.getString("token_" + session.moduleId, null);
	}

	public void setCookieString(ForumSession session, String cookieString) {
		store.edit().putString("cookie_" + session.moduleId, cookieString).apply();
	}

	public void setAuthToken(ForumSession session, String authToken) {
		store.edit().putString("token_" + session.moduleId, authToken).apply();
	}

	/** What a forum request returned: the data on success, else the forum's message. */
	public static final class Result<T> {
		public boolean success;
		public T data;
		public String message;
	}
}
