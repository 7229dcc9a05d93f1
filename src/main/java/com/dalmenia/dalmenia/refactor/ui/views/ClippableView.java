/*
 * Covers the whole view with a translucent white layer that has one rectangle cut out of it. The
 * layer is drawn into an offscreen bitmap sized in onSizeChanged, and a CLEAR-mode paint punches
 * out the rectangle. clipRect stores the rectangle and makes the view visible. onDraw shifts the
 * rectangle up once by distanceFromTop, which a global layout listener keeps current.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

public class ClippableView extends View {
    /**
     * Makes the shift by distanceFromTop happen only once per clipRect call, since onDraw runs
     * many times.
     */
    private boolean topFixed;
    private int distanceFromTop;

    public ClippableView(Context context) {
        super(context);
        init();
    }

    public ClippableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClippableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClippableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Nullable
    private Rect mclippingRect;

    private Bitmap bm;
    private Canvas cv;
    private Paint eraser;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // the offscreen canvas draws onto a bitmap matching the view size
        if (w != oldw || h != oldh) {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // ARGB_8888 keeps the erased parts transparent
            cv = new Canvas(bm);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
        // with xferMode, the clipping rect drawn in onDraw() is erased
        eraser = new Paint();
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setAntiAlias(true);

        // Runs after every layout pass, so distanceFromTop follows the view if it moves.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> distanceFromTop = UiUtils.getDistanceFromTop(ClippableView.this));
    }

    /**
     * onDraw changes the Rect passed in here, not a copy of it.
     */
    public void clipRect(Rect rect) {
        topFixed = false;
        mclippingRect = rect;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mclippingRect != null) {
            // While distanceFromTop is still 0, before the first layout, the shift waits for a
            // later draw. Example: a rect with top 500 and distance 120 is drawn at top 380.
            if (!topFixed && distanceFromTop != 0) {
                mclippingRect.top -= distanceFromTop;
                mclippingRect.bottom -= distanceFromTop;
                topFixed = true;
            }
            bm.eraseColor(Color.TRANSPARENT); // empties the bitmap
            cv.drawColor(ContextCompat.getColor(getContext(), R.color.white_with_90_alpha));
            cv.drawRect(mclippingRect, eraser);
            canvas.drawBitmap(bm, 0, 0, null); // draws bm to screen, offset 0,0
        }
        super.onDraw(canvas);
    }
}
