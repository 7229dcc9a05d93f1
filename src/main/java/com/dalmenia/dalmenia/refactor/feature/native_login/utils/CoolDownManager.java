/*
 * Tracks one timed cooldown. `startCoolDown` records the start time and duration only when none is
 * active. `getRemainingCoolDown` derives whole seconds left from elapsed wall-clock time.
 * `isCoolDownEnabled` resets the tracker once nothing remains, which lets a later start take
 * effect. `saveState` and `restoreState` carry both values through a Bundle.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.utils;

import android.os.Bundle;

public class CoolDownManager {

    private static final String COOL_DOWN_START_TIME = "cooldown_start";
    private static final String COOL_DOWN_DURATION = "cooldown_duration";

    /**
     * -1 means no cooldown is running; any other value blocks `startCoolDown` from restarting the
     * clock.
     */
    private int coolDownSec = -1;
    private long startTime;

    public void startCoolDown(int coolDownSec) {
        if (this.coolDownSec == -1) {
            this.startTime = System.currentTimeMillis();
            this.coolDownSec = coolDownSec;
        }
    }

    public int getRemainingCoolDown() {
        if (coolDownSec == -1) {
            return 0;
        } else {
            // Example: started 12,500 ms ago with 30 s gives 12,500 / 1000 = 12 by integer
            // division, so 18 is returned. After expiry the result goes to zero or below.
            long timeSinceReceived =  (System.currentTimeMillis()-startTime) / 1000;
            return (int) (coolDownSec - timeSinceReceived);
        }
    }

    public boolean isCoolDownEnabled() {
        boolean coolDownEnabled = getRemainingCoolDown() > 0;
        if (!coolDownEnabled) {
            // Resetting to -1 here is the only place the sentinel returns, so a new
            // `startCoolDown` is ignored until this runs.
            coolDownSec = -1;
        }
        return coolDownEnabled;
    }

    public void saveState(Bundle outState) {
        outState.putLong(COOL_DOWN_START_TIME, this.startTime);
        outState.putInt(COOL_DOWN_DURATION, this.coolDownSec);
    }

    public void restoreState(Bundle savedState) {
        this.startTime = savedState.getLong(COOL_DOWN_START_TIME);
        this.coolDownSec = savedState.getInt(COOL_DOWN_DURATION);
    }
}
