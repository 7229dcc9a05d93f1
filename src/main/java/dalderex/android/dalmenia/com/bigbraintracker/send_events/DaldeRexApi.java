/*
 * Sends tracking data to one of two servers over HTTP with OkHttp, wrapping each blocking call in
 * an RxJava Observable that runs when subscribed. setIsProd chooses the base address and the
 * production flag. When the system property named by SERVER_PROPERTY is set, it overrides that
 * address at request time. get() builds a DaldeRexServerApi around a new client, whose two methods
 * post JSON to track.json and visitors.json under the chosen base.
 */
package dalderex.android.dalmenia.com.bigbraintracker.send_events;

import dalderex.android.dalmenia.com.bigbraintracker.DaldeRexIOUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import rx.Observable;

import timber.log.Timber;

public class DaldeRexApi {

    public static final boolean SEND_LOCALLY = false;

    public static final String STAGING_BASE_URL = "https://tiles.io";
    public static final String PROD_BASE_URL = "https://dalderex.me";
    public static boolean isProd;
    /**
     * Assigned only by setIsProd. It serves as the fallback when the server property is unset, so
     * setIsProd needs to run before any request is built.
     */
    private static String url;
    /**
     * System property that points the tracker at another server: its base URL, e.g.
     * "http://example.test:8080/tracker". Without it, the address setIsProd picked.
     */
    public static final String SERVER_PROPERTY = "dalderex.server";

    public static void setIsProd(boolean isProdValue) {
        isProd = isProdValue;
        url = isProd ? PROD_BASE_URL : STAGING_BASE_URL;
    }

    public static boolean isProd() {
        return isProd;
    }

    /**
     * Each call creates a fresh OkHttpClient with default builder settings, so clients are not
     * shared between the returned instances.
     */
    public static DaldeRexServerApi get() {
        return new DaldeRexServerApi(getOkHttpClient());
    }

    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    public static class DaldeRexServerApi {
        private OkHttpClient okHttpClient;

        public DaldeRexServerApi(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        public Observable<Boolean> sendEvents(final JSONArray jsonArray) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Response response = null;
                    try {
                        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody body = RequestBody.create(jsonMediaType, jsonArray.toString());
                        // The base address is looked up when the callable runs, not when
                        // sendEvents is called, so a property set in between still applies.
                        Request request = new Request.Builder()
                                .url(System.getProperty(SERVER_PROPERTY, url) + "/track.json")
                                .post(body)
                                .build();
                        response = okHttpClient.newCall(request).execute();
                        // True only for a 2xx status; network failures throw instead and reach the
                        // subscriber as onError.
                        return response.isSuccessful();
                    } finally {
                        DaldeRexIOUtils.closeQuietly(response);
                    }
                }
            });
        }

        public Observable<JSONObject> getVisitorId(final JSONObject params) {
            try {
                JSONObject visitorInfo = params.getJSONObject("visitor");

                // This edits the caller's params object in place before it is sent. When there is
                // no visitor object, the exception is swallowed and params go out unchanged.
                visitorInfo.remove("visitor_id");
            } catch (JSONException e) {
                //no worries
            }

            Timber.d("DaldeRex - requesting visitor id with params: %s", params.toString());

            return Observable.fromCallable(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    Response response = null;
                    try {
                        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody body = RequestBody.create(jsonMediaType, params.toString());
                        Request request = new Request.Builder()
                                .url(System.getProperty(SERVER_PROPERTY, url) + "/visitors.json")
                                .post(body)
                                .build();
                        response = okHttpClient.newCall(request).execute();

                        // The body is parsed whatever the status code, so an error response that
                        // is not JSON surfaces as a JSONException through onError.
                        JSONObject returned  = new JSONObject(response.body().string());

                        if (!isProd) {
                            // Outside production, the server's visitor_id is replaced with a fixed
                            // value, so every visitor shares one id.
                            returned.put("visitor_id", "dev_visitor_id");
                        }

                        return returned;
                    } finally {
                        DaldeRexIOUtils.closeQuietly(response);
                    }
                }
            });
        }
    }
}
