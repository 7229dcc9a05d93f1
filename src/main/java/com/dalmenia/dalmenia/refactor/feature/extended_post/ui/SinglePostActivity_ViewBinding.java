/*
 * Binds the single-post screen's views to fields of the activity after the superclass binding has
 * run, and clears those same fields on unbind. The constructor finds each view by id in the given
 * source through the Finder, and unbind sets each field it filled back to null.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.ui;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity_ViewBinding;
import com.dalmenia.dalmenia.refactor.ui.views.NormalEditText;

public class SinglePostActivity_ViewBinding<T extends SinglePostActivity> extends NavigatePresenterActivity_ViewBinding<T> {

	/**
	 * Every lookup here is a required one. The message string names the field, so a failed lookup
	 * can report which binding was missing. The AsType variants also return the view as the given
	 * class.
	 */
	public SinglePostActivity_ViewBinding(T target, Finder finder, Object source) {
		super(target, finder, source);

		target.mBottomSheet = finder.findRequiredView(source , R.id.bottom_sheet,"field 'mBottomSheet'");
		target.mRecyclerView = finder.findRequiredViewAsType(source,R.id.recyclerView,"field 'mRecyclerView'", RecyclerView.class);
		target.mGalleryRecyclerView = finder.findRequiredViewAsType(source,R.id.grid_view,"field 'mGalleryRecyclerView'", RecyclerView.class);
		target.mUploadPreviewRecyclerView = finder.findRequiredViewAsType(source,R.id.upload_preview_recycler_view,"field 'mUploadPreviewRecyclerView'", RecyclerView.class);
		target.mAppBarLayout = finder.findRequiredViewAsType(source,R.id.appBar,"field 'mAppBarLayout'", AppBarLayout.class);
		target.addAttachmentBtn = finder.findRequiredViewAsType(source, R.id.attachment_button, "field 'addAttachmentBtn'", ImageView.class);
		target.mEditText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", NormalEditText.class);
		target.sendUpdateBtn = finder.findRequiredViewAsType(source, R.id.native_comment_update, "field 'sendUpdateBtn'", TextView.class);
		target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
		target.mToolbar = finder.findRequiredViewAsType(source,R.id.toolbar,"field 'mToolbar'", Toolbar.class);
		target.writeUpdateBarContainter = finder.findRequiredView(source,R.id.write_update_container,"field 'writeUpdateBarContainter'");
	}

	@Override
	public void unbind() {
		// The target is read into a local before super.unbind() runs, so the fields below are
		// cleared through that reference whatever the superclass does to its own state.
		T target = this.target;

		super.unbind();

		// Clearing the fields drops the activity's references to these views once it is unbound.
		target.mBottomSheet = null;
		target.mRecyclerView = null;
		target.mGalleryRecyclerView = null;
		target.mUploadPreviewRecyclerView = null;
		target.mAppBarLayout = null;
		target.addAttachmentBtn = null;
		target.mEditText = null;
		target.sendUpdateBtn = null;
		target.mSwipeRefreshLayout = null;
		target.mToolbar = null;
		target.writeUpdateBarContainter = null;
	}
}
