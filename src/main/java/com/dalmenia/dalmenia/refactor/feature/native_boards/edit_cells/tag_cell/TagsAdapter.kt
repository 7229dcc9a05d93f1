package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils

/**
 * Rows of a tag cell's tags in the tag edit dialog: the tag name in its colour and an "x" that
 * asks the listener to remove the tag.
 */
class TagsAdapter(context: Context?, tags: ArrayList<TagData>, private val listener: TagClickListener)
    : BaseRecyclerAdapter<TagData>(context, tags) {

    interface TagClickListener {
        fun onClickOnTag(dataFromHolder: TagData?)

        fun onClickOnX(dataFromHolder: TagData?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, inflater: LayoutInflater, viewType: Int): RecyclerView.ViewHolder {
        val holder = TagViewHolder(inflater.inflate(R.layout.list_item_tag, parent, false))
        holder.itemView.setOnClickListener { listener.onClickOnTag(getDataFromHolder(holder)) }
        holder.removeButton.setOnClickListener { listener.onClickOnX(getDataFromHolder(holder)) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tag = getItem(position)
        if (holder is TagViewHolder && tag != null) {
            // Shown like the cell preview: "#name" in the tag's colour.
            val tagText = "#" + tag.name
            holder.name.text = SpanUtils.Builder(holder.name.context, tagText).setTextColor(tag.color, tagText).build()
        }
    }

    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tag_name)
        val removeButton: View = itemView.findViewById(R.id.remove_btn)
    }
}
