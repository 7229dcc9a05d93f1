package com.dalmenia.dalmenia;

/**
 * Build switches of the app as built: a production build that talks to the real server.
 */
public final class BuildConfig {
    /** Development build: debug logging, tracking off, dev Pusher channels. */
    public static final boolean IS_DEV = false;
    /** Answers from MockServerApiWrapper and mock posts instead of the server's. */
    public static final boolean USE_MOCKS = false;
    /** Shows the rate-us bar whatever its conditions say. */
    public static final boolean FORCE_SHOW_RATE_US = false;
}
