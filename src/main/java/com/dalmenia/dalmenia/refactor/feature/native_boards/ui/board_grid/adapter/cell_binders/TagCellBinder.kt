/*
 * Binds a tag column value to a grid cell made of two text views: the tag text and a "+N" count of
 * extra tags. The size of both follows the zoom level. bind sets the size and the content, while
 * onZoom redoes only the sizing when the zoom changes. TagViewHolder keeps the starting text size,
 * which every size adjustment uses as its base, and bindEmptyState clears a cell that has no
 * value. copyValue gives a separate TagColumnValues for the same column.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.TagColumnValues
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.TagColumn
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter

import timber.log.Timber

class TagCellBinder(context: Context, tagColumnValues: TagColumnValues)
    : CellBinder<TagColumnValues>(context, tagColumnValues) {

    /**
     * Builds a new TagColumnValues on the same column with the same text, and puts the tags into a
     * new ArrayList so that adding or removing tags on the copy leaves this binder's list
     * unchanged.
     */
    override fun copyValue(): TagColumnValues {
        // Throws ClassCastException if the value's column is not a TagColumn.
        val tagColumn = value.column as TagColumn
        val tagColumnValues = TagColumnValues(context, tagColumn)
        tagColumnValues.text = value.text
        tagColumnValues.tags = ArrayList(value.tags)
        return tagColumnValues
    }

    override fun bind(holder: CellBinderHolder?, position: Int, zoomableAdapter: ZoomableAdapter?, userPermission: Int) {
        // Only a TagViewHolder is bound; any other holder is logged and left as it was.
        if (holder is TagViewHolder) {
            holder.adjustCellHeightToZoom(value, zoomableAdapter, holder)
            holder.adjustTextViewSize(holder.originalTextSize, zoomableAdapter, holder.textView)
            // Both views scale from the size taken from textView, so extras always matches the
            // main text size.
            holder.adjustTextViewSize(holder.originalTextSize, zoomableAdapter, holder.extras)
            holder.textView.text = value.text
            // For example, extras 3 shows "+3"; 0 or below uses GONE, so the view takes no layout
            // space.
            if (value.extras > 0) {
                holder.extras.visibility = View.VISIBLE
                holder.extras.text = "+" + value.extras
            } else {
                holder.extras.visibility = View.GONE
            }
        } else {
            Timber.e("holder is not an instance of TagViewHolder, cannot bind!")
        }
    }

    /**
     * Does the same sizing as bind but never touches the text or the visibility of extras; other
     * holder types are silently ignored.
     */
    override fun onZoom(holder: CellBinderHolder?, zoomableAdapter: ZoomableAdapter?) {
        if (holder is TagViewHolder) {
            holder.adjustCellHeightToZoom(value, zoomableAdapter, holder)
            holder.adjustTextViewSize(holder.originalTextSize, zoomableAdapter, holder.textView)
            holder.adjustTextViewSize(holder.originalTextSize, zoomableAdapter, holder.extras)
        }
    }

    class TagViewHolder(itemView: View) : CellBinderHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.cell_tag_view)
        val extras: TextView = itemView.findViewById(R.id.cell_tag_extra)
        /**
         * Read once when the holder is created, in pixels, and passed as the base to every
         * adjustTextViewSize call on both views.
         */
        var originalTextSize = textView.textSize

        /**
         * Resizes only textView and leaves the cell height as it is, unlike bind.
         */
        override fun bindEmptyState(zoomableAdapter: ZoomableAdapter?, columnForPosition: AbstractColumn?) {
            adjustTextViewSize(originalTextSize, zoomableAdapter, textView)
            textView.text = ""
            extras.visibility = View.GONE
        }
    }
}
