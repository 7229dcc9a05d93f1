/*
 * Extends RecyclerView with pinch zoom for a grid drawn by a ZoomableAdapter under a
 * FixedGridLayoutManager. setListeners must run before any touch arrives, because it creates the
 * scale detector that onTouchEvent feeds every event to, and it also stores the copier. During a
 * pinch, the view is redrawn into an off-screen bitmap that is scaled by the change since the last
 * render and handed to the copier as a preview. Only when the pinch ends is the new factor pushed
 * to the adapter, the scroll adjusted and a zoom percentage reported.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.layout_manager.FixedGridLayoutManager;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import java.text.DecimalFormat;

public class ZoomableRecyclerView extends RecyclerView {

    private static final int INVALID_POINTER_ID = -1;
    public static final float MAX_ZOOM_LEVEL = 1.85f;

    @Nullable
    private AnalyticsHelper analytics;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * ************** Used for Zooming  ****************
     */
    private ScaleGestureDetector mScaleDetector;
    /**
     * Factor the user is currently zooming to, kept between minScaleFactor and MAX_ZOOM_LEVEL.
     */
    private float mScaleFactor = 1.2f;
    private float minScaleFactor = mScaleFactor;
    /**
     * Factor the adapter last drew its items at; the preview bitmap is scaled by mScaleFactor
     * divided by this value.
     */
    private float renderScaleFactor = 1;

    private Canvas copyCanvas;
    private Bitmap copyBitmap;
    private ImageOverlayCopier copier;

    private DecimalFormat df;

    public ZoomableRecyclerView(Context context) {
        super(context);
        df = new DecimalFormat(".##");
    }

    public ZoomableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        df = new DecimalFormat(".##");
    }

    public ZoomableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        df = new DecimalFormat(".##");
    }

    /**
     * Raises the starting and minimum zoom so the columns fill the screen width. With a 1080 px
     * screen and 720 px of columns, the scale is 1.5, which is above 1.2, so both factors become
     * 1.5. With 1080 px of columns the scale is 1.0, and nothing changes.
     */
    public void setLayoutWidth(int totalColumnWidth) {
        Point screen = UiUtils.getScreenSize(getContext());
        int screenWidth = screen.x;
        float scale = (float) screenWidth / totalColumnWidth;
        if(scale > mScaleFactor) {
            mScaleFactor = scale;
            minScaleFactor = scale;
            post(() -> {
                ZoomableAdapter adapter = (ZoomableAdapter) getAdapter();
                adapter.setScaleFactor(mScaleFactor);
                renderScaleFactor = mScaleFactor;
            });
        }
    }

    public void setListeners(ImageOverlayCopier copier) {
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        this.copier = copier;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean res = false;
        try {
            // An IllegalArgumentException from the superclass is printed, and the event is treated
            // as not intercepted.
            res = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {

        // The superclass handles scrolling first; the method then returns true in every case, so
        // the view keeps receiving the whole gesture.
        super.onTouchEvent(ev);

        final int action = ev.getAction();

        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Finds which finger left. If it was the tracked one, tracking moves to another of
                // the first two pointers: lifting index 0 picks index 1, and lifting any other
                // index picks index 0.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == mActivePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }


        return true;
    }

    /**
     * The bitmap is sized once, at the view's size on the first pinch, and filled with the
     * background or white; later calls only clear it to transparent.
     */
    private void allocateCopyBitmapAndCanvas() {
        if (copyCanvas == null) {
            copyBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            copyCanvas = new Canvas(copyBitmap);
            Drawable bgDrawable = getBackground();
            if (null != bgDrawable) {
                bgDrawable.draw(copyCanvas);
            } else {
                copyCanvas.drawColor(Color.WHITE);
            }
        } else {
            copyCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    private double getAdjustedScale()
    {
        // Zoom as a percent of the minimum: 1.85 over 1.2 gives about 154.17, so 100 means no zoom
        // beyond the minimum.
        return (mScaleFactor / minScaleFactor) * 100;
    }

    public interface ImageOverlayCopier {
        void copy(Bitmap bitmap);
        void onScaleComplete();
    }

    /**
     * Pinch zoom listener
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies in the change since the last event, then clamps the result: 1.5 times 1.4
            // gives 2.1, which is cut to 1.85.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(minScaleFactor, Math.min(mScaleFactor, MAX_ZOOM_LEVEL));

            notifyScaleChanged();
            return true;
        }

        private void notifyScaleChanged() {
            allocateCopyBitmapAndCanvas();

            copyCanvas.save(Canvas.ALL_SAVE_FLAG);
            // Scales by the change since the adapter's last render rather than by the full factor:
            // rendered at 1.2 and pinched to 1.5, the preview is drawn at 1.25.
            copyCanvas.scale(mScaleFactor / renderScaleFactor, mScaleFactor / renderScaleFactor);
            ZoomableRecyclerView.this.draw(copyCanvas);
            copier.copy(copyBitmap);
            copyCanvas.restore();
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The adapter and layout manager are updated only when the factor actually changed;
            // the copier is told the pinch ended either way, and the event is reported when
            // analytics is available.
            if (getAdapter() instanceof ZoomableAdapter) {
                if (mScaleFactor != renderScaleFactor) {
                    ZoomableAdapter adapter = (ZoomableAdapter) getAdapter();
                    adapter.setScaleFactor(mScaleFactor);
                    RecyclerView.LayoutManager manager = getLayoutManager();
                    FixedGridLayoutManager fixedGridLayoutManager = (FixedGridLayoutManager) manager;
                    Point currentScroll = fixedGridLayoutManager.getCurrentScroll();
                    // Divides the current scroll by the new factor before passing it to the layout
                    // manager; for example, 600 px at 1.5 becomes 400.
                    currentScroll.x = (int) (currentScroll.x / mScaleFactor);
                    currentScroll.y = (int) (currentScroll.y / mScaleFactor);
                    fixedGridLayoutManager.setZoomInfo(currentScroll);
                    renderScaleFactor = mScaleFactor;
                }
            }
            copier.onScaleComplete();

            DaldeRexEventData zoomEvent = new DaldeRexEventData.Builder(AppActions.board_layout_zoomed.name(), "")
                    .object("zoom_percent")
                    .objectId(df.format(getAdjustedScale()))
                    .get();

            if(analytics!=null) {
                analytics.reportEvent(zoomEvent);
            }
        }

    }

}
