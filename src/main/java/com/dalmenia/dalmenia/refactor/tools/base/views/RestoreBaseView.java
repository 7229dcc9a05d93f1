/*
 * Base view that saves and restores its state in a Bundle, with a way to skip one restore.
 * clearSavedState sets a flag that saveState writes into the bundle. On recreation, hasSavedData
 * reads and removes that flag and must run before restoreState; restoreState then skips the
 * subclass restore, keeps only HAS_DATA and resets the flag. The class also holds its own
 * subscriptions, which are dropped in onDestroy.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A view that can save it's current state and restore it.
 */
public abstract class RestoreBaseView extends BaseView {

    private static final String CLEAR_SAVED_DATA = "CLEAR_SAVED_DATA";
    private static final String HAS_DATA = "HAS_DATA";

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    private boolean hasData;
    private boolean clearSaveState;

    public RestoreBaseView(AppCompatActivity context) {
        super(context);
    }

    public final boolean hasSavedData(Bundle savedState) {
        // Removing the key keeps a bundle that is saved again later from carrying a stale clear
        // request.
        clearSaveState = savedState.getBoolean(CLEAR_SAVED_DATA, false);
        savedState.remove(CLEAR_SAVED_DATA);
        // With the flag set this returns false without asking the subclass.
        return !clearSaveState && hasSavedDataInternal(savedState);
    }

    @NonNull
    public final Bundle saveState(@NonNull Bundle savedState) {
        if (clearSaveState) {
            savedState.putBoolean(CLEAR_SAVED_DATA, true);
        }
        savedState.putBoolean(HAS_DATA, hasData);
        return saveStateInternal(savedState);
    }

    /**
     * Restores the state, unless the saved state was marked to be cleared.
     */
    public final void restoreState(@NonNull Bundle savedState) {
        if (!clearSaveState) {
            restoreStateInternal(savedState);
        } else {
            hasData = savedState.getBoolean(HAS_DATA, false);
            clearSaveState = false;
        }
    }

    @Override
    public void onDestroy() {
        if (compositeSubscription.hasSubscriptions()) {
            compositeSubscription.unsubscribe();
            // A new composite is needed because an unsubscribed CompositeSubscription unsubscribes
            // anything added to it later.
            compositeSubscription = new CompositeSubscription();
        }
    }

    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void clearSavedState() {
        clearSaveState = true;
    }

    protected abstract boolean hasSavedDataInternal(@NonNull Bundle savedState);

    protected abstract Bundle saveStateInternal(@NonNull Bundle savedState);

    protected abstract void restoreStateInternal(@NonNull Bundle savedState);

    protected String getLastResultKey() {
        // For a subclass named FeedView this gives "FeedView.LastResult.", a per-class key prefix.
        return getClass().getSimpleName() + ".LastResult.";
    }
}
