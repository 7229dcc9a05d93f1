/*
 * Shows gallery images in a horizontal strip of equal-height tiles on top of the pulse-item
 * gallery adapter. Each created tile gets a minimum height from a dimension resource and a minimum
 * width of two thirds of the screen width, and each Picasso request is resized and center-cropped
 * to that same box. On bind, only the first tile gets leading padding and only the last gets
 * trailing padding, so the spacing appears at the strip's ends.
 */
package com.dalmenia.dalmenia.refactor.feature.feed.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils
import com.squareup.picasso.RequestCreator

class NewPulseItemGalleryAdapter(context: Context, clickListener: BaseGalleryAdapter.ClickListener?)
    : PulseItemGalleryAdapter(context, clickListener) {

    val paddingSize: Int = context.resources.getDimension(R.dimen.post_inner_padding_new).toInt()
    private var imagesMaxHeight = context.resources.getDimension(R.dimen.new_gallery_item_height).toInt()
    /**
     * Two thirds of the screen width, e.g. 1080 px screen → 720 px.
     */
    private val maxWidth: Int = 2 * UiUtils.getScreenSize(context).x / 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindViewHolder(holder, position)
        // With a single item, position 0 also equals itemCount - 1, but the first branch wins, so
        // only the left padding is applied.
        when (position) {
            0 -> holder!!.itemView.setPadding(paddingSize, 0, 0, 0)
            itemCount - 1 -> holder!!.itemView.setPadding(0, 0, paddingSize, 0)
            else -> holder!!.itemView.setPadding(0, 0, 0, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, inflater, viewType)
        viewHolder.itemView.minimumHeight = imagesMaxHeight
        viewHolder.itemView.minimumWidth = maxWidth
        return viewHolder
    }

    /**
     * The attachment list is ignored; every gallery uses the same fixed height.
     */
    override fun getImagesMaxHeight(response: List<AttachmentImageData>?): Int {
        return imagesMaxHeight
    }

    override fun getPlaceHolderForImages(): Drawable {
        return super.getPlaceHolderForImages()
    }

    /**
     * Every image is scaled and cropped to fill the maxWidth × imagesMaxHeight tile, whatever the
     * attachment's own size.
     */
    override fun configRequest(attachmentImageData: AttachmentImageData, imageView: ImageView, requestCreator: RequestCreator): RequestCreator {
        return requestCreator.resize(maxWidth, imagesMaxHeight).centerCrop()
    }
}
