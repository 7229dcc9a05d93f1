/*
 * User who last changed a box, given as id, name and photo string, each null when the JSON leaves
 * it out.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatedBy {

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("photo")
    @Expose
    var photo: String? = null

}
