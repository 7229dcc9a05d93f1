/*
 * Holds one attachment's four image-size URLs in a fixed-order list and picks one either by enum
 * size or by integer index, returning null for an index outside the enum's range.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response.assets;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentImageData {

    /**
     * Filled once, in the order thumb, big, large, original, so the enum ordinals index straight
     * into it: medium (ordinal 1) selects the big asset.
     */
    private List<Attachment.AssetUrl> assetUrlList;

    public final String id;
    public final Boolean toRender;

    {
        assetUrlList = new ArrayList<>();
    }
    
    public AttachmentImageData(Attachment attachment) {
        toRender = attachment.toRender;
        id = attachment.id;
        assetUrlList.add(attachment.thumb);
        assetUrlList.add(attachment.big);
        assetUrlList.add(attachment.large);
        assetUrlList.add(attachment.original);
    }

    public Attachment.AssetUrl getDefaultImageSize(Context context){
        // The integer resource is an index into ImagesSize, so a value of 2 selects large, and an
        // out-of-range value yields null.
        return get(context.getResources().getInteger(R.integer.feed_post_image_size_index));
    }

    public enum ImagesSize {
        thumb, medium, large, origianl
    }

    @Nullable
    public Attachment.AssetUrl get(ImagesSize size) {
        return  assetUrlList.size() > size.ordinal() ? assetUrlList.get(size.ordinal()) : null;
    }

    @Nullable
    public Attachment.AssetUrl get(int imageSizeIndex) {
        // The range check keeps values() from throwing; for example, -1 or 4 returns null.
        return imageSizeIndex >= 0 && imageSizeIndex < ImagesSize.values().length
                ? this.get(ImagesSize.values()[imageSizeIndex])
                : null;
    }

}
