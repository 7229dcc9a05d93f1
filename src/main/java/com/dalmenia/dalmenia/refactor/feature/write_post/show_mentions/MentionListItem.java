/*
 * Immutable entry for the mention suggestion list, holding an id, display name, title, photo URL
 * and type code.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import com.dalmenia.dalmenia.refactor.data.users_data.UserData;

public class MentionListItem {

    private final int id;
    private final String name;
    private final String title;
    private final String photoUrl;
    private final int type;

    public MentionListItem(int id, String name, String title, String photoUrl, int type) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.photoUrl = photoUrl;
        this.type = type;
    }

    /**
     * Builds an entry from a user record and always sets type to 2; the other constructor takes
     * the type from the caller.
     */
    public MentionListItem(UserData userData) {
        this.id = userData.id;
        this.name = userData.name;
        this.title = userData.title;
        this.photoUrl = userData.photoUrl;
        this.type = 2;
    }

    public int getId() {

        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getType() {
        return type;
    }
}
