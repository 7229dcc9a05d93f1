// Stand-in for com.google.android.gms.gcm.TaskParams (the OS job scheduler of Google Play
// services, not served): what a scheduled task hands to GcmTaskService.onRunTask.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {

    private final Bundle extras;

    TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
