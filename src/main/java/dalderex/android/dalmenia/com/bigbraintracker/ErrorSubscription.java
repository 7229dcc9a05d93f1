/*
 * Rx subscriber that ignores emitted values and completion and only reacts to errors, passing each
 * to an optional callback or else logging it, then unsubscribing.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import android.support.annotation.Nullable;

import rx.Subscriber;

import timber.log.Timber;

public class ErrorSubscription<T> extends Subscriber<T>
{
    @Nullable
    private onError error;

    public ErrorSubscription()
    {
        this(null);
    }

    public ErrorSubscription(@Nullable onError error)
    {
        this.error = error;
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        if (error != null)
        {
            error.handleError(e);
        }
        else
        {
            Timber.e(e, "error caught:");
        }
        // Runs after either branch.
        unsubscribe();
    }

    @Override
    public void onNext(T t)
    {

    }

    /**
     * Single-method, so callers can pass a lambda, as the file manager's clear does.
     */
    interface onError
    {
        void handleError(Throwable throwable);
    }
}
