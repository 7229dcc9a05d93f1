package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData

/**
 * used to tell the adapter how we have changed the items in the view so it can update accordingly
 */
class SelectedTagUpdateUIEvent(val tagids: List<TagData>)
