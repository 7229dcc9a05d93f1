/*
 * Holds a post id; the string constructor parses it and keeps -1 when it is null or not an
 * integer.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

public class ShowPostByIdEvent {

	public final int postId;

	public ShowPostByIdEvent(int postId) {
		this.postId = postId;
	}

	public ShowPostByIdEvent(String postId) {
		int postIdInt = -1;
		try {
			postIdInt = Integer.parseInt(postId);
		} catch (NumberFormatException ignored) {
		}
		this.postId = postIdInt;
	}
}
