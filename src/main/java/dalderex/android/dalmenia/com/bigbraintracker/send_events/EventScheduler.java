/*
 * Schedules delivery of a user's events through GcmNetworkManager one-off tasks run by
 * SendEventService, or sends right away through SendNowService when not in production. First sends
 * and retries use separate tags, so scheduling one never cancels the other kind. Scheduling under
 * a tag first cancels any task pending under that tag.
 */
package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EventScheduler {

    /**
     * Retries with an attempt count above this value are dropped, so counts 0 through 3 are still
     * scheduled.
     */
    protected static final int MAX_TRIES = 3;

    private static final String SEND_EVENTS_TAG = "send_events_task";
    private static final String RETRY_EVENTS_TAG = "retry_events_task";

    private final GcmNetworkManager gcmNetworkManager;

    private Context context;

    public EventScheduler(Context context) {
        this(context, GcmNetworkManager.getInstance(context));
    }

    public EventScheduler(Context context, GcmNetworkManager gcmNetworkManager) {
        this.context = context;
        this.gcmNetworkManager = gcmNetworkManager;
    }

    @MainThread
    public void scheduleSendEvent(String currentUserId) {
        if (!DaldeRexApi.isProd()) {
            SendNowService.sendEvents(context, currentUserId, 0);

        } else {
            final Bundle bundle = new Bundle(1);
            bundle.putString("EXTRA_USER_ID", currentUserId);

            gcmNetworkManager.cancelTask(SEND_EVENTS_TAG, SendEventService.class);

            // Window bounds are in seconds: the task may run any time within 30 seconds once a
            // connected network is available.
            final OneoffTask sendEventTask = new OneoffTask.Builder()
                    .setService(SendEventService.class)
                    .setTag(SEND_EVENTS_TAG)
                    .setExtras(bundle)
                    .setExecutionWindow(0, 30)
                    .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                    .build();

            gcmNetworkManager.schedule(sendEventTask);
        }
    }

    public void scheduleRetry(String currentUserId, int attemptCount) {
        if (!DaldeRexApi.isProd()) {
            //not supported right now

        } else {

            if (attemptCount > MAX_TRIES) {
                Timber.e("max error reached for userId: %s", currentUserId);
                return;
            }

            final Bundle bundle = new Bundle(3);
            bundle.putString("EXTRA_USER_ID", currentUserId);
            // The count is stored before the zero-to-one adjustment below, so the service still
            // receives 0 for a first retry.
            bundle.putInt("EXTRA_ATTEMPT_COUNT", attemptCount);

            gcmNetworkManager.cancelTask(RETRY_EVENTS_TAG, SendEventService.class);

            //the next attempt will be tried within <attempt number> * 2 minutes
            if (attemptCount == 0) {
                attemptCount = 1;
            }

            // Window end in seconds: attempt 0 or 1 gives 120, attempt 2 gives 240, and attempt 3
            // gives 360.
            long twoMinutesForEachAttempt = TimeUnit.MINUTES.toSeconds(attemptCount * 2);

            // Retries wait for an unmetered network, while first sends accept any connection.
            final OneoffTask sendEventTask = new OneoffTask.Builder()
                    .setService(SendEventService.class)
                    .setTag(RETRY_EVENTS_TAG)
                    .setExecutionWindow(0, twoMinutesForEachAttempt)
                    .setUpdateCurrent(true)
                    .setExtras(bundle)
                    .setRequiredNetwork(OneoffTask.NETWORK_STATE_UNMETERED)
                    .build();

            gcmNetworkManager.schedule(sendEventTask);
        }
    }
}
