/*
 * Holds the start and end of a matched tag in the source text, and the spanned text that replaces
 * that range.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions;

import android.text.SpannableString;

public class ReplacementInfo {
    final int start;
    final int end;
    final SpannableString span;

    ReplacementInfo(int start, int end, SpannableString mentionUserLink) {
        this.start = start;
        this.end = end;
        this.span = mentionUserLink;
    }
}
