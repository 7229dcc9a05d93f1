/*
 * Reads one batch of a user's stored events, posts it through the server API and, when the server
 * replies true, deletes the sent events and either sends the next batch or deletes the user's
 * event file. The returned Observable emits null when there is nothing to send, false when the
 * server reports failure, and true once the last batch has gone out. File reads and deletes run
 * under the shared DaldeRexTracker.lock, but the network call does not. Batches are sent one after
 * another, because handleSentSuccess calls send again until the converter reports no more events.
 */
package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.EventDataConverter;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.readers.EventInfoReader;
import dalderex.android.dalmenia.com.bigbraintracker.writers.EventsWriter;

import java.io.IOException;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * This class reads events info written in file and sends it to the server.
 * In case of success, all files will be deleted.
 * In case of failure, file will  not be deleted.
 */
public class EventsSender {

    /**
     * Used only to delete the user's event file once no events are left after a successful send.
     */
    private final FileManager fileManager;
    private final EventDataConverter dataConverter;
    private final DaldeRexApi.DaldeRexServerApi serverApi;
    /**
     * The reader removes sent events by key, and the writer is handed to it during that deletion.
     */
    private EventInfoReader eventInfoReader;
    private EventsWriter eventsWriter;

    public EventsSender(Context context) {
        this(new FileManager(context));
    }

    /**
     * Builds the converter and the reader over the same FileManager, so every collaborator works
     * on the same files.
     */
    public EventsSender(FileManager fileManager) {
        this(new EventDataConverter(fileManager), fileManager, DaldeRexApi.get(),
                new EventInfoReader(fileManager));
    }

    @VisibleForTesting
    protected
    EventsSender(EventDataConverter dataConverter, FileManager fileManager,
                 DaldeRexApi.DaldeRexServerApi serverApi, EventInfoReader eventInfoReader) {
        this.dataConverter = dataConverter;
        this.fileManager = fileManager;
        this.serverApi = serverApi;
        this.eventInfoReader = eventInfoReader;
        // The writer shares this sender's file manager and reader instead of creating its own.
        eventsWriter = new EventsWriter(fileManager, eventInfoReader);
    }

    @VisibleForTesting
    protected
    EventsSender(EventDataConverter dataConverter, FileManager fileManager,
                 DaldeRexApi.DaldeRexServerApi serverApi, EventInfoReader eventInfoReader,
                 EventsWriter eventsWriter) {
        this.dataConverter = dataConverter;
        this.fileManager = fileManager;
        this.serverApi = serverApi;
        this.eventInfoReader = eventInfoReader;
        this.eventsWriter = eventsWriter;
    }

    /**
     * Main method, read events and send to server
     *
     * @param userId the user id for the events to send
     * @return observable to know when the operation finishes
     */
    public Observable<Boolean> send(final String userId) {
        // Public callers always start with an attempt count of zero.
        return send(userId, 0);
    }

    Observable<Boolean> send(final String userId, int attemptCount) {
        JSONArray eventsArray;
        final EventDataConverter.SendData sendData;
        // The batch is read under the tracker lock, so other code holding the same lock cannot
        // change the event files during the read.
        synchronized (DaldeRexTracker.lock) {
            sendData = dataConverter.getEventsArray(userId);
            if(sendData == null) {
                Timber.w("no event found for userId: %s", userId);
                // A null item, not an error, is the signal SendEventsProcess treats as "no events
                // left for this user".
                return Observable.just(null);
            }

            eventsArray = sendData.jsonArray;
            if (eventsArray == null || eventsArray.length() == 0) {
                Timber.w("no event found for userId: %s", userId);
                return Observable.just(null);
            }
        }

        Timber.d("DaldeRex - sending json array for userId: %s, with content: %s", userId, eventsArray.toString());
        // The request runs outside the lock, so other code holding the lock is not held up while
        // it is in flight.
        return serverApi.sendEvents(eventsArray)
                .flatMap(new Func1<Object, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Object success) {
                        // A false reply emits false without deleting anything, so the same events
                        // stay on disk for a later retry.
                        return ((Boolean) success) ?
                                handleSentSuccess(sendData, userId) :
                                Observable.just(false);
                    }
                });
    }

    private Observable<Boolean> handleSentSuccess(EventDataConverter.SendData sendData, String userId) {
        // delete sent events from file and get next file
        boolean hasMoreEvents;
        synchronized (DaldeRexTracker.lock) {
            // Deletes only the keys captured in sendData when the batch was read, so events stored
            // after that read remain.
            eventInfoReader.deleteEventsWithIds(userId, sendData.eventKeys, eventsWriter);
            // The check runs under the same lock as the deletion, so it sees the file exactly as
            // the deletion left it.
            hasMoreEvents = dataConverter.hasMoreEvents(userId);
            if (!hasMoreEvents) {
                try {
                    fileManager.deleteEventFile(userId); // deletes the user's event file
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        Observable<Boolean> observable;
        // The recursive send replaces this result, so a subscriber sees only the end of the chain;
        // with two batches, the first true starts a second send, and that send's true is what gets
        // emitted.
        if(hasMoreEvents) {
            // more events for the given user to send
            observable = send(userId, 0);
        } else {
            observable = Observable.just(true);
        }
        return observable;
    }

    public FileManager getFileManager() {
        return fileManager;
    }
}
