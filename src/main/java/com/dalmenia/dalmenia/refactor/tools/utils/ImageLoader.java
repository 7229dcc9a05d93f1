/*
 * Loads an attachment's image into an ImageView with Picasso in steps, from a starting size up to
 * a maximum size in the AttachmentImageData.ImagesSize enum. Each finished load, whether it
 * succeeds or fails, starts the next step. On wifi the next step is one ordinal up; otherwise it
 * jumps straight to the maximum. Before each step the view's current drawable becomes the
 * placeholder, so a lower resolution stays visible while the next one loads. The placeholder field
 * is state shared across calls on one instance, and Picasso and the connectivity checker come from
 * the app's Dagger component.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import timber.log.Timber;

public class ImageLoader {

    private int imageViewSize;
    private Drawable placeHolder;
    private final Picasso picasso;
    private final ConnectivityChecker connectivityChecker;

    public ImageLoader() {
        final AppComponent dagger = DalmeNiaApp.getAppComponent();
        picasso = dagger.getPicasso();
        connectivityChecker = dagger.getConnectivityChecker();
    }

    public void setImageViewSize(int imageViewSize) {
        this.imageViewSize = imageViewSize;
    }

    public void setPlaceHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
    }


    /**
     * start loading from the thumb image, then load the next assets up to maxImageSize (according to network).
     *
     * @param imageView    - the view to set
     * @param attachment   - the attachment (its ImageData may be null, which is checked at runtime)
     * @param maxImageSize - the maximum
     */
    public void loadImage(ImageView imageView,
                          Attachment attachment,
                          AttachmentImageData.ImagesSize maxImageSize,
                          @Nullable ImageSetListener imageSetListener) {

        loadImage(imageView, attachment,
                AttachmentImageData.ImagesSize.thumb, // start loading with thumb
                maxImageSize,
                imageSetListener);
    }

    // used for lazy loading bigger image assets, sets the placeholder and continue to better res
    public void loadImage(ImageView imageView,
                          Attachment attachment,
                          AttachmentImageData.ImagesSize loadedImageSize,
                          AttachmentImageData.ImagesSize maxImageSize,
                          @Nullable ImageSetListener imageSetListener) {
        // When the attachment has no image data, nothing is loaded and no listener is called.
        AttachmentImageData imageData = attachment.getImageData();

        if (imageData == null) {
            Timber.e("called with null imageData!");
        } else {
            // Set only on the first call of an instance; later calls reuse the stored placeholder,
            // which each step overwrites with the view's drawable.
            if (placeHolder == null) {
                //set placeholder
                setPlaceHolder(BaseGalleryAdapter.getPlaceHolderDrawable(imageView.getContext()));
            }

            Attachment.AssetUrl assetUrl = imageData.get(loadedImageSize);
            // A missing URL for this size skips to the next ordinal, limited only by the enum's
            // length and not by maxImageSize. At the last size the chain stops.
            if (assetUrl == null) {
                Timber.e("assert url is empty for imageSize: %s", loadedImageSize.name());
                if (canLoadNextImage(loadedImageSize)) {
                    final AttachmentImageData.ImagesSize nextImageSize = AttachmentImageData.ImagesSize.values()[loadedImageSize.ordinal() + 1];
                    loadImage(imageView, attachment, nextImageSize, maxImageSize, imageSetListener);
                } else {
                    Timber.e("assert url is empty for imageSize: %s, cannot continue as it's the last res", loadedImageSize.name());
                }
            } else {
                // The asset url may be a local file path: an existing file is loaded from disk,
                // and anything else is passed to Picasso as a URL string.
                File imageCache = new File(assetUrl.url);
                RequestCreator load;
                if (imageCache.exists()) {
                    load = picasso.load(imageCache);
                } else {
                    load = picasso.load(assetUrl.url);
                }

                load
                        .placeholder(placeHolder)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (imageSetListener != null) {
                                    imageSetListener.onImageSet();
                                }
                                // After a success the chain continues without the listener, so it
                                // fires at most once per chain. After an error the listener is
                                // carried on to the next step.
                                loadHigherResIfPossible(loadedImageSize, maxImageSize, imageView, attachment);
                            }

                            @Override
                            public void onError() {
                                loadHigherResIfPossible(loadedImageSize, maxImageSize, imageView, attachment, imageSetListener);
                            }

                        });
            }
        }
    }

    private void loadHigherResIfPossible(AttachmentImageData.ImagesSize loadedImageSize, AttachmentImageData.ImagesSize maxImageSize, ImageView imageView, Attachment attachment) {
        loadHigherResIfPossible(loadedImageSize, maxImageSize, imageView, attachment, null);
    }

    private void loadHigherResIfPossible(AttachmentImageData.ImagesSize loadedImageSize, AttachmentImageData.ImagesSize maxImageSize, ImageView imageView, Attachment attachment, @Nullable ImageSetListener imageSetListener) {

        // Stops once loadedImageSize has reached maxImageSize by ordinal.
        if (loadedImageSize.ordinal() < maxImageSize.ordinal()) {

            // start loading next resolution
            if (loadedImageSize.ordinal() < maxImageSize.ordinal()) {

                AttachmentImageData.ImagesSize nextSizeToShow;
                // Example: with loaded ordinal 0 and max ordinal 2, on wifi ordinal 1 loads next
                // and then ordinal 2; off wifi ordinal 2 loads right away.
                if (connectivityChecker.isWifiConnected() && canLoadNextImage(loadedImageSize)) {
                    nextSizeToShow = AttachmentImageData.ImagesSize.values()[loadedImageSize.ordinal() + 1];
                } else { // otherwise jump straight to the max resolution
                    nextSizeToShow = maxImageSize;
                }

                // Keeps the lower-resolution image now shown as the placeholder for the next
                // request.
                setPlaceHolder(imageView.getDrawable());
                loadImage(imageView, attachment, nextSizeToShow, maxImageSize, imageSetListener);
            }
        }
    }

    /**
     * True when startingRes is not the last constant of the enum.
     */
    private boolean canLoadNextImage(AttachmentImageData.ImagesSize startingRes) {
        return startingRes.ordinal() + 1 < AttachmentImageData.ImagesSize.values().length;
    }

    public interface ImageSetListener {
        /**
         * called when an image has been loaded successfully into the view.
         */
        void onImageSet();
    }
}
