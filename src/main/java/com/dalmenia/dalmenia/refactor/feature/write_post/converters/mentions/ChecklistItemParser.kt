/*
 * Builds the inline replacement for a checklist tag: a state glyph in the app font, then a space,
 * the item text and a blank line. The "checked" attribute picks the glyph and its colour, either
 * green or grey. Checked items also get grey, struck-through text.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions

import android.content.Context
import android.text.SpannableString
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.tools.extensions.color
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils

class ChecklistItemParser(val context: Context) : MentionsParserFactory.MentionParser {

    val checkUnitext = "\uF1E2"
    val uncheckUnitext = "\uF1E1"

    override fun getReplacement(postObj: Int,
                                original: CharSequence?,
                                tagValue: CharSequence?,
                                attributes: Map<String, String>?,
                                start: Int,
                                end: Int): ReplacementInfo {
        // A null map, a missing key or any value other than "true" (case ignored) counts as
        // unchecked.
        val checked = attributes != null && attributes["checked"]?.toBoolean() ?: false
        val checkUnicode = if (checked) checkUnitext else uncheckUnitext
        val checkColor = if (checked) context.color(R.color.mon_done_green) else context.color(R.color.mon_mid_grey)
        val groupBuilder = SpanUtils.Builder(context, checkUnicode)
                .setDalmeniaFont(0, checkUnicode.length, checkColor)
                .build()
        // Both branches force tagValue to be non-null, so a null tag value throws.
        val textToAppend = if (checked) {
            SpanUtils.Builder(context, tagValue).setTextColor("#c4c4c4", tagValue)
                    .applyStrikeThrough(0, tagValue!!.length).build()
        } else tagValue!!
        // The two newlines start the next item after a blank line.
        groupBuilder.append(" ").append(textToAppend).append("\n\n")
        val replacementSpan = SpannableString(groupBuilder)
        // The span covers the original start..end range unchanged.
        return ReplacementInfo(start, end, replacementSpan)
    }
}
