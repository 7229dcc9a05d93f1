/*
 * Base for feed objects that hold the attachment list decoded from the "assets" JSON key.
 * Subclasses call parse after deserialization. It caches each attachment's icon and, for images,
 * replaces the url with the large variant's url. The getters then split the list into image and
 * non-image attachments, or build display data for the images. Order inside parse matters: the
 * icon is worked out from the attachment before its url is overwritten.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.FileIconFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseAttachmentObj implements Parcelable {
    @Expose
    @SerializedName("assets")
    public List<Attachment> assets;

    /**
     * A null or empty list makes this a no-op. Otherwise it changes each attachment in place.
     */
    protected void parse() {
        if (assets == null || assets.isEmpty()) {
            return;
        }

        for (Attachment asset : assets) {
            // get icon drawable before altering the URL
            asset.setDrawableResId(FileIconFactory.getIconForAttachment(asset));

            if (asset.isImage) {
                // From here on, an image attachment's url points at its large variant rather than
                // the value received from JSON.
                asset.url = asset.large.url;
            } else Timber.d("no image url");
        }
    }

    /**
     * Always returns a new list, never null, and skips null entries. For example, assets [image,
     * file, image] gives the two images in their original order.
     */
    public ArrayList<Attachment> getImageAssets() {
        ArrayList<Attachment> imageAssets;
        if (assets == null || assets.isEmpty()) {
            imageAssets = new ArrayList<>(0); // return an empty list if there are no attachments
        } else {
            imageAssets = new ArrayList<>();
            for (Attachment asset : assets) {
                if (asset != null && asset.isImage) {
                    imageAssets.add(asset);
                }
            }
        }
        return imageAssets;
    }

    /**
     * Non-image counterpart of getImageAssets: it returns a new list, never null, and keeps list
     * order.
     */
    public ArrayList<Attachment> getFileAssets() {
        ArrayList<Attachment> fileAssets;
        if (assets == null || assets.isEmpty()) {
            fileAssets = new ArrayList<>(0); // return an empty list if there are no attachments
        } else {
            fileAssets = new ArrayList<>();
            for (Attachment asset : assets) {
                if (!asset.isImage) {
                    fileAssets.add(asset);
                }
            }
        }
        return fileAssets;
    }

    @Nullable
    public List<AttachmentImageData> getImageAssetsUri() {
        List<AttachmentImageData> imageAssetsUri;

        if (assets == null || assets.isEmpty()) {
            imageAssetsUri = null;
        } else {
            imageAssetsUri = new ArrayList<>();
            for (Attachment asset : assets) {
                // For example, an attachment with url "" whose large.url is set gets that large
                // url copied into url, and a warning is logged.
                if (TextUtils.isEmpty(asset.url) && asset.large != null
                        && !TextUtils.isEmpty(asset.large.url)) {
                    asset.url = asset.large.url;
                    Timber.w("fixed missing url for post data: %s", toString());
                }
                // Non-image attachments still receive the url repair above, but are not added to
                // the result.
                if (asset.isImage) {
                    imageAssetsUri.add(asset.getImageData());
                }
            }
        }

        return imageAssetsUri;
    }
}
