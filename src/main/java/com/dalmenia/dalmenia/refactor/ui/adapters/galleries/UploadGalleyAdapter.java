/*
 * Shows a grid of image Uris preceded by two fixed tiles: a take-photo tile at position 0 and an
 * add-file tile at position 1. Every adapter position is shifted by FAKE_ITEM_COUNT to reach the
 * data list, so getItemCount, getItemViewType, getItem and the click handler must all apply the
 * same offset. Clicks go to the ClickListener: image clicks pass their data index, and each tile
 * calls its own callback. Images are loaded with Picasso from file paths.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.galleries;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmenia.dalmenia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class UploadGalleyAdapter extends BaseGalleryAdapter<Uri> {

    /**
     * The two tile view types equal their adapter positions, which lets getItemViewType return the
     * position itself for them.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int ADD_FILE = 1;
    /**
     * NORMAL_IMAGE differs from 0 and 1, so an image type never collides with a tile position.
     */
    private static final int NORMAL_IMAGE = 99;
    private static final int FAKE_ITEM_COUNT = 2;

    /**
     * Padding in pixels, applied on every side of a tile's icon.
     */
    public static final int FAKE_ITEM_PADDING = 40;

    public UploadGalleyAdapter(Context context, ArrayList<Uri> data, @Nullable ClickListener listener){
        super(context, data, listener);
        setImageSize(200);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount()+FAKE_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives -2, so TAKE_PHOTO; position 1 gives -1, so ADD_FILE; position
        // 5 gives 3, so NORMAL_IMAGE.
        int itemPosition = position-FAKE_ITEM_COUNT;
        return itemPosition >= 0 ? NORMAL_IMAGE : position;
    }

    @Nullable
    @Override
    public Uri getItem(int position) {
        int itemPosition = position-FAKE_ITEM_COUNT;
        // Returns null for the two tiles, for a null or empty list, and for any index past the
        // end; onBindViewHolder treats null as a tile.
        return itemPosition >= 0 && data != null && itemPosition < data.size() && !data.isEmpty() ?  data.get(itemPosition) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater li, int viewType) {
        View view = li.inflate(R.layout.upload_grid_image_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        if(mClickListener != null) {
            viewHolder.itemView.setOnClickListener(v -> {
                // viewType is captured when the holder is created, and RecyclerView reuses a
                // holder only for the same view type, so this switch stays valid after rebinding.
                switch (viewType) {
                    case NORMAL_IMAGE:
                        // The adapter position is read at click time and shifted back by
                        // FAKE_ITEM_COUNT, so a click at position 4 reports data index 2.
                        mClickListener.onImageClicked(viewHolder.image, viewHolder.getAdapterPosition()-FAKE_ITEM_COUNT, getDataFromHolder(viewHolder), null);
                        break;
                    case TAKE_PHOTO:
                        mClickListener.onTakePictureClicked();
                        break;
                    case ADD_FILE:
                        mClickListener.onAddFileClicked();
                        break;
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Uri itemData = getItem(position);
        if(itemData != null){
            loadImageFromUri(viewHolder, itemData);
        }else {
            // A null item at position 0 or 1 is a tile; a null item at a higher position matches
            // no case and leaves the view unchanged.
            switch (position){
                case TAKE_PHOTO:
                        Drawable camera = ContextCompat.getDrawable(context, R.drawable.take_a_picture_selector);
                        viewHolder.image.setImageDrawable(camera);
                        viewHolder.image.setPadding(FAKE_ITEM_PADDING, FAKE_ITEM_PADDING, FAKE_ITEM_PADDING, FAKE_ITEM_PADDING);
                        ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(context, R.color.mon_blackish));
                        setBackground(viewHolder.image, drawable);
                    break;
                case ADD_FILE:
                        Drawable attach = ContextCompat.getDrawable(context, R.drawable.add_a_file_selector);
                        viewHolder.image.setImageDrawable(attach);
                        viewHolder.image.setPadding(FAKE_ITEM_PADDING, FAKE_ITEM_PADDING, FAKE_ITEM_PADDING, FAKE_ITEM_PADDING);
                        ColorDrawable background = new ColorDrawable(ContextCompat.getColor(context, R.color.mon_blackish));
                        setBackground(viewHolder.image, background);
                    break;
            }
        }
    }

    private void loadImageFromUri(ViewHolder viewHolder, Uri itemData) {
        // The Uri's string form is used directly as a file path; when no file exists at that path,
        // nothing is loaded into the view.
        File file = new File(itemData.toString());
        viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        if (file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .placeholder(getPlaceHolderForImages())
                    .resize(mImageSize, mImageSize)
                    .centerCrop()
                    .into(viewHolder.image);
        }
    }
}
