/*
 * Shows the login step where the user types an account slug. It inflates the scene layout, limits
 * input to letters, digits and dashes, and keeps the divider colour, the hint, the server suffix
 * and the next button in step with whether the field is empty. Tapping next, or the keyboard's
 * done action, stores a non-empty slug in the LoginDataProvider and passes it to the listener set
 * through registerSlugAction. onRequestFailed shows an error line and a red divider, and the next
 * edit removes both.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginMethodScreen;
import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.abstracts.LoginProgressScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.BaseLoginScene;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginSceneProvider;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton;
import com.google.android.gms.common.ConnectionResult;

import java.util.regex.Pattern;

import rx.functions.Action1;

public class SceneEnterSlug extends BaseLoginScene implements LoginProgressScene, LoginMethodScreen {

    /**
     * Matches a whole string of one or more ASCII letters, digits or dashes.
     */
    private static final Pattern validChars = Pattern.compile("[a-zA-Z0-9-]+");

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.edit_text_divider)
    View divider;
    @BindView(R.id.server_end)
    TextView serverEnd;
    @BindView(R.id.next_btn)
    ProgressTextButton nextBtn;
    /**
     * Set by registerSlugAction. The next-button handler calls it without a null check, so it must
     * be registered before a non-empty slug can be submitted.
     */
    private Action1<String> slugListener;
    /**
     * Set by onRequestFailed and cleared by hideError, so the error view is drawn once per failure
     * and removed on the next edit.
     */
    private boolean isShowingError;

    // Drops the last typed character when the input holds illegal characters or the text starts with a dash
    private InputFilter filter = (source, start, end, dest, dstart, dend) -> {

        boolean firstLetterIsDash = false;
        if (dest.length() > 0) {
            firstLetterIsDash = dest.charAt(0) == '-';
        }
        boolean containsIllegalChars = !validChars.matcher(source).matches();
        // An empty source means a deletion; the isEmpty test lets it through and also keeps end -
        // 1 from going negative. Returning null keeps the inserted text; otherwise its last
        // character is cut. For example, typing '!' gives source "!", start 0 and end 1, so
        // subSequence(0, 0) inserts nothing.
        return !TextUtils.isEmpty(source) && (containsIllegalChars || firstLetterIsDash) ? source.subSequence(start, end - 1) : null;
    };

    public SceneEnterSlug(AppCompatActivity activity, ViewGroup sceneContainer, LoginDataProvider dataProvider,
                          LoginAnalytics loginAnalytics, @Nullable SsoHelper ssoHelper) {
        super(activity, sceneContainer, dataProvider, LoginSceneProvider.ENTER_SLUG, ssoHelper, loginAnalytics);
    }

    public void registerSlugAction(Action1<String> action) {
        this.slugListener = action;
    }

    @Override
    public void showScene(boolean addToBackstack) {
        Scene enterSlugScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_login_enter_slug, activity);
        enterScene(enterSlugScene, addToBackstack);

        trackIsTextEmpty(editText, (emptyTextField) ->{
            if (isShowingError){
                hideError();
            }
            // Runs whenever the field changes between empty and non-empty. Any such change clears
            // a shown error, and the next button is enabled only while the field has text.
            divider.setBackgroundColor(ContextCompat.getColor(activity, emptyTextField ? R.color.mon_dark_grey : R.color.mon_basic_blue));
            nextBtn.setEnabled(!emptyTextField);
            editText.setHint(emptyTextField ? activity.getString(R.string.login_field_hint_enter_slug) : "");
            serverEnd.setVisibility(emptyTextField ? View.GONE : View.VISIBLE);
        });

        editText.setFilters(new InputFilter[]{filter});
        // The done action is routed through the next button so both paths share one handler.
        // Returning true consumes every editor action, not only done.
        editText.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                nextBtn.performClick();
            }
            return true;
        });

        String currentSlug = dataProvider.getCurrentSlug();
        if (!TextUtils.isEmpty(currentSlug)){
            editText.setText(currentSlug);
        }


        nextBtn.setOnClickListener(v -> {
            loginAnalytics.reportClick("next_button",  "account_slug");

            UiUtils.hideKeyboard(editText);
            String slug = getTextValue(editText);
            // Blank input is ignored. The slug is saved to the data provider before the listener
            // runs, so the provider already holds it during the callback.
            if (!TextUtils.isEmpty(slug)) {
                dataProvider.setCurrentSlug(slug);
                slugListener.call(slug);
            }


        });


    }

    @Override
    public void unregisterCallbacks() {

    }


    @Override
    public void showProgress() {
        nextBtn.showProgress();
    }

    @Override
    public void hideProgress() {
        nextBtn.hideProgress();
    }

    @Override
    public void onRequestFailed() {
        if (!isShowingError) { // if already showing error no need to show error view again
            isShowingError = true;
            if (errorTextView.getVisibility() != View.VISIBLE) {
                // beginDelayedTransition animates the visibility change made right after it inside
                // sceneContainer.
                TransitionManager.beginDelayedTransition(sceneContainer);
                errorTextView.setVisibility(View.VISIBLE);
            }

            divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.mon_stuck_red));
        }
    }

    void hideError() {
        isShowingError = false;
        if (errorTextView.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(sceneContainer);
            // INVISIBLE rather than GONE keeps the error line's space, so hiding it does not shift
            // the layout.
            errorTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public String getLoginMethodName() {
        return "login_account_slug";
    }
}
