// Stand-in for com.google.android.gms.gcm.OneoffTask (the OS job scheduler of Google Play
// services, not served): a task that runs once, in the named GcmTaskService, when
// GcmNetworkManager schedules it.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;

    final Class<? extends GcmTaskService> service;
    final String tag;
    final Bundle extras;
    /** Seconds from scheduling after which the task may run. */
    final long windowStart;
    /** Kept as asked; the stand-in does not wait for a network. */
    final int requiredNetwork;
    final boolean updateCurrent;

    private OneoffTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
        windowStart = builder.windowStart;
        requiredNetwork = builder.requiredNetwork;
        updateCurrent = builder.updateCurrent;
    }

    public static class Builder {

        private Class<? extends GcmTaskService> service;
        private String tag;
        private Bundle extras;
        private long windowStart;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean updateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            if (windowStartDelaySeconds < 0 || windowEndDelaySeconds < windowStartDelaySeconds) {
                throw new IllegalArgumentException("Window start must not be negative or after its end.");
            }
            // This stub checks the window's end but does not keep it, since tasks run at the
            // window's start; Play services may run a task at any time up to the end.
            this.windowStart = windowStartDelaySeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetwork = requiredNetworkState;
            return this;
        }

        /**
         * With true, scheduling replaces a pending task of the same service and tag; with false
         * (the default) the pending one is kept and the new one dropped.
         */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public OneoffTask build() {
            if (service == null) {
                throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
            }
            if (tag == null) {
                throw new IllegalArgumentException("Must provide a tag for this task.");
            }
            return new OneoffTask(this);
        }
    }
}
