/*
 * Rx subscriber base that sorts errors by HTTP status. A 401 asks the app to log in again through
 * the default event bus and is logged to Crashlytics, and a 403 goes to a hook that does nothing
 * unless overridden. Anything else that reaches reportError is logged as a generic error. The tag
 * is fixed at construction and appears only in those logged messages.
 */
package com.dalmenia.dalmenia.refactor.ui.utils;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.tools.events.ReloginEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class AuthSubscriber<T> extends Subscriber<T> {
    private final String tag;

    public AuthSubscriber(final String tag) {
        this.tag = tag;
    }

    /**
     * Returns true only for an HttpException with code 401 or 403, so other codes and non-HTTP
     * errors fall through to the caller's own handling.
     */
    protected boolean handleAuthError(final Throwable e) {
        if (e instanceof HttpException) {
            final int code = ((HttpException) e).code();
            switch (code) {
                case 401:
                    EventBus.getDefault().post(new ReloginEvent());
                    Crashlytics.logException(new UnAuthorizedException(e, tag));
                    return true;
                case 403:
                    showForbiddenMessage();
                    return true;
            }
        }
        return false;
    }

    protected void showForbiddenMessage() {

    }

    protected void reportError(final Throwable e) {
        if (!handleAuthError(e)) {
            Crashlytics.logException(new GenericPresenterException(e, tag));
        }
    }


    public static class UnAuthorizedException extends Throwable {
        public UnAuthorizedException(final Throwable throwable, final String tag) {
            super(String.format("Unauthorized exception caught in %s", tag), throwable);
        }
    }

    public static class GenericPresenterException extends Throwable {
        public GenericPresenterException(final Throwable throwable,
                                         final String tag) {
            super(String.format("exception %s caught in presenter %s", throwable.getClass()
                    .getSimpleName(), tag), throwable);
        }
    }
}
