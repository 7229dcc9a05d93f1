/*
 * Shows the seen-by dialog fragment, either opened early and empty after a click or opened with
 * users that are already loaded. A click schedules an empty open 350 ms later. If the users arrive
 * first, the pending open is cancelled and the dialog opens with them; otherwise the open dialog
 * just receives the list. Both paths check the shared fragment reference, and an error dismisses
 * the dialog and clears that reference.
 */
package com.dalmenia.dalmenia.refactor.feature.seen_by;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.refactor.data.PostFollowersInfo;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;

import java.util.ArrayList;

/**
 * Hold the 'seen by' Dialog fragment, allow to present it for likes or viewers.
 */
public class SeenByView extends BaseView implements SeenByVIP.View {
    /**
     * Passed as showTabType. Only SHOW_LIKES opens the dialog for likes; any other value opens it
     * for viewers.
     */
    public static final int SHOW_LIKES = 0;
    public static final int SHOW_VIEWERS = 1;

    private final FragmentActivity activity;
    @Nullable
    private SeenByDialogFragment seenByDialogFragment;

    private final Handler handler;
    @Nullable
    private Runnable runnable;

    public SeenByView(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        handler = new Handler();
    }

    @Override
    public void onShowWatchersClicked(final int showTabType) {
        runnable = () -> showIfNotOnScreen(showTabType, null);
        // If onWatchersLoaded runs within the 350 ms, it removes this runnable, so the dialog
        // opens once and already holds the users.
        handler.postDelayed(runnable, 350);
    }

    @Override
    public void onWatchersLoaded(final int showTabType, ArrayList<PostFollowersInfo.WatchedUser> watchedUsers) {
        handler.removeCallbacks(runnable);
        if(seenByDialogFragment != null && seenByDialogFragment.isAdded()) {
            seenByDialogFragment.setUsers(watchedUsers);
        } else {
            showIfNotOnScreen(showTabType, watchedUsers);
        }
    }

    private void showIfNotOnScreen(final int showTabType, @Nullable ArrayList<PostFollowersInfo.WatchedUser> watchedUsers) {
        // A fragment that is still added is left untouched, so a late delayed open cannot replace
        // a dialog that already shows users.
        if (seenByDialogFragment == null || !seenByDialogFragment.isAdded()) {
            seenByDialogFragment = SeenByDialogFragment.newInstance(showTabType == SHOW_LIKES, watchedUsers);

            if(seenByDialogFragment != null) {
                // State loss is allowed, so an open that comes after the screen stopped shows
                // when it is back.
                activity.getSupportFragmentManager().beginTransaction().add(seenByDialogFragment, "seen_by").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (seenByDialogFragment != null && seenByDialogFragment.isAdded()) {
            seenByDialogFragment.dismissAllowingStateLoss();
            seenByDialogFragment = null;
        }
    }

}
