/*
 * Builds the shared HTTP stack for the dependency graph: a disk cache and one auth interceptor
 * feed a single OkHttpClient, which then backs the Retrofit creator, the mobile server API and
 * Picasso image loading. The interceptor adds a version header to every request and JSON content
 * headers for one fixed server host. For the app's own non-auth hosts it also attaches the logged
 * account's cookie, the stored CSRF token and the pusher socket id. It then passes each response's
 * headers to SuperHeaderExtractor so new cookies and the token are saved. Static helpers read the
 * same cookie from the WebView CookieManager for code outside the graph.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

@dagger.Module
public class NetworkModule {

    public static final String HEADER_MOBILE_VERSION = "Mobile-Version";
    public static final String HEADER_AUTH = "Cookie";
    /**
     * This is a shared-preferences key, not a header name: the interceptor reads the CSRF token
     * stored under it and sends that token as X-CSRF-Token.
     */
    public static final String KEY_CSRF_TOKEN = "X_CSRF-kEY";

    // this header is specific to pusher
    private static final String HEADER_PUSHER_CONNECTION_ID = "X-PULSE-PUSHER-SOCKETID";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String X_CSRF_HEADER = "X-CSRF-Token";
    private static final String ACCEPT_TYPE = "Accept";
    private static final String JSON_CONTENT = "application/json";
    private final DalmeNiaApp app;
    /**
     * Computed once in the constructor and added by the interceptor to every outgoing request,
     * whatever its host.
     */
    private final String versionHeader;

    public NetworkModule(DalmeNiaApp app) {
        this.app = app;

        versionHeader = getAppVersionHeader();
    }

    /**
     * Formats the OS API level and a fixed app version into one string, so on API level 29 it ends
     * with "android 29/app 2.25.1". Because it is static, it can be called without a module
     * instance.
     */
    public static String getAppVersionHeader() {
        return String.format("workboard/android %s/app %s", Build.VERSION.SDK_INT, "2.25.1");
    }

    /**
     * Looks up the logged account through the app component's UserRepo and returns the WebView
     * cookie stored for that account's base URL. It returns "" when no account is logged in.
     * CookieManager.getCookie returns null when nothing is stored for the URL, so callers can
     * still receive null.
     */
    public static String getLoggedUserAuthCookie() {
        String cookie = "";

        UserRepo userRepo = DalmeNiaApp.getAppComponent().getUserRepo();
        String account = userRepo.getLoggedAccount();
        if (account != null)
            cookie = CookieManager.getInstance().getCookie(UrlFactory.getBaseUrlForAccount(account));

        return cookie;
    }

    @Deprecated
    public static String getLoginCookie(String slug, UserRepo userRepo) {
        // Reads the WebView cookie for the given slug's base URL. Any exception thrown while doing
        // so is reported to Crashlytics, and the method returns "" instead.
        String cookie = "";
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookie = cookieManager.getCookie(UrlFactory.getBaseUrlForAccount(slug));

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return cookie;
    }

    /**
     * Returns a map with a single Cookie entry, for callers that pass headers as a map. The value
     * can be "" or null, as getLoggedUserAuthCookie can return either.
     */
    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTH, getLoggedUserAuthCookie());
        return headers;
    }

    @Provides
    @Singleton
    PusherComponent providePusher() {
        return new PusherComponent();
    }


    @Provides
    @Singleton
    Cache provideOkHttpCache() {
        // Response cache of 4096 * 1024 bytes (4 MiB) in the app's cache directory.
        return new Cache(app.getCacheDir(), 4096 * 1024);
    }

    @Provides
    @Singleton
    protected OkHttpClient provideOkHttpClient(Cache cache, Interceptor authInterceptor) {

        // The interceptor is registered as a network interceptor. It therefore runs once per
        // network hop, including each followed redirect, and is skipped when a response comes from
        // the cache. Connect, read and write timeouts are 15 seconds each.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client
                .addNetworkInterceptor(authInterceptor)
                .cache(cache)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);


        return client.build();
    }

    @Provides
    @Singleton
    Interceptor provideAuthInterceptor(PusherComponent pusherComponent, UserRepo userRepo, SharedPreferences prefs) {
        // One instance is shared by the singleton client. It captures the pusher component, the
        // user repo and the preferences, and reads versionHeader from this module on every
        // request.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response;
                Request originalRequest = chain.request();
                Request.Builder builder = originalRequest.newBuilder();
                builder.addHeader(NetworkModule.HEADER_MOBILE_VERSION, versionHeader); // mobile version
                String host = originalRequest.url().host();


                // This is a substring match on the host, so any host containing the fixed domain
                // gets the JSON headers. Each header is added only when the request has not set
                // it, because addHeader would otherwise add a second value.
                if (host.contains("workboard.example/".replace("/", ""))) {
                    // this is our server
                    if (TextUtils.isEmpty(originalRequest.header(CONTENT_TYPE))) {

                        builder.addHeader(CONTENT_TYPE, JSON_CONTENT);
                    }

                    if (TextUtils.isEmpty(originalRequest.header(ACCEPT_TYPE))) {
                        builder.addHeader(ACCEPT_TYPE, JSON_CONTENT);
                    }
                }


                // No auth headers are added for hosts outside the known domains, for the auth host
                // of each known domain, or for any URL containing "mobile/auth". For example, a
                // subdomain other than auth of a known domain gets the auth headers, and that
                // domain's auth host does not.
                if (!isOwnServerHost(host) || host.equals("auth." + urlFactoryDomain()) ||
                        host.equals("auth.taskhub-staging.example") || host.equals("auth.workboard.example") ||
                        originalRequest.url().toString().contains("mobile/auth") ||
                        host.equals("auth.taskhub.example")) {
                    // auth requests and requests to other hosts go out without the auth headers
                    response = chain.proceed(builder.build());
                } else {
                    // normal request, auth it
                    String authCookie = getLoggedUserAuthCookie();
                    // OkHttp's addHeader rejects a null value, so a missing cookie is sent as an
                    // empty Cookie header.
                    if (authCookie == null) authCookie = "";
                    // The CSRF token defaults to "" when none has been stored yet.
                    builder
                            .addHeader(HEADER_PUSHER_CONNECTION_ID, pusherComponent.getSocketId())
                            .addHeader(X_CSRF_HEADER, prefs.getString(KEY_CSRF_TOKEN, ""))
                            .addHeader(HEADER_AUTH, authCookie);
                    Request request = builder.build();
                    response = chain.proceed(request);

                    // saving the cookies we got
                    final Headers headers = response.headers();
                    SuperHeaderExtractor superHeaderExtractor = new SuperHeaderExtractor();
                    String slug = userRepo.getLoggedAccount();
                    // With no logged account, the slug "auth" is used and an error is logged, so
                    // extraction still runs.
                    if (slug == null) {
                        slug = "auth";
                        Timber.e("sending request when no slug is logged in");
                    }
                    // Extraction failures are only logged, so the caller always gets the response
                    // back.
                    try {
                        superHeaderExtractor.takeAndSaveAuthCookies(headers, slug, userRepo, null, prefs);
                    } catch (Exception e) {
                        Timber.e(e, "crashed while trying to extract cookies and csrf token");
                    }

                }

                return response;
            }
        };
    }

    /**
     * Returns true when the host equals a known domain or ends with a dot followed by it. For a
     * domain d, "api.d" matches and "xd" does not. A null host returns false.
     */
    private static boolean isOwnServerHost(String host) {
        if (host == null) return false;
        // The last entry is derived from UrlFactory's signup URL each time this runs, so it
        // follows whatever server UrlFactory points to.
        String[] domains = {"workboard.example/".replace("/", ""), "taskhub.example", "taskhub-staging.example", urlFactoryDomain()};
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The domain of the server UrlFactory builds addresses on: its auth host less "auth.".
     */
    private static String urlFactoryDomain() {
        // The first five characters of the host are dropped unchecked, so the signup host must
        // start with "auth."; for example, "auth.a.b" gives "a.b".
        return HttpUrl.parse(UrlFactory.getSignupUrl()).host().substring("auth.".length());
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // The 'Z' in the date pattern is quoted, so it is matched as a literal character rather
        // than read as a time zone.
        GsonBuilder gsonBuilder = new GsonBuilder();

        return gsonBuilder.setLenient()
                .registerTypeAdapterFactory(new LowercaseEnumTypeAdapterFactory())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .create();
    }

    @Singleton
    @Provides
    protected RetrofitCreator provideRetrofitCreator(OkHttpClient okHttpClient, Gson gson) {
        return new RetrofitCreator(gson, okHttpClient);
    }

    @Provides
    protected MobileServerApi provideMobileServerApi(RetrofitCreator retrofitCreator) {
        return retrofitCreator.getMobileApi();
    }


    @Provides
    @Singleton
    Picasso providePicasso(OkHttpClient okHttpClient) {
        // Picasso downloads through the same client, so image requests pass the interceptor and
        // share the 4 MiB cache.
        return new Picasso.Builder(app)
                .downloader(new OkHttp3Downloader(okHttpClient))

                .build();
    }

    /**
     * Holds an error's status code and message. The no-argument constructor leaves them at 0 and
     * null.
     */
    public final static class APIError {

        private int statusCode;
        private String message;

        public APIError() {
        }

        public int status() {
            return statusCode;
        }

        public String message() {
            return message;
        }
    }

}
