/*
 * Shows a three-dot indicator with two looks. Closed shows the left, center and right dots at
 * their laid-out positions; open hides the side dots on the center and shows a larger center dot
 * at scale 1.1. setOpen and setClosed apply a look instantly. animateOpen slides the side dots
 * inward and then grows the full-size dot; animateClose shrinks that dot to zero and then springs
 * the side dots back. Each animation disables the view first and re-enables it through post() when
 * its last step ends.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.AnimationHelper;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.ViewPropertyAdapter;

public class InboxOpenIndicationIcon extends FrameLayout {
    @BindView(R.id.left_dot)
    View leftDot;

    @BindView(R.id.right_dot)
    View rightDot;

    @BindView(R.id.center_dot)
    View centerDot;

    @BindView(R.id.full_size_center_dot)
    View fullSizeCenterDot;

    /**
     * Static, so the first instance laid out with a non-zero center position fixes the closed
     * positions for every instance; centerX == 0 means "not captured yet".
     */
    private static float leftDotX;
    private static float rightDotX;
    private static float centerX;

    /**
     * Keeps the look requested before the first layout, so the layout listener can reapply it once
     * real positions exist.
     */
    private boolean isClosed;

    /**
     * Defaults to the platform's medium animation time; each animated step uses half of it.
     */
    private int duration = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);


    public InboxOpenIndicationIcon(Context context) {
        super(context);
        init();
    }

    public InboxOpenIndicationIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InboxOpenIndicationIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InboxOpenIndicationIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Inflates the dots into this view and binds the fields; this must run before setOpen or
     * setClosed touch them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_inbox_open_indication, this, true);
        ButterKnife.bind(this);

        // Dot positions are 0 until laid out. The listener waits for a layout where centerDot has
        // a non-zero x, captures the positions, reapplies the stored look and removes itself;
        // while that x stays 0, it stays registered.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (centerX == 0) {
                    leftDotX = leftDot.getX();
                    rightDotX = rightDot.getX();
                    centerX = centerDot.getX();
                }

                if (centerX != 0) {
                    if (isClosed) {
                        setClosed();
                    } else {
                        setOpen();
                    }

                    UiUtils.removeGlobalLayoutListener(getViewTreeObserver(), this);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOpen() {
        isClosed = false;
        // The side dots are stacked on the center dot and hidden, and the full-size dot stands in
        // for all three.
        ViewCompat.setX(leftDot, centerDot.getX());
        ViewCompat.setX(rightDot, centerDot.getX());

        ViewCompat.setScaleX(fullSizeCenterDot, 1.1F);
        ViewCompat.setScaleY(fullSizeCenterDot, 1.1F);

        leftDot.setVisibility(INVISIBLE);
        rightDot.setVisibility(INVISIBLE);
        centerDot.setVisibility(INVISIBLE);

        fullSizeCenterDot.setVisibility(VISIBLE);
    }

    public void setClosed() {
        isClosed = true;
        ViewCompat.setElevation(this, 0);
        ViewCompat.setX(leftDot, leftDotX);
        ViewCompat.setX(rightDot, rightDotX);

        leftDot.setVisibility(VISIBLE);
        rightDot.setVisibility(VISIBLE);
        centerDot.setVisibility(VISIBLE);

        fullSizeCenterDot.setVisibility(GONE);
    }

    /**
     * Returned without calling start(), so the caller starts the set; the center x is read now,
     * not from the static field.
     */
    public ViewPropertyAnimatorCompatSet animateOpen() {
        final float centerX = centerDot.getX();
        setEnabled(false);

        ViewPropertyAnimatorCompat moveLeft = ViewCompat.animate(leftDot).x(centerX);
        ViewPropertyAnimatorCompat moveRight = ViewCompat.animate(rightDot).x(centerX);

        final ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();
        set.setInterpolator(AnimationHelper.sAccelerateInterpolator);
        set.setListener(new ViewPropertyAdapter() {
            @Override
            public void onAnimationStart(View view) {
                super.onAnimationStart(view);
            }

            @Override
            public void onAnimationCancel(View view) {
                super.onAnimationCancel(view);
                // Detaching the listener after cancel or end stops these callbacks from running
                // for later animations on the same dots.
                set.setListener(null);
            }

            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                // The side dots disappear once they reach the center, and growCenterPoint takes
                // over from there.
                leftDot.setVisibility(INVISIBLE);
                rightDot.setVisibility(INVISIBLE);

                growCenterPoint();
                set.setListener(null);
            }
        });
        set.play(moveLeft)
                .play(moveRight)
                .setDuration(duration / 2);
        return set;
    }

    /**
     * Shrinks the full-size dot from its current scale to zero, then swaps in the small center dot
     * and starts the side-dot return.
     */
    public ViewPropertyAnimatorCompat animateClose() {
        setEnabled(false);
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(fullSizeCenterDot)
                .scaleX(0)
                .scaleY(0)
                .setDuration(duration / 2);
        animation.setListener(new ViewPropertyAdapter() {
            @Override
            public void onAnimationCancel(View view) {
                super.onAnimationCancel(view);
                animation.setListener(null);
            }

            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                fullSizeCenterDot.setVisibility(GONE);
                centerDot.setVisibility(VISIBLE);
                returnSideDotsToPosition();
                animation.setListener(null);
            }
        });
        return animation;
    }

    /**
     * Slides the side dots back to the stored static positions with an overshoot; they are shown
     * at the start because opening left them invisible.
     */
    private void returnSideDotsToPosition() {
        ViewPropertyAnimatorCompat moveLeft = ViewCompat.animate(leftDot).x(leftDotX);
        ViewPropertyAnimatorCompat moveRight = ViewCompat.animate(rightDot).x(rightDotX);

        final ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();
        set.setInterpolator(AnimationHelper.sOvershootInterpolator)
                .play(moveLeft)
                .play(moveRight)
                .setDuration(duration / 2);
        set.setListener(new ViewPropertyAdapter() {
            @Override
            public void onAnimationStart(View view) {
                super.onAnimationStart(view);
                leftDot.setVisibility(VISIBLE);
                rightDot.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationCancel(View view) {
                super.onAnimationCancel(view);
                set.setListener(null);
            }
            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                ViewCompat.setElevation(InboxOpenIndicationIcon.this, 0);

                // Re-enabling is posted, so it happens after the current callbacks finish, not
                // while the animation is still ending.
                post(() -> setEnabled(true));
                set.setListener(null);

            }
        });
        set.start();
    }

    /**
     * Scale is reset to 0 first so the growth starts from nothing; the final 1.1F passed to
     * expandAndShrink matches the scale setOpen uses.
     */
    private void growCenterPoint() {
        ViewCompat.setScaleX(fullSizeCenterDot, 0);
        ViewCompat.setScaleY(fullSizeCenterDot, 0);
        AnimatorSet animatorSet = AnimationHelper.expandAndShrink(fullSizeCenterDot, 1.3F, 1.1F, duration / 2);
        animatorSet.setInterpolator(AnimationHelper.sAccelerateDecelerateInterpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The full-size dot replaces the small center dot as soon as growth begins.
                fullSizeCenterDot.setVisibility(VISIBLE);
                centerDot.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                post(()-> setEnabled(true));
            }
        });
        animatorSet.start();
    }
}
