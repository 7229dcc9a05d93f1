/*
 * Builds a clickable, focusable frame that holds a centred label and a small indeterminate
 * spinner, and switches which of the two shows. The constructors chain down to the three-argument
 * one, which passes buttonStyle as the default style so the frame takes a button's look. init then
 * copies the label's attributes onto a new TextView and adds both children centred. showProgress
 * and hideProgress change only the two children's visibility, never the frame's clickable or
 * enabled state.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;

/**
 * Button that shows a spinning progress in place of its text while work it started is running.
 * Its look comes from the theme's button style; android:text, android:textColor and
 * android:textSize set its label.
 */
public class ProgressTextButton extends FrameLayout {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};
    /**
     * Indexes into the TypedArray, each matching its attribute's position in TEXT_ATTRS, so
     * reordering that array means renumbering these.
     */
    private static final int TEXT_SIZE = 0;
    private static final int TEXT_COLOR = 1;
    private static final int TEXT = 2;

    private TextView textView;
    private ProgressBar progressBar;

    public ProgressTextButton(Context context) {
        this(context, null);
    }

    public ProgressTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public ProgressTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setClickable(true);
        setFocusable(true);

        textView = new TextView(getContext());
        TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_AppCompat_Button);
        textView.setGravity(Gravity.CENTER);
        // The label takes the frame's pressed and enabled state, so a colour state list given as
        // textColor follows taps on the frame.
        textView.setDuplicateParentStateEnabled(true);

        // No default style is passed here, so values come from the tag, its style attribute and
        // the theme, not from the button style given to the constructor.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, TEXT_ATTRS);
        if (a.hasValue(TEXT_SIZE)) {
            // getDimensionPixelSize has already converted sp or dp to pixels, so the size is
            // applied in raw pixels; for example 14sp at a scaled density of 2 arrives as 28.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(TEXT_SIZE, 0));
        }
        final ColorStateList textColor = a.getColorStateList(TEXT_COLOR);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        // A missing android:text reads as null, which leaves the label empty.
        textView.setText(a.getText(TEXT));
        // Recycled at once, since the array is not read again after this point.
        a.recycle();

        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        // GONE at the start, so the button first shows its text and the spinner takes no space.
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The text keeps its room while hidden, so the button does not change size.
     */
    public void showProgress() {
        textView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the state init sets up: spinner gone, text visible.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }
}
