/*
 * Lists users in a RecyclerView, showing each user's name, optional title and avatar, and marks
 * the user whose id equals the id given at construction. A click on a row looks up that row's
 * current item through the holder and hands it to the listener. If getDataFromHolder gives null,
 * the click is ignored. The selected id is final, so showing a different selection means building
 * a new adapter.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

class EditPersonAdapter extends BaseRecyclerAdapter<UserData> {

    private final long selectedUserId;
    private final PersonSelectedListener listener;

    EditPersonAdapter(Context context, long selectedUserId, PersonSelectedListener listener) {
        super(context);
        this.selectedUserId = selectedUserId;
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.list_item_person_cell_entry, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(v -> {
            // The item is resolved when the click happens, not when the holder is created, because
            // a recycled holder shows different items over time.
            UserData dataFromHolder = getDataFromHolder(viewHolder);
            if (dataFromHolder != null) {
                listener.onPersonSelected(dataFromHolder);
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserData item = getItem(position);
        if (item != null) {
            viewHolder.name.setText(item.name);
            String title = item.title;
            // A null or empty title collapses the title view with GONE so no blank line is left.
            // Visibility is set on every bind because holders are recycled.
            viewHolder.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            viewHolder.title.setText(title);
            viewHolder.userAvatar.setUserDetails(item);
            // Only the user whose id equals selectedUserId shows the icon. Every other row sets
            // GONE explicitly so that a recycled holder cannot keep a stale mark.
            boolean selectedUser = item.id == selectedUserId;
            viewHolder.selectedBtn.setVisibility(selectedUser ? View.VISIBLE : View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_image) UserWidget userAvatar;
        @BindView(R.id.user_name) TextView name;
        @BindView(R.id.user_title) TextView title;
        @BindView(R.id.selected_ic) ImageView selectedBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    interface PersonSelectedListener {
        void onPersonSelected(UserData personChangeData);
    }
}
