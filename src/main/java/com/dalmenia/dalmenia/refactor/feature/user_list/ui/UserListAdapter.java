/*
 * Lists users in an endless recycler as contact rows showing name, avatar, phone buttons and extra
 * display fields, and turns taps into actions. onCreateViewHolder inflates a row and wires its
 * clicks to handlers that read the row's current user back through getDataFromHolder. bindView
 * fills the row from the user at its position. Dial and SMS taps use the number directly when the
 * user has one, or offer a chooser dialog when there are several, and then hand an intent to the
 * shared IntentLauncher. Profile taps post a HandleMentionEvent on the default EventBus.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.data.users_data.UserDisplayField;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserListAdapter extends EndlessRecyclerAdapter<UserData> {

    /**
     * Both helpers come from the app component at construction and are shared by every click
     * handler of this adapter.
     */
    private final AnalyticsHelper analytics;
    private final IntentLauncher intentLauncher;

    public UserListAdapter(Context ctx) {
        super(ctx);
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
        intentLauncher = DalmeNiaApp.getAppComponent().getIntentLauncher();
    }

    /**
     * Returns false for any payload list, so this adapter does no payload-based partial rebind of
     * its own.
     */
    @Override
    protected boolean handlePayloads(RecyclerView.ViewHolder holder, int pos, List<Object> payloads) {
        return false;
    }

    /**
     * Every row uses the single contact layout, so one view type, 0, serves all positions.
     */
    @Override protected int getTypeForItem(int position) {
        return 0;
    }

    /**
     * Listeners are attached once per created holder, not on each bind. They capture vh and look
     * up its user only when clicked, so a recycled row acts on whichever user is bound at that
     * moment.
     */
    @Override protected ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View v=inflater.inflate(R.layout.list_item_contact, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        vh.itemView.setOnClickListener(v1 -> showUserProfile(vh));
        vh.dialerImage.setOnClickListener(v12 -> onDialUserClicked(vh));

        vh.smsImage.setOnClickListener(v13 -> onSmsClicked(vh));

        vh.itemView.setOnClickListener(v15 -> showUserProfile(vh));

        return vh;
    }


    @Override protected void bindView(RecyclerView.ViewHolder holder, UserData item, int pos) {
        ViewHolder vh=(ViewHolder)holder;
        // The user is read again by position. A null user leaves the row showing whatever it held
        // before.
        UserData user = getItem(pos);
        if(user!=null) {
            vh.name.setText(user.name);
            vh.userAvatar.setUserDetails(user);

            boolean hasEmail = !TextUtils.isEmpty(user.email);
            boolean hasPhone = user.getPhones().length > 0;
            boolean hasTitle = !TextUtils.isEmpty(user.title);

            // Holders are recycled, so clearing first keeps field views from the previously bound
            // user from piling up under this one.
            vh.fieldsContainer.removeAllViews();

            // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
            // shift between users with and without phones. An empty getPhones() array hides both.
            vh.dialerImage.setVisibility(hasPhone ? View.VISIBLE : View.INVISIBLE);
            vh.smsImage.setVisibility(hasPhone ? View.VISIBLE : View.INVISIBLE);
            // A fresh UserListCustomFieldView is built for each entry on every bind; for example,
            // three entries add three child views. A null or empty list collapses the container
            // with GONE.
            if(user.phoneListData != null && !user.phoneListData.isEmpty()){
                vh.fieldsContainer.setVisibility(View.VISIBLE);
                for(UserDisplayField data : user.phoneListData){
                    UserListCustomFieldView customFieldView=new UserListCustomFieldView(getContext());
                    customFieldView.showField(data);
                    vh.fieldsContainer.addView(customFieldView);
                }
            }else {
                vh.fieldsContainer.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Opens a mailto: compose screen for the user's email in a new task, launched through
     * launchSafely and reported to analytics first.
     */
    private void emailUser(ViewHolder vh){
        UserData user=getDataFromHolder(vh);
        if(user!=null){
            analytics.reportAction(AppActions.contact_action, AnalyticKind.email);

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", user.email, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLauncher.launchSafely(getContext(), intent);
        }
    }

    /**
     * With two or more numbers, a dialog lists them and the tapped index picks the one to dial.
     * With exactly one, it dials at once. With none, nothing happens, which matches the hidden
     * button.
     */
    private void onDialUserClicked(ViewHolder vh) {
        UserData user=getDataFromHolder(vh);
        if(user!=null){
            String[] phones = user.getPhones();
            if (phones.length > 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.WhiteDialogStyle);
                builder.setTitle("Choose phone")
                        .setItems(phones, (dialog, which) -> {
                            dialUser(phones[which]);
                            dialog.dismiss();
                        });

                builder.create().show();
            } else if (phones.length == 1) {
                dialUser(phones[0]);
            }
        }
    }

    /**
     * ACTION_DIAL only pre-fills the dialer with tel:<number>; the user still places the call.
     * FLAG_ACTIVITY_NEW_TASK lets the launch start from a context that is not an Activity.
     */
    private void dialUser(String number) {
        analytics.reportAction(AppActions.contact_action, AnalyticKind.call);

        Intent dialIntent = new Intent(Intent.ACTION_DIAL);

        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialIntent.setData(Uri.parse("tel:" + number));
        intentLauncher.launchSafely(getContext(), dialIntent);
    }

    /**
     * Analytics is reported before the null check, so a tap counts even when the row has no user.
     * The event carries the user to any subscriber on the default bus.
     */
    private void showUserProfile(ViewHolder vh) {
        analytics.reportAction(AppActions.contact_action, AnalyticKind.viewProfile);

        UserData user = getDataFromHolder(vh);
        if (user != null) {
            EventBus.getDefault().post(new HandleMentionEvent(user));
        }
    }


    /**
     * Follows the same chooser rule as onDialUserClicked: a dialog for two or more numbers, a
     * direct send for one, and nothing for none.
     */
    private void onSmsClicked(ViewHolder vh) {
        UserData user = getDataFromHolder(vh);
        if (user != null) {
            String[] phones = user.getPhones();
            if (phones.length > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.WhiteDialogStyle);
                builder.setTitle("Choose phone")
                        .setItems(phones, (dialog, which) -> {
                            sendSms(phones[which]);
                            dialog.dismiss();
                        });

                builder.create().show();
            } else if (phones.length == 1) {
                sendSms(phones[0]);
            }
        }
    }

    /**
     * Uri.fromParts puts the number in the scheme-specific part of an sms: URI for ACTION_VIEW.
     * Unlike dialUser, no NEW_TASK flag is set.
     */
    private void sendSms(String number) {
        analytics.reportAction(AppActions.contact_action, AnalyticKind.viewProfile);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.fromParts("sms", number, null));
        intentLauncher.launchSafely(getContext(), sendIntent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_pic)
        UserWidget userAvatar;

        @BindView(R.id.user_name)
        TextView name;

        @BindView(R.id.contact_sms_btn)
        ImageView smsImage;

        @BindView(R.id.contact_dailer_btn)
        ImageView dialerImage;

        @BindView(R.id.user_fields_container)
        ViewGroup fieldsContainer;

        public ViewHolder(View view) {
            super(view);
            // After this returns, every @BindView field points at its view in the inflated item
            // view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * These are string constants for the analytics kind sent along with AppActions.contact_action.
     * Interface fields are implicitly public static final.
     */
    private interface AnalyticKind {
        String viewProfile = "view_profile";
        String add_phone_from_address_book = "add_phone_from_address_book";
        String sms = "view_profile";
        String call = "call";
        String email = "email";
    }
}
