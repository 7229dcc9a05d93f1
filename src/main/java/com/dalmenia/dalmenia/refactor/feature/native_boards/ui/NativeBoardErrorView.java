/*
 * Placeholder error view for the board that wires a pull-to-refresh listener and hides its error
 * layout only when one is present.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView;

public class NativeBoardErrorView extends NewPlaceHolderView{
	public NativeBoardErrorView(Activity activity, View displayView, SwipeRefreshLayout.OnRefreshListener refreshListener) {
		super(activity, displayView);
		setOnRefreshListener(refreshListener);
	}

	/**
	 * Adds nothing to the parent's behaviour; it only delegates.
	 */
	@Override public void showNoConnectionError() {
		super.showNoConnectionError();
	}

	/**
	 * The null check keeps hide safe to call before any error layout exists.
	 */
	@Override public void hide() {
		if(errorLayoutContainer != null){
			errorLayoutContainer.setVisibility(View.GONE);
		}
	}
}
