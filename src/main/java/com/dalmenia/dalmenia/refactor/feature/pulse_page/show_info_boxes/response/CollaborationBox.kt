/*
 * Gson model for one info box: each JSON key maps to a nullable property, which stays null when
 * the key is absent. The box body sits in data, and the last editor sits in updatedBy.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollaborationBox {

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("data")
    @Expose
    var data: Data? = null
    @SerializedName("account_id")
    @Expose
    var accountId: Int? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("permissions")
    @Expose
    var permissions: String? = null
    @SerializedName("can_edit")
    @Expose
    var canEdit: Boolean? = null
    @SerializedName("assets_count")
    @Expose
    var assetsCount: Int? = null
    @SerializedName("updated_by_user_id")
    @Expose
    var updatedByUserId: Int? = null
    @SerializedName("updated_by")
    @Expose
    var updatedBy: UpdatedBy? = null
    @SerializedName("project_id")
    @Expose
    var projectId: Int? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("is_empty")
    var empty: Boolean = false

    /**
     * True only when type equals the name of the rich_text constant; a null type gives false.
     */
    val isInfoBox: Boolean
        get() = type == InfoBoxesAdapter.InfoBoxesTypes.rich_text.name

}
