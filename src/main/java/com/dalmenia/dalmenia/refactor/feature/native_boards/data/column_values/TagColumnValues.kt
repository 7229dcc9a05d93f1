/*
 * Turns a cell's tag ids into a colored, shortened hashtag line for the board grid. parse looks up
 * each id in the column's tagsMap and skips unknown ids. It then appends a colored '#name' span
 * per tag until the text would pass seven characters, cuts that tag and adds '...', and sets
 * extras to the number of tags left after it. The TagCellBinder made by convertToBinder draws the
 * result.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values

import android.content.Context
import android.text.SpannableStringBuilder

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TagColumn
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.TagCellBinder
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils
import com.google.gson.JsonElement

import timber.log.Timber

class TagColumnValues(context: Context, tagColumn: TagColumn) : AbstractColumnValues<TagColumn>(context, tagColumn) {

    var extras: Int = 0
    var tags = arrayListOf<TagData>()
    var text: SpannableStringBuilder = SpannableStringBuilder()
    private val maxChars = 7

    override fun parse(jsonElement: JsonElement?) {
        text = SpannableStringBuilder()
        // extras is reset here, so a count from an earlier parse does not stay when the new text fits.
        extras = 0
        tags.clear()
        if (jsonElement == null || !jsonElement.isJsonObject) {
            Timber.e("tag element is not a JsonObject, cannot parse!")
        } else {
            val tags = jsonElement.asJsonObject["tag_ids"]
            if (tags == null || !tags.isJsonArray) {
                Timber.e("tag ids is not a JsonArray, cannot parse!")
            } else {
                val asJsonArray = tags.asJsonArray
                var textSoFar = SpannableStringBuilder()
                var breakLoops = false
                var index = 0
                val tagSize = asJsonArray.size()
                for (element in asJsonArray) {
                    // Ids missing from tagsMap are dropped without notice, so this.tags can be
                    // shorter than the JSON array.
                    val tag = column.tagsMap[element.asString]
                    if (tag != null)
                        this.tags.add(tag)
                }
                for (tag in this.tags) {
                    index++
                    if (breakLoops)
                        break

                    if (textSoFar.isNotEmpty()) {
                        textSoFar.append(" ")
                    }

                    var tagText = "#" + tag.name
                    // Example: '#ab' plus a space gives 4 chars; the next tag '#cdef' (5) makes 9
                    // > 7, so extrasIndex is 2 and the tag keeps 5-2=3 chars, giving '#cd...'. At
                    // least 3 chars are always kept.
                    if (textSoFar.length + tagText.length > maxChars) {
                        breakLoops = true
                        val extrasIndex = textSoFar.length + tagText.length - maxChars
                        tagText = tagText.substring(0, Math.min(Math.max(
                                tagText.length - extrasIndex, 3), tagText.length)) + "..."

                    }

                    val temp = SpanUtils.Builder(DalmeNiaApp.getAppContext(), tagText).setTextColor(tag.color, tagText).build()
                    textSoFar.append(temp)
                    // Once a tag is cut, the tags after it are counted as extras; e.g. with 4 tags
                    // cut at the 2nd, extras is 2, and the loop stops on its next pass.
                    if (breakLoops && index < tagSize) {
                        extras = tagSize - index
                    }
                }
                this.text = textSoFar
            }
        }
    }

    override fun getBinderType(): Int
        {
            return CellBinderFactory.TYPE_TAG
        }

    override fun convertToBinder(): CellBinder<out AbstractColumnValues<*>> {
        return TagCellBinder(context, this)
    }
}
