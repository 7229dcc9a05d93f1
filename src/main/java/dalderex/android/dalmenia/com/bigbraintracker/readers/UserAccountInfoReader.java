/*
 * Returns the serialized account data for one user id, or null when the account file is absent,
 * empty, holds another type or cannot be deserialized; failures are logged rather than thrown.
 */
package dalderex.android.dalmenia.com.bigbraintracker.readers;

import android.support.annotation.Nullable;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexUserData;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import timber.log.Timber;

/**
 * Reads the serialized account data for one user id under DaldeRexTracker.lock.
 */
public class UserAccountInfoReader {

    private final FileManager fileManager;

    public UserAccountInfoReader(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Nullable
    public DaldeRexUserData readUserData(String userId) {
        synchronized (DaldeRexTracker.lock) {
            ObjectInputStream in = null;
            try {
                // The lock is held across both the existence check and the read, so code that
                // writes this file while holding the same lock cannot change it between them.
                final File file = fileManager.getUserAccountInfoFile(userId);
                if (file.exists() && file.length() != 0) {
                    final FileInputStream fIn = new FileInputStream(file);
                    in = new ObjectInputStream(fIn);
                    return (DaldeRexUserData) in.readObject();
                }
                Timber.w("user data file is empty!");
            } catch (Exception e) {
                // Catching Exception covers IO errors, a missing class during deserialization and
                // a failed cast alike, and all of them lead to null.
                Timber.e(e, "error reading user account info file");
            } finally {
                DaldeRexIOUtils.closeQuietly(in);
            }
            return null;
        }
    }
}
