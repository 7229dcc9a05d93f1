/*
 * Checks once, at class load, whether the device runs Lollipop (API 21) or later.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.os.Build;

public class VersionCompat {

    public static boolean SUPPORT_LOLLIPOP;

    static {
        SUPPORT_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
