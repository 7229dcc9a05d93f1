/*
 * Body of a box as Gson fills it: question-answer items, attachment assets and a content string,
 * each null when its key is missing.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response

import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("items")
    @Expose
    var items: List<FaqItems>? = null
    @SerializedName("assets")
    @Expose
    var assets: List<Attachment>? = null
    @SerializedName("content")
    @Expose
    var content: String? = null

}
