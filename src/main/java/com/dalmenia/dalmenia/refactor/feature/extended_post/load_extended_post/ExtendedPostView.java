/*
 * Shows a post thread in a RecyclerView through an adapter. It shows the main post first, plus a
 * loading placeholder when replies are expected, and adds the replies or the whole thread once
 * extended data arrives. The extended data also brings checklists and a permission level, which
 * are kept for lookup by id. A refresh replaces the thread and stops the spinner. Adapter
 * contents, checklists and permission are saved to and restored from a Bundle under keys derived
 * from the base view's last-result key.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.load_extended_post;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalmenia.dalmenia.refactor.data.ExtendedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.ExtendedPostAdapter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;

import java.util.ArrayList;

public class ExtendedPostView extends RestoreBaseView implements ExtendedPostVIP.View {

    private final AppCompatActivity context;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ExtendedPostAdapter extendedPostAdapter;

    /**
     * Null until extended data loads, and null after a restore when no non-empty list was saved.
     */
    @Nullable
    private ArrayList<ChecklistData> checklists;

    /**
     * Null until extended data loads or state is restored; saving writes VIEW_ONLY in that case.
     */
    private CheckListActivity.Permission permissionLevel;

    public ExtendedPostView(AppCompatActivity context, final RecyclerView recyclerView
            , SwipeRefreshLayout swipeRefreshLayout
            , ExtendedPostAdapter extendedPostAdapter) {
        super(context);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.extendedPostAdapter = extendedPostAdapter;
        this.context = context;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(extendedPostAdapter);
    }

    @Override
    public void onMainPostParsed(PostObj mainParsedPost) {
        if (extendedPostAdapter.getData().size() > 0) {
            // The two loads race: a whole thread that came first already holds the main post.
            extendedPostAdapter.onMainPostParsed(mainParsedPost);
            return;
        }
        // Clearing first keeps the main post at index 0, which getMainPost relies on.
        extendedPostAdapter.clearData();
        extendedPostAdapter.onMainPostParsed(mainParsedPost);
        extendedPostAdapter.addItem(mainParsedPost);
        // The placeholder is added only when replies are expected, and onExtendedDataLoaded
        // removes it.
        if (mainParsedPost.repliesCount > 0) {
            extendedPostAdapter.addFromBottom(new BasePostObj.PostLoadingItem());
        }
    }

    @Override
    public void onExtendedDataLoaded(ExtendedPostResponse response, CheckListActivity.Permission permissionLevel) {
        this.permissionLevel = permissionLevel;

        // The placeholder is removed before anything is added, so it never stays below the
        // replies.
        extendedPostAdapter.removeLoadingItem();

        this.checklists = response.postExtended.checklists;
        // An empty adapter means the main post has not been shown yet, so the whole thread is set.
        // Otherwise only the replies are appended after the main post already present.
        if (extendedPostAdapter.getData().size() == 0) {
            extendedPostAdapter.setData(response.getAllThread());
        } else {
            if (response.getReplies() != null && !response.getReplies().isEmpty()) {
                extendedPostAdapter.addMoreData(response.getReplies());
            }
        }
    }

    @Override
    public void onDataRefreshed(ExtendedPostResponse extendedPostResponse) {
        extendedPostAdapter.setData(extendedPostResponse.getAllThread());
        this.checklists = extendedPostResponse.postExtended.checklists;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Nullable
    @Override
    public ChecklistData getChecklistWithId(int checklistId) {
        // The list is null before any load, so a lookup then finds nothing.
        if (checklists == null) {
            return null;
        }
        for (ChecklistData checklist : checklists) {
            if (checklist.getChecklistId() == checklistId) {
                return checklist;
            }
        }
        return null;
    }

    @Override
    public CheckListActivity.Permission getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    protected Bundle saveStateInternal(@NonNull Bundle outState) {
        ArrayList<BasePostObj> allData = extendedPostAdapter.getData();
        if (allData.size() > 0) {
            outState.putParcelableArrayList(getLastResultKey(), allData);
        }
        // An empty list is not saved, so a restore yields null rather than an empty list.
        if (checklists != null && !checklists.isEmpty()) {
            outState.putParcelableArrayList(getChecklistKey(), checklists);
        }
        // The enum is stored by its ordinal and read back by indexing values(), so reordering the
        // Permission constants changes what saved state means.
        outState.putInt(getPermissionlistKey(), permissionLevel != null ? permissionLevel.ordinal() : CheckListActivity.Permission
                .VIEW_ONLY.ordinal());
        return outState;
    }

    @NonNull
    private String getChecklistKey() {
        // The suffixes keep the three Bundle entries under one shared prefix without collisions.
        return getLastResultKey() + "checklist";
    }

    @NonNull
    private String getPermissionlistKey() {
        return getLastResultKey() + "permission";
    }


    @Override
    protected boolean hasSavedDataInternal(@NonNull Bundle state) {
        ArrayList<BasePostObj> posts = state.getParcelableArrayList(getLastResultKey());
        // This matches saveStateInternal, which skips an empty adapter, so a restore happens only
        // when posts were written.
        return posts != null && !posts.isEmpty();
    }

    @Override
    protected void restoreStateInternal(@NonNull Bundle savedInstanceState) {
        ArrayList<BasePostObj> posts = savedInstanceState.getParcelableArrayList(getLastResultKey());

        if (posts != null) {
            for (BasePostObj post : posts) {
                // Each restored post is parsed again with the activity before the adapter receives
                // it.
                post.parse(context);
            }
        }

        this.checklists = savedInstanceState.getParcelableArrayList(getChecklistKey());

        // Falls back to VIEW_ONLY when no permission entry exists.
        this.permissionLevel = CheckListActivity.Permission.values()[savedInstanceState.getInt(getPermissionlistKey(), CheckListActivity.Permission
                .VIEW_ONLY.ordinal())];

        extendedPostAdapter.setData(posts);
    }

    public BasePostObj getMainPost() {
        ArrayList<BasePostObj> data = extendedPostAdapter.getData();
        // Index 0 holds the main post, as onMainPostParsed and the full-thread loads place it
        // first; an empty adapter gives null.
        return data.isEmpty() ? null : data.get(0);
    }

    public void discardAll() {
        extendedPostAdapter.clearData();
    }

    public void updateMainPostBody(String body) {
        extendedPostAdapter.updateMainItem(body);
    }
}
