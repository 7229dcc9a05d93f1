/*
 * Keeps the user list in a field and gives its adapter a copy of it. showUsers() is the single
 * place that pushes the list to the adapter and sets the progress and empty views, and both
 * onCreateView and setUsers call it. The arguments carry the first list and, after
 * onSaveInstanceState, the latest one, so a recreated dialog gets back users that were set later.
 * View references are cleared in onDestroyView, so setUsers with no view present only updates the
 * list and the adapter.
 */
package com.dalmenia.dalmenia.refactor.feature.seen_by;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.PostFollowersInfo;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

import java.util.ArrayList;

/**
 * Lists the users who liked a post or the users who saw it. It may open before the users arrive;
 * it shows a progress bar until setUsers hands them over.
 */
public class SeenByDialogFragment extends DialogFragment {

    private static final String ARG_SHOW_LIKES = "show_likes";
    private static final String ARG_USERS = "users";

    /**
     * Created with the fragment, so it outlives each view and keeps its rows when the view is
     * rebuilt.
     */
    private final UsersAdapter adapter = new UsersAdapter();
    @Nullable
    private ArrayList<PostFollowersInfo.WatchedUser> users;

    @Nullable
    private View progressBar;
    @Nullable
    private TextView emptyText;

    public static SeenByDialogFragment newInstance(boolean showLikes, @Nullable ArrayList<PostFollowersInfo.WatchedUser> users) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_LIKES, showLikes);
        // A null list is left out of the arguments, so the dialog opens in its loading state.
        if (users != null) {
            args.putParcelableArrayList(ARG_USERS, users);
        }
        SeenByDialogFragment fragment = new SeenByDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users set while the dialog was shown win over the ones it was created with.
        if (users == null) {
            // Null when the arguments hold no list.
            users = getArguments().getParcelableArrayList(ARG_USERS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is used without a dialog. The title feature must
        // be requested before the dialog gets its content, which happens after onCreateView
        // returns.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_seen_by, container, false);

        boolean showLikes = getArguments().getBoolean(ARG_SHOW_LIKES);
        TextView title = view.findViewById(R.id.seen_by_title);
        // The flag only picks the title; the list shows whatever users it is given.
        title.setText(showLikes ? R.string.seen_by_likes_title : R.string.seen_by_viewers_title);

        RecyclerView list = view.findViewById(R.id.seen_by_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        progressBar = view.findViewById(R.id.seen_by_progress);
        emptyText = view.findViewById(R.id.seen_by_empty);

        // Applies a list set before the view existed, or restored from the arguments.
        showUsers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so showUsers skips the views while no view exists.
        progressBar = null;
        emptyText = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (users != null) {
            // Writes the latest list into the arguments, which are kept with the fragment, so
            // onCreate finds it after recreation. A null list leaves whatever the arguments
            // already held.
            getArguments().putParcelableArrayList(ARG_USERS, users);
        }
    }

    /**
     * Callable before or after the view exists; it must run on the main thread, since it notifies
     * the adapter.
     */
    public void setUsers(ArrayList<PostFollowersInfo.WatchedUser> users) {
        this.users = users;
        showUsers();
    }

    private void showUsers() {
        adapter.setUsers(users);
        // Example: a null list shows only the progress bar, an empty list shows only the empty
        // text, and a list with users hides both.
        if (progressBar != null && emptyText != null) {
            progressBar.setVisibility(users == null ? View.VISIBLE : View.GONE);
            emptyText.setVisibility(users != null && users.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private static class UsersAdapter extends RecyclerView.Adapter<UserViewHolder> {

        /**
         * The adapter's own copy, so later changes to the caller's list show only after another
         * setUsers call.
         */
        private final ArrayList<PostFollowersInfo.WatchedUser> users = new ArrayList<>();

        void setUsers(@Nullable ArrayList<PostFollowersInfo.WatchedUser> newUsers) {
            // Cleared first, so a null list leaves no rows.
            users.clear();
            if (newUsers != null) {
                users.addAll(newUsers);
            }
            notifyDataSetChanged();
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_seen_by_user, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            PostFollowersInfo.WatchedUser user = users.get(position);
            // The id goes with the photo URL to the widget.
            holder.userWidget.setUserPicture(user.photoUrl, user.id);
            holder.name.setText(user.name);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        final UserWidget userWidget;
        final TextView name;

        UserViewHolder(View itemView) {
            super(itemView);
            userWidget = itemView.findViewById(R.id.seen_by_user_widget);
            name = itemView.findViewById(R.id.seen_by_user_name);
        }
    }
}
