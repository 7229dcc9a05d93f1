/*
 * Turns an InboxBoardsData into a list of adapter rows, one InboxBoardAdapterItem per board in the
 * same order, for use as a mapping step in an Rx chain.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.rx_func;

import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxBoardsData;
import com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items.InboxBoardAdapterItem;

import java.util.ArrayList;

import rx.functions.Func1;

public class InboxBoardDataToAdapterItem implements Func1<InboxBoardsData, ArrayList<InboxBoardAdapterItem>>
{
    @Override
    public ArrayList<InboxBoardAdapterItem> call(InboxBoardsData inboxBoardsData)
    {
        final ArrayList<InboxBoardAdapterItem> inboxBoardAdapterItems;
        // A null input gives an empty list rather than null, so later steps need no null check.
        if (inboxBoardsData != null)
        {
            // Capacity equals the board count, so adding never resizes.
            inboxBoardAdapterItems = new ArrayList<>(inboxBoardsData.boards.size());
            for (InboxBoardsData.InboxBoardData inboxBoardData : inboxBoardsData.boards)
            {
                inboxBoardAdapterItems.add(new InboxBoardAdapterItem(inboxBoardData));
            }
        } else
        {
            inboxBoardAdapterItems = new ArrayList<>();
        }
        return inboxBoardAdapterItems;
    }
}
