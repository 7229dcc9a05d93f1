/*
 * A tag-type board column whose tagsMap maps a tag id string to its TagData, so TagColumnValues
 * can resolve cell ids.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory
import com.google.gson.JsonObject

class TagColumn(jsonObject: JsonObject, position: Int, val tagsMap: HashMap<String, TagData>)
    : AbstractColumn(jsonObject, position, CellBinderFactory.TYPE_TAG)
