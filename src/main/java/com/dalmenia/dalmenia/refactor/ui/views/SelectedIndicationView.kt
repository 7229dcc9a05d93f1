/*
 * Provides an indicator view that sits over a selected view, moving and resizing itself to match
 * it. Every constructor inflates the same layout into this view. The first selection is placed
 * without animation during the selected view's next pre-draw pass, which records it in selected.
 * Every later call to animateIndication animates the position and starts a size animation instead,
 * reporting start and end to the optional listener. Positions are the selected view's x and y plus
 * its parent's, so the indicator is expected to share a coordinate space with that parent.
 */
package com.dalmenia.dalmenia.refactor.ui.views

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.ui.animations.ResizeWidthAnimation
import com.dalmenia.dalmenia.refactor.ui.utils.AnimationHelper

class SelectedIndicationView : FrameLayout {

    interface SelectedIndicationListener {
        /**
         * called when new indication gets set at the first time (as opposed to calling [animateIndication])
         * because at the first time the size needs to be computed again
         */
        fun onInitialIndicationSet(selectedView: View)

        /**
         * called when the indication starts moving to a new view
         */
        fun onIndicationAnimateStart(selectedView: View)

        /**
         * called when the indication finished moving to a new view
         */
        fun onIndicationAnimateEnd(selectedView: View)
    }

    /**
     * Lets a caller override only the callbacks it needs; the others do nothing.
     */
    abstract class SelectedIndicationListenerAdapter : SelectedIndicationListener {
        override fun onInitialIndicationSet(selectedView: View) {}
        override fun onIndicationAnimateStart(selectedView: View) {}
        override fun onIndicationAnimateEnd(selectedView: View) {}
    }

    private var anchor: View? = null

    /**
     * Stays null until the first pre-draw of setSelectedUnitIndication has run. While it is null,
     * animateIndication does an initial placement rather than an animated move.
     */
    internal var selected: View? = null

    /**
     * Optional; when it is null, no callbacks are made.
     */
    var listener: SelectedIndicationListener? = null

    constructor(context: Context?) : super(context) {
        FrameLayout.inflate(getContext(), R.layout.view_selected_indication, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        FrameLayout.inflate(getContext(), R.layout.view_selected_indication, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        FrameLayout.inflate(getContext(), R.layout.view_selected_indication, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        FrameLayout.inflate(getContext(), R.layout.view_selected_indication, this)
    }

    /**
     * A null view is ignored.
     */
    fun animateIndication(selectedView: View?) {
        selectedView?.let {
            // If an earlier initial placement has not reached its pre-draw yet, selected is still
            // null, so another placement is queued.
            if (selected == null) {
                setSelectedUnitIndication(it)
            } else {
                selected = selectedView
                // The view's x is relative to its parent, so the parent's offset is added; an item
                // at x 40 inside a parent at x 100 moves the indicator to 140.
                val parentX = (selectedView.parent as View).x
                val parentY = (selectedView.parent as View).y

                // Inside these actions, it is the non-null selectedView.
                val anim1 = ViewCompat.animate(this)
                        .x(selectedView.x + parentX)
                        .y(selectedView.y + parentY)
                        .withStartAction {
                            listener?.onIndicationAnimateStart(it)
                        }
                        .withEndAction {
                            listener?.onIndicationAnimateEnd(it)
                        }
                anim1.start()
                // The size change is a separate view animation that runs alongside the position
                // animation, aimed at the selected view's width and height.
                val resizeWidthAnimation = ResizeWidthAnimation(this, selectedView.width, selectedView.height)
                selectedView.startAnimation(resizeWidthAnimation)
            }
        }
    }

    /**
     * Only delegates to FrameLayout and adds no behaviour of its own.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setInitialSize(anchorView: View) {
        anchor = anchorView
        // A height of 0 means the anchor has not been laid out yet, so sizing is deferred to its
        // next pre-draw.
        if (anchorView.height == 0) {
            anchorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    setInitialSizeInternal(anchorView)
                    // Removing the listener makes the deferred sizing run only once.
                    anchorView.viewTreeObserver.removeOnPreDrawListener(this)
                    // Returning true lets that frame draw normally.
                    return true
                }
            })
        } else {
            setInitialSizeInternal(anchorView)
        }
    }

    /**
     * Requires layoutParams, so this view must already have them from a parent.
     */
    private fun setInitialSizeInternal(anchorView: View) {
        layoutParams.width = anchorView.width
        layoutParams.height = anchorView.height
        requestLayout()
    }

    /**
     * This does all the animation itself without the need to call [animateIndication]
     */
    fun setSelectedUnitIndication(selectedView: View?) {
        selectedView?.let {
            // Waiting for pre-draw ensures selectedView has its laid-out size and position before
            // the indicator copies them.
            selectedView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val parentX = (selectedView.parent as View).x
                    val parentY = (selectedView.parent as View).y
                    val localY = selectedView.y

                    // Recorded only at this point, so animateIndication keeps using the initial
                    // path until this listener has run.
                    selected = selectedView

                    layoutParams.width = selectedView.width
                    layoutParams.height = selectedView.height
                    requestLayout()

                    ViewCompat.setX(this@SelectedIndicationView, selectedView.x + parentX)
                    ViewCompat.setY(this@SelectedIndicationView, parentY + localY)

                    // The indicator may start hidden; the first placement makes it visible.
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }

                    // One-shot: each call to setSelectedUnitIndication handles exactly one
                    // pre-draw.
                    selectedView.viewTreeObserver.removeOnPreDrawListener(this)
                    AnimationHelper.revealAnimation(selectedView, false, null)

                    // Fired after size, position and visibility are set.
                    listener?.onInitialIndicationSet(selectedView)

                    return true
                }
            })
        }
    }
}
