package com.dalmenia.dalmenia.refactor.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Shared interpolators and small view animations.
 */
public final class AnimationHelper {

    public static final Interpolator sAccelerateInterpolator = new AccelerateInterpolator();
    public static final Interpolator sOvershootInterpolator = new OvershootInterpolator();
    public static final Interpolator sAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private AnimationHelper() {
    }

    /**
     * Same as {@link #expandAndShrink(View, float, float, int)} over the platform's short
     * animation time. The caller starts the returned set.
     */
    public static AnimatorSet expandAndShrink(Context context, View view, float expandScale, float finalScale) {
        final int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        return expandAndShrink(view, expandScale, finalScale, duration);
    }

    /**
     * Scales the view from its current scale up to expandScale and then to finalScale, for example
     * 1 to 1.1 and back to 1 for a small pop. The caller starts the returned set.
     */
    public static AnimatorSet expandAndShrink(View view, float expandScale, float finalScale, int duration) {
        final ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX(), expandScale, finalScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), expandScale, finalScale));
        final AnimatorSet set = new AnimatorSet();
        set.play(scale);
        set.setDuration(duration);
        return set;
    }

    /**
     * Shows (hide false) or hides (hide true) the view with a circle growing from or shrinking to
     * its centre; endAction, if given, runs once the view is in its final state. Before Lollipop,
     * or while the view is not attached, the visibility changes at once.
     */
    public static void revealAnimation(final View view, final boolean hide, @Nullable final Runnable endAction) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !ViewCompat.isAttachedToWindow(view)) {
            view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            if (endAction != null) {
                endAction.run();
            }
            return;
        }

        final int centerX = view.getWidth() / 2;
        final int centerY = view.getHeight() / 2;
        final float radius = (float) Math.hypot(centerX, centerY);
        final Animator reveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                hide ? radius : 0, hide ? 0 : radius);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hide) {
                    view.setVisibility(View.INVISIBLE);
                }
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
        reveal.start();
    }
}
