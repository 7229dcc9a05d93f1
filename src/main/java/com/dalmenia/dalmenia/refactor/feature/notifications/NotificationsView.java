/*
 * Shows notifications in a swipe-to-refresh recycler list with a placeholder view for empty and
 * error states. It builds the adapter when the base class hands it the recycler view. On a loaded
 * response it fills the adapter and removes the loading row. When everything is viewed it sets the
 * user's stored notification count to 0. The adapter's list is saved to and restored from a Bundle
 * only when it is non-empty.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.feature.notifications.ui.NotificationErrorView;
import com.dalmenia.dalmenia.refactor.feature.notifications.ui.NotificationListAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.PlaceHolderRecyclerRefreshView;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import java.util.ArrayList;

public class NotificationsView extends PlaceHolderRecyclerRefreshView implements NotificationsVIP.View {
    
    private NotificationListAdapter adapter;
    private final NotificationListAdapter.NotificationClickListener listener;
    /**
     * Kept with its concrete type so showEmptyData can call showEmptyState, which the base class's
     * placeholder type is not shown to offer.
     */
    private final NotificationErrorView placeHolderView;
    
    public NotificationsView(@NonNull AppCompatActivity context, @NonNull View swipeContainerView
            , @NonNull NotificationErrorView placeHolderView, @NonNull SwipeRefreshLayout.OnRefreshListener refreshListener
            , @NonNull NotificationListAdapter.NotificationClickListener listener) {
        super(context, swipeContainerView, placeHolderView, refreshListener);
        this.placeHolderView = placeHolderView;
        this.listener = listener;
    }
    
    /**
     * Same as the other constructor but without a separate swipe container view; the base class
     * receives only the activity, placeholder and refresh listener.
     */
    public NotificationsView(@NonNull AppCompatActivity activity
            , @NonNull NotificationErrorView placeHolderView, @NonNull SwipeRefreshLayout.OnRefreshListener refreshListener
            , @NonNull NotificationListAdapter.NotificationClickListener listener) {
        super(activity, placeHolderView, refreshListener);
        this.placeHolderView = placeHolderView;
        this.listener = listener;
    }
    
    @Override
    protected void setRecyclerView(@NonNull RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter exists only from here on, so the data, mark-read, save and clear methods
        // assume setRecyclerView has already run.
        adapter = new NotificationListAdapter(context, listener);
        adapter.setLoader(new NotificationListAdapter.NotificationLoader());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void showEmptyData() {
        placeHolderView.showEmptyState();
    }

    @Override
    public void onNotificationsLoaded(@NonNull NotificationsResponse response) {
        adapter.setData(response.getNotifications());
        // The data is set before onDataSet, and the loading row is removed last, after the list
        // content is in place.
        onDataSet();
        adapter.removeLoadingItem();
    }

    @Override
    public void onNotificationsViewed() {
        UserRepo userRepo = DalmeNiaApp.getAppComponent().getUserRepo();
        // Sets the stored count to 0 and notifies listeners, so unread badges drop to zero once
        // the server clear succeeds.
        userRepo.setAndNotifyNotificationsCount(context,0);
    }

    @Override
    public void markAllAsRead() {
        adapter.markAllAsRead();
    }

    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle savedState) {
        // An absent or empty list counts as no saved data, matching saveStateInternal, which
        // stores only non-empty lists.
        ArrayList savedList = savedState.getParcelableArrayList(getLastResultKey());
        return savedState != null && savedList != null && !savedList.isEmpty();
    }
    
    @NonNull
    @Override
    protected Bundle saveStateInternal(@NonNull Bundle outState) {
        ArrayList<NotificationsResponse.Notifications> data = adapter.getData();
        if (data != null && !data.isEmpty()){
            // The cast depends on Notifications being Parcelable. An empty or null list is not
            // written, so a restore then finds nothing.
            outState.putParcelableArrayList(getLastResultKey()
                    , (ArrayList<? extends Parcelable>) data);
        }
        return outState;
    }
    
    @Override
    protected void restoreStateInternal(@NonNull Bundle savedInstanceState) {
           ArrayList<NotificationsResponse.Notifications> notifications = savedInstanceState
                   .getParcelableArrayList(getLastResultKey());
           // A missing or empty list leaves the adapter as it is rather than replacing its data
           // with nothing.
           if (notifications != null && !notifications.isEmpty()){
               adapter.setData(notifications);
               onDataSet();
           }
    }
    
    public void clearData() {
        // Empties the adapter only; the repository's saved response is left unchanged.
        adapter.clearData();
    }
}
