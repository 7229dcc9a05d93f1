/*
 * Persists a user's events as one serialized HashMap keyed by event uuid, in the file FileManager
 * gives for the identifier. writeEvent and writeEvents return lazy Observables. Under
 * DaldeRexTracker.lock, each makes sure the file exists, reads the stored map through
 * EventInfoReader, merges the new events by uuid and rewrites the whole file with
 * ObjectOutputStream. writeMap replaces the file contents directly, and the Sync variants
 * subscribe at once with ErrorSubscription.
 */
package dalderex.android.dalmenia.com.bigbraintracker.writers;

import android.support.annotation.VisibleForTesting;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.ErrorSubscription;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;
import dalderex.android.dalmenia.com.bigbraintracker.readers.EventInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import timber.log.Timber;

public class EventsWriter {
  private final FileManager fileManager;
  /**
   * Supplies the stored map that each write merges into; the one-argument constructor builds it
   * from the same FileManager the writer uses.
   */
  private EventInfoReader eventReader;

  public static final String EVENT_DELIMITER = "@!EVENT_END!@";

  public EventsWriter(FileManager fileManager, EventInfoReader eventReader) {
    this.fileManager = fileManager;
    this.eventReader = eventReader;
  }

  public EventsWriter(FileManager fileManager) {
    this.fileManager = fileManager;
    this.eventReader = new EventInfoReader(fileManager);
  }

  @VisibleForTesting
  protected void writeEventsSync(String identifier, List<DaldeRexEventData> event) {
    // No scheduler is applied, so subscribing runs the write on the calling thread and it has
    // finished when this returns; errors go to ErrorSubscription.
    writeEvents(identifier, event).subscribe(new ErrorSubscription());
  }

  @VisibleForTesting
  protected void writeEventsSync(String identifier, DaldeRexEventData event) {
    writeEvent(identifier, event).subscribe(new ErrorSubscription());
  }

  /**
   * Nothing happens until the Observable is subscribed. Holding DaldeRexTracker.lock makes the
   * read-merge-write step atomic against other writers that take the same lock.
   */
  public Observable<Boolean> writeEvent(final String identifier, final DaldeRexEventData event) {
    return Observable.fromCallable(() -> {
      synchronized (DaldeRexTracker.lock) {
        File eventsFile = fileManager.getUserEventsFile(identifier);

        if (!eventsFile.exists()) {
          // An IOException from createNewFile is passed by fromCallable to the subscriber's
          // onError.
          eventsFile.createNewFile();
        }

        // True is emitted only when writeToFile completes; its RuntimeException reaches onError
        // instead.
        writeToFile(identifier, event);

        return true;
      }
    });
  }

  public Observable<Boolean> writeEvents(final String identifier, final List<DaldeRexEventData> events) {
    return Observable.fromCallable(() -> {
      synchronized (DaldeRexTracker.lock) {
        File eventsFile = fileManager.getUserEventsFile(identifier);

        if (!eventsFile.exists()) {
          eventsFile.createNewFile();
        }

        writeToFile(identifier, events);

        return true;
      }
    });
  }

  private void writeToFile(String identifier, DaldeRexEventData event) throws FileNotFoundException {
    HashMap<String, DaldeRexEventData> eventsMap = eventReader.readUserEvents(identifier);

    // A null result from the reader is treated as no stored events.
    if(eventsMap == null)
      eventsMap = new HashMap<String, DaldeRexEventData>();

    // The map is keyed by uuid, so an event with a stored uuid replaces the old entry; this
    // overload stores the given object itself.
    eventsMap.put(event.uuid, event);

    ObjectOutputStream objectOutputStream = null;
    try {
      // Opening the FileOutputStream truncates the file, so the full merged map is rewritten each
      // time rather than appended.
      FileOutputStream fileOutputStream = new FileOutputStream(fileManager.getUserEventsFile(identifier));
      objectOutputStream = new ObjectOutputStream(fileOutputStream);

      objectOutputStream.writeObject(eventsMap);
    } catch(Exception e) {
      Timber.e(e, "error writing event file!");
      // Rethrown unchecked so the Observable signals an error instead of emitting true.
      throw new RuntimeException(e);
    } finally {
      // Closing the object stream flushes it and closes the underlying file stream.
      DaldeRexIOUtils.closeQuietly(objectOutputStream);
    }
  }

  private void writeToFile(String identifier, List<DaldeRexEventData> events) throws FileNotFoundException {
    HashMap<String, DaldeRexEventData> eventsMap = eventReader.readUserEvents(identifier);

    if(eventsMap == null)
      eventsMap = new HashMap<>();



    // Later list entries with a repeated uuid overwrite earlier ones, and each entry is stored as
    // copy(). Example: stored {a}, list [a', b] gives {a: copy of a', b: copy of b}; an empty list
    // rewrites the stored map unchanged.
    for(DaldeRexEventData newEvent : events)
      eventsMap.put(newEvent.uuid, newEvent.copy());

    ObjectOutputStream objectOutputStream = null;
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(fileManager.getUserEventsFile(identifier));
      objectOutputStream = new ObjectOutputStream(fileOutputStream);

      objectOutputStream.writeObject(eventsMap);
    } catch(Exception e) {
      Timber.e(e, "error writing event file!");
      throw new RuntimeException(e);
    } finally {
      DaldeRexIOUtils.closeQuietly(objectOutputStream);
    }
  }

  /**
   * Overwrites the file with the given map without merging or taking DaldeRexTracker.lock.
   */
  public void writeMap(String identifier, HashMap<String, DaldeRexEventData> map) {
    ObjectOutputStream objectOutputStream = null;

    try {
      FileOutputStream fileOutputStream = new FileOutputStream(fileManager.getUserEventsFile(identifier));
      objectOutputStream = new ObjectOutputStream(fileOutputStream);

      objectOutputStream.writeObject(map);
    } catch(Exception e) {
      // Failures are only logged here, so the caller gets no signal that the write failed.
      Timber.e(e, "error writing event file!");
    } finally {
      DaldeRexIOUtils.closeQuietly(objectOutputStream);
    }
  }
}
