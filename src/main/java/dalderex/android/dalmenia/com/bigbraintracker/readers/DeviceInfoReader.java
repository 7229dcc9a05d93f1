/*
 * Deserializes the stored device data object from the device info file with Java serialization,
 * returning null instead of throwing when the file is absent, empty or unreadable.
 */
package dalderex.android.dalmenia.com.bigbraintracker.readers;

import android.support.annotation.Nullable;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import timber.log.Timber;

/**
 * Reads the serialized device data; this read does not take DaldeRexTracker.lock, unlike the other
 * readers.
 */
public class DeviceInfoReader {

    private final FileManager fileManager;

    public DeviceInfoReader(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Nullable
    public DaldeRexDeviceData readDeviceData() {
        ObjectInputStream in = null;
        try {
            final File file = fileManager.getDeviceInfoFile();
            if (file.exists() && file.length() != 0) {
                final FileInputStream fIn = new FileInputStream(file);
                in = new ObjectInputStream(fIn);
                // A file holding another serialized type fails this cast; the ClassCastException
                // is caught below and the method returns null.
                return (DaldeRexDeviceData) in.readObject();
            }
            // Reached for a missing file too, not only a zero-length one, since both fail the
            // check above.
            Timber.e("device file is empty!");
        } catch (Exception e) {
            Timber.e(e, "error while reading device info file!");
        } finally {
            DaldeRexIOUtils.closeQuietly(in);
        }
        return null;
    }
}
