/*
 * Declares the contracts between the presenter, interactor and view for writing a post. The
 * presenter takes a search term with a board kind and handles back presses. The interactor returns
 * an rx Observable of mention items. The view receives loaded mentions, hides or reports the
 * mention list, and supplies or restores post data.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import com.dalmenia.dalmenia.refactor.data.Pulse;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.draft.UpdateDraftVIP;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import java.util.List;

import rx.Observable;

public interface WritePostVIP {
    interface Presenter {
        void searchMentions(String s, BoardKind boardKind);

        boolean onBackPress();
    }

    interface Interactor {
        /**
         * Returns an rx Observable that delivers the matching mention rows as one list.
         */
        Observable<List<MentionListItem>> getMentions(String s);
    }

    interface View extends ViewInterface {
        void hideMentions();

        boolean isMentionShow();

        SendPostVIP.SendPostData getPostData();

        void restoreData(UpdateDraftVIP.WriteUpdateDisplayObj dataObj);

        void onMentionsLoaded(List<MentionListItem> mentionsList);

        void setPulse(Pulse pulse);
    }
}
