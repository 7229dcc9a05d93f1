/*
 * Butter Knife view binding for NativeBoardActivity. The constructor looks up each required view
 * by id and assigns it to the activity's field, attaches a debounced click handler to the confirm
 * button, and reads one pixel dimension. unbind nulls every view field and detaches the click
 * listener, so the activity no longer refers to the views afterwards.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.activities.base.NavigatePresenterActivity_ViewBinding;
import com.dalmenia.dalmenia.refactor.ui.views.ClippableView;
import com.dalmenia.dalmenia.refactor.ui.views.NormalEditText;
import com.dalmenia.dalmenia.refactor.ui.views.ZoomableRecyclerView;
import com.dalmenia.dalmenia.refactor.ui.views.arc_menu.SimpleArcMenu;

public class NativeBoardActivity_ViewBinding<T extends NativeBoardActivity> extends NavigatePresenterActivity_ViewBinding<T> {
	/**
	 * Kept only so unbind can remove the click listener it attached.
	 */
	private View confirmBtnView;

	public NativeBoardActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
		// The superclass binds the fields declared by the base navigation activity before the
		// fields below are filled.
		super(target, finder, source);

		// findRequiredViewAsType throws if the id is absent or the view is not of the given class.
		// The quoted text names the field in that error.
		target.pulsesRecyclerView = finder.findRequiredViewAsType(source, R.id.pulses_recycler_view, "field 'pulsesRecyclerView'",
				ZoomableRecyclerView.class);
		target.groupsRecyclerView = finder.findRequiredViewAsType(source, R.id.group_recycler_view, "field 'groupsRecyclerView'",
				RecyclerView.class);
		target.editLayoutContainer = finder.findRequiredViewAsType(source, R.id.new_pulse_container, "field 'editLayoutContainer'",
				ViewGroup.class);
		target.editText = finder.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", NormalEditText.class);
		// One view serves as both the newPulseBtn field and the click target, hence the
		// description that names both.
		View view = finder.findRequiredView(source, R.id.confirm_btn, "field 'newPulseBtn' and method 'createNewPulse'");
		target.newPulseBtn = view;
		confirmBtnView = view;
		// DebouncingOnClickListener suppresses rapid repeated clicks, so createNewPulse is not
		// called again by a double tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.createNewPulse();
			}
		});
		target.copyImage = finder.findRequiredViewAsType(source, R.id.copy_image, "field 'copyImage'", ImageView.class);
		target.newGroupBtn = finder.findRequiredView(source, R.id.create_new_group_btn, "field 'newGroupBtn'");
		target.loadingIndication = finder.findRequiredViewAsType(source, R.id.board_loading_progress_bar, "field 'loadingIndication'",
				ProgressBar.class);
		target.emptyGroupView = finder.findRequiredView(source, R.id.empty_group_view, "field 'emptyGroupView'");
		target.arcMenu = finder.findRequiredViewAsType(source, R.id.popup_menu, "field 'arcMenu'", SimpleArcMenu.class);
		target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'",
				CoordinatorLayout.class);
		target.clippableView = finder.findRequiredViewAsType(source, R.id.clip_view, "field 'clippableView'", ClippableView.class);
		// The id here is a literal integer rather than an R constant. It only finds the view while
		// that value matches the generated id in the layout.
		target.root = finder.findRequiredViewAsType(source, 2131624125, "field 'root'", ViewGroup.class);
		target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		// getDimensionPixelSize converts the dimension to whole pixels for the current screen
		// density.
		target.margin = res.getDimensionPixelSize(R.dimen.board_bottom_margin);
	}

	/**
	 * The target is kept in a local before super.unbind() so the fields below can still be cleared
	 * through it.
	 */
	@Override public void unbind() {
		T target = this.target;

		super.unbind();

		target.pulsesRecyclerView = null;
		target.groupsRecyclerView = null;
		target.editLayoutContainer = null;
		target.editText = null;
		target.newPulseBtn = null;
		target.copyImage = null;
		target.newGroupBtn = null;
		target.loadingIndication = null;
		target.emptyGroupView = null;
		target.arcMenu = null;
		target.coordinatorLayout = null;
		target.clippableView = null;
		target.root = null;
		target.mToolbar = null;

		// The listener is removed before the reference is dropped, so the button cannot call back
		// into the unbound activity.
		confirmBtnView.setOnClickListener(null);
		confirmBtnView = null;
	}
}
