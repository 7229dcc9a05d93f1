/*
 * Sends stored events user by user: it sends one user's events through EventsSender, then moves on
 * to the next user that FileManager reports and that this instance has not yet handled. When the
 * server replies false, or the send fails, it schedules a retry for that user with the attempt
 * count raised by one. The doneFiles list is the state shared across the chain sendEvents →
 * subscriber → handleSendEventsResponse → continueToNextEventFile → sendEvents, and it keeps one
 * run from visiting a user twice.
 */
package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.EventDataConverter;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.readers.EventInfoReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import timber.log.Timber;

/**
 * send events to server and delete file that keeps it
 */
public class SendEventsProcess {

    /**
     * Bundle and intent extra keys read by the task and intent services that start a send.
     */
    public static final String EXTRA_ATTEMPT_COUNT = "EXTRA_ATTEMPT_COUNT";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    /**
     * Users already handled by this instance; it only grows, so a fresh instance is needed to
     * revisit a user.
     */
    private final ArrayList<String> doneFiles = new ArrayList<>();
    private EventsSender eventsSender;
    private FileManager fileManager;
    private EventScheduler eventScheduler;

    /**
     * This constructor leaves every collaborator null, so a working instance must come from one of
     * the other constructors.
     */
    public SendEventsProcess() { }

    public SendEventsProcess(Context context) {
        fileManager = new FileManager(context);
        eventScheduler = new EventScheduler(context);
        EventInfoReader reader = new EventInfoReader(fileManager);
        eventsSender = new EventsSender(new EventDataConverter(fileManager), fileManager, DaldeRexApi.get(), reader);
    }

    @VisibleForTesting
    protected SendEventsProcess(EventsSender sender, FileManager fileManager, EventScheduler eventScheduler) {
        eventsSender = sender;
        this.fileManager = fileManager;
        this.eventScheduler = eventScheduler;
    }

    /**
     * Subscribes right away, so the send starts as soon as this is called.
     */
    public void sendEvents(String visitorId, int attemptCount) {
        Timber.d("DaldeRex - sending user %s files", visitorId);
        // send events for this user to server
        eventsSender.send(visitorId, attemptCount).subscribe(getSubscriber(visitorId, attemptCount));
    }

    @NonNull
    protected Subscriber<Boolean> getSubscriber(final String visitorId, final int attemptCount) {
        return new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {  }

            @Override
            public void onError(Throwable e) {
                // failed try again later
                doneFiles.add(visitorId);
                // After an error the user is marked done and the process moves on to the next user
                // first, then schedules a retry for this user; an attempt 0 failure schedules
                // attempt 1.
                try {
                    continueToNextEventFile();
                } catch (IOException e1) {
                    Timber.e(e1, "error continuing to next file!");
                }
                eventScheduler.scheduleRetry(visitorId, attemptCount + 1);
                Timber.e(e, "error sending events for userId: %s", visitorId);
            }

            @Override
            public void onNext(Boolean success) {
                handleSendEventsResponse(visitorId, attemptCount, success);
            }
        };
    }

    @VisibleForTesting
    protected void handleSendEventsResponse(String visitorId, int attemptCount, @Nullable Boolean success) {
        // Three cases: false schedules a retry and leaves the user unmarked and the chain stopped;
        // null means no events were found; true means every batch was sent. Both null and true
        // move on to the next user.
        if(success != null && !success) {
            // failed try again later
            eventScheduler.scheduleRetry(visitorId, attemptCount + 1);
            Timber.e("send events failed. waiting for retry to kick in");
        } else {
            if(success == null) {
                // no events left for this user, mark as done file
                Timber.w("DaldeRex - no more file for userId: %s", visitorId);
            } else {
                Timber.d("DaldeRex - file sent successfully for userId: %s", visitorId);
            }
            try {
                // Marked before moving on, so the loop below skips this user even if its file
                // still exists.
                doneFiles.add(visitorId);
                continueToNextEventFile();
            } catch (IOException e) {
                Timber.e(e, "error getting next userId from file manager!");
            }
        }
    }

    @VisibleForTesting
    protected void continueToNextEventFile() throws IOException {
        // go to next file
        List<String> allUsers = fileManager.getNextUserWithEvents();
        // Picks the first non-empty user that is not done; with users [a, b] and doneFiles [a], b
        // is sent, and when every user is done the chain ends.
        for (String nextUserId : allUsers) {
            if(!TextUtils.isEmpty(nextUserId) && !doneFiles.contains(nextUserId)) {
                // keep going
                sendEvents(nextUserId, 0);
                // Starts only one user per step, because the next step is triggered from that
                // user's result.
                break;
            }
        }
    }
}
