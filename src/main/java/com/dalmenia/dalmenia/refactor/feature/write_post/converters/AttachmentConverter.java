/*
 * Turns each file path in a post's send data into a local Attachment placeholder, so pending files
 * can be shown before upload. Image paths are kept as given. Other paths are first resolved
 * through FileUploadUtils.getPath, and the result supplies the file name and every size URL.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters;

import android.content.Context;
import android.net.Uri;

import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.utils.FileUploadUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentConverter {

    public List<Attachment> convert(Context context, SendPostVIP.SendPostData postData) {
        List<Attachment> res = new ArrayList<>();
        for (String currPath : postData.mFilePaths) {
            Attachment attachment = new Attachment();
            attachment.id = "-1";
            // Image detection is a substring test on the MIME type, so image/png and image/jpeg
            // both count.
            attachment.isImage = FileUploadUtils.getMimeType(currPath).contains("image");
            if (!attachment.isImage) {
                currPath = FileUploadUtils.getPath(context, Uri.parse(currPath));
            }
            int i = 0;
            if (currPath != null) {
                i = currPath.lastIndexOf("/");
            }
            // With no slash, i stays -1 and the whole path is the name, while /a/b.pdf yields
            // b.pdf. A path that resolves to null gives an empty name and a null URL.
            attachment.fileName = currPath != null ? currPath.substring(i + 1, currPath.length()) : "";
            attachment.isLocal = true;
            // One AssetUrl instance, with fixed 563 by 1000 dimensions, backs all four sizes.
            Attachment.AssetUrl url = new Attachment.AssetUrl();
            url.width = 563;
            url.height = 1000;
            url.url = currPath;
            attachment.large = url;
            attachment.thumb = url;
            attachment.big = url;
            attachment.original = url;
            res.add(attachment);
        }
        return res;
    }
}
