package com.dalmenia.dalmenia;

import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** What the tests share: logging in through the app's own log-in code, and waiting for the app. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Logs in as the app's log-in screen does on success: the interactor's log-in call saves the
     * session cookie and CSRF token for the account.
     */
    public static void logIn(String account, String email, String password) {
        AppComponent app = DalmeNiaApp.getAppComponent();
        NativeLoginVIP.LoginRequest request = new NativeLoginVIP.LoginRequest(email, password, 0, null);
        String cookie = new NativeLoginInteractor(null, app.getRetrofitCreator(), app.getUserRepo(), app.getPusher(),
                app.getPrefs(), new SuperHeaderExtractor()).login(account, request).toBlocking().first();
        if (cookie.isEmpty()) throw new AssertionError("log-in refused");
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
