/*
 * Contracts for the extended-post screen: the interactor supplies extended data and
 * template-wrapped HTML, the presenter exposes the initial load and a refresh, and the view
 * receives results and gives access to checklist data. STUB gives empty bodies for the result
 * callbacks so a view can override only the ones it needs.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.load_extended_post;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dalmenia.dalmenia.refactor.data.ExtendedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData;
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import rx.Observable;

public interface ExtendedPostVIP {

    interface Interactor {

        Observable<ExtendedPostResponse> getExtendedData(int postId);

        Observable<PostObj> parseWithHtmlTemplate(@NonNull PostObj mainPost);

        /**
         * Overload of the PostObj version that takes only a body string and emits the wrapped
         * string.
         */
        Observable<String> parseWithHtmlTemplate(String newHtmlBody);
    }

    interface Presenter {

        void getExtendedInfo(int postId, @Nullable PostObj mainPost);

        void refreshData(int postId);
    }

    interface View extends ViewInterface {

        /**
         * Called on the initial load with the permission derived from the response's checklist
         * flags.
         */
        void onExtendedDataLoaded(ExtendedPostResponse extendedPostResponse,
                                  CheckListActivity.Permission permission);

        void onDataRefreshed(ExtendedPostResponse extendedPostResponse);

        void onMainPostParsed(PostObj postObj);

        /**
         * STUB itself does not implement getPermissionLevel or getChecklistWithId.
         */
        abstract class STUB extends BaseView implements View {

            public STUB(AppCompatActivity context) {
                super(context);
            }

            @Override
            public void onMainPostParsed(PostObj postObj) {

            }

            @Override
            public void onExtendedDataLoaded(ExtendedPostResponse extendedPostResponse,
                                             CheckListActivity.Permission permission) {

            }

            @Override
            public void onDataRefreshed(ExtendedPostResponse extendedPostResponse) {

            }

            @Override
            public void onEmptyData() {

            }

            @Override
            public void onNoMoreResults() {

            }
        }

        CheckListActivity.Permission getPermissionLevel();

        /**
         * Marked nullable, so callers must handle a missing checklist.
         */
        @Nullable
        ChecklistData getChecklistWithId(int checklistId);
    }
}
