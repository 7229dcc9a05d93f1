/*
 * Shared string constants for building and matching app links: URL path segments, URI scheme
 * names, and the text encoding and MIME type used for HTML content.
 */
package com.dalmenia.dalmenia.refactor.data;

public final class Schemes {

    /**
     * Path segments carry slashes on both sides so an id can be appended directly, e.g. BOARDS +
     * 12 gives "/boards/12".
     */
    public static final String BOARDS = "/boards/";
    public static final String PULSE = "/pulses/";
    public static final String POSTS = "/posts/";
    public static final String PROJECTS = "/projects/";
    public static final String USERS = "/users/";
    public static final String EDIT = "/edit";
    /**
     * Declared as a CharSequence, so it can be passed straight to String.contains.
     */
    public static final CharSequence TEAMS = "team";

    /**
     * Scheme names appear without the trailing colon, in the form Uri.getScheme returns them.
     */
    public static final String DAIL = "tel";
    public static final String MAIL = "mailto";
    public static final String CHECKLIST = "checklist";
    public static final String IMAGE = "img";
    public static final String FILE = "file";

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final String TEXT_ENCODING = "UTF-8";
    public static final String MIME_HTML = "text/html";
}
