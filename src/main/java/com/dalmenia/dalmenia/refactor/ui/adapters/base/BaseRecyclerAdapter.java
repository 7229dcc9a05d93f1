/*
 * Generic adapter that keeps its rows in an ArrayList guarded by mLock. Its mutation helpers
 * change the list and then fire the matching notify call, so RecyclerView can animate inserts
 * rather than rebinding everything. onCreateViewHolder passes an inflater built from the stored
 * context to the subclass's abstract variant. Position lookups return null instead of throwing
 * when the position is out of range. Both the data constructor and setData copy the incoming list
 * into a new ArrayList.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lock for list access; most notify calls are made after it is released.
     */
    protected final Object mLock = new Object();

    protected Context context;
    protected ArrayList<T> data = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerAdapter(final Context context, final ArrayList<? extends T> data){
        this.context = context;
        this.data = new ArrayList<>(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the adapter's context, not from the parent view.
        return onCreateViewHolder(parent, LayoutInflater.from(context), viewType);
    }

    /**
     * Returns null when the holder has no valid adapter position.
     */
    protected @Nullable T getDataFromHolder(final RecyclerView.ViewHolder holder) {
        final int adapterPosition = holder.getAdapterPosition();
        return adapterPosition != RecyclerView.NO_POSITION ? getItem(adapterPosition) : null;
    }

    /**
     * Linear scan using equals that returns the first matching index, or NO_POSITION if nothing
     * matches or the list is null.
     */
    protected int getPositionForData(final T item) {
        if (data != null) {
            synchronized (mLock) {
                for (int i = 0; i < data.size(); i++) {
                    final T currItem = data.get(i);
                    if (currItem.equals(item)) {
                        return i;
                    }
                }
                return RecyclerView.NO_POSITION;
            }
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * Only the first equal element is refreshed; an item that is not in the list causes no
     * notification.
     */
    protected void refreshDataView(final T data) {
        final int position = getPositionForData(data);
        if (position != RecyclerView.NO_POSITION) notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        synchronized (mLock) {
            return data == null ? 0 : data.size();
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType);

    protected @Nullable T getItem(final int position) {
        synchronized (mLock) {
            // For example, with three items, positions -1 and 3 both yield null instead of an
            // exception.
            return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
        }

    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the lock and fire no
     * notifications.
     */
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(List<? extends T> data) {
        synchronized (mLock) {
            this.data = new ArrayList<>(data);
        }
        notifyDataSetChanged();
    }

    public void addMoreData(List<? extends T> response) {
        if (response != null && !response.isEmpty()) {
            // A single item goes through addItem; several items become one range insert at the old
            // end, for example three items added to five are announced as inserted from position
            // 5, count 3. A null or empty list is ignored.
            if(response.size() > 1) {
                final int initialSize = data.size();
                synchronized (mLock) {
                    data.addAll(response);
                    notifyItemRangeInserted(initialSize, response.size());
                }
            }
            else {
                addItem(response.get(0));
            }
        }
    }

    public void addItem(T item) {
        // Null items are ignored, so no insert is announced for them.
        if(item != null) {
            synchronized (mLock) {
                data.add(item);
                notifyItemInserted(data.size() - 1);
            }
        }
    }

    public void clearData() {
        synchronized (mLock) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    public boolean hasData(T item) {
        synchronized (mLock) {
            return data != null && data.contains(item);
        }
    }

    public void addItemFromTop(final T t) {
        addItemFromTop(t, null);
    }

    /**
     * The callback runs synchronously, after the insert notification has been issued.
     */
    public void addItemFromTop(final T t, final @Nullable Runnable callback) {
        synchronized (mLock) {
            data.add(0, t);
        }
        notifyItemInserted(0);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * The position must be between 0 and the size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addItemInPosition(final T t, final int position) {
        synchronized (mLock) {
            data.add(position, t);
        }
        notifyItemInserted(position);
    }

    public void addFromBottom(final T t) {
        synchronized (mLock) {
            data.add(data.size(), t);
        }
        notifyItemInserted(data.size() - 1);
    }

    public void sort(final Comparator<? super T> comparator) {
        synchronized (mLock) {
            Collections.sort(data, comparator);
        }
        // Sorting can move every row, so a full refresh is used instead of per-item moves.
        notifyDataSetChanged();
    }

    /**
     * Checks bounds only and does not take mLock, unlike getItem.
     */
    protected @Nullable T getItemSafely(final int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    protected @Nullable T getItemSafely(final int position, final List<T> list) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
