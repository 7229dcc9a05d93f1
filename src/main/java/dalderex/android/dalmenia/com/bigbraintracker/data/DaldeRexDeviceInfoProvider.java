/*
 * Gathers DaldeRexDeviceData for the running device from Build constants, the default display, the
 * advertising ID service and the app's own package info. The caller supplies only the visitor id,
 * and every other value is read fresh on each call.
 */
package dalderex.android.dalmenia.com.bigbraintracker.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DaldeRexDeviceInfoProvider {
    private final Context context;

    public DaldeRexDeviceInfoProvider(Context context) {
        this.context = context;
    }

    public DaldeRexDeviceData getDeviceData(String visitorId) {
        String model        = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // The API level is sent as a decimal string, so SDK_INT 28 becomes "28".
        String osVersion    = String.valueOf(Build.VERSION.SDK_INT);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager windowmanager   = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        String screenWidth  = String.valueOf(displayMetrics.widthPixels);
        String screenHeight = String.valueOf(displayMetrics.heightPixels);
        String deviceId;
        // AdvertisingIdClient blocks while it talks to Play services and throws if called on the
        // main thread. Any failure, including that one or Play services being absent, falls back
        // to ANDROID_ID.
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            deviceId = idInfo.getId();
        } catch (Exception e) {
            // Fall back to the Android ID when the advertising ID is unavailable
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // "0" stays as the version and build if the package lookup fails. versionName itself can
        // still be null when the manifest omits it.
        String appVersion   = "0";
        String appBuild     = "0";
        try {
            PackageInfo pInfo   = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion          = pInfo.versionName;
            appBuild            = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {}

        // Build.MODEL is passed as deviceName, while device and os are the fixed strings "mobile"
        // and "android".
        return new DaldeRexDeviceData(visitorId, manufacturer, appBuild, appVersion, model, "mobile", osVersion, "android", screenWidth, screenHeight, deviceId);
    }

}
