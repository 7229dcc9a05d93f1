/*
 * Shows a contact either as a round photo loaded by Picasso or as up to two capital initials. It
 * inflates its own layout, and ButterKnife binds the two child views. setUserDetails picks the
 * photo path when the contact has a photo URL and falls back to initials when there is none or the
 * load fails.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactObject;
import com.dalmenia.dalmenia.refactor.ui.utils.picasso_transformations.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ContactPhotoAndInitialsWidget extends FrameLayout {

    @BindView(R.id.user_image)
    ImageView userImage;
    @BindView(R.id.user_initials)
    TextView initials;
    private Picasso picasso;

    public ContactPhotoAndInitialsWidget(@NonNull Context context) {
        super(context);
        init();
    }

    public ContactPhotoAndInitialsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactPhotoAndInitialsWidget(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor inflates and binds, so userImage and initials exist before setUserDetails
     * is called.
     */
    private void init() {
        View.inflate(getContext(), R.layout.view_contact_photo_and_initials, this);
        ButterKnife.bind(this);

        picasso = DalmeNiaApp.getAppComponent().getPicasso();
    }

    public void setUserDetails(PhoneContactObject contactObject) {
        // Cancelling any pending load keeps an earlier contact's photo from arriving later into
        // this reused view.
        if (TextUtils.isEmpty(contactObject.getPhotoUrl())) {
            picasso.cancelRequest(userImage);
            setInitials(contactObject);
        }
        else {
            userImage.setVisibility(VISIBLE);
            initials.setVisibility(GONE);
            // Crops to a circle and shows the user drawable until the load ends. fit() sizes the
            // image to the ImageView, so the load waits until the view is measured.
            picasso.load(contactObject.getPhotoUrl())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.user)
                    .fit()
                    .into(userImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            setInitials(contactObject);
                        }
                    });
        }
    }

    /**
     * A null, empty or all-space name leaves the initials text unchanged. Otherwise the first
     * letters of the first two words are used, so "  ann  marie smith" gives "AM".
     */
    private void setInitials(PhoneContactObject contactObject) {
        userImage.setVisibility(GONE);
        initials.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(contactObject.getName())
                && TextUtils.getTrimmedLength(contactObject.getName()) > 0) {
            String name = "";
            String[] split = contactObject.getName().trim().split(" +");
            // The name is trimmed and split on runs of spaces, so no part is empty.
            name += split[0].substring(0, 1).toUpperCase();
            if (split.length > 1) {
                name += split[1].substring(0, 1).toUpperCase();
            }
            initials.setText(name);
        }
    }
}
