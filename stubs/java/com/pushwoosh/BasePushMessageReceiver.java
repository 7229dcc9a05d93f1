// Stand-in for com.pushwoosh.BasePushMessageReceiver (the Pushwoosh push delivery service, not
// served): a receiver of push broadcasts that hands each one to onMessageReceive.
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            onMessageReceive(intent);
        }
    }

    protected abstract void onMessageReceive(Intent intent);
}
