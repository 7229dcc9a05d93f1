/*
 * Keeps a RecyclerView list whose optional header item stays at index 0 and whose optional loader
 * item stays last, with new pages inserted between them. setLoader and setHeader place these items
 * once. setData, clearData, addMoreData and addItem preserve them, and getData returns a copy
 * without them. Subclasses supply item view types, binding and payload handling. The loader row is
 * inflated here as a LoadingViewHolder, which switches between a loading view and a no-more-data
 * view according to showNoMoreData.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class EndlessRecyclerAdapter<T extends BaseRecyclerItem & Parcelable> extends BaseRecyclerAdapter<T> {

    /**
     * View type returned for every LOADER item; subclass types from getTypeForItem must not equal
     * it, or those rows would be inflated as loading rows.
     */
    private static final int LOADING_ITEM = 98732498;

    /**
     * When true, reaching the end keeps the loader row and redraws it as the no-more-data view;
     * when false, the loader row is removed instead.
     */
    protected boolean showNoMoreResultIndication;
    /**
     * Chooses which child of the loader's ViewSwitcher is shown on bind; it is set by
     * showNoMoreDataIndication and cleared by resetState.
     */
    protected boolean showNoMoreData = false;
    /**
     * Kept so clearData and setData can put the loader back at the end after replacing the list;
     * null until setLoader succeeds.
     */
    @Nullable private T mLoader;
    /**
     * Kept so clearData and setData can reinsert the header at index 0; null until setHeader
     * succeeds.
     */
    private T mHeader;

    public EndlessRecyclerAdapter(Context context) {
        super(context);
    }

    public EndlessRecyclerAdapter(Context context, ArrayList<T> data) {
        super(context, data);
    }

    /**
     * A second call is only logged, because hasLoader already sees a RecyclerLoadingItem at the
     * end. The item must both report LOADER, which getItemViewType and hasLoaderItem test, and
     * implement RecyclerLoadingItem, which hasLoader and getPositionForNewData test; otherwise an
     * IllegalStateException is thrown.
     */
    public void setLoader(T loadingItem) {
        if (hasLoader()) {
            Timber.e("setLoader called but %s already has Loader item", getClass().getSimpleName());
        } else {
            if (loadingItem.getType() == BaseRecyclerItem.LOADER &&
                loadingItem instanceof RecyclerLoadingItem) {
                mLoader = loadingItem;
                addFromBottom(loadingItem);
            } else {
                throw new IllegalStateException("loading item must return LOADER type and implement RecyclerLoadingItem!!");
            }
        }
    }

    public void onStart() {

    }

    public void onStop() {
    }

    /**
     * Same once-only rule for the header: a list that already starts with a HEADER item just logs,
     * and a non-HEADER argument throws. A valid item goes to the top through addItemFromTop.
     */
    public void setHeader(T headerItem) {
        if (hasHeaderItem()) {
            Timber.e("setHeader called but %s already has header item", getClass().getSimpleName());
        } else {
            if (headerItem.getType() == BaseRecyclerItem.HEADER) {
                mHeader = headerItem;
                addItemFromTop(headerItem);
            } else {
                throw new IllegalStateException("loading item must return HEADER type ");
            }
        }
    }

    /**
     * Copies the list under the lock, then drops index 0 if it is a header and the last element if
     * it is a loader, so callers get only content items; for example, [header, a, b, loader]
     * yields [a, b]. Passing this back to restoreData re-adds both.
     */
    public ArrayList<T> getData() {
        final ArrayList<T> copy;
        synchronized (mLock) {
            copy = new ArrayList<>(data);
        }
        if (hasHeaderItem()) {

            copy.remove(0);
        }
        if (hasLoader()) {

            copy.remove(copy.size() - 1);
        }
        return copy;
    }

    /**
     * Final so the loader row cannot be overridden: LOADING_ITEM gets the shared loading layout,
     * and every other type is built by the subclass's three-argument onCreateViewHolder, which
     * receives an inflater already created.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case LOADING_ITEM:
                View view = inflater.inflate(R.layout.list_item_loading_indication, parent, false);
                holder = new LoadingViewHolder(view);
                break;
            default:
                holder = onCreateViewHolder(parent, inflater, viewType);
                break;
        }

        return holder;
    }

    /**
     * Loader rows are drawn from the showNoMoreData flag; all other rows go to bindView with the
     * item at that position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            bindLoaderItem((LoadingViewHolder) holder);
        } else {
            bindView(holder, getItem(position), position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The subclass sees the payloads first; if handlePayloads returns false, the full bind
        // runs.
        boolean handled = handlePayloads(holder, position, payloads);
        if (!handled) {
            onBindViewHolder(holder, position);
        }
    }

    public void setShowNoMoreResultIndication(boolean showNoMoreResultIndication) {
        this.showNoMoreResultIndication = showNoMoreResultIndication;
    }

    /**
     * Decided by the item's own type rather than its position, so a LOADER item anywhere maps to
     * LOADING_ITEM; all others defer to getTypeForItem.
     */
    @Override
    public final int getItemViewType(int position) {
        synchronized (mLock) {
            T item = data.get(position);
            if (item.getType() == BaseRecyclerItem.LOADER) {
                return LOADING_ITEM;
            } else {
                return getTypeForItem(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        synchronized (mLock) {
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Protected so subclasses can change how the loader row looks; the default picks the view from
     * showNoMoreData.
     */
    protected void bindLoaderItem(LoadingViewHolder holder) {
        if (showNoMoreData) {
            holder.showNoMoreDataView();
        } else {
            holder.showLoadingView();
        }
    }

    public void restoreData(ArrayList<T> savedItems) {
        setData(savedItems);
    }

    /**
     * Clearing the flag first means the loader row kept by clearData binds as a loading view
     * again.
     */
    public void resetState() {
        showNoMoreData = false;
        clearData();
    }

    /**
     * Empties the list but puts back the remembered header and loader, in that order, so the
     * result holds at most those two items.
     */
    @Override
    public void clearData() {
        synchronized (mLock) {
            data.clear();
            if (mHeader != null) {
                data.add(mHeader);
            }
            if (mLoader != null) {
                data.add(mLoader);

            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored without notification. Otherwise the list is copied, and the header or
     * loader is added only when newData does not already start or end with one, so a list that
     * still contains them is not given duplicates.
     */
    @Override
    public void setData(List<? extends T> newData) {

        if (newData != null) {
            synchronized (mLock) {
                data = new ArrayList<>(newData);
                if (!hasHeaderItem(newData) && mHeader != null) {
                    data.add(0, mHeader);
                }
                if (!hasLoaderItem(newData) && mLoader != null) {
                    data.add(data.size(), mLoader);
                }
            }
            notifyDataSetChanged();
        }
    }

    protected boolean hasLoaderItem() {
        return hasLoaderItem(data);

    }

    /**
     * Looks only at whether the last element has the LOADER type; an empty list has no loader.
     */
    protected boolean hasLoaderItem(List<? extends T> newData) {
        if (newData.size() > 0) {
            T item = newData.get(newData.size() - 1);
            return item.getType() == BaseRecyclerItem.LOADER;
        } else {
            return false;
        }
    }

    protected boolean hasHeaderItem() {
        return hasHeaderItem(data);
    }

    /**
     * Looks only at whether the first element has the HEADER type; an empty list has no header.
     */
    protected boolean hasHeaderItem(List<? extends T> newData) {
        if (newData.size() > 0) {
            T item = newData.get(0);
            return item.getType() == BaseRecyclerItem.HEADER;
        } else {
            return false;
        }

    }

    /**
     * Keeps the loader row and rebinds it when showNoMoreResultIndication is set; otherwise
     * removes the last item if it is a RecyclerLoadingItem. Here the notify call runs inside the
     * lock.
     */
    public void showNoMoreDataIndication() {
        synchronized (mLock) {
            showNoMoreData = true;
            final int position = data.size() - 1;
            if (showNoMoreResultIndication) {
                notifyItemChanged(position);
            } else if (hasLoader()) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Inserts the page before the loader so the loader stays last. For example, with [header, a,
     * b, loader] the position is 3, and two new items give [header, a, b, x, y, loader] with
     * notifyItemRangeInserted(3, 2). Null or empty responses change nothing, and a single item
     * uses notifyItemInserted.
     */
    @Override
    public void addMoreData(List<? extends T> response) {
        if (response != null && !response.isEmpty()) {
            int lastItemBeforeLoaderPos = getPositionForNewData();
            if (response.size() > 1) {
                synchronized (mLock) {
                    data.addAll(lastItemBeforeLoaderPos, response);
                }
                notifyItemRangeInserted(lastItemBeforeLoaderPos, response.size());
            } else {
                synchronized (mLock) {
                    data.add(lastItemBeforeLoaderPos, response.get(0));
                }
                notifyItemInserted(lastItemBeforeLoaderPos);
            }
        }
    }

    @Override
    public void addItem(T item) {
        if (item != null) {
            int lastItemBeforeLoaderPos = getPositionForNewData();
            synchronized (mLock) {
                data.add(lastItemBeforeLoaderPos, item);
            }
            notifyItemInserted(lastItemBeforeLoaderPos);
        }
    }

    /**
     * Returns the loader's index when the last item is a RecyclerLoadingItem; otherwise it returns
     * the item count, which is the end of the list.
     */
    private int getPositionForNewData() {
        int lastItemBeforeLoaderPos;
        if (data.size() > 0 && data.get(data.size() - 1) instanceof RecyclerLoadingItem) {
            lastItemBeforeLoaderPos = data.size() - 1;
        } else {
            lastItemBeforeLoaderPos = getItemCount();
        }
        return lastItemBeforeLoaderPos;
    }

    /**
     * Removes the last item only if it is a RecyclerLoadingItem. mLoader stays set, so clearData
     * and setData will add it back.
     */
    public void removeLoadingItem() {
        int position = getItemCount() - 1;
        T item = getItem(position);
        if (item instanceof RecyclerLoadingItem) {
            removeItemAtPosition(position);
        }
    }

    private void removeItemAtPosition(int position) {
        synchronized (mLock) {
            data.remove(position);
        }
        notifyItemRemoved(position);
    }

    /**
     * Uses instanceof RecyclerLoadingItem, whereas hasLoaderItem checks the LOADER type; setLoader
     * requires both, so the two checks agree for its item.
     */
    public boolean hasLoader() {
        return data.size() > 0 && data.get(data.size() - 1) instanceof RecyclerLoadingItem;
    }

    protected abstract int getTypeForItem(int position);

    protected abstract void bindView(RecyclerView.ViewHolder holder, T item, int position);

    /**
     * Returns true when the payloads were applied, which skips the full bind.
     */
    protected abstract boolean handlePayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    /**
     * Holder for the loader row; its ViewSwitcher has the loading_view child and one other, which
     * is shown when the data has ended.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_switcher)
        ViewSwitcher viewSwitcher;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Switches back only when needed, so repeated binds leave the loading view in place.
         */
        public void showLoadingView() {
            if (viewSwitcher.getCurrentView().getId() != R.id.loading_view) {
                viewSwitcher.showPrevious();
            }
        }

        /**
         * Switches only away from the loading view, then raises the newly shown view's elevation
         * to 8.
         */
        public void showNoMoreDataView() {
            if (viewSwitcher.getCurrentView().getId() == R.id.loading_view) {
                viewSwitcher.showNext();

                ViewCompat.setElevation(viewSwitcher.getCurrentView(), 8);
            }
        }
    }

    /**
     * Parcelable pair of the current page and whether more pages exist. The Parcel constructor
     * must read the int and then the byte, in the same order writeToParcel writes them, with the
     * boolean stored as 1 or 0.
     */
    public static class LoadingData implements Parcelable {

        public static final Creator<LoadingData> CREATOR = new Creator<LoadingData>() {
            @Override
            public LoadingData createFromParcel(Parcel source) {return new LoadingData(source);}

            @Override
            public LoadingData[] newArray(int size) {return new LoadingData[size];}
        };
        public int mCurrentPage;
        public boolean hasMoreData;

        public LoadingData(int currentPage, boolean hasMoreData) {
            mCurrentPage = currentPage;
            this.hasMoreData = hasMoreData;
        }

        protected LoadingData(Parcel in) {
            this.mCurrentPage = in.readInt();
            this.hasMoreData = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mCurrentPage);
            dest.writeByte(this.hasMoreData ? (byte) 1 : (byte) 0);
        }
    }

    public interface MoreDataLoader {
        void onLoadMoreData(int currentPage);
    }
}
