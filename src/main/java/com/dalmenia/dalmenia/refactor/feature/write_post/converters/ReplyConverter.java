/*
 * Builds a placeholder reply from send data so it can be shown before the server answers. It is
 * marked local, deletable and editable, and given id -1. It is stamped with the current time and
 * the current user, and gets its assets from AttachmentConverter.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters;

import android.content.Context;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.data.feed_response.PostCreator;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.ui.utils.FeedTimeParser;

import java.util.UUID;

public class ReplyConverter {
    private Context context;

    public ReplyConverter(Context context) {
        this.context = context;
    }

    public ReplyObj convertFromSendData(SendPostVIP.SendPostData postData, PostLinksConverter postLinksConverter, AttachmentConverter attachmentConverter) {

        ReplyObj replyObj = new ReplyObj();

        replyObj.assetsCount = postData.attachmentIds.length;
        replyObj.canDelete = true;
        replyObj.canEdit = true;
        replyObj.isLocal = true;
        replyObj.id = -1;
        replyObj.sendData = postData;
        replyObj.isRetrying = postData.isRetrying;
        // When the send data already has a localId, that id is reused, so repeated conversions of
        // the same data, such as a retry, keep one local id. Otherwise a random UUID is used.
        replyObj.localId = TextUtils.isEmpty(postData.localId) ? UUID.randomUUID().toString() : postData.localId;
        replyObj.createdAt = FeedTimeParser.getServerTimeString(System.currentTimeMillis());
        replyObj.creator = PostCreator.currentUser();
        replyObj.body = postData.spannedBody.toString();

        replyObj.assets = attachmentConverter.convert(context, postData);

        return replyObj;
    }
}
