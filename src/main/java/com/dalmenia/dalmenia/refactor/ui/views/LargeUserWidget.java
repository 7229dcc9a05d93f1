/*
 * UserWidget variant that inflates the large user layout and finds its owner, guest and user image
 * views. In the layout editor it shows the placeholder user image and hides the owner and guest
 * images instead of taking Picasso from the app component.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;

public class LargeUserWidget extends UserWidget {

    public LargeUserWidget(Context context) {
        super(context);
    }

    public LargeUserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeUserWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout must contain the owner_image, guest_image and user_image ids.
     */
    @Override
    void init(Context context) {
        View.inflate(getContext(), R.layout.view_user_widget_large, this);
        mOwnerImage = findViewById(R.id.owner_image);
        mGuestImage = findViewById(R.id.guest_image);
        mImageView = findViewById(R.id.user_image);
        if (isInEditMode()) {
            mImageView.setImageResource(R.drawable.user);
            mGuestImage.setVisibility(GONE);
            mOwnerImage.setVisibility(GONE);
        }
        else {
            picasso = DalmeNiaApp.getAppComponent().getPicasso();
        }
    }
}
