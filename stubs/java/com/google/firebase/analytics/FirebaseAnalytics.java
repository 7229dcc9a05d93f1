// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase's analytics service, not
// served): events and user properties are written to the log through Timber.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import timber.log.Timber;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // This stub only logs the event; Firebase Analytics itself queues it for upload.
        Timber.tag(TAG).d("event: %s %s", name, params);
    }

    public void setUserProperty(String name, String value) {
        Timber.tag(TAG).d("user property: %s = %s", name, value);
    }
}
