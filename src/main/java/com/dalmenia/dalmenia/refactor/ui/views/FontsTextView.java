/*
 * Text view that sets its typeface from the customFont XML attribute. init maps the attribute's
 * integer to a font asset name and loads that asset through FontCache. Views built in code, with
 * no attribute set, keep their default typeface. The public asset names and getTypeface let other
 * code load the same fonts from the same cache.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.FontCache;

public class FontsTextView extends AppCompatTextView {

    /**
     * These integers, together with the Roboto ones below, are compared with the customFont value
     * read in init.
     */
    private static final int SLAB_REGULAR_INDEX = 0;
    private static final int SLAB_LIGHT_INDEX = 1;
    private static final int FONT_AWESOME_INDEX = 2;
    private static final int FONT_DALMENIA_INDEX = 3;
    public static final String FONT_AWESOME_ASSET = "fontawesome-webfont.ttf";
    public static final String FONT_DALMENIA_ASSET = "dalmenia_font.ttf";
    public static final String SLAB_REGULAR_ASSET = "RobotoSlab-Regular.ttf";
    public static final String SLAB_LIGHT_ASSET = "RobotoSlab-Light.ttf";

    /**
     * The Roboto values 4 to 7 are attribute codes too, despite lacking INDEX in their names.
     * Example: customFont 5 gives "Roboto-Medium.ttf".
     */
    private static final int FONT_ROBOTO_BOLD = 4;
    private static final int FONT_ROBOTO_MEDIUM = 5;
    private static final int FONT_ROBOTO_LIGHT = 6;
    private static final int FONT_ROBOTO_REGULAR = 7;

    public static final String FONT_ROBOTO_BOLD_ASSET = "Roboto-Bold.ttf";
    public static final String FONT_ROBOTO_MEDIUM_ASSET = "Roboto-Medium.ttf";
    public static final String FONT_ROBOTO_LIGHT_ASSET = "Roboto-Light.ttf";
    public static final String FONT_ROBOTO_REGULAR_ASSET = "Roboto-Regular.ttf";

    public FontsTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FontsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Goes through the same FontCache as the views, so a font is shared rather than loaded again.
     */
    public static Typeface getTypeface(Context context, String font) {
        return FontCache.getTypeface(font, context);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontsTextView);
            // -1 when the customFont attribute is absent, which falls to the default and keeps the
            // theme font.
            int textStyle = ta.getInt(R.styleable.FontsTextView_customFont, -1);
            // Stays empty when the value matches no case. The isEmpty check below then skips
            // setTypeface.
            String fontName = "";
            switch (textStyle) {
                case SLAB_REGULAR_INDEX:
                    fontName = SLAB_REGULAR_ASSET;
                    break;
                case SLAB_LIGHT_INDEX:
                    fontName = SLAB_LIGHT_ASSET;
                    break;
                case FONT_AWESOME_INDEX:
                    fontName = FONT_AWESOME_ASSET;
                    break;
                case FONT_DALMENIA_INDEX:
                    fontName = FONT_DALMENIA_ASSET;
                    break;
                case FONT_ROBOTO_MEDIUM:
                    fontName = FONT_ROBOTO_MEDIUM_ASSET;
                    break;
                case FONT_ROBOTO_LIGHT:
                    fontName = FONT_ROBOTO_LIGHT_ASSET;
                    break;
                case FONT_ROBOTO_BOLD:
                    fontName = FONT_ROBOTO_BOLD_ASSET;
                    break;
                case FONT_ROBOTO_REGULAR:
                    fontName = FONT_ROBOTO_REGULAR_ASSET;
                    break;
                default:
                    break;
            }
            // If the font cannot be loaded, the failure is only printed and the view keeps its
            // current typeface.
            try {
                if (!TextUtils.isEmpty(fontName)) {
                    Typeface customFont = FontCache.getTypeface(fontName, context);
                    setTypeface(customFont);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Comes after the try block, whose catch handles every exception, so the TypedArray is
            // recycled even when loading fails.
            ta.recycle();
        }
    }
}
