/*
 * Builds the rating screen from collaborators taken from the app component, then drives it through
 * view listeners and bus events. A star pick enables sending, and send() stores the payload and
 * posts it off the main thread. A successful reply marks the user as rated and posts
 * ShowRateThankYou, which swaps the form for the thank-you panel. Back and close_btn both post a
 * tagged CloseButtonEvent that onCloseButton handles, so they share one rule. The stars field is
 * the state shared by the star listener, send() and the thank-you handler.
 */
package com.dalmenia.dalmenia.refactor.feature.rate_us.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.rate_us.RateUsVIP;
import com.dalmenia.dalmenia.refactor.feature.rate_us.events.CloseButtonEvent;
import com.dalmenia.dalmenia.refactor.feature.rate_us.events.ShowRateThankYou;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.AppRate;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.StoreType;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.activities.base.EventAwarePresenterActivity;
import com.dalmenia.dalmenia.refactor.ui.views.RateUsBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * The rate-us screen AppRate opens over the main screen, on the blurred picture of it it passes.
 * The user picks 1 to 5 stars (RateUsBar), may add a comment and ask the support team to contact
 * them, and sends it (MobileServerApi.sendUserFeedback); the rating is kept (AppRate
 * saveLastRateData, and the comment is filled in from it next time). Once the server has it, the
 * user counts as having rated and a thank-you shows (ShowRateThankYou), with a link to the app's
 * store page for a high rating. Closing without rating (CloseButtonEvent: close_btn or back)
 * asks again after the remind interval; "don't ask again" stops the prompt.
 */
public class RateUsActivity extends EventAwarePresenterActivity {

    /**
     * Marks the CloseButtonEvents this screen posts; onCloseButton ignores any event carrying
     * another tag, since every subscriber on the shared bus receives the same event type.
     */
    private static final String TAG = "RateUsActivity";
    /**
     * The store the app is installed from.
     */
    private static final StoreType STORE_TYPE = StoreType.GOOGLEPLAY;
    /**
     * The store link is offered from this many stars on.
     */
    private static final int MIN_STARS_FOR_STORE = 4;

    private final AppRate appRate;
    private final EventBus eventBus;
    private final MobileServerApi mobileServerApi;
    private final IntentLauncher intentLauncher;
    /**
     * Holds the send request so onDestroy can drop it, and its callbacks then never reach the
     * views of a finished screen.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private EditText commentEditText;
    private CheckBox sendTicketCheck;
    private View sendButton;
    private View progressBar;
    private View errorText;

    /**
     * The stars picked, 0 while none is.
     */
    private int stars;

    /**
     * Collaborators are read when the instance is made, before onCreate, so the app component must
     * already be set up by then.
     */
    public RateUsActivity() {
        final AppComponent appComponent = DalmeNiaApp.getAppComponent();
        appRate = appComponent.getAppRate();
        eventBus = appComponent.getEventBus();
        mobileServerApi = appComponent.getMobileServerApi();
        intentLauncher = appComponent.getIntentLauncher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        // The picture arrives in the intent as a Parcelable Bitmap; when the extra is absent, null
        // is passed and the image view shows nothing.
        final Bitmap background = getIntent().getParcelableExtra(AppRate.BACKGROUND_IMAGE_BYTES);
        ((ImageView) findViewById(R.id.blur_background)).setImageBitmap(background);

        commentEditText = findViewById(R.id.comment_edit_text);
        sendTicketCheck = findViewById(R.id.send_ticket_check);
        sendButton = findViewById(R.id.send_btn);
        progressBar = findViewById(R.id.progress_bar);
        errorText = findViewById(R.id.error_text);

        ((RateUsBar) findViewById(R.id.rate_bar)).setOnItemCheckedListener(ratePair -> {
            // Each later pick replaces the value, so send() uses the last star chosen.
            stars = ratePair.value;
            sendButton.setEnabled(true);
        });
        sendButton.setOnClickListener(view -> send());
        // Goes through the bus like back does, so both close paths reach onCloseButton and share
        // its remind-interval rule.
        findViewById(R.id.close_btn).setOnClickListener(view -> eventBus.post(new CloseButtonEvent(TAG)));
        findViewById(R.id.negative_button).setOnClickListener(view -> {
            appRate.setUserAgree(false);
            // Closes directly, so unlike close_btn and back it never sets the remind interval.
            close();
        });
        findViewById(R.id.store_btn).setOnClickListener(view -> {
            intentLauncher.launchSafely(this, new Intent(Intent.ACTION_VIEW, getStoreUri(STORE_TYPE, getPackageName())));
            // close() runs after the launch call in every case.
            close();
        });

        // Only on a fresh start: after recreation the views restore their own text and check
        // state, and refilling them would overwrite what the user changed since.
        if (savedInstanceState == null) {
            // Null when no rating has been kept yet, and the form then starts empty.
            final RateUsVIP.Payload lastRate = appRate.getLastRateData();
            if (lastRate != null) {
                commentEditText.setText(lastRate.comment);
                sendTicketCheck.setChecked(lastRate.sendTicket);
            }
        }
    }

    @Override
    public void onBackPressed() {
        eventBus.post(new CloseButtonEvent(TAG));
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    private void send() {
        // Example: 5 stars, the comment "  great app " and the box ticked give the payload (5,
        // "great app", true). The payload is saved before the request, so the comment survives a
        // failed send and is filled in next time.
        final RateUsVIP.Payload payload = new RateUsVIP.Payload(stars,
                commentEditText.getText().toString().trim(), sendTicketCheck.isChecked());
        appRate.saveLastRateData(payload);

        showProgress(true);
        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // they may touch views.
        subscriptions.add(mobileServerApi.sendUserFeedback(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    showProgress(false);
                    // A non-2xx reply counts as a failure: nothing is marked as rated, and because
                    // showProgress(false) has re-enabled the button, the user can press send
                    // again.
                    if (response.isSuccessful()) {
                        appRate.setDidUserRate(true);
                        appRate.setUserAgree(true);
                        // Handled by onShowThankYou on the main thread, which reads stars to
                        // decide on the store link.
                        eventBus.post(new ShowRateThankYou());
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                    }
                }, e -> {
                    Timber.w(e, "error sending the rating");
                    showProgress(false);
                    errorText.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Disables send while a request runs so that one tap cannot send twice; an old error is hidden
     * when a new try starts but left in place when progress ends.
     */
    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        sendButton.setEnabled(!show);
        if (show) {
            errorText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowThankYou(ShowRateThankYou event) {
        findViewById(R.id.rate_container).setVisibility(View.GONE);
        findViewById(R.id.thank_you_container).setVisibility(View.VISIBLE);
        // Example: 4 or 5 stars show the store link, while 1 to 3 stars hide it.
        findViewById(R.id.store_container).setVisibility(stars >= MIN_STARS_FOR_STORE ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseButton(CloseButtonEvent event) {
        // Events of this type posted by other screens arrive here too and are ignored.
        if (!TAG.equals(event.fromTag)) {
            return;
        }
        // Closed without rating: asked again once the remind interval has passed.
        if (!appRate.didUserRate()) {
            appRate.setRemindInterval();
        }
        close();
    }

    private void close() {
        finish();
        // Replaces the default activity exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The app's page in the store of the given type. Each type gets the market link, which the
     * device's store app answers; a store's own link scheme would name its company, so none is
     * written here.
     */
    static Uri getStoreUri(StoreType storeType, String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }
}
