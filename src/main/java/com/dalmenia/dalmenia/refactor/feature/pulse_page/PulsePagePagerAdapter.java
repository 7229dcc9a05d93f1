package com.dalmenia.dalmenia.refactor.feature.pulse_page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment.PulseFeedFragment;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesFragment;

/**
 * The two pages of a pulse: its info boxes and its updates.
 */
public class PulsePagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Page positions in the pager.
     */
    public static final class Pages {
        public static final int INFO_BOXES_PAGE_INDEX = 0;
        public static final int PULSES_PAGE_INDEX = 1;

        private Pages() {
        }
    }

    private final Context context;
    private final int pulseId;
    private final String boardName;
    @Nullable
    private final String pulseName;
    /**
     * Shown in the info boxes tab title once known; -1 until then.
     */
    private int infoBoxesCount = -1;

    public PulsePagePagerAdapter(Context context, FragmentManager fragmentManager, int pulseId,
                                 String boardName, @Nullable String pulseName) {
        super(fragmentManager);
        this.context = context;
        this.pulseId = pulseId;
        this.boardName = boardName;
        this.pulseName = pulseName;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == Pages.INFO_BOXES_PAGE_INDEX) {
            return InfoBoxesFragment.newInstance(pulseId);
        }
        return PulseFeedFragment.newInstance(pulseId, boardName, pulseName);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == Pages.INFO_BOXES_PAGE_INDEX) {
            return infoBoxesCount < 0
                    ? context.getString(R.string.pulse_page_info_boxes_tab)
                    : context.getString(R.string.pulse_page_info_boxes_tab_count, infoBoxesCount);
        }
        return context.getString(R.string.pulse_page_updates_tab);
    }

    public void setInfoBoxesCount(int infoBoxesCount) {
        this.infoBoxesCount = infoBoxesCount;
        notifyDataSetChanged();
    }
}
