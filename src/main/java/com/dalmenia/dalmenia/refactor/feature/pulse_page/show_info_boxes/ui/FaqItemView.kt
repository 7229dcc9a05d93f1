/*
 * Shows one question and answer: on construction it inflates the item layout into itself and
 * copies the item's two strings into its text views.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.FaqItems

class FaqItemView @JvmOverloads constructor(
      context: Context
    , attrs: AttributeSet? = null
    , defStyleAttr: Int = 0
    , val item: FaqItems? = null
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(getContext(), R.layout.view_info_box_faq_item, this)
        // When built from XML no item is passed, so a null item or field leaves both texts empty.
        findViewById<TextView>(R.id.question_content).text = item?.question
        findViewById<TextView>(R.id.answer_content).text = item?.answer
    }
}
