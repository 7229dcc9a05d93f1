/*
 * Offers one static helper for closing any number of streams, for example in a finally block,
 * without a close failure escaping. It keeps no state.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import java.io.Closeable;

import timber.log.Timber;

public class DaldeRexIOUtils {

	/**
	 * Closes each stream in argument order. Null entries are skipped, and a close that throws
	 * is logged without stopping the others.
	 */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception e) {
					Timber.w(e, "error while closing %s", closeable);
				}
			}
		}
	}
}
