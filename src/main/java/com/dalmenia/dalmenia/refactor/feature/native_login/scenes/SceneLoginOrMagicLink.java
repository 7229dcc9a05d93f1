/*
 * Offers a choice between signing in with a password and receiving a magic link. A tap on the
 * magic link button sends the data provider's current slug and email to the registered Action2. A
 * tap on the password button asks the scenes listener to show the enter-password scene, passing
 * null. Both buttons call their listeners without a null check, so registerMagicLinkActions and
 * registerScenesListener must run before the user can tap. The connection-failure callback does
 * nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Scene;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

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

public class SceneLoginOrMagicLink extends BaseLoginScene implements SceneTransitioner {

    @BindView(R.id.password_button)
    ViewGroup passwordButton;
    @BindView(R.id.magic_link_button)
    ViewGroup magicLinkButton;

    /**
     * Set by registerMagicLinkActions; it receives the slug first and the email second.
     */
    private Action2<String, String> sendLinkAction;
    /**
     * Set by registerScenesListener; only showEnterPasswordScene is used here.
     */
    private LoginScenesListener loginScenesListener;

    public SceneLoginOrMagicLink(@NonNull AppCompatActivity activity,
                                 @NonNull ViewGroup sceneContainer,
                                 @NonNull LoginDataProvider dataProvider,
                                 @NonNull LoginAnalytics loginAnalytics,
                                 @Nullable SsoHelper ssoHelper) {
        // LOGIN_OR_MAGIC identifies this scene to the base class.
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.LOGIN_OR_MAGIC, ssoHelper, loginAnalytics);
    }

    @Override
    public void showScene(boolean addToStack) {
        Scene loginOrMagicScene = Scene.getSceneForLayout(sceneContainer,
                R.layout.scene_login_password_or_magic_scene, activity);
        enterScene(loginOrMagicScene, addToStack);

        // The slug and email are read when the button is tapped, not when the scene is shown.
        magicLinkButton.setOnClickListener(view ->
                sendLinkAction.call(dataProvider.getCurrentSlug(), dataProvider.getCurrentEmail()));
        passwordButton.setOnClickListener(v ->
                loginScenesListener.showEnterPasswordScene(null));

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }

    /**
     * Replaces any previously registered action.
     */
    public void registerMagicLinkActions(Action2<String, String> magicLinkAction) {
        this.sendLinkAction = magicLinkAction;
    }

    @Override
    public void registerScenesListener(LoginScenesListener scenesListener) {
        this.loginScenesListener = scenesListener;

    }
}
