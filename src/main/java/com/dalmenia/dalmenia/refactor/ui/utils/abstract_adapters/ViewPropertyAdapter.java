/*
 * Abstract listener base for ViewPropertyAnimator callbacks. Its start, end and cancel overrides
 * only call the support-library adapter, so subclasses can override just the callbacks they need.
 */
package com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

public abstract class ViewPropertyAdapter extends ViewPropertyAnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(View view) {
        super.onAnimationEnd(view);
    }

    @Override
    public void onAnimationStart(View view) {
        super.onAnimationStart(view);
    }

    @Override
    public void onAnimationCancel(View view) {
        super.onAnimationCancel(view);
    }
}
