/*
 * Loads a user's events map from its serialized file and offers several views over it: the map
 * itself, a list capped at 100 entries, a count, and a read-modify-write deletion that hands the
 * pruned map to EventsWriter. readUserEvents is the single place that touches the file. The other
 * methods build on it and re-enter the same lock, which Java monitors allow.
 */
package dalderex.android.dalmenia.com.bigbraintracker.readers;

import android.support.annotation.Nullable;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;
import dalderex.android.dalmenia.com.bigbraintracker.writers.EventsWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Reads the per-user events map that EventsWriter stores, always under DaldeRexTracker.lock.
 */
public class EventInfoReader {

    private final FileManager fileManager;

    public EventInfoReader(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Nullable
    public HashMap<String, DaldeRexEventData> readUserEvents(String currentUserId) {
        synchronized (DaldeRexTracker.lock) {
            ObjectInputStream in = null;
            FileInputStream fIn = null;
            try {
                final File file = fileManager.getUserEventsFile(currentUserId);
                if (file.exists() && file.length() != 0) {
                    fIn = new FileInputStream(file);
                    in = new ObjectInputStream(fIn);

                    HashMap<String, DaldeRexEventData> returned = new HashMap<>();
                    HashMap<String, DaldeRexEventData> events = (HashMap<String, DaldeRexEventData>) in.readObject();
                    if (events != null) {
                        for (Map.Entry<String, DaldeRexEventData> eventEntry : events.entrySet()) {
                            // A null value in the stored map makes copy() throw; the catch below
                            // then turns the whole read into null.
                            returned.put(eventEntry.getKey(), eventEntry.getValue().copy());
                        }
                    }

                    return returned;
                }
                Timber.w("event file is empty!");
            } catch (Exception e) {
                Timber.e(e, "error reading user events file");
            } finally {
                DaldeRexIOUtils.closeQuietly(in, fIn);
            }
            return null;
        }
    }

    /**
     * Order follows HashMap iteration, so which 100 events are picked from a larger map is not
     * defined. Each one is copied a second time, on top of the copy readUserEvents made. A failed
     * read gives an empty list, never null.
     */
    public ArrayList<DaldeRexEventData> getEvents(String currentUserId) {
        synchronized (DaldeRexTracker.lock) {
            HashMap<String, DaldeRexEventData> daldeRexEventDataHashMap = readUserEvents(currentUserId);
            ArrayList<DaldeRexEventData> returned = null;
            if (daldeRexEventDataHashMap != null) {
                returned = new ArrayList<>();
                int collected = 0;
                for (DaldeRexEventData daldeRexEventData : daldeRexEventDataHashMap.values()) {
                    returned.add(daldeRexEventData.copy());
                    // The pre-increment stops the loop right after the hundredth add; for example,
                    // 250 stored events yield 100.
                    if (++collected == 100) {
                        break;
                    }
                }
            } else {
                returned = new ArrayList<>(0);
            }
            return returned;
        }
    }

    public int getEventCount(String currentUserId) {
        HashMap<String, DaldeRexEventData> daldeRexEventDataHashMap = readUserEvents(currentUserId);
        // A failed read and an empty stored map both count as 0.
        return daldeRexEventDataHashMap == null ? 0 : daldeRexEventDataHashMap.size();
    }

    /**
     * The read, the removal and the write all happen under one hold of the lock, so no other
     * writer can slip in between; if the read failed, null is handed to writeMap. Always reports
     * true.
     */
    public boolean deleteEventsWithIds(String userId, ArrayList<String> currentEventsIds,
                                       EventsWriter eventsWriter) {
        synchronized (DaldeRexTracker.lock) {
            HashMap<String, DaldeRexEventData> userEvents = readUserEvents(userId);
            if (userEvents != null) {
                // remove the given events
                for (String currentEventId : currentEventsIds) {
                    userEvents.remove(currentEventId);
                }
            }

            // save the rest to file
            eventsWriter.writeMap(userId, userEvents);
            return true;
        }
    }
}
