/*
 * Groups the three contracts of the pin feature: the view receives per-post failure callbacks, the
 * presenter takes button presses, and the interactor returns one success flag per request.
 */
package com.dalmenia.dalmenia.refactor.feature.pin_post;

import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;

import rx.Observable;

public interface PinPostVIP {

    interface View extends ViewInterface {

        void onOperationFailed(BasePostObj basePostObj);

        void onNoConnection(BasePostObj basePostObj);
    }

    interface Presenter {

        void onPinButtonClicked(BasePostObj basePostObj);
    }

    interface Interactor {

        Observable<Boolean> pin(BasePostObj basePostObj);

        Observable<Boolean> unpin(BasePostObj basePostObj);
    }
}
