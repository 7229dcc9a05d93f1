package com.dalmenia.dalmenia.refactor.feature.notifications.ui;

import android.content.Context;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;

/**
 * Placeholder of the notifications list: the error states of NewPlaceHolderView, and the empty
 * state when there is no notification.
 */
public class NotificationErrorView extends NewPlaceHolderView {

    public NotificationErrorView(Context context, View root, View displayView) {
        super(context, root, displayView);
    }

    /**
     * Nothing to retry: a pull to refresh brings new notifications.
     */
    public void showEmptyState() {
        tapToRefreshView.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.wave_radio_icon);
        errorText.setText(new SpanUtils.Builder(context, R.string.notifications_empty_text)
                .setFontFamily("sans-serif-medium", R.string.notifications_empty_text_bold_part)
                .build());
        if (errorLayoutContainer != null) {
            errorLayoutContainer.setOnClickListener(null);
        }
        show();
    }
}
