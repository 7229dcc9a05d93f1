/*
 * One question and its answer from a box's items list; either stays null if the JSON omits it.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaqItems {

    @SerializedName("question")
    @Expose
    var question: String? = null
    @SerializedName("answer")
    @Expose
    var answer: String? = null

}
