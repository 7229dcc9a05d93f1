// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging, the push
// token service, not served): the scope name device tokens are asked for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
