/*
 * Gson request body for sending a post or reply, built once from SendPostData. The nested Post
 * carries the uploadable body text, the target item and an optional parent. Mentions and
 * attachment ids are flattened into strings, and a spannable body is converted to upload text by
 * PostLinksConverter.
 */
package com.dalmenia.dalmenia.refactor.data;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class UpdatePostData {

    @Expose
    @SerializedName("with_team_mentions")
    public boolean withTeamMentions = true;

    @Expose
    @SerializedName("post")
    public Post post;

    /**
     * Post is private, so it is reachable only through this class's constructor and Gson.
     */
    private static class Post{

        @Expose
        @SerializedName("body")
        String uploadBody = "";

        @Expose
        @SerializedName("parent_id")
        public Integer parentId;

        @Expose
        @SerializedName("item_id")
        Integer itemId;


        /**
         * Transient, so Gson never sends it; it holds the on-screen text, and only uploadBody goes
         * out.
         */
        public transient CharSequence body;

        Post(SendPostVIP.SendPostData sendPostData){
            this.itemId = sendPostData.pulseId;
            this.body = sendPostData.spannedBody;
            // Ids of 0 or below leave parentId null, and Gson omits null fields by default, so the
            // post is sent without a parent.
            if (sendPostData.parentId > 0) {
                this.parentId = sendPostData.parentId;
            }
        }
    }

    @Expose
    @SerializedName("mentions")
    public  String mentions;
    /**
     * Joins each mention's toString with commas inside brackets, e.g. two items a and b give
     * "[a,b]" and an empty list gives "[]".
     */
    private  String joinMentions(List<MentionItem> mentionItems){
        StringBuilder mentions = new StringBuilder("[");
        for (int i = 0;i<mentionItems.size();i++){
            if (i != 0) mentions.append(",");
            MentionItem mentionItem = mentionItems.get(i);
            mentions.append(mentionItem.toString());
        }
        mentions.append("]");

        return mentions.toString();
    }

    @Expose
    @SerializedName("asset_id")
    public String assetId;

    public UpdatePostData(SendPostVIP.SendPostData sendPostData, PostLinksConverter mPostLinksConverter) {
        this.post = new Post(sendPostData);
        this.mentions = joinMentions(sendPostData.mMentionedUsers);
        // Arrays.toString puts a comma and a space between elements, e.g. ids 4 and 9 give "[4,
        // 9]"; a null array gives "null".
        this.assetId = Arrays.toString(sendPostData.attachmentIds);

        if (!TextUtils.isEmpty(this.post.body)) {
            // Only SpannableStringBuilder bodies are converted; any other non-empty CharSequence
            // leaves uploadBody as the empty string.
            if (this.post.body instanceof SpannableStringBuilder) {
                this.post.uploadBody = mPostLinksConverter.convertFrom((SpannableStringBuilder) this.post.body);
            }
        }
    }
}
