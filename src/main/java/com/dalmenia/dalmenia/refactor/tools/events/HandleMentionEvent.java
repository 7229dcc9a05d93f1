/*
 * Flattens a mention item or one of three user-like records into the same three final fields: an
 * id string, a name and a numeric type. The MentionItem constructor copies its type as given,
 * while the PostCreator, UserData and UserDetailsResponse constructors turn their id into a string
 * with String.valueOf and always set type to 2.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostCreator;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;

/**
 * Event fired when User Mention listener is fired <br>
 * Stores User information: ID, name, type
 */
public class HandleMentionEvent {
	public final String id;
	public final String name;
	public final int type;

	public HandleMentionEvent(MentionItem mention) {
		this.id = mention.getId();
		this.name = mention.getName();
		this.type = mention.getType();
	}

	/**
	 * Stores the three values exactly as passed, with no conversion.
	 */
	public HandleMentionEvent(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
    public HandleMentionEvent(PostCreator creator) {
        this.id = String.valueOf(creator.id);
        this.name = creator.name;
        this.type = 2;
    }
    public HandleMentionEvent(UserData userData) {
        this.id = String.valueOf(userData.id);
        this.name = userData.name;
        this.type = 2;
    }

    public HandleMentionEvent(UserDetailsResponse user) {
        this.id = String.valueOf(user.id);
        this.name = user.name;
        this.type = 2;
    }
}
