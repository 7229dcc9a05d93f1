/*
 * Binds mention suggestions into list rows and forwards a tapped row's name, id and type to a
 * listener. The backing list is static, so every adapter instance shares the same items. getView
 * stores each row's id, name and type as tags on its clickable layout, and onClick reads them
 * back. A sentinel item with id NO_RESULTS_ITEM stands for an empty search and is drawn without an
 * avatar.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.MentionListItem;
import com.dalmenia.dalmenia.refactor.ui.utils.picasso_transformations.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MentionsAdapter extends BaseAdapter implements View.OnClickListener {

    private static final List<MentionListItem> mMentionsList = new ArrayList<>();
    @Nullable
    private Callbacks mListener;

    public void removeListeners() {
        this.mListener = null;
    }

    public void setListener(Callbacks listener) {
        mListener = listener;
    }

    /**
     * Replaces the shared items without calling notifyDataSetChanged, so the caller has to refresh
     * the list view.
     */
    public void setMentionsList(List<MentionListItem> mentionsList) {
        mMentionsList.clear();
        mMentionsList.addAll(mentionsList);
    }

    @Override
    public int getCount() {
        return mMentionsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMentionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MentionsHolder holder;
        // A row is inflated and wired only once; recycled rows reuse the holder stored in the view
        // tag, so the click listener is also set once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentioned_user_item, parent, false);
            holder = new MentionsHolder();
            holder.layout = convertView.findViewById(R.id.mentions_item_layout);
            holder.layout.setOnClickListener(this);
            holder.userWidget = convertView.findViewById(R.id.mentions_username_avatar);
            holder.username = convertView.findViewById(R.id.mentions_username_TV);
            holder.title = convertView.findViewById(R.id.mentions_title_TV);
            holder.bottomMargin = convertView.findViewById(R.id.mentions_item_bottom_border);
            convertView.setTag(holder);
        } else {
            holder = (MentionsHolder) convertView.getTag();
        }
        MentionListItem user = mMentionsList.get(position);
        // Tags use string resource ids as keys, as setTag(int, Object) requires. They are
        // rewritten on every bind because a recycled row may show a different item.
        holder.layout.setTag(R.string.mentions_adapter_user_id, user.getId());
        holder.layout.setTag(R.string.mentions_adapter_user_name, user.getName());
        holder.layout.setTag(R.string.mention_adapter_type, user.getType());

        if (user.getId() == NO_RESULTS_ITEM) {
            holder.userWidget.setVisibility(View.INVISIBLE);
        } else {
            holder.userWidget.setVisibility(View.VISIBLE);
            final Context context = holder.userWidget.getContext();
            Picasso.with(context)
                    .load(user.getPhotoUrl())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.user)
                    .fit()
                    .into(holder.userWidget);
        }

        holder.username.setText(user.getName());
        // The title is wrapped in parentheses, e.g. Editor shows as (Editor); a null or empty
        // title hides the view.
        if (user.getTitle() != null && !user.getTitle().isEmpty()) {
            holder.title.setText("(" + user.getTitle() + ")");
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // The last row hides its bottom border, so borders show only between rows.
        if (position == mMentionsList.size() - 1) {
            holder.bottomMargin.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomMargin.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // These tags come from getView; the casts unbox the stored values.
        String username = (String) v.getTag(R.string.mentions_adapter_user_name);
        int id = (int) v.getTag(R.string.mentions_adapter_user_id);
        int type = (int) v.getTag(R.string.mention_adapter_type);
        // Taps after removeListeners are ignored.
        if (mListener != null) {
            mListener.clickedItem(username, id, type);
        }
    }

    public void clear() {
        mMentionsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Leaves a single placeholder row with the sentinel id; like setMentionsList, it does not
     * notify the list view.
     */
    public void showNoItemMessage() {
        if (mMentionsList != null) {
            mMentionsList.clear();
            mMentionsList.add(new MentionListItem(NO_RESULTS_ITEM, "No users found", "", "", -1));
        }
    }

    /**
     * Sentinel id for the placeholder row; getView hides the avatar when it sees it.
     */
    public static final int NO_RESULTS_ITEM = -99;

    public static class MentionsHolder {
        ViewGroup layout;
        ImageView userWidget;
        TextView username;
        TextView title;
        View bottomMargin;
    }

    public interface Callbacks {
        void clickedItem(String username, int id, int type);
    }
}
