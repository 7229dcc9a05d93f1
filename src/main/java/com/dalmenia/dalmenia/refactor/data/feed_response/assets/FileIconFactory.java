/*
 * Maps an attachment's content type to the drawable resource for its file icon, falling back to
 * the generic doc icon.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response.assets;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;

import java.util.Locale;

public class FileIconFactory {

    @DrawableRes
    public static int getIconForAttachment(Attachment attachment){
        // The doc icon is returned for a null attachment, for images, for an empty content type
        // and for any unlisted type such as "txt".
        int attachmentIconRes = R.drawable.doc;
        if (attachment != null) {
            // Images skip the switch entirely, even if their content type names a document kind.
            if(!attachment.isImage && !TextUtils.isEmpty(attachment.contentType)){
                // The type is lowercased with Locale.US so that "PDF" or "Pdf" still matches "pdf"
                // whatever the device locale is.
                switch (attachment.contentType.toLowerCase(Locale.US)){
                    case "word":
                        attachmentIconRes = R.drawable.w;
                        break;
                    case "ppt":
                        attachmentIconRes = R.drawable.p;
                        break;
                    case "excel":
                        attachmentIconRes = R.drawable.x;
                        break;
                    case "pdf":
                        attachmentIconRes = R.drawable.pdf;
                        break;
                    case "zip":
                        attachmentIconRes = R.drawable.zip;
                        break;
                    case "music":
                        attachmentIconRes = R.drawable.music;
                        break;
                }

            }
        }
        return attachmentIconRes;
    }

}
