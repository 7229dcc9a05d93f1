/*
 * Converts between a stored post body, where mentions and assets are written as inline tags such
 * as {mention user-id=5}Bob{/mention}, and a spanned builder for display. convertTo finds each
 * tag, gets a parser by tag name from the shared factory, splices in that parser's span and then
 * adds Linkify links. convertFrom wraps each mention span in a mention tag again.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostLinksConverter {
    private final MentionsParserFactory factory;

    public PostLinksConverter(Context context) {
        this(context, new MentionsParserFactory());
    }

    private PostLinksConverter(Context context, MentionsParserFactory factory) {
        this.factory = factory;
    }

    public SpannableStringBuilder convertTo(int postId, CharSequence body) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(body);
        String notClosingCurl = "([^\\}]+)";
        String tagValue = "([^\\{\\}]+)?";
        // matches "{tag attr=value}text{/tag}"
        String helperRegex = String.format("\\{%s\\}?%s\\{\\/%s\\}", notClosingCurl, tagValue, notClosingCurl);
        // For {mention user-id=5}Bob{/mention}, group 1 is mention user-id=5, group 2 is Bob and
        // group 3 is mention. Group 2 is optional, so an empty tag body gives null.
        Pattern p = Pattern.compile(helperRegex);
        Matcher m = p.matcher(spannable);
        while (m.find()) {
            String firstTag = m.group(1);
            String value = m.group(2);
            if (value == null) value = "";
            int tagValueStart = 0;
            try {
                // The tag's text is located at the first place the value string occurs in the
                // whole builder, and an empty value gives position 0.
                tagValueStart = spannable.toString().indexOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int tagValueEnd = tagValueStart + value.length();
            CharSequence tagValue1 = spannable.subSequence(tagValueStart, tagValueEnd);
            String secondTag = m.group(3);
            String[] split = firstTag.split(" ");
            String type = split[0];
            // Only tags whose closing name equals the first word of the opening tag are replaced.
            // Other matches are passed over and the search goes on.
            if (type.equals(secondTag)) {
                Map<String, String> attributes = new HashMap<>();
                for (String item : split) {
                    String[] attributeValues = item.split("=");
                    if (attributeValues.length < 2) continue;
                    attributes.put(attributeValues[0], attributeValues[1]);
                }
                MentionsParserFactory.MentionParser mentionParser = factory.get(type);
                if (mentionParser == null) continue;
                ReplacementInfo mentionSpan = mentionParser.getReplacement(postId, spannable, tagValue1, attributes, m.start(), m.end());
                spannable.replace(mentionSpan.start, mentionSpan.end, mentionSpan.span);
                // A replacement changes the text length and shifts later offsets, so matching
                // restarts from the beginning of the edited builder.
                m = p.matcher(spannable);
            }
        }
        // Phone numbers, emails, web URLs and map addresses in the final text also get link spans.
        Linkify.addLinks(spannable, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);

        return spannable;
    }

    public String convertFrom(SpannableStringBuilder spannable) {
        Spannables.MentionSpan[] mentions = spannable.getSpans(0, spannable.length(), Spannables.MentionSpan.class);
        if (mentions != null) {
            for (Spannables.MentionSpan item : mentions) {
                if (item.getUser().getType() == 2) {
                    // The mention item's type, 2 for a user and 1 for a team, names the tag; a
                    // draft's mentions come back as UserMentionNoUnderlineSpan of either type.
                    spannable = formatMention(spannable, item, "user-id");
                } else {
                    spannable = formatMention(spannable, item, "team-id");
                }
            }
        }
        return spannable.toString();
    }

    private SpannableStringBuilder formatMention(SpannableStringBuilder spannable, Spannables.MentionSpan mentionSpan, String type) {
        MentionItem user = mentionSpan.getUser();

        // Offsets are read fresh for each span because earlier insertions move the spans that
        // follow them.
        int start = spannable.getSpanStart(mentionSpan);
        int end = spannable.getSpanEnd(mentionSpan);

        String open = String.format(Locale.US, "{mention %s=%s}", type, user.getId());
        String close = "{/mention}";

        // The closing tag goes in first so that the start offset is still valid when the opening
        // tag is inserted. For example, @Bob at 0..4 becomes {mention user-id=5}@Bob{/mention}.
        spannable.insert(end, close);
        spannable.insert(start, open);

        return spannable;
    }
}
