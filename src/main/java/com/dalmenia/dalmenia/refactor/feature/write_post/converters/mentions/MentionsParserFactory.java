/*
 * Maps a tag name read from post text to the parser that renders it. The names mention, asset and
 * checklist_task each have one parser instance, created with the factory and reused for every
 * match.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions;

import com.dalmenia.dalmenia.DalmeNiaApp;

import java.util.Map;

public class MentionsParserFactory {
    private static final String MENTION = "mention";
    private static final String ASSETS = "asset";
    private static final String CHECKLIST_ITEM = "checklist_task";
    private MentionParser mentionParser = new MentionParserImp();
    private MentionParser assetsParser = new AssetsParser();
    private MentionParser checkListParser = new ChecklistItemParser(DalmeNiaApp.getAppContext());

    MentionParser get(String key) {
        switch (key) {
            case MENTION:
                return mentionParser;
            case ASSETS:
                return assetsParser;
            case CHECKLIST_ITEM:
                return checkListParser;
        }
        // Any other tag name gets null, which PostLinksConverter takes as a signal to leave that
        // tag unchanged.
        return null;
    }

    public interface MentionParser {
        ReplacementInfo getReplacement(int postId, CharSequence oldString, CharSequence tagValue, Map<String, String> attributes, int start, int end);
    }
}
