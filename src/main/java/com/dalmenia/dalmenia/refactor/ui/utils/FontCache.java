/*
 * Caches typefaces loaded from asset paths and keeps up to 512, since LruCache counts each entry
 * as one by default.
 */
package com.dalmenia.dalmenia.refactor.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;

public class FontCache {
    private static final LruCache<String, Typeface> fontCache = new LruCache<>(512);

    public static Typeface getTypeface(final String fontname, final Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                return typeface;
            }

            fontCache.put(fontname, typeface);
        }

        return typeface;
    }
}
