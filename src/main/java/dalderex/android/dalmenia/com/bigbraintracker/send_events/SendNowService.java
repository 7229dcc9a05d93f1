package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.FileManager;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Intent service that runs immediately, finds a user with files to be sent, and sends the data to the server
 */
public class SendNowService extends IntentService {

    private final FileManager fileManager;

    /**
     * The FileManager is built in the constructor, before the service has been attached to its
     * base context.
     */
    public SendNowService() {
        super("SendNowService");
        fileManager = new FileManager(this);
    }

    /**
     * send all events in a separate thread
     * @param context context used to start the service
     */
    public static void sendEvents(Context context, String userId, int attemptCount) {
        Intent intent = new Intent(context, SendNowService.class);
        intent.putExtra(SendEventsProcess.EXTRA_USER_ID, userId);
        intent.putExtra(SendEventsProcess.EXTRA_ATTEMPT_COUNT, attemptCount);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String userId = intent.getStringExtra(SendEventsProcess.EXTRA_USER_ID);
            int attemptCount = intent.getIntExtra(SendEventsProcess.EXTRA_ATTEMPT_COUNT, 0);
            if(TextUtils.isEmpty(userId)) {
                // no userId given explicitly, check if we have events to send
                try {
                    List<String> users = fileManager.getNextUserWithEvents();
                    if(!users.isEmpty()) {
                        userId = users.get(0);
                    }
                } catch (IOException e) {
                    // Lookup failures are logged and nothing is sent.
                    Timber.e(e, "");
                }
            }
            if (!TextUtils.isEmpty(userId)) {
                // A new process per intent means doneFiles starts empty for each request.
                SendEventsProcess process = new SendEventsProcess(this);
                process.sendEvents(userId, attemptCount);
            }

        }
    }
}
