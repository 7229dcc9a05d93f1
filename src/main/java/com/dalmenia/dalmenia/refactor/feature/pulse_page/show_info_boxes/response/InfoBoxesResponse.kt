/*
 * Top-level reply holding the box count and the list of boxes; when absent, the count defaults to
 * 0 and the list to null.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@ApiClass
class InfoBoxesResponse {

    @SerializedName("collaboration_boxes_count")
    @Expose
    var collaborationBoxesCount: Int = 0
    @SerializedName("collaboration_boxes")
    @Expose
    var collaborationBoxes: List<CollaborationBox>? = null

}
