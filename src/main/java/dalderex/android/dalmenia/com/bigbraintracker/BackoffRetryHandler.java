/*
 * Schedules a runnable on this handler with exponential backoff, doubling a base delay per attempt
 * and dropping the runnable after three tries.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import android.os.Handler;
import android.support.annotation.VisibleForTesting;

import java.util.Random;

import timber.log.Timber;

public class BackoffRetryHandler extends Handler
{
    private static final Random random = new Random();
    /**
     * Picked once per class load, between 100 and 349 ms, and shared by every instance.
     */
    private static final long defaultDelay = random.nextInt(250) + 100;

    public void postDelay(Runnable runnable)
    {
        postDelayInternal(defaultDelay, runnable, 0);
    }

    @VisibleForTesting
    protected void postDelayInternal(long delay, Runnable runnable, int attemptCount)
    {
        // Attempts 0, 1 and 2 wait delay times 1, 2 and 4; with a 200 ms base, attempt 2 waits 800
        // ms.
        if (attemptCount >= 3)
        {
            Timber.e("retries reached end, aborting operation");
        }
        else
        {
            postDelayed(runnable, (long) (delay * Math.pow(2, attemptCount)));
        }
    }
}
