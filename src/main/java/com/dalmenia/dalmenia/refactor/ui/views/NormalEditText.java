/*
 * Subclasses AppCompatEditText without adding any behavior; the three constructors only forward,
 * so the field can be built in code or inflated from layouts with or without a default style
 * attribute.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's plain text field.
 */
public class NormalEditText extends AppCompatEditText {

    public NormalEditText(Context context) {
        super(context);
    }

    public NormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
