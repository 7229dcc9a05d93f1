/*
 * Wraps one InboxBoardsData.InboxBoardData as a board row in the inbox list and lets it travel in
 * a Parcel. The open count is read from and written to the wrapped board's openPostsCount, so a
 * setOpenCount call changes the shared board object, visible to anything else holding it.
 * Parceling writes just the wrapped board, and the private constructor reads it back, so both
 * sides must stay in step.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.open_posts_display.ui.board_adapter_data_items;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxBoardsData;

public class InboxBoardAdapterItem extends InboxAdapterItem implements Parcelable
{

    /**
     * Used by Android to rebuild items, delegating to the private Parcel constructor.
     */
    public static final Creator<InboxBoardAdapterItem> CREATOR = new Creator<InboxBoardAdapterItem>()
    {
        @Override
        public InboxBoardAdapterItem createFromParcel(Parcel source)
        {
            return new InboxBoardAdapterItem(source);
        }

        @Override
        public InboxBoardAdapterItem[] newArray(int size)
        {
            return new InboxBoardAdapterItem[size];
        }
    };

    private final InboxBoardsData.InboxBoardData inboxBoard;

    /**
     * NonNull is only an annotation; the reference is stored without a check.
     */
    public InboxBoardAdapterItem(@NonNull InboxBoardsData.InboxBoardData inboxBoard)
    {
        this.inboxBoard = inboxBoard;
    }

    public InboxBoardsData.InboxBoardData getData()
    {
        return inboxBoard;
    }

    @Override
    public int getType()
    {
        return InboxOpenPostsDataAdapter.INBOX_BOARD_ITEM_TYPE;
    }

    @Override
    public int getOpenCount()
    {
        return inboxBoard.openPostsCount;
    }

    @Override
    public void setOpenCount(int openCount)
    {
        inboxBoard.openPostsCount = openCount;
    }

    @Override
    public int describeContents()
    {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.inboxBoard, flags);
    }

    private InboxBoardAdapterItem(Parcel in)
    {
        // The board's own class loader is passed so its class can be found when unparceling.
        this.inboxBoard = in.readParcelable(InboxBoardsData.InboxBoardData.class.getClassLoader());
    }

    static class InboxBoardViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.board_name)
        TextView boardName;
        @BindView(R.id.unread_count)
        TextView unreadCount;

        InboxBoardViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
