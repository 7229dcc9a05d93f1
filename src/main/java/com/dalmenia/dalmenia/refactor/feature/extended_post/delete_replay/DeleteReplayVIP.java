/*
 * Contracts for deleting a reply: the interactor emits whether deletion succeeded, the presenter
 * starts it by post id, and the view learns the deleted id.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.delete_replay;

import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import rx.Observable;

public interface DeleteReplayVIP {

    interface Interactor {
        Observable<Boolean> deleteReplay(int postId);
    }

    interface Presenter {
        void deleteReplay(int postId);
    }

    interface View extends ViewInterface {

        void onReplayDeleted(int postId);
    }
}
