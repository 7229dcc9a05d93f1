package com.dalmenia.dalmenia.refactor.feature.full_screen_image_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.tools.utils.ImageLoader;

/**
 * Shows an image attachment: ImageLoader starts with the thumb and steps up to the original size.
 */
public class PostNetworkImageView extends AppCompatImageView {

    @Nullable
    private ImageLoader imageLoader;

    public PostNetworkImageView(Context context) {
        super(context);
    }

    public PostNetworkImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PostNetworkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param imageSetListener called once the first size of the image is shown
     */
    public void setImageUrl(Attachment attachment, @Nullable ImageLoader.ImageSetListener imageSetListener) {
        // Created on first use, as the loader needs the app component, which the layout editor
        // does not have.
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        imageLoader.loadImage(this, attachment, AttachmentImageData.ImagesSize.origianl, imageSetListener);
    }
}
