/*
 * Deserializes the marketing data stored for one visitor id and returns null rather than throwing
 * when the file is missing, empty, of another type or unreadable, logging each case instead.
 */
package dalderex.android.dalmenia.com.bigbraintracker.readers;

import android.support.annotation.Nullable;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexMarketingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import timber.log.Timber;

/**
 * Reads the serialized marketing data for one visitor id under DaldeRexTracker.lock.
 */
public class MarketingFileReader {

    private final FileManager fileManager;

    public MarketingFileReader(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Nullable
    public DaldeRexMarketingData readMarketingData(String visitorId) {
        synchronized (DaldeRexTracker.lock) {
            ObjectInputStream in = null;
            try {
                final File file = fileManager.getMarketingFile(visitorId);
                if (file.exists() && file.length() != 0) {
                    final FileInputStream fIn = new FileInputStream(file);
                    in = new ObjectInputStream(fIn);
                    // The stream is still closed in the finally block on this early return,
                    // because finally runs before the value leaves the method.
                    return (DaldeRexMarketingData) in.readObject();
                }
                // Logged as a warning for both a missing and a zero-length file, unlike the error
                // level used when deserialization fails.
                Timber.w("marketing data file is empty!");
            } catch (Exception e) {
                Timber.e(e, "error reading marketing info file");
            } finally {
                DaldeRexIOUtils.closeQuietly(in);
            }
            return null;
        }
    }
}
