/*
 * Serializes one DaldeRexMarketingData object to the identifier's marketing file, replacing
 * earlier contents. The write runs in a lazy Observable that emits true once the object is
 * written. It holds DaldeRexTracker.lock, the same lock the event writer uses, and writeTest
 * subscribes at once with ErrorSubscription.
 */
package dalderex.android.dalmenia.com.bigbraintracker.writers;

import android.support.annotation.VisibleForTesting;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.ErrorSubscription;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexMarketingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import rx.Observable;

public class MarketingInfoWriter {
  public static final String FAILED_VISITOR_DATA = "FAILED_VISITOR_DATA";
  private FileManager fileManager;

  public MarketingInfoWriter(FileManager fileManager) {
    this.fileManager = fileManager;
  }

  @VisibleForTesting
  protected void writeTest(String identifier, DaldeRexMarketingData marketingData) {
    write(identifier, marketingData).subscribe(new ErrorSubscription());
  }

  /**
   * A null marketingData emits false and leaves the file untouched. Writes hold
   * DaldeRexTracker.lock.
   */
  public Observable<Boolean> write(String identifier, DaldeRexMarketingData marketingData) {
    return Observable.fromCallable(() -> {
      if(marketingData != null) {
        synchronized (DaldeRexTracker.lock) {
          FileOutputStream fout = null;

          // With no catch block, IO errors propagate through fromCallable to onError.
          try {
            File toWrite = fileManager.getMarketingFile(identifier);

            if (!toWrite.exists()) {
              toWrite.createNewFile();
            }

            // Opening the stream truncates the file, so only the latest object is kept.
            fout = new FileOutputStream(toWrite);

            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fout);

            objectOutputStream.writeObject(marketingData);
            // Closing here flushes the serialized bytes before true is returned.
            objectOutputStream.close();

            return true;
          } finally {
            // Still closes the file stream when creating the object stream or writing the object
            // throws.
            DaldeRexIOUtils.closeQuietly(fout);
          }
        }
      } else {
        return false;
      }
    });
  }
}
