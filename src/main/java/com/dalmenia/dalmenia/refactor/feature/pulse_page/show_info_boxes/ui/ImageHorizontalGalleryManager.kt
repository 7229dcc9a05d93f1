/*
 * Turns a FlingRecyclerView into a horizontal image strip and later fills it. setup must run
 * first: it adds spacing, a horizontal LinearLayoutManager and a PulseItemGalleryAdapter carrying
 * the click listener. While no width is recorded, it also waits for the parent's pre-draw to store
 * that width. addImages then finds that adapter, hands it the images and sets the list height to
 * the value the adapter reports for them.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver

import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData
import com.dalmenia.dalmenia.refactor.feature.feed.ui.PulseItemGalleryAdapter
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter
import com.dalmenia.dalmenia.refactor.ui.adapters.item_decorations.SpacesItemDecoration
import com.dalmenia.dalmenia.refactor.ui.views.FlingRecyclerView

class ImageHorizontalGalleryManager {

    /**
     * Parent width in pixels; stays 0 until a pre-draw sees the parent wider than 0, after which
     * setup adds no more listeners.
     */
    private var recyclerSize: Int = 0

    fun setup(recyclerView: FlingRecyclerView,
								  imageClickListener: BaseGalleryAdapter.ClickListener?) {
      val galleryRecyclerAdapter = PulseItemGalleryAdapter(recyclerView.context, imageClickListener)

      recyclerView.addItemDecoration(SpacesItemDecoration(recyclerView.context))
      recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
      recyclerView.adapter = galleryRecyclerAdapter

      if (recyclerSize <= 0) {
		val parent = recyclerView.parent as View
		parent.viewTreeObserver.addOnPreDrawListener( // Records the parent's width once it is laid out.
			object : ViewTreeObserver.OnPreDrawListener {
			override fun onPreDraw(): Boolean {
			  val vto = recyclerView.viewTreeObserver
			  // While the parent still has width 0, the listener stays registered and tries again
			  // on the next pre-draw; returning true lets every draw proceed.
			  if (vto.isAlive) {
				val width = parent.width
				if (width > 0) {
				  vto.removeOnPreDrawListener(this)
				  recyclerSize = width
				}
			  }
			  return true
			}
		  })
	  }
    }

    fun addImages(horizontalImageGallery: FlingRecyclerView, imageItems: List<AttachmentImageData>) {
        horizontalImageGallery.adapter.let {
			// Returns without change unless setup installed this adapter type on the view.
			if (it !is PulseItemGalleryAdapter) return

            it.setData(imageItems)
            // Height is applied before requestLayout so the new size takes effect in the next
            // pass.
            horizontalImageGallery.layoutParams.height = it.getImagesMaxHeight(imageItems)
            horizontalImageGallery.requestLayout()
            horizontalImageGallery.visibility = View.VISIBLE
        }
    }
}
