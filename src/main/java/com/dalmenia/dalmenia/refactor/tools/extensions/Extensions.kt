/*
 * Kotlin extension helpers for Android views, parcels, text, colours and errors. Throwables give
 * an HTTP status or server body, or "-1" and a stack trace. Views and fields get visibility, text
 * and radio-selection shortcuts. Each helper stands alone and keeps no shared state, so they can
 * be called in any order.
 */
package com.dalmenia.dalmenia.refactor.tools.extensions

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.support.annotation.DrawableRes
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dalmenia.dalmenia.R
import com.jakewharton.rxbinding.widget.RxTextView
import java.io.PrintWriter
import java.io.StringWriter
import retrofit2.HttpException
import rx.functions.Action1

/**
 * Non-HTTP failures yield the string "-1", so callers always get a code string, never null.
 */
val Throwable.errorCode get() = if (this is HttpException) response().code().toString() else "-1"

/**
 * Booleans are stored as an int: 1 for true, 0 for false. They must be read back at the same
 * position they were written.
 */
fun Parcel.writeBoolean(checked: Boolean) = writeInt(if (checked) 1 else 0)
/**
 * Any stored int other than 1, not just 0, reads back as false.
 */
fun Parcel.readBoolean(): Boolean = readInt() == 1

val Throwable.errorDescription: String get() {

    // HTTP errors return the server's error body; anything else falls back to the full stack trace
    // text. The body is read from a copy of its buffer, so a later read (the error handler after
    // the analytics report) still gets it.
    return if (this is HttpException) response().errorBody().source().let { it.request(Long.MAX_VALUE); it.buffer().clone().readUtf8() } else {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        this.printStackTrace(pw)
        pw.flush()
        sw.toString()
    }

}

fun View.isVisible(): Boolean = this.visibility == View.VISIBLE

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * The action gets true whenever the field's text is empty and false otherwise, and it is called
 * again on every text change.
 */
fun EditText.trackIsEmpty(action: Action1<Boolean>) {
    RxTextView.textChanges(this)
        .subscribe { text -> action.call(TextUtils.isEmpty(text.toString())) }
}

/**
 * A null text yields "", so callers never see null.
 */
fun AppCompatEditText.trimmedText() = this.text?.trim()?.toString() ?: ""

fun TextView.string() = this.text.toString()

/**
 * Splits on single spaces, so empty pieces from double spaces are kept and the spacing survives.
 * Only each word's first letter is raised: "foo bAR" becomes "Foo BAR".
 */
fun String.toCamelCase(): String {
    return this.split(" ").joinToString(" ") {
        if (it.isEmpty()) it else it.replaceFirst(it[0], it[0].toUpperCase())
    }
}

fun View.trimText() = this.findViewById<TextView>(R.id.text).text.toString().trim()

fun String.charAt(index: Int) = this.toCharArray()[index]


/**
 * A checked id of -1 means nothing is selected. If the checked view is not a RadioButton, null is
 * returned as well.
 */
fun RadioGroup.getCheckItem(): RadioButton? {
    if (this.checkedRadioButtonId == -1)
        return null
    else {
        val radio = this.findViewById<View>(this.checkedRadioButtonId)
        return radio as? RadioButton
    }
}

fun EditText.hasText() = !TextUtils.isEmpty(this.text)

fun TextView.setLeftIcon(@DrawableRes ic_attachment: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(ic_attachment, 0, 0, 0)
}

fun FloatingActionButton.toggleVisibility(show: Boolean) {
    if (show)
        this.show()
    else
        this.hide()
}

fun Context.color(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.color(colorRes: String): Int {
    return Color.parseColor(colorRes)
}

/**
 * Rounds up. For example, 1 of 3 gives 33.33 and then 34. A zero size with a nonzero value gives
 * Infinity, which converts to Int.MAX_VALUE, and 0 of 0 gives NaN, which converts to 0.
 */
fun Number.percentFrom(size: Number) =
    Math.ceil((this.toDouble() / size.toDouble() * 100)).toInt()
