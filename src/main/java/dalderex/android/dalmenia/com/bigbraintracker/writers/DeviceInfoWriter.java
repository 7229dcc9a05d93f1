/*
 * Serializes a visitor's device data into the device info file using Java object serialization.
 * The work is deferred with fromCallable, so it runs only on subscription and on the subscriber's
 * thread, since no scheduler is set here. An empty visitor id emits false and leaves the file
 * untouched.
 */
package dalderex.android.dalmenia.com.bigbraintracker.writers;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.ErrorSubscription;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceData;
import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexDeviceInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Writes the device info for the given visitor id to the device info file
 */
public class DeviceInfoWriter {

    private final DaldeRexDeviceInfoProvider deviceInfoProvider;
    private final FileManager fileManager;

    public DeviceInfoWriter(DaldeRexDeviceInfoProvider deviceInfoProvider, FileManager fileManager) {
        this.deviceInfoProvider = deviceInfoProvider;
        this.fileManager = fileManager;
    }

    /**
     * Builds the provider and the file manager from the same context.
     */
    public static DeviceInfoWriter get(Context context) {
        return new DeviceInfoWriter(new DaldeRexDeviceInfoProvider(context), new FileManager(context));
    }

    @VisibleForTesting
    protected void writeTestDeviceInfo(String userId) {
        // Subscribes immediately, so the write runs synchronously on the calling thread.
        writeToFile(userId).subscribe(new ErrorSubscription());
    }

    public Observable<Boolean> writeToFile(final String visitorId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Returns before creating any stream, so the file is not truncated for an empty
                // id.
                if(TextUtils.isEmpty(visitorId)) {
                    return false;
                }
                ObjectOutputStream objectStream = null;
                FileOutputStream fileStream = null;
                try {
                    DaldeRexDeviceData deviceData = deviceInfoProvider.getDeviceData(visitorId);
                    File deviceInfoFile = fileManager.getDeviceInfoFile();
                    // Opening the stream truncates any device data written earlier, so only the
                    // latest visitor's data remains.
                    fileStream = new FileOutputStream(deviceInfoFile);
                    objectStream = new ObjectOutputStream(fileStream);
                    // DaldeRexDeviceData must be Serializable, or writeObject throws
                    // NotSerializableException, which reaches the subscriber as an error.
                    objectStream.writeObject(deviceData);
                    DaldeRexIOUtils.closeQuietly(objectStream, fileStream);
                    return true;
                } finally {
                    // Closes both streams on every path, including when the provider or the write
                    // throws.
                    DaldeRexIOUtils.closeQuietly(objectStream, fileStream);
                }
            }
        });
    }
}
