/*
 * Turns an asset tag into its text, with a FileLinkSpan tied to the post id covering the whole
 * text.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.Map;

class AssetsParser implements MentionsParserFactory.MentionParser {

    @Override
    public ReplacementInfo getReplacement(int postId, CharSequence oldString, CharSequence tagValue, Map<String, String> attributes, int start, int end) {
        if (tagValue == null) tagValue = "";
        SpannableString spannable = new SpannableString(tagValue);
        if (attributes != null && !attributes.values().isEmpty()) {
            // The asset id is whichever attribute value the map's iterator returns first, and the
            // key is not checked. With no attributes, the text is returned without a span.
            String assetId = attributes.values().iterator().next();
            Spannables.FileLinkSpan fileLinkSpan = new Spannables.FileLinkSpan(postId, assetId);
            spannable.setSpan(fileLinkSpan, 0, tagValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new ReplacementInfo(start, end, spannable);
    }
}
