/*
 * Shows a user's avatar with optional guest and owner badges. init inflates the layout and finds
 * the three image views. On a device it also takes the shared Picasso instance; in the layout
 * preview it shows the default picture with the badges hidden. Each public setter sends the photo
 * through loadUserPic, which records the user id returned by getUserId and loads either a
 * circle-cropped image or the default picture, and then the setter shows or hides the badges.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostCreator;
import com.dalmenia.dalmenia.refactor.ui.utils.picasso_transformations.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class UserWidget extends FrameLayout {

    ImageView mImageView;
    ImageView mGuestImage;
    ImageView mOwnerImage;

    Picasso picasso;
    /**
     * Id last passed to loadUserPic; it stays 0 until a setter is called and is not reset when
     * details are cleared with null.
     */
    private long userId;

    public UserWidget(Context context) {
        super(context);
        init(context);
    }

    public UserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        inflate(getContext(), R.layout.view_user_widget, this);
        mOwnerImage = findViewById(R.id.owner_image);
        mGuestImage = findViewById(R.id.guest_image);
        mImageView = findViewById(R.id.user_image);

        if (isInEditMode()) {
            mImageView.setImageResource(R.drawable.user);
            mGuestImage.setVisibility(GONE);
            mOwnerImage.setVisibility(GONE);
        } else {
            picasso = DalmeNiaApp.getAppComponent().getPicasso();
        }
    }

    public void setUserDetails(UserWidgetInfo userDetails) {
        if (null != userDetails) {
            loadUserPic(userDetails.getPhotoUrl(), userDetails.getUserId());
            mGuestImage.setVisibility(userDetails.isGuest() ? VISIBLE : GONE);
            mOwnerImage.setVisibility(userDetails.isOwner() ? VISIBLE : GONE);
        } else {
            mOwnerImage.setVisibility(GONE);
            mGuestImage.setVisibility(GONE);
            picasso.cancelRequest(mImageView);
            mImageView.setImageResource(R.drawable.user);
        }
    }

    private void loadUserPic(String picUrl, long userId) {
        this.userId = userId;
        if (TextUtils.isEmpty(picUrl)) {
            // Cancelling first in both branches stops an earlier request from landing on this view
            // after this call.
            picasso.cancelRequest(mImageView);
            mImageView.setImageResource(R.drawable.user);
        } else {
            picasso.cancelRequest(mImageView);
            // fit() scales the download to the view's measured size, and the placeholder shows
            // until the load ends; a failed load puts the default picture back.
            picasso.load(picUrl)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.user)
                    .fit()
                    .into(mImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            mImageView.setImageResource(R.drawable.user);
                        }
                    });
        }
    }

    public void setUserDetails(PostCreator creatorUser) {
        loadUserPic(creatorUser.photoUrl, creatorUser.id);
        mGuestImage.setVisibility(creatorUser.isGuest ? VISIBLE : GONE);
        mOwnerImage.setVisibility(creatorUser.isOwner ? VISIBLE : GONE);
    }

    /**
     * Shows only the picture, with both badges hidden.
     */
    public void setUserPicture(String userPicUrl, long userId) {
        loadUserPic(userPicUrl, userId);
        mGuestImage.setVisibility(GONE);
        mOwnerImage.setVisibility(GONE);
    }

    public long getUserId()
    {
        return userId;
    }

    public interface UserWidgetInfo {
        String getPhotoUrl();

        boolean isOwner();

        boolean isGuest();

        long getUserId();
    }

}
