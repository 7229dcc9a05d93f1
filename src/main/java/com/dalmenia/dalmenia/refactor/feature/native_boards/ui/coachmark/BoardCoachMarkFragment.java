/*
 * One page of the board coach-mark pager, showing styled instruction text chosen by its page
 * number, plus a got-it button. The page number travels through the fragment arguments, is read in
 * onCreate and picks the text in onCreateView. While created, the fragment listens on the app
 * event bus so a tap on the overlay can pulse its button, and pressing the button posts the next
 * page number for BoardCoachMarkView to act on.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.coachmark;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoardCoachMarkFragment extends Fragment {

    /**
     * Page numbers 0, 1 and 2 in pager order; BoardCoachMarkView switches on the same constants to
     * pick the gesture animation.
     */
    public static final int LONG_TAP_INTRO = 0;
    public static final int ZOOM_INTRO = LONG_TAP_INTRO + 1;
    public static final int TAP_INTRO = ZOOM_INTRO + 1;

    private static final String POSITION = "position";

    @BindView(R.id.got_it_btn)
    View gotItBtn;
    @BindView (R.id.text_view)
    TextView textView;


    private final EventBus eventBus;
    private int position;

    public BoardCoachMarkFragment() {
        // The bus is fetched at construction so it is ready when onCreate registers.
        eventBus = DalmeNiaApp.getAppComponent().getEventBus();
    }

    /**
     * Use this instead of the constructor: onCreate reads the page number from the arguments,
     * which also survive fragment recreation.
     */
    public static BoardCoachMarkFragment newInstance(int position) {
        BoardCoachMarkFragment fragment = new BoardCoachMarkFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(POSITION);
        // Paired with unregister in onDestroy, so events reach the fragment for its whole created
        // lifetime, not only while it is on screen.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Subscribe
    public void onHighlightGotItEvent(HighlightGotItButtonEvent event) {
        // Grows the button to 115% over 150 ms with a slight overshoot, then shrinks it back to
        // normal size over another 150 ms.
        ViewCompat.animate(gotItBtn)
                .scaleX(1.15f)
                .scaleY(1.15f)
                .setDuration(150)
                .setInterpolator(new OvershootInterpolator(0.5f))
                .withEndAction(() -> {
                    ViewCompat.animate(gotItBtn)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(150)
                            .start();
                }).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_board_coachmark, container, false);
        ButterKnife.bind(this, rootView);

        CharSequence text = "";
        // A position outside the three constants leaves the text empty.
        switch (position) {
            case LONG_TAP_INTRO:
                int stringRes = R.string.board_coachmark_long_press_intro;
                // The builder styles the named phrase inside the resource string as bold at size
                // 20.
                text = new SpanUtils
                        .Builder(getContext(), getString(stringRes))
                        .setBold("Long press")
                        .setTextSize(20, true, "Long press")
                        .build();
                break;
            case ZOOM_INTRO:
                stringRes = R.string.board_coachmark_zoom_intro;
                text = new SpanUtils
                        .Builder(getContext(), getString(stringRes))
                        .setBold("Pinch", "and swipe")
                        .setTextSize(20, true, "Pinch", "and swipe")
                        .build();
                break;
            case TAP_INTRO:
                stringRes = R.string.board_coachmark_tap_intro;
                text = new SpanUtils
                        .Builder(getContext(), getString(stringRes))
                        .setBold("Tap")
                        .setTextSize(20, true, "Tap")
                        .build();
                break;
        }

        textView.setText(text);
        // From the last page (2) this posts 3, which makes BoardCoachMarkView remove itself.
        gotItBtn.setOnClickListener(v -> eventBus.post(new NextBoardCoachhmarkEvent(++position)));
        return rootView;
    }
}
