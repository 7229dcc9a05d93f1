/*
 * Fetches, for a post id, either the users who watched it or those who liked it through
 * MobileServerApi. Both streams then pass through toUsers, so the presenter gets a users list from
 * either call, never a null one.
 */
package com.dalmenia.dalmenia.refactor.feature.seen_by;

import com.dalmenia.dalmenia.refactor.data.PostFollowersInfo;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import java.util.ArrayList;

import rx.Observable;

/**
 * Loads the users who watched or liked a post from the server.
 */
public class SeenByInteractor extends BaseInteractor implements SeenByVIP.Interactor {

    private final MobileServerApi mobileServerApi;

    public SeenByInteractor(AppComponent appComponent) {
        super(appComponent);
        // Taken from the component once, at construction; both queries go through this one
        // instance.
        mobileServerApi = appComponent.getMobileServerApi();
    }

    @Override
    public Observable<ArrayList<PostFollowersInfo.WatchedUser>> getWatcherForItem(int pulseId) {
        return mobileServerApi.getWatcherForItem(pulseId).map(SeenByInteractor::toUsers);
    }

    @Override
    public Observable<ArrayList<PostFollowersInfo.WatchedUser>> getLikedUsers(int pulseId) {
        return mobileServerApi.getLikeList(pulseId).map(SeenByInteractor::toUsers);
    }

    /**
     * A response without a users list is read as no users.
     */
    private static ArrayList<PostFollowersInfo.WatchedUser> toUsers(PostFollowersInfo info) {
        // A null response and a null users field both become a new empty list. Otherwise the
        // server's own list is returned itself, not a copy.
        return info != null && info.users != null ? info.users : new ArrayList<>();
    }
}
