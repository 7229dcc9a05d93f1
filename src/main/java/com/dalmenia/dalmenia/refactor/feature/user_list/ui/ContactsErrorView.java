/*
 * Adds two message states to the shared placeholder view. Both go through showMessage, which hides
 * tap-to-refresh, sets a common image, builds the text with one part in a medium font, removes any
 * click handler and then shows the placeholder.
 */
package com.dalmenia.dalmenia.refactor.feature.user_list.ui;

import android.content.Context;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.base.views.NewPlaceHolderView;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;

/**
 * Placeholder of the user list: the error states of NewPlaceHolderView, the empty team and a
 * search that found nobody.
 */
public class ContactsErrorView extends NewPlaceHolderView {

    public ContactsErrorView(Context context, View root, View displayView) {
        super(context, root, displayView);
    }

    public void showContactsEmptyState() {
        showMessage(R.string.contacts_empty_text, R.string.contacts_empty_text_bold_part);
    }

    public void showNoResultForQuery() {
        showMessage(R.string.contacts_no_result_for_query, R.string.contacts_no_result_for_query_bold_part);
    }

    /**
     * Nothing to retry: a new query or a pull to refresh brings the list back.
     */
    private void showMessage(int text, int boldPart) {
        tapToRefreshView.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.wave_radio_icon);
        // SpanUtils sets the boldPart string within the text resource in sans-serif-medium; the
        // rest keeps the view's font.
        errorText.setText(new SpanUtils.Builder(context, text)
                .setFontFamily("sans-serif-medium", boldPart)
                .build());
        // The container can be null, so the handler is only cleared when it exists; clearing it
        // stops a tap from acting as in the error states.
        if (errorLayoutContainer != null) {
            errorLayoutContainer.setOnClickListener(null);
        }
        show();
    }
}
