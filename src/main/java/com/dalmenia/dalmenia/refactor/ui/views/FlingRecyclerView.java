package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler view whose flings run at half speed, so a swipe through an image gallery moves a few
 * images on instead of racing to its end.
 */
public class FlingRecyclerView extends RecyclerView {

    private static final float FLING_SPEED_FACTOR = 0.5f;

    public FlingRecyclerView(Context context) {
        super(context);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SPEED_FACTOR), (int) (velocityY * FLING_SPEED_FACTOR));
    }
}
