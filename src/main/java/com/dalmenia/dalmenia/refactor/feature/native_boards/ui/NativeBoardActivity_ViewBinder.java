/*
 * Butter Knife binder that creates the view binding for NativeBoardActivity, passing along the
 * source context's resources.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NativeBoardActivity_ViewBinder implements ViewBinder<NativeBoardActivity> {
	@Override
	public Unbinder bind(Finder finder, NativeBoardActivity target, Object source) {
		// Resources are fetched here so the binding can read dimension values while binding.
		Resources res = finder.getContext(source).getResources();
		return new NativeBoardActivity_ViewBinding<>(target, finder, source, res);
	}
}
