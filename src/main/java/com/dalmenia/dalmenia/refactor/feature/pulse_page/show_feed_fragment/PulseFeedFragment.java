package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.feature.feed.ui.NewPostsFragment;

/**
 * The updates page of a pulse: the pulse feed of NewPostsFragment, which also counts the updates
 * written from this page so the board can raise the pulse's update count.
 */
public class PulseFeedFragment extends NewPostsFragment {

    private static final String ARG_COUNTED_PULSE_ID = "counted_pulse_id";
    private static final String STATE_NEW_UPDATES_COUNT = "new_updates_count";

    private int pulseId;
    private int newUpdatesCount;

    /**
     * Takes the pulse feed arguments of NewPostsFragment.newPulseFeedFragment.
     */
    public static PulseFeedFragment newInstance(int pulseId, @NonNull String boardName, @Nullable String pulseName) {
        Bundle args = NewPostsFragment.newPulseFeedFragment(pulseId, boardName, pulseName).getArguments();
        args.putInt(ARG_COUNTED_PULSE_ID, pulseId);
        PulseFeedFragment fragment = new PulseFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pulseId = getArguments().getInt(ARG_COUNTED_PULSE_ID);
        if (savedInstanceState != null) {
            newUpdatesCount = savedInstanceState.getInt(STATE_NEW_UPDATES_COUNT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_NEW_UPDATES_COUNT, newUpdatesCount);
    }

    /**
     * An update was written to this pulse: it is counted and the feed reloads from its first page
     * to show it.
     */
    public void onUpdateWritten() {
        newUpdatesCount++;
        if (feedView != null) {
            feedView.onRefresh();
        }
    }

    public NewPulsesData getNewPulsesData() {
        return new NewPulsesData(pulseId, newUpdatesCount);
    }

    /**
     * Implemented by the pulse page, which shows what its two pages load.
     */
    public interface PulsesLoadListener {
        void onPulsesLoaded(FeedPostResponse.Pulse pulse);

        void onInfoBoxesLoaded(int count);
    }
}
