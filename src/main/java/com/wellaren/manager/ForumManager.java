/*
 * Fetches the forum's config, the signed-in member, the statistics and sign-out as JSON, each
 * through request, which joins the settings' forum address with a path and sends whichever
 * credentials are set. Results are stored in a per-module ForumSession made on first use, so
 * credentials must be set before the loads they should apply to.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumSession;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks JSON over HTTP to the forum that the settings name, sending the cookie string and the auth
 * token of the signed-in member, and keeps one session per forum module. Network and HTTP failures
 * throw.
 */
public class ForumManager {
	/**
	 * Read on every request, so setting either changes the next call's identity; null leaves its
	 * header out.
	 */
	public String cookieString;
	public String authToken;

	private final ConfigManager.Config config;
	private final Map<Long, ForumSession> sessions = new HashMap<Long, ForumSession>();

	public ForumManager(ConfigManager.Config config) {
		this.config = config;
	}

	/**
	 * Synchronized so two threads asking for a new module id share one session rather than each
	 * making its own.
	 */
	public synchronized ForumSession getForumSession(long moduleId) {
		ForumSession session = sessions.get(moduleId);
		if (session == null) {
			session = new ForumSession(moduleId);
			sessions.put(moduleId, session);
		}
		return session;
	}

	/**
	 * Flags missing from the reply become null, which the session's checks treat as off.
	 */
	public void loadForumConfig(long moduleId) throws IOException, JSONException {
		JSONObject json = request("GET", "/config");
		ForumConfig forumConfig = new ForumConfig();
		forumConfig.signUpEnabled = json.optString("signUpEnabled", null);
		forumConfig.guestMemberList = json.optString("guestMemberList", null);
		forumConfig.guestSearch = json.optString("guestSearch", null);
		forumConfig.messages = json.optString("messages", null);
		forumConfig.conversations = json.optString("conversations", null);
		forumConfig.restricted = json.optString("restricted", null);
		getForumSession(moduleId).forumConfig = forumConfig;
	}

	public boolean hasCredentials() {
		return cookieString != null || authToken != null;
	}

	public void setCredentials(String cookieString, String authToken) {
		this.cookieString = cookieString;
		this.authToken = authToken;
	}

	/** Sets the session's user to the member that the credentials belong to, or null for a guest. */
	public void loadUserInfo(long moduleId) throws IOException, JSONException {
		// A reply without a "user" object, or with a non-object there, leaves user null and so
		// marks a guest.
		JSONObject json = request("GET", "/user").optJSONObject("user");
		ForumUser user = null;
		if (json != null) {
			user = new ForumUser();
			// userId and userName are required: a missing one throws JSONException before the
			// session changes.
			user.userId = json.getLong("userId");
			user.userName = json.getString("userName");
			user.avatarUrl = json.optString("avatarUrl", null);
		}
		getForumSession(moduleId).user = user;
	}

	/** Ends the member's session at the forum; true when the forum did. */
	public boolean signOut(long moduleId) {
		try {
			// Any failure, from the network, a non-200 status or a reply without "success", is
			// logged and reported as false.
			return request("POST", "/signout").getBoolean("success");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public ForumPreferences.Result<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		JSONObject json = request("GET", "/statistics");
		ForumPreferences.Result<ForumStatistics> result = new ForumPreferences.Result<ForumStatistics>();
		// A missing "success" throws; the message is kept whether or not the call succeeded.
		result.success = json.getBoolean("success");
		result.message = json.optString("message", null);
		// data stays null on failure, so callers check success before reading counts.
		if (result.success) {
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = count(json, "totalThreads");
			statistics.totalPosts = count(json, "totalPosts");
			statistics.totalMembers = count(json, "totalMembers");
			statistics.activeMembers = count(json, "activeMembers");
			statistics.totalOnline = count(json, "totalOnline");
			statistics.guestOnline = count(json, "guestOnline");
			result.data = statistics;
		}
		return result;
	}

	private static Integer count(JSONObject json, String name) throws JSONException {
		// Gives null, not zero, for a count the forum left out, so a reply {"totalPosts":5} fills
		// only totalPosts.
		return json.has(name) ? Integer.valueOf(json.getInt(name)) : null;
	}

	private JSONObject request(String method, String path) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(config.ForumUrl + path).openConnection();
		try {
			connection.setRequestMethod(method);
			if (cookieString != null) {
				connection.setRequestProperty("Cookie", cookieString);
			}
			if (authToken != null) {
				connection.setRequestProperty("X-Auth-Token", authToken);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			connection.disconnect();
		}
	}
}
