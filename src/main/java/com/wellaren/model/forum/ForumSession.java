package com.wellaren.model.forum;

/**
 * One forum module's state: its forum's config and the signed-in member, null for a guest.
 */
public final class ForumSession {
	public final long moduleId;
	public ForumConfig forumConfig;
	public ForumUser user;

	public ForumSession(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean allowsGuestSearch() {
		return forumConfig != null && "1".equals(forumConfig.guestSearch);
	}

	public boolean supportsMessages() {
		return forumConfig != null && "1".equals(forumConfig.messages);
	}

	public boolean supportsConversations() {
		return forumConfig != null && "1".equals(forumConfig.conversations);
	}

	public boolean isRestricted() {
		return forumConfig != null && "1".equals(forumConfig.restricted);
	}
}
