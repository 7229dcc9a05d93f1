package com.dalmenia.dalmenia.refactor.ui.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text in an icon font and remembers the icon's server form, which replaces the span
 * text when the text is sent to the server.
 */
public class IconTypefaceSpan extends MetricAffectingSpan {

    /**
     * The icon as the server writes it; empty for text that only uses the font.
     */
    public final String serverRepresentation;

    private final Typeface typeface;

    public IconTypefaceSpan(Typeface typeface, String serverRepresentation) {
        this.typeface = typeface;
        this.serverRepresentation = serverRepresentation;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
