package com.dalmenia.dalmenia.refactor.ui.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view from the size it has when the animation is made to the given width and height,
 * through its layout params. It may be started on any view that is drawing, for example the view
 * whose size the target takes on.
 */
public class ResizeWidthAnimation extends Animation {

    /**
     * Same as a view property animation's default, so a move started with it ends together.
     */
    private static final long DURATION = 300;

    private final View view;
    private final int startWidth;
    private final int startHeight;
    private final int width;
    private final int height;

    public ResizeWidthAnimation(View view, int width, int height) {
        this.view = view;
        this.startWidth = view.getWidth();
        this.startHeight = view.getHeight();
        this.width = width;
        this.height = height;
        setDuration(DURATION);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = startWidth + (int) ((width - startWidth) * interpolatedTime);
        params.height = startHeight + (int) ((height - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
