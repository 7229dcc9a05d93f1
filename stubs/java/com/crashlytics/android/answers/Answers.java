// Stand-in for com.crashlytics.android.answers.Answers (Fabric's analytics service, not served):
// events are written to the log through Timber.
package com.crashlytics.android.answers;

import timber.log.Timber;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        // This stub only logs the event; Answers itself uploads it.
        Timber.tag("Answers").d("event: %s", event);
    }
}
