/*
 * Adapts the extended-post list to a newer look by overriding the parent adapter's layout,
 * counter-label and thumb/pin hooks. Post rows inflate the new post layout, drop the row click
 * handler and, after layout, copy the row height onto the card's layout params. Seen and thumbed
 * labels use new wording except on replay and local-reply holders, which keep the parent's text,
 * while comment labels always use it. When the thumb or pin view is a LottieAnimationView, its
 * state is shown as a fixed animation progress and clicks play one of two frame segments split at
 * a swap frame; other view types fall back to the parent.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.airbnb.lottie.LottieAnimationView
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter
import com.dalmenia.dalmenia.refactor.tools.utils.DalmeniaWebClient

class NewExtendedPostAdapter(context: Context, actionListener: InboxPostsAdapter.ActionListener?, checkListClickListener: DalmeniaWebClient.ChecklistLinksCallback?) : ExtendedPostAdapter(context, actionListener, checkListClickListener) {

    /**
     * Frame counts for the thumb animation; the thumbed state rests one frame before the swap
     * frame, e.g. (21 - 1) / 26 ≈ 0.77 progress.
     */
    private val thumbTotalFrames: Int = 26
    private val thumbSwapFrame: Int = 21

    /**
     * Same scheme for the pin animation: pinned rests at (20 - 1) / 25 = 0.76 progress.
     */
    private val pinTotalFrames = 25
    private val pinSwapFrame = 20

    /**
     * Other view types are created unchanged by the parent adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ExtendedPostAdapter.TYPE_POST) {
            val tmpHolder = createPostViewHolder(parent, inflater, R.layout.list_item_extended_feed_post_new)
            // The post view type gets the new post layout and no item-level click handler.
            tmpHolder.itemView.setOnClickListener(null)
            tmpHolder
        } else
            super.onCreateViewHolder(parent, inflater, viewType)
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, item: BasePostObj?, position: Int) {
        super.bindView(holder, item, position)
        if (holder is InboxPostsAdapter.PostViewHolder) {
            // Match the card height to the item height once it has been laid out
            holder.cardView.post {
                val params = holder.cardView.layoutParams
                params.height = holder.itemView.layoutParams.height
            }
        }
    }

    /**
     * Replay and local-reply holders keep the parent's label; every other holder shows e.g. "Seen
     * 5".
     */
    override fun setViewedText(viewHolder: InboxPostsAdapter.BasePostViewHolder?, count: Int) {
        if (viewHolder is ReplayViewHolder || viewHolder is LocalReplyViewHolder)
            super.setViewedText(viewHolder, count)
        else
            viewHolder?.viewedTV?.text = "Seen $count"
    }

    override fun setLikedText(viewHolder: InboxPostsAdapter.BasePostViewHolder?, count: Int) {
        if (viewHolder is ReplayViewHolder || viewHolder is LocalReplyViewHolder)
            super.setLikedText(viewHolder, count)
        else
            viewHolder?.likedTV?.text = "Thumbed $count"
    }

    /**
     * Unlike the seen and thumbed labels, no holder type is excluded here.
     */
    override fun setCommentsText(viewHolder: InboxPostsAdapter.PostViewHolder?, count: Int) {
        viewHolder?.commentsTV?.text = "Commented $count"
    }

    /**
     * Sets the resting frame without playing, so rebinding a row does not replay the animation.
     */
    override fun setThumbStatus(isthumbed: Boolean, thumbView: View) {
        if (thumbView is LottieAnimationView)
            if (isthumbed)
                thumbView.progress = (thumbSwapFrame - 1).toFloat() / (thumbTotalFrames)
            else
                thumbView.progress = 0F
        else
            super.setThumbStatus(isthumbed, thumbView)
    }

    override fun setPinStatus(isPinned: Boolean, pinView: View) {
        if (pinView is LottieAnimationView)
            if (isPinned)
                pinView.progress = (pinSwapFrame - 1).toFloat() / pinTotalFrames
            else
                pinView.progress = 0F
        else
            super.setPinStatus(isPinned, pinView)
    }

    /**
     * For Lottie views only the animation plays here and the parent's click handling is not
     * called.
     */
    override fun likeClicked(thumbView: View, v: View, isthumbed: Boolean) {
        if (thumbView is LottieAnimationView)
            playClickAnimation(isthumbed, thumbView, thumbSwapFrame, thumbTotalFrames)
        else
            super.likeClicked(thumbView, v, isthumbed)
    }

    override fun pinClicked(postViewHolder: InboxPostsAdapter.BasePostViewHolder, pinView: View, isPinned: Boolean) {
        if (pinView is LottieAnimationView)
            playClickAnimation(isPinned, pinView, pinSwapFrame, pinTotalFrames)
        else
            super.pinClicked(postViewHolder, pinView, isPinned)
    }

    /**
     * A true flag plays frames 0 to swapFrame (thumb: 0–21); false plays swapFrame to endFrame
     * (thumb: 21–26), so the two halves meet at the swap frame.
     */
    private fun playClickAnimation(enabled: Boolean, animationView: LottieAnimationView, swapFrame: Int, endFrame: Int) {
        if (enabled)
            animationView.playAnimation(0, swapFrame)
        else
            animationView.playAnimation(swapFrame, endFrame)

    }
}
