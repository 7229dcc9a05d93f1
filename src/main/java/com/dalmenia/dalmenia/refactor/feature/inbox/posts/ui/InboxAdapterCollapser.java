/*
 * Switches a post card between a collapsed look and an expanded look, either at once or animated.
 * The collapsed look hides the extra layout, shows the spacer, limits the body text to one line
 * and uses a translucent white background. The expanded look does the opposite, uses opaque white
 * and a WRAP_CONTENT height. The set methods apply a state immediately and do nothing if the
 * holder already shows it. The animate methods compute a target card height from current
 * measurements, then animate height and background color together for DURATION ms. Expand restores
 * WRAP_CONTENT at the end; collapse leaves the card at its computed pixel height.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;

import timber.log.Timber;

/**
 * Collapses and expands a post view holder within the adapter.
 * Should be updated whenever the post layout, visibility of widgets within post, truncated text etc is changed.
 * Specific animations should be implemented here.
 */
public class InboxAdapterCollapser {

    /**
     * Used only to resolve color and dimension resources.
     */
    private Context context;

    public InboxAdapterCollapser(Context context) {
        this.context = context;
    }

    /**
     * The visibility of collapsingLayout is the state flag: this acts only when it is visible, and
     * a null collapsingLayout makes the call a no-op; cardView is not null-checked, so it must
     * exist.
     */
    void setCollapsedLayout(InboxPostsAdapter.PostViewHolder holder) {
        if (holder.collapsingLayout != null && holder.collapsingLayout.getVisibility() == View.VISIBLE) {
            holder.collapsingLayout.setVisibility(View.GONE);
            if (holder.collapsingSpace != null) {
                holder.collapsingSpace.setVisibility(View.VISIBLE);
            }
            if (holder.textBody != null) {
                holder.textBody.setMaxLines(1);
            }
            holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_with_35_alpha));
        }
    }

    /**
     * Acts only when collapsingLayout exists and is not yet visible.
     */
    void setExpandedLayout(InboxPostsAdapter.PostViewHolder holder) {
        if (holder.collapsingLayout != null && holder.collapsingLayout.getVisibility() != View.VISIBLE) {
            holder.collapsingLayout.setVisibility(View.VISIBLE);
            if (holder.collapsingSpace != null) {
                holder.collapsingSpace.setVisibility(View.GONE);
            }
            if (holder.textBody != null) {
                holder.textBody.setMaxLines(Integer.MAX_VALUE);
            }
            holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.da_white));

            // An animated collapse leaves a fixed pixel height in the card's layout params, so the
            // height must be reset here or the expanded content would be clipped.
            ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Needs textBody, collapsingSpace and collapsingLayout present and the holder still bound to
     * an adapter position; otherwise nothing happens.
     */
    @Nullable
    void animateExpandedLayout(InboxPostsAdapter.PostViewHolder holder) {
        if (holder.textBody != null
                && holder.collapsingSpace != null
                && holder.collapsingLayout != null
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

            // Read before collapsingLayout is made visible, so this is the collapsed height from
            // the last layout pass.
            final int viewHeight = holder.cardView.getHeight();

            // A view that was GONE still reports a height of 0, so it is measured here with the
            // card's exact width and unbounded height to get its full height before the next
            // layout.
            holder.collapsingLayout.setVisibility(View.VISIBLE);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(holder.cardView.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.collapsingLayout.measure(widthSpec, heightSpec);
            int height = holder.collapsingLayout.getMeasuredHeight();
            // Extra height for body lines beyond two; for example, 5 lines of 40px give 120, and a
            // 200px card with a 150px layout then targets 200 + 150 + 120 = 470.
            final int textDiff = (holder.textBody.getLineCount() - 2) * holder.textBody.getLineHeight();
            final int expandedHeight = viewHeight + height + textDiff;
            Timber.d("collapsed info: viewHeight: %d, height: %d , textDiff: %d", viewHeight, height, textDiff);

            // Expand Card size
            ValueAnimator expandAnimation = ValueAnimator.ofInt(viewHeight, expandedHeight);
            // Each frame writes the height into the layout params and reapplies them so the card
            // is laid out again at that size.
            expandAnimation.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
                layoutParams.height = val;
                holder.cardView.setLayoutParams(layoutParams);
            });

            // Transform card to white
            ValueAnimator anim = ValueAnimator.ofInt(
                    ContextCompat.getColor(context, R.color.white_with_35_alpha),
                    ContextCompat.getColor(context, R.color.da_white)
            );
            anim.addUpdateListener(animation -> holder.cardView.setBackgroundColor((Integer) animation.getAnimatedValue()));
            // ofInt alone would interpolate the packed color as one integer and mix channels;
            // ArgbEvaluator blends alpha, red, green and blue separately.
            anim.setEvaluator(new ArgbEvaluator());

            // The expanded content is revealed at the start so it shows as the card grows; at the
            // end WRAP_CONTENT replaces the estimated height so the card follows its real content.
            expandAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    holder.textBody.setMaxLines(Integer.MAX_VALUE);
                    holder.collapsingLayout.setVisibility(View.VISIBLE);
                    holder.collapsingSpace.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.cardView.setLayoutParams(layoutParams);
                }
            });

            // Both animators share one duration and start together.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(expandAnimation, anim);
            set.setDuration(DURATION);
            set.start();

        }
    }

    /**
     * Same preconditions as animateExpandedLayout; otherwise nothing happens.
     */
    @Nullable
    void animateCollapseLayout(InboxPostsAdapter.PostViewHolder holder) {
        if (holder.textBody != null
                && holder.collapsingSpace != null
                && holder.collapsingLayout != null
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

            final int viewHeight = holder.cardView.getHeight();
            // The target is computed from current heights, before any visibility changes.
            int collapsedSize = getCollapsedSize(holder);


            ValueAnimator collapseAnimation = ValueAnimator.ofInt(viewHeight, collapsedSize);
            collapseAnimation.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();
                layoutParams.height = val;
                holder.cardView.setLayoutParams(layoutParams);
            });


            ValueAnimator anim = ValueAnimator.ofInt(
                    ContextCompat.getColor(context, R.color.da_white), ContextCompat.getColor(context, R.color.white_with_35_alpha)
            );
            anim.addUpdateListener(animation -> holder.cardView.setBackgroundColor((Integer) animation.getAnimatedValue()));
            anim.setEvaluator(new ArgbEvaluator());

            // Content is hidden only after the card has shrunk, so it is clipped during the
            // animation instead of vanishing first.
            collapseAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    holder.textBody.setMaxLines(1);
                    holder.collapsingLayout.setVisibility(View.GONE);
                    holder.collapsingSpace.setVisibility(View.VISIBLE);
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playTogether(collapseAnimation, anim);
            set.setDuration(DURATION);
            set.start();
        }
    }

    /**
     * Takes the current card height, subtracts collapsingLayout's height and the body text beyond
     * one line, then adds the inner padding. For example, a 470px card with 200px text (40px
     * lines) and a 150px layout gives 470 - (160 + 150) + padding. Empty text removes the whole
     * text height, and GONE text removes nothing. If textBody or collapsingLayout is null, it
     * returns the current height, so the card keeps its size.
     */
    private int getCollapsedSize(InboxPostsAdapter.PostViewHolder holder) {
        int offsetShrink;
        if (holder.textBody != null && holder.collapsingLayout != null) {
            int textHeightDiff;
            if (holder.textBody.getVisibility() != View.GONE) {
                int textBodyHeight = holder.textBody.getHeight();
                //if it has text, make only 1 line
                int minus = TextUtils.isEmpty(holder.textBody.getText()) ? 0 : holder.textBody.getLineHeight();
                textHeightDiff = textBodyHeight - minus;
            } else {
                textHeightDiff = 0;
            }

            int collapsingLayoutHeight = holder.collapsingLayout.getHeight();
            int viewHeight = holder.cardView.getHeight();
            int minus = textHeightDiff + collapsingLayoutHeight;
            offsetShrink = viewHeight - minus +
                    context.getResources().getDimensionPixelSize(R.dimen.post_inner_padding);
        } else {
            offsetShrink = holder.cardView.getHeight();
        }
        return offsetShrink;
    }

    /**
     * Milliseconds used by both animated transitions.
     */
    static final int DURATION = 200;
}
