package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.FileManager;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Task service that runs in the background
 * to send all the events that were accumulated in one or more event files.
 * in case of failure, file will not be deleted, and this service can be run again.
 */

public class SendEventService extends GcmTaskService {

    private SendEventsProcess sendEventsProcess;

    public SendEventService() { }

    protected SendEventService(SendEventsProcess sendEventsProcess) {
        this.sendEventsProcess = sendEventsProcess;
    }

    /**
     * The process is created on every start command, replacing any instance given through the
     * constructor.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendEventsProcess = new SendEventsProcess(this);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Extras may name a user and attempt number; without a user id the first user that still has
     * event files is picked.
     */
    @Override
    public int onRunTask(TaskParams taskParams) {
        Bundle extras = taskParams.getExtras();
        String userId = null;
        int attemptNumber = 0;
        if(extras != null) {
            // The empty default falls through to the file lookup, the same as a missing extra.
            userId = extras.getString(SendEventsProcess.EXTRA_USER_ID, "");
            attemptNumber = extras.getInt(SendEventsProcess.EXTRA_ATTEMPT_COUNT, 0);
        }

        if(TextUtils.isEmpty(userId)) {
            // no visitor id could be found, read next visitor id from files
            try {
                List<String> users = new FileManager(this).getNextUserWithEvents();
                if(!users.isEmpty()) {
                    userId = users.get(0);
                }
            } catch (IOException e) {
                // A read failure only logs; nothing is sent and the task still returns 0.
                Timber.e(e, "error while reading next event file");
            }
        }
        if(!TextUtils.isEmpty(userId)) {
            sendEventsProcess.sendEvents(userId, attemptNumber);
        }

        // Returns 0 whether or not anything was sent; completion is reported by the sending
        // process, not by this result.
        return 0;
    }

}
