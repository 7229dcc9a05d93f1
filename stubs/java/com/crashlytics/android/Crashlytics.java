// Stand-in for com.crashlytics.android.Crashlytics (Fabric's crash reporting service, not served):
// what the app reports is written to the log through Timber, below the ERROR level, since the
// app's production Timber tree sends errors here.
package com.crashlytics.android;

import timber.log.Timber;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Timber.tag(TAG).i(msg);
    }

    public static void logException(Throwable throwable) {
        // This stub only logs at WARN; Crashlytics itself records a non-fatal report.
        Timber.tag(TAG).w(throwable, "non-fatal exception");
    }

    public static void setUserIdentifier(String identifier) {
        Timber.tag(TAG).i("user identifier: %s", identifier);
    }

    public static void setUserName(String name) {
        Timber.tag(TAG).i("user name: %s", name);
    }

    public static void setUserEmail(String email) {
        Timber.tag(TAG).i("user email: %s", email);
    }
}
