package com.wellaren.model.forum;

/**
 * The forum's features, each "1" when on.
 */
public final class ForumConfig {
	public String signUpEnabled;
	public String guestMemberList;
	public String guestSearch;
	public String messages;
	public String conversations;
	public String restricted;
}
