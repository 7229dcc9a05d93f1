/*
 * Shows the screen that says a sign-in link was sent, fills in the current email, and sets up two
 * link-styled buttons. The resend button passes the current slug and email to an action the caller
 * supplies. The change-email button goes back to the email entry scene through the scenes
 * listener. Neither handler checks for null, so both the action and the listener must be
 * registered before the user taps them. The view fields are used right after enterScene, so they
 * must be bound by that point.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.SceneTransitioner;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginScenesListener;
import com.google.android.gms.common.ConnectionResult;

import rx.functions.Action2;

public class SceneMagicLinkSent extends BaseLoginScene implements SceneTransitioner {
    @BindView(R.id.resend_magic_link_btn)     TextView resendMagicLink;
    @BindView(R.id.change_magic_link_email_btn) TextView changeEmail;
    @BindView(R.id.sub_text)
    TextView emailTv;
    /**
     * Called with the current slug and then the current email when resend is tapped; null until
     * registerResendMagicLinkActions runs.
     */
    private Action2<String, String> sendLinkAction;
    private LoginScenesListener loginScenesListener;

    public SceneMagicLinkSent(@NonNull AppCompatActivity activity,
                              @NonNull ViewGroup sceneContainer,
                              @NonNull LoginDataProvider dataProvider,
                              @NonNull LoginAnalytics loginAnalytics,
                              @Nullable SsoHelper ssoHelper) {
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.MAGIC_LINK_SENT, ssoHelper, loginAnalytics);
    }

    @Override
    public void showScene(boolean addToBackStack) {
        final Scene loginOrMagicScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_magic_scene_wait_email, activity);
        enterScene(loginOrMagicScene, addToBackStack);
        // Set after enterScene so the text lands in the views of the layout that was just entered.
        emailTv.setText(dataProvider.getCurrentEmail());
        resendMagicLink.setText(getLinkSpannable(
                activity.getString(R.string.login_or_magic_resend_button),
                activity.getString(R.string.login_or_magic_resend_button_link)));
        changeEmail.setText(getLinkSpannable(
                activity.getString(R.string.login_or_magic_change_email_button),
                activity.getString(R.string.login_or_magic_change_email_button_link)));
        // Slug and email are read when the button is tapped, not when the scene is shown, so the
        // latest values in the data provider are sent.
        resendMagicLink.setOnClickListener(v -> sendLinkAction.call(dataProvider.getCurrentSlug(), dataProvider.getCurrentEmail()));
        changeEmail.setOnClickListener(v -> loginScenesListener.popBackToEnterEmailScene());
    }

    /**
     * Connection failures cause no visible change on this screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Stores the resend callback, and a second call replaces it; it must run before the resend
     * button is tapped.
     */
    public void registerResendMagicLinkActions(Action2<String, String> sendLinkAction) {
        this.sendLinkAction = sendLinkAction;
    }

    @Override
    public void registerScenesListener(LoginScenesListener scenesListener) {
        loginScenesListener = scenesListener;
    }
}
