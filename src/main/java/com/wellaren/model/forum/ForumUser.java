/*
 * Member read by loadUserInfo; avatarUrl null when the forum gives none.
 */
package com.wellaren.model.forum;

/**
 * The signed-in member.
 */
public final class ForumUser {
	public long userId;
	public String userName;
	public String avatarUrl;
}
