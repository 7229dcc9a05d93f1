/*
 * Builds the icon row as plain TextViews inside a given container, not through a RecyclerView
 * adapter. Each call clears the container and adds one view per icon from the global
 * configuration, all drawn in the icon-font typeface. A tap passes that icon's data straight to
 * the IconClickListener.
 */
package com.dalmenia.dalmenia.refactor.feature.text_bar_icons;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.views.FontsTextView;

import java.util.List;

/**
 * The icon bar of the text and date editors: one tappable icon per entry of the account's icon
 * list (GlobalConf.getIcons, in its order), drawn with the icon font in the icon's colour.
 */
public class TextBarIconsAdapter {

    /**
     * Replaces the container's children with the icons; a tap hands that icon to the listener.
     */
    public static void setAdapter(ViewGroup container, IconClickListener listener) {
        // Cleared first so a repeated call replaces the row rather than appending a second set of
        // icons.
        container.removeAllViews();
        final Context context = container.getContext();
        final List<IconData> icons = DalmeNiaApp.getAppComponent().getGlobalConfig().getIcons();
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.text_bar_icon_padding);
        for (final IconData iconData : icons) {
            final TextView iconView = new TextView(context);
            iconView.setTypeface(FontsTextView.getTypeface(context, FontsTextView.FONT_AWESOME_ASSET));
            // The glyph is the icon's value, drawn in the icon font set just above.
            iconView.setText(iconData.getVal());
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            iconView.setGravity(Gravity.CENTER);
            iconView.setPadding(padding, padding, padding, padding);
            iconView.setContentDescription(iconData.getDes());
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // each icon's colour must be in a form it accepts, such as #RRGGBB.
            iconView.setTextColor(Color.parseColor(iconData.getColor()));
            // The lambda captures this iteration's iconData, so each view reports its own icon.
            iconView.setOnClickListener(v -> listener.onIconClicked(iconData));
            container.addView(iconView);
        }
    }

    public interface IconClickListener {
        void onIconClicked(IconData iconData);
    }
}
