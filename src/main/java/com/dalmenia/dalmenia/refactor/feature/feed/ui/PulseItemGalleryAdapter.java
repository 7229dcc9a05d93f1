/*
 * Gallery adapter that puts each attachment image in a plain ImageView. Each view is sized from
 * the attachment's default asset, capped at mImageSize. A tap passes that asset's parsed URL, the
 * position and the attachment id to the click listener. getImagesMaxHeight gives callers the
 * tallest asset height for sizing the gallery as a whole.
 */
package com.dalmenia.dalmenia.refactor.feature.feed.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter;

import java.util.List;

public class PulseItemGalleryAdapter extends BaseGalleryAdapter<AttachmentImageData> {

    /**
     * Used as the maximum image height only when mImageSize is not positive.
     */
    private static final int MIN_HEIGHT = 480;

    public PulseItemGalleryAdapter(Context context, ClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        ImageView view = new ImageView(getContext());
        final ViewHolder mViewHolder = new ViewHolder(view);
        // The handler is set once per holder and fetches the item at click time, so a recycled
        // holder reports the item it currently shows. Taps on items with no data or no default
        // asset do nothing.
        if (mClickListener != null) {
            mViewHolder.itemView.setOnClickListener(v -> {
                AttachmentImageData data = getDataFromHolder(mViewHolder);
                if (data != null) {
                    Attachment.AssetUrl largeAsset = data.getDefaultImageSize(getContext());
                    if (largeAsset != null) {
                        String url = largeAsset.url;
                        Uri uri = Uri.parse(url);
                        mClickListener.onImageClicked(mViewHolder.image, mViewHolder.getAdapterPosition(), uri, data.id);
                    }
                }
            });
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        final AttachmentImageData data = getItem(position);
        if (data != null) {
            // For example, with mImageSize 400, an 800x300 asset gives 400x300, and an asset whose
            // width is 0 or less gets width 400.
            int width = mImageSize;
            int height = mImageSize;

            Attachment.AssetUrl largeAsset = data.getDefaultImageSize(getContext());
            if (largeAsset != null) {
                width = largeAsset.width > 0 ?
                       Math.min(largeAsset.width, mImageSize) : mImageSize;

                height = largeAsset.height > 0 ?
                        Math.min(largeAsset.height, mImageSize) : mImageSize;
            }
            // A position-based name such as "image3" keeps transition names distinct within the
            // list for shared-element transitions.
            ViewCompat.setTransitionName(viewHolder.image, "image" + position);

            // non-positive sizes fall back to wrap_content
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.WRAP_CONTENT,
                    height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT);

            viewHolder.image.setLayoutParams(layoutParams);
            // Caps displayed height at mImageSize, or at 480 when mImageSize is 0 or less.
            viewHolder.image.setMaxHeight(mImageSize > 0 ? mImageSize : MIN_HEIGHT);

            loadImageFromUri(viewHolder, data);
        }
    }

    /**
     * Heights are not capped at mImageSize here; for example, assets 300 and 720 high give 720. An
     * empty list, or one with no asset heights above 0, returns WRAP_CONTENT instead of 0.
     */
    public int getImagesMaxHeight(List<? extends AttachmentImageData> response) {
        int biggestHeight = 0;

        for (AttachmentImageData attachmentImageData : response) {
            Attachment.AssetUrl largeAsset = attachmentImageData.getDefaultImageSize(getContext());
            if (largeAsset != null) {
                if (biggestHeight < largeAsset.height) {
                    biggestHeight = largeAsset.height;
                }
            }
        }
        if (biggestHeight == 0) {
            biggestHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        return biggestHeight;
    }
}
