/*
 * Reads, on subscription, a single int from the start of the configuration file and emits it
 * through an RxJava Observable, or emits -1 when the file is missing or has zero length. The read
 * holds DaldeRexTracker.lock, so it cannot overlap with other code that synchronizes on that lock.
 */
package dalderex.android.dalmenia.com.bigbraintracker.readers;

import android.content.Context;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;
import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexTracker;
import dalderex.android.dalmenia.com.bigbraintracker.FileManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import rx.Observable;

public class CompatibilityVersionReader {

    private FileManager fileManager;

    public CompatibilityVersionReader(Context context) {
        this(new FileManager(context));
    }

    public CompatibilityVersionReader(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public Observable<Integer> getLastVersion() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The lock is taken inside call(), so it is held on whichever thread runs the
                // subscription, not when getLastVersion itself is called.
                synchronized (DaldeRexTracker.lock) {
                    DataInputStream in = null;
                    try {
                        final File file = fileManager.getConfigurationFile();
                        if (file.exists() && file.length() > 0) {
                            in = new DataInputStream(new FileInputStream(file));
                            // readInt consumes four bytes; a file of one to three bytes throws
                            // EOFException, which reaches the subscriber as onError instead of -1.
                            return in.readInt();
                        }
                        return -1;
                    } finally {
                        DaldeRexIOUtils.closeQuietly(in);
                    }
                }
            }
        });
    }
}
