/*
 * Empty event that EditTagDialog posts when a tag in its list is clicked.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell

class TagSelectedFromPreviewEvent {
}
