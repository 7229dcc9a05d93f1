package com.dalmenia.dalmenia.refactor.ui.utils;

import android.net.Uri;

public class UriUtils {

    /**
     * clearing file prefixes and space characters
     * @return cleaned uri string
     */
    public static String toString(final Uri uri) {
        return uri.toString().replace("file://", "").replaceAll("%20", " ");
    }

}
