package com.dalmenia.dalmenia.refactor.feature.notifications.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.feature.notifications.NotificationIconFactory;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.RecyclerLoadingItem;
import com.dalmenia.dalmenia.refactor.ui.utils.FeedTimeParser;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

import java.util.List;

/**
 * The notifications list: one row per notification (who, what, when and an icon for its kind),
 * unread rows highlighted, with the loading row at the bottom while the list loads. A tap marks the
 * row read here and hands the notification to the click listener.
 */
public class NotificationListAdapter extends EndlessRecyclerAdapter<NotificationsResponse.Notifications> {

    private static final int NOTIFICATION_ITEM = 1;

    private final NotificationClickListener listener;

    public NotificationListAdapter(Context context, NotificationClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getTypeForItem(int position) {
        return NOTIFICATION_ITEM;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.list_item_notification, parent, false);
        final NotificationViewHolder holder = new NotificationViewHolder(view);
        view.setOnClickListener(v -> {
            NotificationsResponse.Notifications notification = getDataFromHolder(holder);
            if (notification != null) {
                // Shown read at once; the server is told by the listener's presenter.
                notification.markAsOpened();
                notifyItemChanged(holder.getAdapterPosition());
                listener.onNotificationClicked(notification);
            }
        });
        return holder;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, NotificationsResponse.Notifications item, int position) {
        if (item == null) {
            return;
        }
        NotificationViewHolder vh = (NotificationViewHolder) holder;
        vh.userWidget.setUserDetails(item.getUser());
        vh.text.setText(item.getText());
        vh.time.setText(TextUtils.isEmpty(item.getCreatedAt()) ? "" : FeedTimeParser.getTimeAgo(item.getCreatedAt()));

        // NotificationIconFactory gives 0 for a kind it does not know, and cannot take null.
        int icon = item.getKind() != null ? NotificationIconFactory.get(item.getKind()) : 0;
        if (icon != 0) {
            vh.icon.setImageResource(icon);
            vh.icon.setVisibility(View.VISIBLE);
        } else {
            vh.icon.setVisibility(View.GONE);
        }

        vh.itemView.setBackgroundColor(ContextCompat.getColor(context,
                item.getOpened() ? R.color.da_white : R.color.notification_unread_background));
    }

    @Override
    protected boolean handlePayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        return false;
    }

    /**
     * Shows every notification as read (locally only).
     */
    public void markAllAsRead() {
        synchronized (mLock) {
            for (NotificationsResponse.Notifications notification : data) {
                notification.markAsOpened();
            }
        }
        notifyDataSetChanged();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        final UserWidget userWidget;
        final ImageView icon;
        final TextView text;
        final TextView time;

        NotificationViewHolder(View itemView) {
            super(itemView);
            userWidget = itemView.findViewById(R.id.notification_user_widget);
            icon = itemView.findViewById(R.id.notification_icon);
            text = itemView.findViewById(R.id.notification_text);
            time = itemView.findViewById(R.id.notification_time);
        }
    }

    /**
     * The loading row at the end of the list (type LOADER, as setLoader requires).
     */
    public static class NotificationLoader extends NotificationsResponse.Notifications implements RecyclerLoadingItem {
        @Override
        public int getType() {
            return LOADER;
        }
    }

    public interface NotificationClickListener {
        void onNotificationClicked(NotificationsResponse.Notifications notification);
    }
}
