/*
 * Swaps a content view with an error placeholder, cross-fading between them, and lets the user tap
 * the placeholder to retry. Views are bound with ButterKnife from an activity or from a root view.
 * showError and showNoConnectionError fill in the image and text before fading the placeholder in,
 * and hide fades the content back in. A tap starts a spinning refresh icon and calls the
 * OnRefreshListener; cancelRotation stops that spin on the next hide or error.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.ViewPropertyAdapter;

import timber.log.Timber;

public class NewPlaceHolderView {

    protected final Context context;
    private final View displayView;
    /**
     * Optional in the layout; without it no retry tap is wired.
     */
    @Nullable
    @BindView(R.id.error_layout)
    protected ViewGroup errorLayoutContainer;
    @BindView(R.id.error_image)
    protected ImageView errorImage;
    @BindView(R.id.error_text)
    protected TextView errorText;
    @BindView(R.id.tap_to_refresh_container)
    protected View tapToRefreshView;
    @BindView(R.id.refresh_image)
    ImageView refreshIcon;
    /**
     * Non-null only while the refresh icon is spinning; cancelRotation resets it to null.
     */
    @Nullable
    private ObjectAnimator rotateAnimation;
    @Nullable
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Binds against the activity's whole view tree, while the other constructor binds within root.
     */
    public NewPlaceHolderView(Activity activity, View displayView) {
        context = activity;
        this.displayView = displayView;
        ButterKnife.bind(this, activity);
    }

    public NewPlaceHolderView(Context context, View root, View displayView) {
        this.context = context;
        this.displayView = displayView;
        ButterKnife.bind(this, root);
    }

    public void setOnRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void showNoConnectionError() {
        // A spin that is already running is stopped 500 ms later instead of immediately.
        if (rotateAnimation != null && rotateAnimation.isRunning()) {
            errorImage.postDelayed(() -> cancelRotation(), 500);
        } else {
            cancelRotation();
        }
        tapToRefreshView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.wave_radio_icon);
        Spannable spannable = new SpanUtils.Builder(context, R.string.no_connection_error)
                .setFontFamily("sans-serif-medium", R.string.no_connection_error_span_part)
                .build();
        errorText.setText(spannable);
        // Click on the error layout sends refresh request
        setRetryClick();
        // show returns false when the placeholder is already up and the content hidden, so a toast
        // repeats the message in place of an animation.
        boolean isChanged = show();
        if (!isChanged) {
            DalmeNiaApp.toast(context, context.getString(R.string.no_connection_error));
        }
    }

    public void showError() {
        cancelRotation();
        tapToRefreshView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.error_icon);
        errorText.setText(R.string.feed_loading_error_text);
        // Click on the error layout sends refresh request
        setRetryClick();
        show();
    }

    public void hide() {
        cancelRotation();
        switchViews(displayView, errorLayoutContainer);
    }

    /**
     * Creates and starts the spin only when none exists, so repeated taps do not stack animators;
     * it turns from 360 to 0 degrees over config_longAnimTime and repeats until cancelled.
     */
    private void showRefreshingIndication() {
        if (rotateAnimation == null) {
            rotateAnimation = ObjectAnimator.ofFloat(refreshIcon, "rotation", 360f, 0f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));
            rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimation.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimation.start();
        }
    }

    /**
     * Each call replaces the click listener; a tap with no refresh listener set does nothing, and
     * otherwise it starts the spin before calling onRefresh.
     */
    private void setRetryClick() {
        if (errorLayoutContainer != null) {
            errorLayoutContainer.setOnClickListener(v -> {
                if (onRefreshListener != null) {
                    showRefreshingIndication();
                    onRefreshListener.onRefresh();
                }
            });
        }
    }

    protected boolean show() {
        return switchViews(errorLayoutContainer, displayView);
    }

    /**
     * Animates only when needed: with in GONE and out VISIBLE it fades out first, then fades in,
     * and returns true; with in already VISIBLE and out not VISIBLE it logs a warning and returns
     * false.
     */
    private boolean switchViews(final View in, final View out) {
        boolean isChanged = false;
        if (in.getVisibility() != View.VISIBLE || out.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();

            final ViewPropertyAnimatorCompat fadeOut = ViewCompat.animate(out).alpha(0);
            // Visibility changes only at the animation boundaries: out becomes GONE after reaching
            // zero alpha and in becomes VISIBLE as its fade starts; each listener then detaches
            // itself.
            fadeOut.setListener(new ViewPropertyAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    view.setVisibility(View.GONE);
                    fadeOut.setListener(null);
                }
            });

            final ViewPropertyAnimatorCompat fadeIn = ViewCompat.animate(in).alpha(1);
            fadeIn.setListener(new ViewPropertyAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                    view.setVisibility(View.VISIBLE);
                    fadeIn.setListener(null);
                }
            });
            set.playSequentially(fadeOut, fadeIn);
            isChanged = true;
        } else {
            Timber.w("trying to show which is already shown");
        }
        return isChanged;
    }

    /**
     * Cancels on refreshIcon's message queue, rechecking for null because an earlier posted cancel
     * may already have cleared the field.
     */
    final void cancelRotation() {
        if (rotateAnimation != null) {
            refreshIcon.post(() -> {
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
            });
        }
    }
}
