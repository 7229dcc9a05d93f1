/*
 * Base for RecyclerView adapters that show attachment images in ImageView rows loaded with
 * Picasso. loadImageFromUri starts with the thumb size. Each time a load succeeds or fails, a
 * larger size is loaded into the same view until large is reached, one size at a time on Wi-Fi and
 * straight to large otherwise. An image is read from a local file when its url names an existing
 * file, and from the url otherwise. Its size is either the fixed square set by setImageSize or the
 * attachment's default size, which also resizes the view's layout params.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.galleries;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public abstract class BaseGalleryAdapter<T> extends BaseRecyclerAdapter<T> {

    protected final Context context;
    @Nullable
    protected final ClickListener mClickListener;
    private final Picasso picasso;
    /**
     * Square target size for every image; 0 or less means sizes come from configRequest instead.
     */
    protected int mImageSize;
    private ConnectivityChecker connectivityChecker;
    /**
     * Placeholder shown while a thumb loads; it defaults to the mon_mid_grey color and can be
     * changed by setImageLoadingBackgroundColor.
     */
    private ColorDrawable colorDrawable;

    public BaseGalleryAdapter(Context context, ClickListener clickListener) {
        this(context, new ArrayList<T>(), clickListener);
    }

    BaseGalleryAdapter(Context context, ArrayList<T> data, @Nullable ClickListener clickListener) {
        this(context, data, clickListener, DalmeNiaApp.getAppComponent().getPicasso(),
            DalmeNiaApp.getAppComponent().getConnectivityChecker());
    }

    /**
     * Lets tests pass their own Picasso and ConnectivityChecker; the other constructors take both
     * from the app component.
     */
    @VisibleForTesting
    private BaseGalleryAdapter(Context context, ArrayList<T> data, @Nullable ClickListener clickListener,
                               Picasso picasso, ConnectivityChecker connectivityChecker) {
        super(context, data);
        this.context = context;
        this.data = data;
        mClickListener = clickListener;
        this.picasso = picasso;
        this.connectivityChecker = connectivityChecker;
        colorDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.mon_mid_grey));
    }

    /**
     * A separate white placeholder built on demand; loadImage does not use it.
     */
    public static ColorDrawable getPlaceHolderDrawable(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.da_white));
    }

    public void setImageLoadingBackgroundColor(@ColorRes int res) {
        colorDrawable = new ColorDrawable(ContextCompat.getColor(context, res));
    }

    /**
     * Rebinds all rows so images are requested again at the new size.
     */
    public void setImageSize(int mImageSize) {
        this.mImageSize = mImageSize;
        notifyDataSetChanged();
    }

    /**
     * Clears any padding first; when imageData is null, nothing is loaded.
     */
    protected void loadImageFromUri(ViewHolder holder, AttachmentImageData imageData) {
        holder.image.setPadding(0, 0, 0, 0);
        if (imageData != null) {
            loadImage(imageData, AttachmentImageData.ImagesSize.thumb, holder.image);
        }

    }

    /**
     * Recursive: each Picasso callback calls loadImage again with a larger size into the same
     * ImageView, so one bind can issue several requests.
     */
    private void loadImage(final AttachmentImageData attachmentImageData,
                           final AttachmentImageData.ImagesSize startingRes,
                           final ImageView imageView) {

        Attachment.AssetUrl assetUrl = attachmentImageData.get(startingRes);
        if (assetUrl != null && !TextUtils.isEmpty(assetUrl.url)) {

            RequestCreator requestCreator;
            // A url that names an existing file is loaded from disk; anything else is passed to
            // Picasso as a url.
            File file = new File(assetUrl.url);
            if (file.exists()) {
                requestCreator = picasso.load(file);
            } else {
                requestCreator = picasso.load(assetUrl.url);
            }

            if (mImageSize > 0) {
                requestCreator = requestCreator.resize(mImageSize, mImageSize)
                    .onlyScaleDown();
            } else {
                requestCreator = configRequest(attachmentImageData, imageView, requestCreator);
            }
            // Only the first request shows the flat placeholder. Later ones use the image already
            // shown, without fading, so the view does not flash back to the placeholder between
            // sizes.
            if (startingRes == AttachmentImageData.ImagesSize.thumb) {
                requestCreator = requestCreator.placeholder(getPlaceHolderForImages())
                ;
            } else {
                requestCreator = requestCreator.placeholder(imageView.getDrawable())
                ;
                requestCreator.noFade();
            }
            requestCreator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    loadHigherResIfNeeded();
                }

                @Override
                public void onError() {
                    loadHigherResIfNeeded();
                }

                // Stops once large is reached. Below it, Wi-Fi steps to the next ordinal, and
                // without Wi-Fi the load goes straight to large. Errors also continue the chain,
                // so a failed smaller size still leads to a larger one.
                private void loadHigherResIfNeeded() {
                    if (startingRes.ordinal() < AttachmentImageData.ImagesSize.large.ordinal()) {
                        AttachmentImageData.ImagesSize nextSizeToShow;
                        if (connectivityChecker.isWifiConnected() &&
                            canLoadNextImage(startingRes)) {
                            nextSizeToShow = AttachmentImageData.ImagesSize.values()[startingRes.ordinal() + 1];
                        } else {
                            nextSizeToShow = AttachmentImageData.ImagesSize.large;
                        }
                        loadImage(attachmentImageData, nextSizeToShow, imageView);

                    }
                }
            });
        } else {
            // When this size has no url, the next ordinal is tried regardless of connectivity, and
            // loading stops with a log only at the last size.
            Timber.e("assert url is empty for imageSize: %s", startingRes.name());
            if (canLoadNextImage(startingRes)) {
                loadImage(attachmentImageData, AttachmentImageData.ImagesSize.values()[startingRes.ordinal() + 1],
                    imageView);
            } else {
                Timber.e("assert url is empty for imageSize: %s, cannot continue as it's the last res", startingRes
                    .name());
            }
        }
    }

    /**
     * Protected hook that uses the default image size in two ways. It sets the view's layout width
     * and height where each is positive, and it resizes the request, never scaling up, only when
     * both are positive.
     */
    protected RequestCreator configRequest(AttachmentImageData attachmentImageData, ImageView imageView,
                                           RequestCreator requestCreator) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        Attachment.AssetUrl largeUrl = attachmentImageData
            .getDefaultImageSize(getContext());
        if (largeUrl.width > 0) {
            layoutParams.width = largeUrl.width;
        }
        if (largeUrl.height > 0) {
            layoutParams.height = largeUrl.height;
        }
        if (largeUrl.width > 0 && largeUrl.height > 0) {
            requestCreator = requestCreator
                .resize(largeUrl.width, largeUrl.height).onlyScaleDown();
        } else {
            Timber.e("loading with weird resolution!");
        }
        return requestCreator;
    }

    /**
     * True while the enum has a size after startingRes, which keeps values()[ordinal + 1] in
     * range.
     */
    private boolean canLoadNextImage(AttachmentImageData.ImagesSize startingRes) {
        return startingRes.ordinal() + 1 < AttachmentImageData.ImagesSize.values().length;
    }

    protected Drawable getPlaceHolderForImages() {
        return colorDrawable;
    }

    /**
     * Out-of-range positions, including negative ones, give null instead of an exception.
     */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * setBackground exists only from Jelly Bean on; older versions use setBackgroundDrawable.
     */
    protected void setBackground(View view, Drawable image) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(image);
        } else {
            view.setBackgroundDrawable(image);
        }
    }

    public interface ClickListener {
        void onTakePictureClicked();

        void onAddFileClicked();

        void onImageClicked(View owner, int position, Uri uri, @Nullable String originalPath);
    }

    /**
     * The row's root view itself is cast to ImageView, so layouts for this holder must have an
     * ImageView as their root.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
