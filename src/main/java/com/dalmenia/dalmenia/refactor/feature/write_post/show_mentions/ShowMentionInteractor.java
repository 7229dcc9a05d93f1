/*
 * Provides mention suggestions from the local entities repository, filtered by board kind and, for
 * boards other than the main board, by the board's subscriber ids. A BehaviorSubject gates the
 * searches: it starts true for the main board, and otherwise starts false while the constructor
 * fetches subscriber ids from the server. On success the ids are stored and the gate emits true.
 * getMentions waits on the gate, so a query made before the ids arrive is delayed rather than
 * dropped. If the fetch fails, the gate stays false and those queries never emit.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class ShowMentionInteractor extends BaseInteractor implements WritePostVIP.Interactor {

    private static final String TAG = ShowMentionInteractor.class.getSimpleName();
    private final EntitiesRealmRepo entitiesRepo;
    private final MobileServerApi mobileServerApi;
    private final BoardKind boardGroup;
    /**
     * Empty until the subscribers load; main-board searches always pass this empty array.
     */
    private int[] subscriberIds = new int[0];

    /**
     * Replays its latest value to each new subscriber, so a query made after the ids load passes
     * the gate at once.
     */
    private BehaviorSubject<Boolean> canSearchMentions;


    protected ShowMentionInteractor(AppComponent component, BoardKind boardGroup, int pulseId) {
        super(component);
        this.entitiesRepo = component.getEntitiesRepo();
        mobileServerApi = component.getMobileServerApi();
        // Other boards can only be searched once their subscribers are loaded
        boolean canSearch = boardGroup == BoardKind.main_board;
        canSearchMentions = BehaviorSubject.create(canSearch);

        this.boardGroup = boardGroup;
        if (!canSearch) {
            getBoardSubscribers(pulseId);
        }
    }

    @Override
    public Observable<List<MentionListItem>> getMentions(String partialName) {
        // Every true value runs the repository query with whatever subscriberIds holds at that
        // moment; the subject never completes here, so the returned stream stays open.
        return canSearchMentions.filter(canSearch -> canSearch)
                .flatMap(result -> entitiesRepo.getMentions(partialName, boardGroup, subscriberIds));
    }

    private void getBoardSubscribers(int pulseId) {
        // The request runs on the io scheduler, and results are delivered on the main thread,
        // where subscriberIds is written.
        mobileServerApi.getSubscribedUserIds(String.valueOf(pulseId))
                .map((JsonObject response) -> {
                    // Expects an integer array under "user_ids"; for example {"user_ids":[4,9]}
                    // becomes int[]{4, 9}.
                    final JsonArray objects = response.get("user_ids").getAsJsonArray();
                    final int[] ids = new int[objects.size()];
                    for (int i = 0; i < objects.size(); i++) {
                        ids[i] = objects.get(i).getAsInt();
                    }
                    return ids;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthSubscriber<int[]>(TAG + ":get_subscribers") {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure the error is reported and passed to auth handling, and
                        // the gate is never opened.
                        reportError(e);

                        handleAuthError(e);
                    }

                    @Override
                    public void onNext(int[] ids) {
                        // Stores the ids before emitting true, so queries released by the gate
                        // already see them.
                        subscriberIds = ids;
                        canSearchMentions.onNext(true);
                    }
                });

    }

}
