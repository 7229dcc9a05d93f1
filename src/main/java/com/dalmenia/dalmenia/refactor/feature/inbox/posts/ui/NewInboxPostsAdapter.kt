/*
 * Restyles the inbox posts list. Every view type except the pulse page title is inflated from
 * list_item_inbox, counters get word labels, and galleries use NewPulseItemGalleryAdapter. Thumb
 * and pin buttons are Lottie animations split at a swap frame: the part before it plays when a
 * button turns on and the rest when it turns off. A static state is shown by jumping to the frame
 * just before the swap. When the expected Lottie view is missing, each of these calls falls back
 * to the base adapter.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj
import com.dalmenia.dalmenia.refactor.feature.feed.ui.NewPulseItemGalleryAdapter
import com.dalmenia.dalmenia.refactor.feature.feed.ui.PulseItemGalleryAdapter
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter

class NewInboxPostsAdapter(context: Context, actionListener: InboxPostsAdapter.ActionListener?) : InboxPostsAdapter(context, actionListener) {

    /**
     * The thumb animation runs 26 frames, so playClickAnimation plays frames 0 to 21 for on and 21
     * to 26 for off.
     */
    private val thumbTotalFrames = 26
    private val thumbSwapFrame = 21

    /**
     * The pin animation uses the same split with 25 frames and the swap at 20.
     */
    private val pinTotalFrames = 25
    private val pinSwapFrame = 20

    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // this view type is left to the base adapter
        if (viewType == PULSE_PAGE_TITLE) {
            viewHolder = super.onCreateViewHolder(parent, inflater, viewType)
        } else {
            viewHolder = createPostViewHolder(parent, inflater, R.layout.list_item_inbox)
        }
        return viewHolder
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, item: BasePostObj?, position: Int) {
        super.bindView(holder, item, position)
        if (holder is InboxPostsAdapter.PostViewHolder) {
            // The height copy is posted, so it runs on a later pass of the message queue and reads
            // the item view's height at that time.
            holder.cardView.post { holder.cardView.getLayoutParams().height = holder.itemView.getLayoutParams().height }
        }
    }

    override fun createPostViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, layoutResId: Int): InboxPostsAdapter.PostViewHolder {
        val item = inflater!!.inflate(layoutResId, parent, false)
        return getPostViewHolder(NewPostViewHolder(item))
    }

    override fun setViewedText(viewHolder: InboxPostsAdapter.BasePostViewHolder?, count: Int) {
        // These are literal labels; for example, a count of 3 shows "Seen 3". A null holder or
        // text view leaves everything unchanged.
        viewHolder?.viewedTV?.setText("Seen $count")
    }

    override fun setLikedText(viewHolder: InboxPostsAdapter.BasePostViewHolder?, count: Int) {
        viewHolder?.likedTV?.setText("Thumbed $count")
    }

    override fun setCommentsText(viewHolder: InboxPostsAdapter.PostViewHolder?, count: Int) {
        viewHolder?.commentsTV?.setText("Commented $count")
    }

    override fun getPulseItemGalleryAdapter(clickListener: BaseGalleryAdapter.ClickListener?): PulseItemGalleryAdapter {
        return NewPulseItemGalleryAdapter(context, clickListener)
    }

    override fun placeCloseButton(postViewHolder: InboxPostsAdapter.PostViewHolder, frameSize: Int) {
        val topMargin: Int = context.resources.getDimensionPixelSize(R.dimen.inbox_card_top_margin)
        // Integer division drops the remainder, so an odd frameSize of 57 gives 28.
        val sizeDiff = frameSize / 2
        val finalY: Int
        // This value becomes the right margin. For example, with a top margin of 40 px and a
        // frameSize of 56, it is 40 - 140/7 = 20, and finalY is 40 - 28 = 12.
        val finalX: Double = context.resources.getDimensionPixelSize(R.dimen.inbox_card_top_margin).toDouble() - ((frameSize.toDouble() * 2.5) / 7)
        val mlp: ViewGroup.MarginLayoutParams = postViewHolder.inboxOpenIndicationIcon!!.layoutParams as ViewGroup.MarginLayoutParams
        finalY = topMargin - sizeDiff
        // Only the top and right margins carry values; the left and bottom margins are set to
        // zero.
        mlp.setMargins(0, finalY, finalX.toInt(), 0)
    }

    override fun setThumbStatus(isthumbed: Boolean, thumbContainer: View) {
        val thumbView = thumbContainer.findViewById<LottieAnimationView>(R.id.feed_like_button_iv)
        // When the container lacks a Lottie view, the container itself is handed to the base
        // method.
        if (thumbView is LottieAnimationView) {
            if (isthumbed) {
                // Progress is a 0 to 1 fraction, so the thumbed state sits at (21 - 1) / 26, about
                // 0.77.
                thumbView.setProgress((thumbSwapFrame - 1).toFloat() / thumbTotalFrames)
            } else {
                thumbView.setProgress(0F)
            }
        } else {
            super.setThumbStatus(isthumbed, thumbContainer)
        }
    }

    override fun setPinStatus(isPinned: Boolean, pinContainer: View) {
        // Unlike the thumb, the pin container must itself be the Lottie view rather than a parent
        // that holds one.
        if (pinContainer is LottieAnimationView) {
            if (isPinned) {
                // The pinned state sits at (20 - 1) / 25 = 0.76 of the animation.
                pinContainer.setProgress((pinSwapFrame - 1).toFloat() / pinTotalFrames)
            } else {
                pinContainer.setProgress(0F)
            }
        } else {
            super.setPinStatus(isPinned, pinContainer)
        }
    }

    override fun likeClicked(thumbContainer: View, v: View, isthumbed: Boolean) {
        val thumbView = thumbContainer.findViewById<LottieAnimationView>(R.id.feed_like_button_iv)
        if (thumbView is LottieAnimationView) {
            playClickAnimation(isthumbed, thumbView, thumbSwapFrame, thumbTotalFrames)
        } else {
            super.likeClicked(thumbContainer, v, isthumbed)
        }
    }

    override fun pinClicked(postViewHolder: InboxPostsAdapter.BasePostViewHolder, pinView: View, isPinned: Boolean) {
        if (pinView is LottieAnimationView) {
            playClickAnimation(isPinned, pinView, pinSwapFrame, pinTotalFrames)
        } else {
            super.pinClicked(postViewHolder, pinView, isPinned)
        }
    }

    /**
     * Passing true plays frames 0 to swapFrame, and false plays swapFrame to totalFrames. The
     * caller's flag alone picks the half, and the current progress is not checked.
     */
    private fun playClickAnimation(clicked: Boolean, animationView: LottieAnimationView, swapFrame: Int, totalFrames: Int) {
        if (clicked) {
            animationView.playAnimation(0, swapFrame)
        } else {
            animationView.playAnimation(swapFrame, totalFrames)
        }
    }

    inner class NewPostViewHolder
    /**
     * View holder implementation
     *
     * @param itemView item view to display
     */
    constructor(itemView: View) : InboxPostsAdapter.PostViewHolder(itemView) {

    }
}
