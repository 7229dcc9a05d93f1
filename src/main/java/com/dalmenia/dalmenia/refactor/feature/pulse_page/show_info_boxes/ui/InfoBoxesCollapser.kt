/*
 * Animates a view open or shut by driving its layout height with a ValueAnimator. toggleHeight
 * collapses when the isVisible extension reports true and expands otherwise. To open, it needs a
 * target height: a WebView's contentHeight, or else the height from measuring the view at the
 * parent's exact width, capped by the screen height. A positive target grows the height from 0 and
 * switches back to WRAP_CONTENT at the end. Collapse shrinks from the current height to 0, then
 * hides the view and restores WRAP_CONTENT.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView

import com.dalmenia.dalmenia.refactor.tools.extensions.isVisible
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils

class InfoBoxesCollapser {

    /**
     * Expand or Collapses view
     *
     * @param toggleView to expand or collapse
     */
    fun toggleHeight(toggleView: View) {
        if (toggleView.isVisible()) {
            collapse(toggleView)
        } else {
            // A WebView reporting 0, and every other view type, falls through to measuring.
            var expandHeight = if (toggleView is WebView) toggleView.contentHeight else 0
            if (expandHeight == 0) {
				val parent = toggleView.parent as View
				val myScreenSize = UiUtils.getScreenSize(toggleView.context)
				// Example: a parent 1080 px wide on a 1920 px tall screen measures at exactly 1080
				// wide and at most 1920 tall.
				toggleView.measure(
					View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(myScreenSize.y, View.MeasureSpec.AT_MOST))
				expandHeight = toggleView.measuredHeight
			}

            expand(toggleView, expandHeight)
        }
    }

    private fun expand(toggleView: View, expandHeight:Int) {
        if (expandHeight > 0){
			animateExpantion(toggleView, expandHeight) // animation from 0 -> expandHeight
		}
        else { // Size not known yet: show the view for one layout pass, then hide it again.
            toggleView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removes itself first so the hide runs only once for this call.
                    UiUtils.removeGlobalLayoutListener(toggleView.viewTreeObserver, this)

                    toggleView.visibility = View.GONE
                    toggleView.postDelayed(Runnable { }, 500)
                }
            })
            // Making the view visible triggers the layout pass the listener waits for; the
            // listener then hides it again.
            toggleView.visibility = View.VISIBLE
        }
    }

    private fun animateExpantion(toggleView: View, expandHeight: Int) {
		val expandAnimation = ValueAnimator.ofInt(0, expandHeight)
		expandAnimation.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationEnd(animation: Animator?) {
				super.onAnimationEnd(animation)

				val layoutParams = toggleView.layoutParams
				// Goes back to WRAP_CONTENT so later content changes resize the view instead of
				// keeping the animated end height.
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
				toggleView.layoutParams = layoutParams
			}
		})
		expandAnimation.addUpdateListener {
			val value = it.animatedValue as Int
			val layoutParams = toggleView.layoutParams
			layoutParams.height = value
			toggleView.layoutParams = layoutParams
			// Visibility is set inside the update, after the first small height is applied, so the
			// view does not appear at full size first.
			if (!toggleView.isVisible()) toggleView.visibility = View.VISIBLE
		}
		expandAnimation.start()
	}

    private fun collapse(toggleView: View) {
		// Starts from the current laid-out height; a view with height 0 animates from 0 to 0 and
		// is hidden on the single frame.
		val height = toggleView.height
		val collapseAnimation = ValueAnimator.ofInt(height, 0)
		collapseAnimation.addUpdateListener {
			val value = it.animatedValue as Int
			val layoutParams = toggleView.layoutParams
			// On the last frame the view is hidden and its height reset to WRAP_CONTENT, so
			// toggleHeight can measure its full size next time.
			if (value <= 0) {
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
				toggleView.visibility = View.GONE
			} else {
				layoutParams.height = value
			}
			toggleView.layoutParams = layoutParams
		}
		collapseAnimation.start()
	}
}
