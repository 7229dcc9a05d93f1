/*
 * Writes the number 1 to the configuration file on the computation scheduler and emits true once
 * it is written. Any error while opening or writing is delivered to the subscriber's onError.
 */
package dalderex.android.dalmenia.com.bigbraintracker.writers;

import android.content.Context;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Writes the newest version this version of the tracker library supports
 */
public class CompatibilityVersionWriter {

    /**
     * Provides the configuration file location.
     */
    private FileManager fileManager;

    public CompatibilityVersionWriter(Context context) {
        this(new FileManager(context));
    }

    public CompatibilityVersionWriter(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public Observable<Boolean> writeNewVersion() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DataOutputStream os = null;
                try {
                    // FileOutputStream creates or truncates the file, so the previous contents are
                    // replaced and not appended to.
                    os = new DataOutputStream(new FileOutputStream(fileManager.getConfigurationFile()));
                    // DataOutputStream writes the int as four big-endian bytes, so the file holds
                    // exactly those four bytes.
                    os.writeInt(1);
                    DaldeRexIOUtils.closeQuietly(os);
                    return true;
                } finally {
                    // Also closes the stream when the open or the write throws, which the early
                    // close above does not reach.
                    DaldeRexIOUtils.closeQuietly(os);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

}
