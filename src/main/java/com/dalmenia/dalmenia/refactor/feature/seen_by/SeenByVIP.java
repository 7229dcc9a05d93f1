/*
 * Defines the view, presenter and interactor contract for listing the users who viewed or liked a
 * pulse. The interactor fetches each list by pulse id as an Observable, and the results reach the
 * view through onWatchersLoaded together with the tab to show.
 */
package com.dalmenia.dalmenia.refactor.feature.seen_by;

import com.dalmenia.dalmenia.refactor.data.PostFollowersInfo;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.ArrayList;

import rx.Observable;

/**
 * Present info about users that liked or viewed a pulse.
 */
@SuppressWarnings("WeakerAccess")
public interface SeenByVIP {

    interface View extends ViewInterface {
        void onWatchersLoaded(int showTabType, ArrayList<PostFollowersInfo.WatchedUser> watchedUsers);

        void onShowWatchersClicked(int iconType);
    }

    interface Presenter {
        void getWatchers(int pulseId);

        void getLikeList(int pulseId);

    }

    interface Interactor {
        Observable<ArrayList<PostFollowersInfo.WatchedUser>> getWatcherForItem(int pulseId);

        Observable<ArrayList<PostFollowersInfo.WatchedUser>> getLikedUsers(int pulseId);
    }
}
