package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui;

import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxAdapterItem;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxBoardAdapterItem;

import java.util.Comparator;

/**
 * Sorts inbox items so those with open posts come first.
 */
public class InboxOpenPostsComparator implements Comparator<InboxAdapterItem>
{
    @Override
    public int compare(InboxAdapterItem inboxAdapterItem1, InboxAdapterItem inboxAdapterItem2)
    {
        // Items with open posts come first; boards are ordered by descending open count
        final int comparingResult;
        // Any item with open posts sorts before any item with none.
        if (inboxAdapterItem1.getOpenCount() > 0 && inboxAdapterItem2.getOpenCount() == 0)
        {
            comparingResult = -1;
        } else if (inboxAdapterItem1.getOpenCount() == 0 && inboxAdapterItem2.getOpenCount() > 0)
        {
            comparingResult = 1;
        } else if (inboxAdapterItem1 instanceof InboxBoardAdapterItem && inboxAdapterItem2 instanceof InboxBoardAdapterItem)
        {
            // Two boards sort by descending open count, e.g. 7 and 3 give 3 - 7 = -4, so the 7
            // goes first. Very large counts could overflow the subtraction.
            comparingResult = inboxAdapterItem2.getOpenCount() - inboxAdapterItem1.getOpenCount();
        } else
        {
            // Any other pair is treated as equal, so the sort keeps their existing order.
            comparingResult = 0;
        }
        return comparingResult;
    }
}
