/*
 * Builds one styled text by copying the input into a SpannableStringBuilder and attaching spans to
 * that copy step by step. Each styling call makes a fresh span per part and passes it to
 * applySpan, which turns the part into offsets. The span is attached only when those offsets fit
 * the current text, so a part that is not found is skipped without error. The replace calls edit
 * the text itself, and setIconData stores the icon that setCustomFont and the paint error message
 * read later, so the order of calls matters.
 */
package com.dalmenia.dalmenia.refactor.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.dalmenia.refactor.ui.views.FontsTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Fluent builder for styling parts of one text, each part located by its first occurrence in the
 * text as built so far.
 */
public class SpanUtils {

    private SpanUtils() {
    }

    public static class Builder {

        private final Context context;
        private final CharSequence originalText;
        /**
         * Spans go on this copy, and parts are looked up in it too, so offsets stay right after
         * replace calls.
         */
        private final SpannableStringBuilder spannable;
        /**
         * Last icon passed to setIconData, and null until that method runs.
         */
        private IconData iconData;

        public Builder(final Context context, final CharSequence originalText) {
            this.context = context;
            this.originalText = originalText;
            this.spannable = new SpannableStringBuilder(originalText);
        }

        public Builder(final Context context, @StringRes final int textRes) {
            this.context = context;
            this.originalText = context.getString(textRes);
            this.spannable = new SpannableStringBuilder(originalText);
        }

        public Builder setFontFamily(final String fontFamily, final String... parts) {
            for (String spanPart : parts) {
                // A span object can sit at only one range in a Spannable, and setting it again
                // moves it, so each part gets its own instance.
                final TypefaceSpan typefaceSpan = new TypefaceSpan(fontFamily);
                applySpan(typefaceSpan, spanPart);
            }

            return this;
        }

        public Builder applyLink(final String part, final View.OnClickListener listener) {
            // An anonymous ClickableSpan that passes each click on the part straight to the given
            // listener.
            final ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(final View view) {
                    listener.onClick(view);
                }
            };
            applySpan(clickableSpan, part);
            return this;
        }

        /**
         * Works like the String version, but each part is first resolved from a string resource.
         */
        public Builder setFontFamily(final String fontFamily, @StringRes final Integer... parts) {
            for (Integer part : parts) {
                final TypefaceSpan typefaceSpan = new TypefaceSpan(fontFamily);
                applySpan(typefaceSpan, context.getString(part));
            }

            return this;
        }

        public Builder setTextColor(final String colorString, final CharSequence... parts) {
            try {
                // The color is parsed once before the loop, so a bad string logs the error and
                // leaves every part unstyled.
                final int color = Color.parseColor(colorString);
                for (CharSequence part : parts) {
                    final ForegroundColorSpan foregroundColorSpan
                            = new ForegroundColorSpan(color);
                    applySpan(foregroundColorSpan, part);
                }
            } catch (final Exception e) {
                Timber.e(e, "error converting to color");
            }
            return this;
        }

        public Builder setTextColor(@ColorRes final int colorRes, final String... parts) {
            for (String part : parts) {
                final ForegroundColorSpan colorSpan
                        = new ForegroundColorSpan(ContextCompat.getColor(context, colorRes));
                applySpan(colorSpan, part);
            }

            return this;
        }

        public Builder setTextColorFromHex(final String hex, final String... parts) {
            // Accepts the hex with or without a leading hash, so 1A2B3C becomes #1A2B3C, and a
            // color that still fails to parse is dropped without any log.
            final String color = hex.startsWith("#") ? hex : "#".concat(hex);
            try {
                final int foregroundColor = Color.parseColor(color);
                for (CharSequence part : parts) {
                    final ForegroundColorSpan foregroundColorSpan
                            = new ForegroundColorSpan(foregroundColor);
                    applySpan(foregroundColorSpan, part);
                }
            } catch (Exception ignore) {
            }
            return this;
        }

        public Builder addLinks(final Pattern... patterns) {
            for (Pattern pattern : patterns) {
                // Matches are found in the original text, but applySpan then looks each matched
                // string up again in the current text, so identical links all land on its first
                // occurrence.
                final Matcher matcher = pattern.matcher(originalText);
                while (matcher.find()) {
                    final String link = matcher.group();
                    final Spannables.ColorUnderlineSpan underlineSpan = new Spannables.ColorUnderlineSpan();
                    applySpan(underlineSpan, link);
                }
            }
            return this;
        }

        public Builder setBold(final String... parts) {
            for (String part : parts) {
                final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                applySpan(boldSpan, part);
            }

            return this;
        }

        public Builder setLastPartBold(final String part) {
            final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Unlike the other setters, this one finds the part by its last occurrence.
            applySpanToLastItem(boldSpan, part);
            return this;
        }

        public Builder setCustomFont(final Typeface typeface, final String part) {
            // Reads iconData, which setIconData assigns on the builder; without it the
            // representation is empty.
            final IconTypefaceSpan typefaceSpan = new IconTypefaceSpan(typeface,
                    iconData != null ? iconData.getServerRepresentation() : "");
            applySpan(typefaceSpan, part);
            return this;
        }

        public Builder replace(final String chunkToFind, final String replaceWith) {
            // The chunk is trimmed before the search, so " {x} " finds "{x}". If it is found at 6,
            // the range 6 to 9 is replaced, and spans on the rest of the text shift with it.
            final int indexStart = spannable.toString().indexOf(chunkToFind.trim());
            final int indexEnd = indexStart + chunkToFind.trim().length();
            spannable.replace(indexStart, indexEnd, replaceWith);
            return this;
        }

        public Builder replaceWithIcon(final String chunkToFind, final IconData iconData) {
            final int indexStart = spannable.toString().indexOf(chunkToFind.trim());
            final int indexEnd = indexStart + chunkToFind.trim().length();
            spannable.replace(indexStart, indexEnd, iconData.getVal());

            // The new end comes from the inserted value, not the removed chunk. A 6-character
            // chunk at 4 replaced by a 1-character value gives the range 4 to 5, which setIconData
            // then styles.
            final int newIndexEnd = indexStart + iconData.getVal().length();

            setIconData(indexStart, newIndexEnd, iconData);

            return this;
        }


        /**
         * Styles a range with the app's icon font and an empty server representation, leaving
         * iconData unchanged, and adds a color only when one is given.
         */
        public Builder setDalmeniaFont(final int indexStart, int indexEnd, @Nullable final Integer color) {
            final Typeface typeface = FontsTextView.getTypeface(context, "dalmenia_font.ttf");
            final IconTypefaceSpan typefaceSpan = new IconTypefaceSpan(typeface, "");
            applySpan(typefaceSpan, indexStart, indexEnd);
            if (color != null) {
                paint(indexStart, indexEnd, color);
            }

            return this;
        }

        /**
         * Replaces any earlier icon, so setCustomFont reads the icon from the most recent call.
         */
        public Builder setIconData(final int indexStart, int indexEnd, final IconData iconData) {
            this.iconData = iconData;
            final Typeface typeface = FontsTextView.getTypeface(context, "fontawesome-webfont.ttf");
            final IconTypefaceSpan typefaceSpan = new IconTypefaceSpan(typeface, iconData.getServerRepresentation());
            applySpan(typefaceSpan, indexStart, indexEnd);
            // This parse is outside paint's try, so an unparsable icon color throws to the caller
            // after the typeface span is already attached.
            final int foregroundColor = Color.parseColor(iconData.getColor());
            paint(indexStart, indexEnd, foregroundColor);

            return this;
        }

        private void paint(final int indexStart, final int indexEnd, final int color) {
            try {
                final ForegroundColorSpan foregroundColorSpan
                        = new ForegroundColorSpan(color);
                applySpan(foregroundColorSpan, indexStart, indexEnd);
            } catch (final Exception e) {
                // The message reads iconData from the field, which may be null when paint is
                // reached from setDalmeniaFont.
                Timber.e(e, "cannot create color for values: %s", iconData.getColor());
            }
        }

        /**
         * With dip true the size counts as density-independent pixels, otherwise as raw pixels.
         */
        public Builder setTextSize(final int textSize, boolean dip, final String... parts) {
            for (String part : parts) {
                final AbsoluteSizeSpan sizeSpan
                        = new AbsoluteSizeSpan(textSize, dip);
                applySpan(sizeSpan, part);
            }

            return this;
        }

        /**
         * Returns the same instance the builder keeps editing, so calls made after build still
         * change it.
         */
        public SpannableStringBuilder build() {
            return spannable;
        }

        private void applySpan(final Object span, final CharSequence value) {
            // A part that is not found gives a start of -1, which the range check rejects, so that
            // part is skipped.
            final int indexStart = spannable.toString().indexOf(value.toString());
            final int indexEnd = indexStart + value.length();
            applySpan(span, indexStart, indexEnd);
        }

        private void applySpanToLastItem(final Object span, final String item) {
            final int indexStart = spannable.toString().lastIndexOf(item);
            final int indexEnd = indexStart + item.length();
            applySpan(span, indexStart, indexEnd);
        }

        Builder applySpan(final Object span, final int start, final int end) {
            // Needs non-empty text and 0 <= start <= end <= length, and anything else is dropped
            // without notice. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside
            // the span.
            if (!TextUtils.isEmpty(spannable) && start >= 0 && start <= end && end <= spannable.length()) {
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * Takes raw offsets, so the caller must compute them against the current text, including
         * any earlier replace calls.
         */
        public Builder applyStrikeThrough(final int start, final int end) {
            final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            applySpan(strikethroughSpan, start, end);
            return this;
        }
    }
}
