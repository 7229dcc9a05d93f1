package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The new full list of tags of the tag cell at the given position, after a tag was removed in the
 * edit dialog or tags were picked in the add-tags screen.
 */
class TagsChangedEvent(position: Int, val tagids: ArrayList<TagData>) : BaseCellChangedEvent(position) {

    /**
     * The cell value in the shape the server sends and TagColumnValues.parse reads, e.g. tags 3
     * and 7 give {"tag_ids":[3,7]}.
     */
    fun getNewValue(): JsonElement {
        val ids = JsonArray()
        for (tag in tagids) {
            ids.add(tag.id)
        }
        val value = JsonObject()
        value.add("tag_ids", ids)
        return value
    }

    override fun getChangePayload(): JsonObject {
        return wrapInValueJson(getNewValue() as JsonObject)
    }

    override fun accept(visitor: CellChangeVisitor) {
        visitor.visit(this)
    }
}
