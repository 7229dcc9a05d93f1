/*
 * Converts a mention tag into display text prefixed with @, and spans it with a no-underline
 * mention span for each recognised attribute. For example, tag text Bob with user-id=5 becomes
 * @Bob carrying a MentionItem of type 2 and id 5.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.Map;

public class MentionParserImp implements MentionsParserFactory.MentionParser {
    private static final String USER = "user-id";
    private static final String TEAM = "team-id";

    @Override
    public ReplacementInfo getReplacement(int postId, CharSequence oldString, CharSequence tagValue, Map<String, String> attributes, int start, int end) {
        if (tagValue == null) tagValue = "";
        // Text that already starts with @ is left as is, so the sign is never doubled. Empty text
        // stays empty.
        if (!TextUtils.isEmpty(tagValue) && tagValue.charAt(0) != '@') {
            tagValue = "@" + tagValue;
        }
        SpannableString mentionUserLink = new SpannableString(tagValue);
        // attributes must not be null here. Keys other than user-id and team-id are skipped, and
        // if both keys are present, two spans cover the same range.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            int type = -1;
            switch (entry.getKey()) {
                case USER:
                    type = 2;
                    break;
                case TEAM:
                    type = 1;
                    break;
            }
            if (type == -1) {
                continue;
            }
            MentionItem mentionUser = new MentionItem(type, tagValue.toString(), entry.getValue());
            Spannables.UserMentionNoUnderlineSpan userMentionSpan = new Spannables.UserMentionNoUnderlineSpan(mentionUser);
            mentionUserLink.setSpan(userMentionSpan, 0, tagValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new ReplacementInfo(start, end, mentionUserLink);
    }
}
