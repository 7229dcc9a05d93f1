/*
 * A custom FrameLayout that shows one board type as an icon, a colored name and a description, by
 * inflating view_choose_board_type into itself. The constructors that take attributes copy the
 * styled attribute values into the four public properties and then call setView. The context-only
 * constructor calls setView straight away with the defaults. The properties reach the child views
 * only while setView runs, so values must be assigned before it is called.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dalmenia.dalmenia.R

class BoardTypeView : FrameLayout {
    var boardName: String = ""
    var boardDescription: String = ""
    /**
     * Drawable resource id. It stays null without attributes, and becomes 0 when the attribute is
     * absent; setView skips both.
     */
    var boardIcon: Int? = null
    /**
     * Color int for the name text; when null, setView falls back to black.
     */
    var boardNameColor: Int? = null

    /**
     * Without attributes, the name and description stay empty and the name text is black.
     */
    constructor(context: Context?) : super(context)
    { setView() }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    {readAttributes(attrs)}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    {readAttributes(attrs)}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)
    {readAttributes(attrs)}

    private fun readAttributes(attrs:AttributeSet?)
    {
        // Set up a local reference to context.
        val context = context
        // Extract the values from attribute sets
        val styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.BoardTypeView)
        boardName = styledAttributes.getString(R.styleable.BoardTypeView_board_name)
        boardDescription = styledAttributes
                .getString(R.styleable.BoardTypeView_board_type_description)
        // Defaults to 0 when the attribute is unset, so the layout's own image is kept.
        boardIcon = styledAttributes
                .getResourceId(R.styleable.BoardTypeView_board_type_icon, 0)
        boardNameColor = styledAttributes
                .getColor(R.styleable.BoardTypeView_board_type_name_color, ContextCompat.getColor(context, R.color.black))
        // Every value is read out before the typed array is recycled.
        styledAttributes.recycle()
        // Runs last so the inflated children receive the values just read.
        setView()
    }

    fun setView()
    {
        val context = context
        View.inflate(context, R.layout.view_choose_board_type, this)
        // Only positive ids are applied, so both 0 and null leave the icon untouched.
        boardIcon?.let{ if(it > 0) findViewById<ImageView>(R.id.board_type_icon).setImageResource(it)}
        findViewById<TextView>(R.id.board_description).text = boardDescription
        findViewById<TextView>(R.id.board_type_name).apply {
            setTextColor(boardNameColor ?: ContextCompat.getColor(context, R.color.black))
            text = boardName
        }


    }
}
