/*
 * Shows every tag of the board as a vertical list, lets taps toggle each tag into or out of a
 * selection, and returns that selection when the done button is pressed. onCreate reads the four
 * extras from the launching intent. It keeps the cell position and column id in fields only so
 * saveAndFinish can send them back, and it gives both tag lists to BoardTagsAdapter. The adapter
 * edits the selected list it was handed in place, and saveAndFinish sends that same list, so
 * nothing is copied between the taps and the result.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.add_tags_to_pulse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils

/**
 * Lets the user pick which of the board's tags a pulse's tag cell holds. Started for a result by
 * IntentLauncher.showAddTagsActivity; on save it returns the picked tags under [columnTags],
 * together with the cell's [columnPosition] and [columnId] it was started with. Leaving without
 * saving returns no result.
 */
class AddsTagActivity : AppCompatActivity() {

    companion object {
        /** Every tag of the board (ParcelableArrayList of TagData). */
        val boardTags = "boardTags"
        /** The tags the cell holds: given on start, returned as the new selection. */
        val columnTags = "columnTags"
        /** Adapter position of the tag cell in the board grid. */
        val columnPosition = "columnPosition"
        /**
         * Id of the column the cell belongs to; it is read with getStringExtra, so it is null when
         * the caller gave none, and it is returned unchanged.
         */
        val columnId = "columnId"
    }

    /**
     * Set in onCreate before the done button gets its listener, so saveAndFinish cannot run before
     * it is set.
     */
    private lateinit var adapter: BoardTagsAdapter
    /**
     * -1 is also the getIntExtra default, so a caller that sends no position gets -1 back.
     */
    private var cellPosition = -1
    private var cellColumnId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adds_tag)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.add_tags_title)

        // A missing extra becomes an empty list, and the screen then opens with no rows.
        val allTags: ArrayList<TagData> = intent.getParcelableArrayListExtra(boardTags) ?: ArrayList()
        // This list object becomes the adapter's selected list and later the result itself.
        val selected: ArrayList<TagData> = intent.getParcelableArrayListExtra(columnTags) ?: ArrayList()
        cellPosition = intent.getIntExtra(columnPosition, -1)
        cellColumnId = intent.getStringExtra(columnId)

        adapter = BoardTagsAdapter(this, allTags, selected)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        findViewById<View>(R.id.done_btn).setOnClickListener { saveAndFinish() }
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and no data, the same as
     * with the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun saveAndFinish() {
        val result = Intent()
        // The list keeps the starting tags in order, with added ones at the end: start with [A],
        // tap B, then tap A, and the result is [B].
        result.putParcelableArrayListExtra(columnTags, adapter.selected)
        result.putExtra(columnPosition, cellPosition)
        result.putExtra(columnId, cellColumnId)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * One row per board tag; a tap adds the tag to the selection or takes it out. Tags compare by
     * id (TagData.equals), so the cell's tags match the board's copies.
     */
    private class BoardTagsAdapter(context: Context, tags: ArrayList<TagData>, val selected: ArrayList<TagData>)
        : BaseRecyclerAdapter<TagData>(context, tags) {

        override fun onCreateViewHolder(parent: ViewGroup, inflater: LayoutInflater, viewType: Int): RecyclerView.ViewHolder {
            val holder = BoardTagViewHolder(inflater.inflate(R.layout.list_item_board_tag, parent, false))
            // Attached once per holder rather than on every bind. The tag is looked up at tap
            // time, so a recycled row toggles the tag it shows now, and a tap with no tag behind
            // it does nothing.
            holder.itemView.setOnClickListener {
                val tag = getDataFromHolder(holder)
                if (tag != null) {
                    if (selected.contains(tag)) {
                        selected.remove(tag)
                    } else {
                        selected.add(tag)
                    }
                    // Only this row is rebound, which re-runs onBindViewHolder and flips its check
                    // icon.
                    notifyItemChanged(holder.adapterPosition)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tag = getItem(position)
            if (holder is BoardTagViewHolder && tag != null) {
                val tagText = "#" + tag.name
                holder.name.text = SpanUtils.Builder(holder.name.context, tagText).setTextColor(tag.color, tagText).build()
                // INVISIBLE rather than GONE keeps every row laid out the same whether or not its
                // tag is picked.
                holder.selectedIcon.visibility = if (selected.contains(tag)) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    private class BoardTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tag_name)
        val selectedIcon: View = itemView.findViewById(R.id.selected_ic)
    }
}
