/*
 * Single callback carrying a reply name and a title, both as strings.
 */
package com.rentelix.jwzt.request.interfaces;

public interface CommunityReplyInterface {
	void setreply(String replyName, String title);
}
