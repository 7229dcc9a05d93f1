/*
 * Text-span helpers that show a checklist task as done or not done by striking it through and
 * recoloring it. The set and clear functions apply the end state at once, which is how they are
 * used when binding. The two animators instead move a span across the text on each animation frame
 * to give feedback on a tap. Each function copies the view's current text into a builder, edits
 * the spans there and writes the builder back to the view.
 */
@file:JvmName("ChecklistAdapterKt")

package com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.extensions.color

/**
 * Removes every foreground color and strike-through span, whatever added them, then paints the
 * whole text black.
 */
fun clearStrikeThrough(textView: TextView) {
    val build = SpannableStringBuilder(textView.text)
    val foregroundColorSpan = ForegroundColorSpan(Color.BLACK)
    build.clearSpan(foregroundColorSpan::class.java)
    build.clearSpan(StrikethroughSpan::class.java)
    build.setSpan(foregroundColorSpan, 0, textView.text.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.text = build
}

/**
 * Adds grey color and a strike-through over the full text; spans already present are not removed
 * first.
 */
fun setStrikeThrough(textView: TextView) {
    val build = SpannableStringBuilder(textView.text)
    val foregroundColorSpan = ForegroundColorSpan(textView.context.color(R.color.mon_basic_grey))
    val strikeThroughSpan = StrikethroughSpan()
    build.setSpan(strikeThroughSpan,
            0,
            textView.text.length,
            SPAN_EXCLUSIVE_EXCLUSIVE)
    build.setSpan(foregroundColorSpan, 0, textView.text.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.text = build
}

// grows the grey strike-through span over the text, character by character
fun startStrikeThroughAnimation(textView: TextView): ValueAnimator {
    val build = SpannableStringBuilder(textView.text)
    val strikeThroughSpan = StrikethroughSpan()
    val foregroundColorSpan = ForegroundColorSpan(textView.context.color(R.color.mon_basic_grey))
    val animator: ValueAnimator = ValueAnimator.ofInt(textView.text.length)
    // On each frame, clears the previous spans and re-applies both from the start of the text up
    // to the animated character count.
    animator.addUpdateListener {
        build.clearSpan(strikeThroughSpan::class.java)
        build.clearSpan(foregroundColorSpan::class.java)
        build.setSpan(foregroundColorSpan,
                0,
                it.animatedValue as Int,
                SPAN_EXCLUSIVE_EXCLUSIVE)
        build.setSpan(strikeThroughSpan,
                0,
                it.animatedValue as Int,
                SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = build
        textView.invalidate()
    }
    animator.start()
    return animator
}

// shrinks the strike-through span from the full text length back to zero
fun reverseStrikeThroughAnimation(textView: TextView): ValueAnimator {
    val build = SpannableStringBuilder(textView.text)
    val strikeThroughSpan = StrikethroughSpan()
    // Counts down from the text length, so the struck and black-colored range both shrink from the
    // end toward the start.
    val animator: ValueAnimator = ValueAnimator.ofInt(textView.text.length, 0)
    val foregroundColorSpan = ForegroundColorSpan(Color.BLACK)
    animator.addUpdateListener {
        build.clearSpan(strikeThroughSpan::class.java)
        // Clears every foreground color span in the text, not only the one this animator placed.
        build.clearSpan(ForegroundColorSpan::class.java)
        build.setSpan(foregroundColorSpan,
                0,
                it.animatedValue as Int,
                SPAN_EXCLUSIVE_EXCLUSIVE)
        build.setSpan(strikeThroughSpan,
                0,
                it.animatedValue as Int,
                SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = build
        textView.invalidate()
    }
    animator.start()
    return animator
}

private fun <T> SpannableStringBuilder.clearSpan(kind: Class<T>) {
    // Searches the whole builder, so spans of that kind at any range are removed.
    this.getSpans(0, this.length, kind)?.forEach { this@clearSpan.removeSpan(it) }
}
