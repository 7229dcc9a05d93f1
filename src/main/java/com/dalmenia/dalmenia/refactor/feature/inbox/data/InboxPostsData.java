/*
 * Wraps a paged posts response whose "result" object may be absent. getPosts and isEmpty read the
 * nested posts list through that nullable result, so callers do not have to check it themselves.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.data;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InboxPostsData {

    @Expose @SerializedName(value = "result")
    @Nullable Results result;

    /**
     * Returns null, not an empty list, when result is missing, so callers must still check for
     * null.
     */
    public ArrayList<PostObj> getPosts() {
        return result == null ? null : result.posts;
    }

    public boolean isEmpty() {
        return result == null || result.posts == null || result.posts.isEmpty();
    }

    static class Results {
        @Expose @SerializedName(value = "total_count")
        public int totalCount;
        @Expose @SerializedName(value = "count")
        public int count;
        @Expose @SerializedName(value = "total_pages")
        public int totalPages;

        @Expose @SerializedName(value = "posts")
        public ArrayList<PostObj> posts = new ArrayList<>();
    }
}
