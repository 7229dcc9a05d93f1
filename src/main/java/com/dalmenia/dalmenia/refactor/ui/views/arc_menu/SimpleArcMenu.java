/*
 * A full-screen overlay that shows a fan of image items where the user long-presses, then tracks
 * the same drag to pick one. The host forwards touches through handleTouch or onTouch; until a
 * long press fires they go to a GestureDetector, whose callback stores the press point, queues the
 * expand animation, shows the menu and notifies listeners. After that every event goes to
 * handleTouchEvent, which stretches the item the drag points at and selects it past a threshold,
 * and on release hides the menu and reports the selected item's id. Items come from
 * setItemsFactory and are positioned by ArcQuadrantHelper.
 */
package com.dalmenia.dalmenia.refactor.ui.views.arc_menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleArcMenu extends ViewGroup implements View.OnTouchListener {
    private static final int DEFAULT_CHILD_SIZE = 44;
    private final ArrayList<View> mChildViews = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private static final int DEFAULT_RADIUS = 80;
    /**
     * Total angle in radians shared out among the children in updateItemView.
     */
    private static final double ITEMS_ANGLE = 2.6179938779914944;
    /**
     * Slot of each item view in the fan; only item views are keys, which lets updateItemView skip
     * the tip text and the touch indicator.
     */
    Map<View, Integer> viewIndexMap = new HashMap<>();
    private ArcQuadrantHelper arcQuadrantHelper;
    private ArcAnimationHelper animationHelper;
    private boolean canEdit = true;
    /**
     * Set by a long press and cleared on ACTION_UP; while true, touches bypass the gesture
     * detector.
     */
    private boolean longPressStarted;
    /**
     * Touch center: raw screen x, and y minus innerTop so it is in this view's coordinates.
     */
    private float mCenterX;
    private float mCenterY;
    /**
     * Distance from the screen top to this view, measured once in the first onLayout; -1 means not
     * yet measured.
     */
    private float innerTop = -1;
    /**
     * Drag length in pixels beyond which the nearest item is selected; past mRadius plus this,
     * nothing is selected.
     */
    private static final float MAX_TOUCH_DISTANCE = 80.0f;
    private int itemType;
    private View touchIndication;
    private TextView mTipTextView;
    private ItemSelectedListener selectedListener;
    /**
     * Item currently selected by the drag, or null; reported on release.
     */
    private View selectedItem;
    private int mRadius;
    private int mChildSize;
    private ArcMenuGestureListener arcGestureListener = new ArcMenuGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // An empty item list disables the menu, so the press only shows a message.
            if (!canEdit) {
                Toast.makeText(getContext(), R.string.cannot_edit_board, Toast.LENGTH_SHORT).show();
                return;
            }
            mCenterX = e.getRawX();
            mCenterY = e.getRawY();
            // Raw coordinates are screen-based; subtracting innerTop moves y into this view's
            // space.
            mCenterY -= innerTop;
            longPressStarted = true;
            // The layout listeners are registered before the menu is shown, so the layout that
            // follows runs them.
            switchState();
            setVisibility(VISIBLE);
            for (Listener listener : listeners) {
                // viewType and view come from the last handleTouch call.
                listener.onArcMenuOpened(viewType, view);
            }


        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean handled = false;
            if (isVisible()) {
                setVisibility(GONE);
                handled = true;
            }
            return handled;
        }
    };
    final GestureDetector gestureDetector;

    public SimpleArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray styledAttributes = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.PinterestView, 0, 0);
            mChildSize = styledAttributes
                    .getDimensionPixelSize(R.styleable.PinterestView_arcChildSize, DEFAULT_CHILD_SIZE);
            mRadius = styledAttributes
                    .getDimensionPixelOffset(R.styleable.PinterestView_arcRadius, UiUtils.dp2px(getContext(), DEFAULT_RADIUS));
            styledAttributes.recycle();
        }
        // init must follow reading the sizes, since ArcQuadrantHelper derives its row height from
        // the item size.
        init();
        gestureDetector = new GestureDetector(getContext(), arcGestureListener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.selectedListener = listener;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding also hides the indicator and tip text and notifies every listener; showing
        // reveals only the indicator, as the tip appears once an item is selected.
        if (visibility != View.VISIBLE) {
            touchIndication.setVisibility(GONE);
            mTipTextView.setVisibility(GONE);
            for (Listener listener : listeners) {
                listener.onArcMenuClosed();
            }
        } else {
            touchIndication.setVisibility(VISIBLE);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled;
        if (longPressStarted) {
            handleTouchEvent(event);
            handled = true;
        } else {
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Entry point for a host view: before the long press it records viewType and view for
     * onArcMenuOpened, feeds the detector and returns false so the host still handles the event;
     * afterwards it consumes every event.
     */
    public boolean handleTouch(MotionEvent motionEvent, int viewType, View view) {
        boolean handled;
        if (longPressStarted) {
            handleTouchEvent(motionEvent);
            handled = true;
        } else {
            arcGestureListener.setLongPressedView(viewType, view);
            gestureDetector.onTouchEvent(motionEvent);
            handled = false;
        }
        return handled;
    }

    private void handleTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Release closes the menu and reports the selected item's id, then clears the
                // selection and returns to gesture detection.
                setVisibility(GONE);
                if (selectedListener != null && selectedItem != null) {
                    selectedListener.onItemSelected(selectedItem.getId());
                }
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    selectedItem = null;
                }
                longPressStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getVisibility() == View.VISIBLE) {
                    float dx = event.getRawX() - mCenterX;
                    // Subtracting innerTop puts the raw y in view coordinates, matching mCenterY.
                    float dy = event.getRawY() - mCenterY - innerTop;
                    PointF touchVector = new PointF(dx, dy);
                    PointF touchOrigin = new PointF(mCenterX, mCenterY);
                    View nearestView = animationHelper.getItemForTouchPoint(touchOrigin, touchVector, mChildViews);
                    // Returns early when no item was picked, as with an empty item list.
                    if (nearestView == null) {
                        return;
                    }
                    double touchDistance = animationHelper.distance(touchVector);
                    // Dragging past mRadius + 80 cancels: the item returns to the base radius and
                    // nothing stays selected.
                    if (touchDistance > mRadius + MAX_TOUCH_DISTANCE) {
                        setItemSelected(nearestView, false);
                        updateItemView(nearestView, 0, true);
                        selectedItem = null;
                    } else {
                        // Switching targets puts the old item back at the base radius and
                        // deselects it before the new one is stretched out.
                        if (nearestView != selectedItem) {
                            if (selectedItem != null) {
                                setItemSelected(selectedItem, false);
                                updateItemView(selectedItem, 0, true);
                            }
                            updateItemView(nearestView, touchDistance, true);
                        } else {
                            updateItemView(nearestView, touchDistance, false);
                        }
                        // Selection follows the drag length: with mRadius 200, a 120 px drag
                        // selects the item, 60 px deselects it, and 300 px takes the cancel branch
                        // above.
                        if (Math.abs(touchDistance) > MAX_TOUCH_DISTANCE && !nearestView.isSelected()) {
                            if (selectedItem != null && selectedItem != nearestView) {
                                setItemSelected(selectedItem, false);
                            }
                            setItemSelected(nearestView, true);
                            selectedItem = nearestView;
                        } else if (Math.abs(touchDistance) <= MAX_TOUCH_DISTANCE && nearestView.isSelected()) {
                            setItemSelected(nearestView, false);
                            selectedItem = null;
                        }
                    }

                }
        }
    }

    private void setItemSelected(View nearestView, boolean selected) {
        // Keeps at most one view selected by clearing the previous one.
        if (selectedItem != null && selectedItem != nearestView) {
            selectedItem.setSelected(false);
        }
        nearestView.setSelected(selected);
        if (selected) {
            // The tag holds the item name set in addMenuItem.
            mTipTextView.setText((String) nearestView.getTag());
            mTipTextView.setVisibility(View.VISIBLE);
        } else {
            mTipTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public void removeAllViews() {
        // Bookkeeping is cleared with the views, so stale items are neither laid out nor matched.
        super.removeAllViews();
        mChildViews.clear();
        viewIndexMap.clear();
    }

    private void init() {
        arcQuadrantHelper = new ArcQuadrantHelper(getContext(), mChildSize, mRadius);
        animationHelper = new ArcAnimationHelper();
        addTouchIndication();
        addTextItem();
    }

    public void setItemsFactory(ArcMenuItemFactory itemFactory) {
        // Checked on every call, while views are rebuilt only when the item type or the number of
        // items changes, so the shown items match the current list.
        canEdit = !itemFactory.provideList().isEmpty();
        if (itemType != itemFactory.getItemType() || mChildViews.size() != itemFactory.provideList().size()) {
            itemType = itemFactory.getItemType();
            clearViews();
            for (ArcMenuItemFactory.ArcMenuItem arcMenuItem : itemFactory.provideList()) {
                addMenuItem(arcMenuItem);
            }
        }
    }

    private void clearViews() {
        // removeAllViews drops the tip and the indicator too, so they are recreated and
        // mChildViews starts empty.
        removeAllViews();
        addTextItem();
        addTouchIndication();
    }

    private void addMenuItem(ArcMenuItemFactory.ArcMenuItem arcMenuItem) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageResource(arcMenuItem.imageRes);
        imageView.setTag(arcMenuItem.name);
        imageView.setId(arcMenuItem.id);
        // The index is the item's slot in the fan; the id is what onItemSelected reports.
        viewIndexMap.put(imageView, mChildViews.size());
        mChildViews.add(imageView);
        addView(imageView);
    }

    private void addTextItem() {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.arc_menu_text_view, null);
        textView.setVisibility(View.INVISIBLE);
        mTipTextView = textView;
        addView(textView);
    }

    private void addTouchIndication() {
        touchIndication = new View(getContext());
        UiUtils.setBackground(touchIndication, ContextCompat.getDrawable(getContext(), R.drawable.arc_menu_touch_indicatino));
        touchIndication.setVisibility(GONE);
        addView(touchIndication);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always fills the display, whatever the parent asks for.
        setMeasuredDimension(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        if (mTipTextView != null) {
            mTipTextView.measure(MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        }
        // Skipped when isInEditMode is true, as in a layout editor preview.
        if (!isInEditMode()) {
            int touchIndicationSize = getResources().getDimensionPixelSize(R.dimen.arc_menu_touch_indication_size);
            touchIndication.measure(MeasureSpec.makeMeasureSpec(touchIndicationSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(touchIndicationSize, MeasureSpec.EXACTLY));
            for (View mChildView : mChildViews) {
                mChildView.measure(MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // innerTop is measured once, on the first layout, and subtracted from mCenterY to convert
        // it to view coordinates.
        if (innerTop < 0) {
            innerTop = UiUtils.getDistanceFromTop(this);
            mCenterY -= innerTop;
        }
        if (mTipTextView != null) {
            final int right = mTipTextView.getMeasuredWidth() - getPaddingRight();
            final int bottom = getMeasuredHeight() - getPaddingBottom();
            Point pos = arcQuadrantHelper.getTextPosition(mTipTextView, mCenterX, mCenterY);
            // The tip spans from x 0 to its measured width, starting at the y chosen by
            // getTextPosition.
            mTipTextView.layout(0, pos.y, right, pos.y + bottom);
        }
        int indicationLeft = (int) (mCenterX - touchIndication.getMeasuredWidth() / 2);
        int indicationRight = (int) (mCenterX + touchIndication.getMeasuredWidth() / 2);
        int indicationTop = (int) (mCenterY - touchIndication.getMeasuredHeight() / 2);
        int indicationBottom = (int) (mCenterY + touchIndication.getMeasuredHeight() / 2);

        touchIndication.layout(indicationLeft, indicationTop, indicationRight, indicationBottom);
        // Each layout puts every item back at the base radius, discarding any drag stretch.
        for (View mChildView : mChildViews) {
            updateItemView(mChildView, 0, true);
        }
    }

    private void updateItemView(View mChildView, double touchDistance, boolean animate) {
        if (viewIndexMap.containsKey(mChildView)) {
            // getChildCount includes the tip and the indicator, so with three items the step is
            // 2.618 / 5 ≈ 0.524 and the items sit at -0.65 + rotation plus 0, 0.524 and 1.047
            // radians.
            double perDegrees = ITEMS_ANGLE / getChildCount();
            double rotation = arcQuadrantHelper.getDegreeForQuadrant(mCenterX, mCenterY);
            double degrees = -0.65 + rotation + viewIndexMap.get(mChildView) * perDegrees;
            Rect centerRect = arcQuadrantHelper.computeChildFrame(mCenterX, mCenterY, mRadius, degrees, mChildSize, touchDistance);
            mChildView.layout(centerRect.left, centerRect.top, centerRect.right, centerRect.bottom);
        }
    }

    private void switchState() {
        final ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();
        for (final View mChildView : mChildViews) {
            // Each item waits for the next layout, so its hit rect reflects its new slot before
            // the animation reads it.
            mChildView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = mChildView.getViewTreeObserver();
                    if (observer.isAlive()) {
                        ViewPropertyAnimatorCompat animator = createExpandAnimationForView(mChildView);
                        set.play(animator);
                        // The listener removes itself only on API 16 and above, where
                        // removeOnGlobalLayoutListener exists.
                        if (Build.VERSION.SDK_INT >= 16) {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    private ViewPropertyAnimatorCompat createExpandAnimationForView(View view) {

        final Rect childRect = getChildRecBounds(view);
        float childCenterX = childRect.exactCenterX();
        float childCenterY = childRect.exactCenterY();
        // Items start halfway between their slot and the touch center: a slot at x 300 with the
        // touch at x 100 starts with translationX -100.
        float translationX = (mCenterX - childCenterX) / 2;
        float translationY = (mCenterY - innerTop - childCenterY) / 2;
        ViewCompat.setTranslationX(view, translationX);
        ViewCompat.setTranslationY(view, translationY);
        ViewCompat.setAlpha(view, 0.5f);
        ViewCompat.setScaleX(view, 0f);
        ViewCompat.setScaleY(view, 0f);
        // Animates back to the slot at full size and opacity with a strong overshoot; the end
        // action resets scale and translation of every item, not just this one.
        return ViewCompat.animate(view)
                .translationX(0f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .withEndAction(this::resetChildView)
                .setInterpolator(new OvershootInterpolator(4));
    }

    private Rect getChildRecBounds(View view) {
        final Rect rect = new Rect();
        view.getHitRect(rect);
        return rect;
    }

    /**
     * Alpha is left as the animation set it.
     */
    final void resetChildView() {
        for (View mChildView : mChildViews) {
            ViewCompat.setScaleX(mChildView, 1);
            ViewCompat.setScaleY(mChildView, 1);
            ViewCompat.setTranslationX(mChildView, 0);
            ViewCompat.setTranslationY(mChildView, 0);
        }
    }

    /**
     * Receives the view id of the item selected on release, which is the ArcMenuItem id.
     */
    public interface ItemSelectedListener {

        public void onItemSelected(int id);
    }

    /**
     * Holds the view type and view passed to handleTouch, so onLongPress can hand them to
     * listeners.
     */
    private class ArcMenuGestureListener extends GestureDetector.SimpleOnGestureListener {
        protected int viewType;
        protected View view;

        void setLongPressedView(int viewType, View view) {
            this.viewType = viewType;
            this.view = view;
        }

    }

    /**
     * Notified when the menu opens after a long press and on each call that hides it.
     */
    public interface Listener {
        public void onArcMenuOpened(int viewType, View view);

        public void onArcMenuClosed();

    }
}
