/*
 * Describes a request to edit one tag cell. It adds the column id, the cell's tags and all board
 * tags to the base event, with type "tag", and accept hands it to the visitor unless that visitor
 * is null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditCellEvent
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditEventVisitor

class TagCellEditEvent(position: Int, val columnId: String, pulseName: String, columnName: String, val value: String?, val tagsArray: ArrayList<TagData>, val allBoardTags: ArrayList<TagData>)
    : BaseEditCellEvent(position, pulseName, columnName, "tag") {

    override fun accept(visitor: EditEventVisitor?) {
        visitor?.visit(this)
    }
}
