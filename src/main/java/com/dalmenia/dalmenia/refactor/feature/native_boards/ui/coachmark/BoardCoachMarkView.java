/*
 * Full-screen board coach-mark overlay: a three-page pager of BoardCoachMarkFragment pages, radio
 * buttons marking the current page, and animated gesture images placed over the board. The caller
 * sets coordinates through the setters, then calls show, which inflates the layout and starts page
 * 0. Pages advance only on NextBoardCoachhmarkEvent, received while attached; each selected page
 * moves and restarts the gesture animation, and after the last page the view removes itself from
 * its parent.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoardCoachMarkView extends FrameLayout {

    @BindView(R.id.gesture_imageView)
    ImageView imageView;
    @BindView(R.id.coachmark_box)
    View coachMark;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.board_coachmark_radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.container)
    View container;

    private EventBus eventBus;
    /**
     * x and y for the extra long-press image over the group; set before show.
     */
    private int[] groupPos;
    /**
     * x and y for the extra long-press image over the column; set before show.
     */
    private int[] columnPos;
    /**
     * y for the gesture image on the zoom page; pulseY serves the long-press and tap pages.
     */
    private int pinchY;
    private int pulseY;
    /**
     * Extra long-press images: created on page 0, blanked on page 1, removed on page 2.
     */
    private ImageView groupImageView;
    private ImageView groupLongPress;

    public BoardCoachMarkView(Context context) {
        super(context);
        init();
    }

    public BoardCoachMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoardCoachMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BoardCoachMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        eventBus = DalmeNiaApp.getAppComponent().getEventBus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps events from reaching a view already removed from
        // its parent.
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    public void setPinchY(int pinchY) {
        this.pinchY = pinchY;
    }
    public void setPulseY(int pulseY) {
        this.pulseY = pulseY;
    }

    public void setColumnPos(int x, int y){
        columnPos = new int[2];
        columnPos[0] = x;
        columnPos[1] = y;
    }

    public void setGroupPosition(int x, int y) {
        groupPos = new int[2];
        groupPos[0] = x;
        groupPos[1] = y;
    }

    @Subscribe
    public void onShowNextCoachmark(NextBoardCoachhmarkEvent event) {
        // 3 is the page count given to the adapter in show, so reaching it means the last page's
        // button was pressed.
        if (event.nextPosition >= 3) {
            ((ViewGroup) getParent()).removeView(this);
        } else {
            viewPager.setCurrentItem(event.nextPosition, true);
            checkItemAtPosition(event.nextPosition);
        }
    }

    /**
     * setColumnPos and setGroupPosition must be called first, since page 0 places images at those
     * coordinates; binding must follow inflation before any bound field is used.
     */
    public void show(FragmentManager fm) {
        LayoutInflater.from(getContext()).inflate(R.layout.native_board_coachmark, this, true);
        ButterKnife.bind(this);

        checkItemAtPosition(0);
        setGestureByPosition(0);

        BoardCoachmarkViewPagerAdapter adapter = new BoardCoachmarkViewPagerAdapter(fm, 3);
        // A tap on the overlay outside a button makes every registered page fragment pulse its
        // got-it button.
        container.setOnClickListener(v -> eventBus.post(new HighlightGotItButtonEvent()));
        viewPager.setAdapter(adapter);
        // Consuming every touch blocks manual swiping, so pages change only through
        // NextBoardCoachhmarkEvent.
        viewPager.setOnTouchListener((v, event) -> true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setGesture(position);
                // setGesture runs first because the animation started is whatever background
                // imageView now holds.
                getAnimatedBackground(imageView).start();
            }

            private void setGesture(int position) {
               setGestureByPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getAnimatedBackground(imageView).start();
    }

    private void setGestureByPosition(int position) {
        switch (position) {
            case BoardCoachMarkFragment.LONG_TAP_INTRO:

                groupImageView = createNewImageView();
                groupLongPress = createNewImageView();

                imageView.setBackgroundResource(R.drawable.long_press_gesture);
                ViewCompat.setY(imageView, pulseY);

                groupLongPress.setBackgroundResource(R.drawable.long_press_gesture);
                addView(groupLongPress);
                ViewCompat.setX(groupLongPress, columnPos[0]);
                ViewCompat.setY(groupLongPress, columnPos[1]);
                getAnimatedBackground(groupLongPress).start();

                groupImageView.setBackgroundResource(R.drawable.long_press_gesture);
                addView(groupImageView);
                ViewCompat.setX(groupImageView, groupPos[0]);
                ViewCompat.setY(groupImageView, groupPos[1]);
                getAnimatedBackground(groupImageView).start();

                break;
            case BoardCoachMarkFragment.ZOOM_INTRO:
                // Blanking hides the long-press images but keeps them in the layout until the tap
                // page removes them; this relies on page 0 having created them.
                groupImageView.setBackground(null);
                groupLongPress.setBackground(null);

                imageView.setBackgroundResource(R.drawable.pinch_gesture);
                ViewCompat.setY(imageView, pinchY);
                break;
            case BoardCoachMarkFragment.TAP_INTRO:
                removeView(groupImageView);
                removeView(groupLongPress);

                ViewCompat.setY(imageView, pulseY);
                imageView.setBackgroundResource(R.drawable.tap_gesutre);
                break;
        }
    }

    private ImageView createNewImageView() {
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private AnimationDrawable getAnimatedBackground(ImageView imageView) {
        // Every gesture background used here must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        return (AnimationDrawable) imageView.getBackground();
    }

    /**
     * Radio button at index i in the group stands for page i.
     */
    private void checkItemAtPosition(int pos) {
        (((RadioButton)radioGroup.getChildAt(pos))).setChecked(true);
    }
}
