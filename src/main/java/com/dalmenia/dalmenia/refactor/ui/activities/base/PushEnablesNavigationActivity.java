package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalmenia.dalmenia.refactor.tools.push.PushModel;
import com.dalmenia.dalmenia.refactor.tools.push.PushService;

/**
 * Navigation screen that takes the pushes arriving while it is shown: it is PushService's
 * listener from onResume to onPause, and shows the message of each push it receives.
 */
public abstract class PushEnablesNavigationActivity extends NavigatePresenterActivity
        implements PushService.PushInterface {

    /**
     * PushService keeps only a weak reference; this activity holds itself for as long as it is
     * registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PushService.registerListener(this);
    }

    /**
     * Paused before the next screen resumes, so this never drops the next screen's registration.
     */
    @Override
    protected void onPause() {
        PushService.unRegisterListener();
        super.onPause();
    }

    /**
     * The unread count was already raised by the receiver; a push without a title shows nothing.
     */
    @Override
    public void handlePushIntent(PushModel pushMessage) {
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.title) && !isFinishing()) {
            Toast.makeText(this, pushMessage.title, Toast.LENGTH_LONG).show();
        }
    }
}
