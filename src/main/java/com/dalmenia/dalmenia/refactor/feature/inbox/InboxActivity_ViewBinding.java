/*
 * Binds the inbox screen's views onto an InboxActivity after the base drawer binding has bound its
 * own views. The constructor looks up each view by layout id in the given source and stores it on
 * the target. unbind runs the base unbind and then clears those same seven fields, so the two
 * lists must change together when a view is added or removed.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.activities.base.DrawerPresenterActivity_ViewBinding;

public class InboxActivity_ViewBinding<T extends InboxActivity> extends DrawerPresenterActivity_ViewBinding<T> {
    public InboxActivity_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        // Each required lookup fails, naming the quoted field, when the layout has no view with
        // that id or, for the typed lookups, when the view is not of the given class.
        target.root = finder.findRequiredViewAsType(source, R.id.inbox_activity_root, "field 'root'", ViewGroup.class);
        target.postsRecycleView = finder.findRequiredViewAsType(source, R.id.inbox_activity_posts_recycle_view, "field 'postsRecycleView'", RecyclerView.class);
        target.fab = finder.findRequiredViewAsType(source, R.id.inbox_activity_fab, "field 'fab'", FloatingActionButton.class);
        target.boardsRecyclerView = finder.findRequiredViewAsType(source, R.id.inbox_activity_boards_recycler_view, "field 'boardsRecyclerView'", RecyclerView.class);
        target.boardsContainer = finder.findRequiredViewAsType(source, R.id.inbox_activity_boards_container, "field 'boardsContainer'", ViewGroup.class);
        target.postsContainer = finder.findRequiredViewAsType(source, R.id.posts_container, "field 'postsContainer'", ViewGroup.class);
        target.toolbarTitle = finder.findRequiredView(source, R.id.inbox_activity_toolbar_title, "field 'toolbarTitle'");
    }

    @Override
    public void unbind() {
        // The target is read before the base unbind runs, so the fields below are cleared on this
        // same activity instance.
        T target = this.target;

        super.unbind();

        target.root = null;
        target.postsRecycleView = null;
        target.fab = null;
        target.boardsRecyclerView = null;
        target.boardsContainer = null;
        target.postsContainer = null;
        target.toolbarTitle = null;
    }
}
