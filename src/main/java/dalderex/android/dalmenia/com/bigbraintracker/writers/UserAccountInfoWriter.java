/*
 * Serializes a DaldeRexUserData object into the identifier's user account file, overwriting it.
 * The write runs in a lazy Observable that emits true on success, and writeTest subscribes at once
 * with ErrorSubscription.
 */
package dalderex.android.dalmenia.com.bigbraintracker.writers;

import android.support.annotation.VisibleForTesting;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.ErrorSubscription;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import rx.Observable;

public class UserAccountInfoWriter {
  private final FileManager fileManager;

  public UserAccountInfoWriter(FileManager fileManager) {
    this.fileManager = fileManager;
  }

  @VisibleForTesting
  protected void writeTest(String identifier, DaldeRexUserData userData) {
    write(identifier, userData).subscribe(new ErrorSubscription());
  }

  /**
   * This write does not take DaldeRexTracker.lock. IO failures propagate to the subscriber, and a
   * null userData is still serialized.
   */
  public Observable<Boolean> write(String identifier, DaldeRexUserData userData) {
    return Observable.fromCallable(() -> {
      FileOutputStream fout = null;

      try {

        File toWrite = fileManager.getUserAccountInfoFile(identifier);

        if (!toWrite.exists()) {
          toWrite.createNewFile();
        }

        // Opening the stream truncates any earlier contents, so the file holds only the latest
        // object.
        fout = new FileOutputStream(toWrite);

        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);

        objectOutputStream.writeObject(userData);
        // This close flushes the object stream's buffer before true is returned.
        objectOutputStream.close();

        return true;
      } finally {
        // Closes the file stream even when serialization throws before the close.
        DaldeRexIOUtils.closeQuietly(fout);
      }
    });
  }
}
