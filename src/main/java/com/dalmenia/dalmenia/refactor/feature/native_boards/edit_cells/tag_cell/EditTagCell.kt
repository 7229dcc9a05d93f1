/*
 * Shows a dialog for editing one cell's tags. EditTagCell builds the dialog from a
 * TagCellEditEvent, and getInstance packs that event into the arguments bundle. onCreate reads the
 * tag lists back and registers on the event bus, and onDestroy unregisters. A tag click posts
 * TagSelectedFromPreviewEvent, an X click posts TagsChangedEvent without that tag and closes the
 * dialog, and a SelectedTagUpdateUIEvent from the bus replaces the shown list.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import butterknife.ButterKnife

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell

import org.greenrobot.eventbus.Subscribe

class EditTagCell(val event: TagCellEditEvent) : EditableCell {

    override fun getDialog(): DialogFragment {
        return EditTagDialog.getInstance(event)
    }

    /**
     * am am on a board with 5 possible tags a b c d e
     * board 1
     *  item 1
     *    this column might have these tags a b c
     *  item 2
     *    this column might have these tags
     *  item 3
     *    this column might have these tags b d e
     */

    class EditTagDialog : BaseEditableDialog() {

        /**
         * The cell's current tags, reassigned from the arguments in onCreate and from each
         * SelectedTagUpdateUIEvent.
         */
        private var tagsArray = ArrayList<TagData>()
        private var allBoardTags = ArrayList<TagData>()
        private var columnId = ""
        /**
         * Initialized in onCreateDialog; onAddedTag relies on it, so an update must not arrive
         * before the dialog is created.
         */
        lateinit var tagsAdapter: TagsAdapter

        companion object {
            val TAGS_KEY = "tags_key"
            val BOARD_TAGS_KEY = "board_tags_key"
            val COLUMN_ID = "column_id"

            /**
             * displayValue is put only when event.value is non-null, so reading that key for an
             * empty cell gives null.
             */
            fun getInstance(event: TagCellEditEvent): EditTagDialog {
                val dialog = EditTagDialog()
                val args = Bundle()
                args.putString("pulse_name", event.pulseName)
                args.putString("column_name", event.columnName)
                args.putInt("binder", event.position)
                args.putString(COLUMN_ID, event.columnId)
                args.putParcelableArrayList(TAGS_KEY, event.tagsArray)
                args.putParcelableArrayList(BOARD_TAGS_KEY, event.allBoardTags)
                if (event.value != null) {
                    args.putString("displayValue", event.value.toString())
                }

                dialog.arguments = args
                return dialog
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Registered here, before onCreateDialog sets tagsAdapter, and unregistered in
            // onDestroy so the bus drops its reference to a finished dialog.
            eventBus.register(this)
            if (arguments != null) {
                // getParcelableArrayList returns null for a missing key; these assignments assume
                // getInstance stored both lists.
                tagsArray = arguments!!.getParcelableArrayList(TAGS_KEY)
                allBoardTags = arguments!!.getParcelableArrayList(BOARD_TAGS_KEY)
                columnId = arguments!!.getString(COLUMN_ID)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            eventBus.unregister(this)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = alertBuilder
            val view: View = inflateView(R.layout.dialog_edit_tag_cell)
            ButterKnife.bind(this, view)
            builder.setView(view)
            tagsAdapter = TagsAdapter(context, tagsArray,
                    object : TagsAdapter.TagClickListener {
                        override fun onClickOnTag(dataFromHolder: TagData?) {
                            // Opens the add-tags screen for this cell; its result comes back
                            // through onAddedTag.
                            eventBus.post(TagSelectedFromPreviewEvent())
                        }

                        override fun onClickOnX(dataFromHolder: TagData?) {
                            // newArray is the same list object as tagsArray, so the removal also
                            // changes the dialog's own list; remove matches by TagData.equals,
                            // that is by id.
                            val newArray = tagsArray
                            newArray.remove(dataFromHolder)
                            // Posts the reduced list for the cell and then closes, so one X click
                            // removes one tag and ends the edit.
                            eventBus.post(TagsChangedEvent(cellPosition, newArray))
                            dismissAllowingStateLoss()
                        }
                    }
            )

            view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.recycler_view).adapter = tagsAdapter
            setPulseAndColumnDisplay()
            return builder.create()
        }

        @Subscribe
        fun onAddedTag(event: SelectedTagUpdateUIEvent) {
            tagsArray = ArrayList(event.tagids)
            tagsAdapter.setData(tagsArray)
        }
    }


}
