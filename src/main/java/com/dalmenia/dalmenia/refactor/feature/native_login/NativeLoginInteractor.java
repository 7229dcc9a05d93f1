/*
 * Wraps the login endpoints as Rx observables for the presenter. Every per-account call first
 * picks its API through getApi, so the slug chooses the host, while getSlugDetails alone uses the
 * signup API. login and extractCookie share the cookie path: login turns a successful response
 * into its session cookie by calling extractCookie, which passes the headers to the extractor for
 * saving. The retrofit creator is the only field that can change after construction, and every
 * call made after setRetrofitCreator uses the new creator.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;

/**
 * Login calls to the server. The slug lookup goes to the shared auth host, every other call to the
 * host of the account the slug names. A successful log-in's session cookies are saved for that
 * account, which logs the user in.
 */
public class NativeLoginInteractor implements NativeLoginVIP.Interactor {

    /**
     * Not final so that setRetrofitCreator can replace it; getApi and getSlugDetails read it each
     * time they build a call.
     */
    private RetrofitCreator retrofitCreator;
    /**
     * userRepo, pusherComponent and prefs are only passed on to the extractor in extractCookie;
     * this class reads none of them itself.
     */
    private final UserRepo userRepo;
    private final PusherComponent pusherComponent;
    private final SharedPreferences prefs;
    private final SuperHeaderExtractor extractor;

    /**
     * The activity is part of the module's wiring; none of the calls here needs it.
     */
    public NativeLoginInteractor(AppCompatActivity activity,
                                 RetrofitCreator retrofitCreator,
                                 UserRepo userRepo,
                                 PusherComponent pusherComponent,
                                 SharedPreferences prefs,
                                 SuperHeaderExtractor extractor) {
        this.retrofitCreator = retrofitCreator;
        this.userRepo = userRepo;
        this.pusherComponent = pusherComponent;
        this.prefs = prefs;
        this.extractor = extractor;
    }

    /**
     * The API of the account's host. A null or empty slug gives the auth host.
     */
    private MobileServerApi getApi(String slug) {
        // A new API is requested from the creator on every call; this class keeps no API object
        // between calls.
        return retrofitCreator.getMobileApi(UrlFactory.getBaseMobileUrlForAccount(slug));
    }

    /**
     * Emits the session cookie, or "" when the server accepted the request but set none. A non-2xx
     * answer is an HttpException, so the error handler can read its error code.
     */
    @Override
    public Observable<String> login(String slug, NativeLoginVIP.LoginRequest body) {
        // Throwing inside map reaches the subscriber as onError instead of a value, which is how a
        // refused log-in becomes an error.
        return getApi(slug).logUserIn(body).map(response -> {
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            // The slug that chose the host also names the account the cookies are saved under.
            return extractCookie(slug, response);
        });
    }

    @Override
    public Observable<NativeLoginVIP.LoginCredentials> checkCredentials(String slug, NativeLoginVIP.LoginRequest body) {
        // Unlike login, there is no status check or mapping here: the observable emits whatever
        // the API call emits.
        return getApi(slug).getLoginCredentials(body);
    }

    @Override
    public Observable<Boolean> resetPassword(String slug, NativeLoginVIP.ResetBodyRequest body) {
        // Any completed response becomes a flag, so a 404 emits false rather than an error; a
        // failure with no response still arrives as an error.
        return getApi(slug).resetPassword(body).map(Response::isSuccessful);
    }

    /**
     * The slug is not known to exist yet, so the lookup goes to the auth host.
     */
    @Override
    public Observable<NativeLoginVIP.SlugDetails> getSlugDetails(String slug) {
        // The slug is passed to the call but does not choose the host, because getApi is not used.
        return retrofitCreator.getSignupApi().getSlugDetails(slug);
    }

    @VisibleForTesting
    @Override
    public void setRetrofitCreator(RetrofitCreator retrofitCreator) {
        // Observables built before this call keep the API they were created with; only later calls
        // use the new creator.
        this.retrofitCreator = retrofitCreator;
    }

    @Override
    public Observable<Response<Void>> sendMagicLink(String slug, String email) {
        // The email is wrapped in a request body here, so callers pass only the address.
        return getApi(slug).sendMagicLink(new NativeLoginVIP.MagicLinkRequest(email));
    }

    /**
     * Without a slug the request goes to the auth host; the presenter then takes the slug from
     * the host of the final request.
     */
    @Override
    public Observable<Response<Void>> signInWithMagicLink(String token, String slug) {
        return getApi(slug).signInWithMagicLink(token);
    }

    @Override
    public Observable<Boolean> resendOtp(String slug, NativeLoginVIP.ResendOtpRequest resendOtpRequest) {
        // As with resetPassword, only the success flag reaches the caller and the response body is
        // dropped.
        return getApi(slug).resendOtp(resendOtpRequest).map(Response::isSuccessful);
    }

    @Override
    public Observable<Response<Void>> getServerCookie(String slug, String authToken) {
        // The slug is used twice: once to choose the host and once inside the token body, next to
        // the auth token.
        return getApi(slug).getToken(new NativeLoginVIP.TokenData(slug, authToken));
    }

    /**
     * The presenter passes the account slug as the first argument. The session cookie of a
     * successful response is returned and all its cookies are saved for that account (auth
     * cookie, WebView cookies, CSRF token); anything else returns "" and saves nothing.
     */
    @Override
    public String extractCookie(String slug, Response<Void> response) {
        if (response == null || !response.isSuccessful()) {
            return "";
        }
        Headers headers = response.headers();
        String sessionCookies = extractor.getSessionCookies(headers);
        // TextUtils.isEmpty treats null and "" alike, so an extractor result of either skips the
        // save and is returned unchanged.
        if (!TextUtils.isEmpty(sessionCookies)) {
            extractor.takeAndSaveAuthCookies(headers, slug, userRepo, pusherComponent, prefs);
        }
        return sessionCookies;
    }
}
