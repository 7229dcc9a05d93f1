/*
 * Builds the fixed request parameters the app sends, such as the page size, sender id and a
 * device-registration bundle. That bundle is made once, when the provider is constructed, from the
 * device id and the default time zone's current offset.
 */
package com.dalmenia.dalmenia.refactor.tools.param;

import android.content.Context;

import com.dalmenia.dalmenia.DalmeNiaApp;

import java.util.Date;
import java.util.TimeZone;

public class ParamProvider {

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final int POST_LOAD_LIMIT = 20;
    public final RegistrationParams registrationParams;
    private Context context;

    public ParamProvider(Context context) {
        this.context = context;
        // Must come after the context is assigned, because the RegistrationParams constructor
        // reads the outer context for the device id.
        this.registrationParams = new RegistrationParams();
    }

    /**
     * Non-static inner class, so it can only be created through a ParamProvider and reads that
     * provider's context.
     */
    public class RegistrationParams {
        public static final String platform = "android";
        public final String environment;
        public final String deviceId;
        public final int timezoneOffset;

        public RegistrationParams() {
            this.environment = "prod";
            this.deviceId = DalmeNiaApp.getDeviceID(context);

            TimeZone tz = TimeZone.getDefault();
            Date now = new Date();
            // TimeZone.getOffset gives milliseconds, daylight saving included, at this instant.
            // Dividing by 1000 gives seconds, e.g. UTC+2 gives 7200000 / 1000 = 7200. The value is
            // fixed at construction and does not follow later zone changes.
            timezoneOffset = tz.getOffset(now.getTime()) / 1000;
        }
    }

    public int getItemsPerPage() {
        return POST_LOAD_LIMIT;
    }
}
