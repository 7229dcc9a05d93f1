/*
 * Turns five star views and their labels into a single-choice rating bar. Construction inflates
 * the layout, binds the ten views, pairs each star with its label and a value from 1 to 5, and
 * gives every pair a click handler. A click unchecks the previous pair, checks the new one, stores
 * it as the current choice and reports it to the optional listener. clearSelection drops the
 * choice without reporting anything.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;

import java.util.ArrayList;
import java.util.List;

public class RateUsBar extends FrameLayout
{

    @BindView(R.id.star_1)
    View start1;

    @BindView(R.id.star_2)
    View start2;

    @BindView(R.id.star_3)
    View start3;

    @BindView(R.id.star_4)
    View start4;

    @BindView(R.id.star_5)
    View start5;

    @BindView(R.id.star_1_text)
    TextView start1Text;

    @BindView(R.id.star_2_text)
    TextView start2Text;

    @BindView(R.id.star_3_text)
    TextView start3Text;

    @BindView(R.id.star_4_text)
    TextView start4Text;

    @BindView(R.id.star_5_text)
    TextView start5Text;

    /**
     * Holds the five pairs in star order; it stays null in edit mode because init returns before
     * filling it.
     */
    private List<RatePair> rateIcons;

    /**
     * Currently chosen pair, or null before any click and after clearSelection.
     */
    @Nullable
    private RatePair selectedPair;

    @Nullable private RateItemCheckedListener listener;

    public void setOnItemCheckedListener(RateItemCheckedListener listener)
    {
        this.listener = listener;
    }

    public RateUsBar(Context context)
    {
        super(context);
        init();
    }

    public RateUsBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RateUsBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RateUsBar(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // The layout is inflated before the edit-mode check, so the layout preview still shows the
        // stars, while binding and click wiring run only on a device.
        inflate(getContext(), R.layout.includeable_rate_bar, this);
        if (isInEditMode())
        {
            return;
        }

        // Fills the star and label fields; binding fails if the layout lacks any of the ten ids.
        ButterKnife.bind(this);

        rateIcons = new ArrayList<>();

        rateIcons.add(new RatePair(start1, start1Text, 1));
        rateIcons.add(new RatePair(start2, start2Text, 2));
        rateIcons.add(new RatePair(start3, start3Text, 3));
        rateIcons.add(new RatePair(start4, start4Text, 4));
        rateIcons.add(new RatePair(start5, start5Text, 5));

        bindIcons(rateIcons);
    }

    private void bindIcons(List<RatePair> rateIcons)
    {
        for (RatePair ratePair : rateIcons)
        {
            // Clicking the already chosen pair unchecks and rechecks it and notifies the listener
            // again, so the listener may see the same value twice in a row.
            ratePair.setOnClickListener((View view) -> {

                if (selectedPair != null)
                {
                    selectedPair.setSelected(false);
                }

                ratePair.setSelected(true);

                selectedPair = ratePair;

                if (listener != null)
                {
                    listener.onRateItemChecked(selectedPair);
                }
            });
        }
    }

    public void clearSelection()
    {
        if (selectedPair != null)
        {
            selectedPair.setSelected(false);
            selectedPair = null;
        }
    }

    public static class RatePair
    {
        public View image;
        public TextView textView;

        public int value;

        public void setOnClickListener(View.OnClickListener listener)
        {
            // Star clicks pass the star view to the listener and label clicks pass the label; the
            // handler in bindIcons ignores that argument, so both clicks behave the same.
            image.setOnClickListener((View view) -> listener.onClick(image));
            textView.setOnClickListener(listener);
        }

        RatePair(View image, TextView textView, int value)
        {
            this.image = image;
            this.textView = textView;
            this.value = value;
        }

        void setSelected(boolean isSelected)
        {
            // Only a star that is a CompoundButton shows a checked state, while the label always
            // gets the selected state.
            if (image instanceof CompoundButton)
            {
                CompoundButton compoundButton = (CompoundButton) image;
                compoundButton.setChecked(isSelected);
            }
            textView.setSelected(isSelected);
        }

        public String getText()
        {
            return textView.getText().toString();
        }
    }

    public interface RateItemCheckedListener
    {
        void onRateItemChecked(RatePair ratePair);
    }
}
