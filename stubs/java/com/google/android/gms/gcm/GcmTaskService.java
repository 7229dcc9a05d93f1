// Stand-in for com.google.android.gms.gcm.GcmTaskService (the OS job scheduler of Google Play
// services, not served): the service GcmNetworkManager starts when a scheduled task is due; it
// runs onRunTask on a background thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_EXTRAS = "extras";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_TASK_READY.equals(intent.getAction())) {
            final TaskParams params = new TaskParams(intent.getBundleExtra(EXTRA_EXTRAS));
            new Thread(() -> {
                try {
                    // This stub ignores the result, so a reschedule result never retries the task
                    // as Play services would.
                    onRunTask(params);
                } finally {
                    stopSelf(startId);
                }
            }, getClass().getSimpleName()).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
