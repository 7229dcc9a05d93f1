/*
 * Reports the device's active network as one of three fixed labels. Callers such as the event
 * builder compare against these string values.
 */
package dalderex.android.dalmenia.com.bigbraintracker.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionType {
    public static final String WIFI = "wifi";
    public static final String CELLULAR = "cellular";
    public static final String NO_CONNECTION = "none";

    public static String getConnectionType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // A null active network means offline and yields "none". Any connected type other than
        // Wi-Fi, such as ethernet, is reported as "cellular".
        return activeNetwork == null ? NO_CONNECTION : (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? ConnectionType.WIFI : ConnectionType.CELLULAR);
    }
}
