/*
 * Drives the @-mention suggestion list shown under the post-writing text field. A MentionsWatcher
 * attached to the field calls back through UiCallback. measureLocationAndShowList records the
 * caret's vertical position and passes the term, with the board kind, to the injected
 * MentionSearcher. showMentions and onNoMentionsFound fill the adapter and place the list using
 * the shared EditTextMeasurements, which each layout change refreshes through MentionMeasure.
 * Picking a row replaces the typed "@term" with a colored span and a trailing space.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.CustomEditText;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.MentionListHelper;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.MentionsAdapter;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.MentionsWatcher;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.ArrayList;
import java.util.List;

public class ShowMentionView implements MentionsWatcher.UiCallback,
        View.OnLayoutChangeListener {

    /**
     * Bundle key for saveState and restoreState; only the plain string is stored, so mention spans
     * are not kept across a restore.
     */
    private static final String EDIT_TEXT_BODY = "EDIT_TEXT_BODY";

    @BindView(R.id.main_mentions_list)
    ListView mMentionsList;

    @BindView(R.id.edit_text)
    CustomEditText mWritePostEditText;

    @BindView(R.id.mention_list_frame)
    FrameLayout mMentionListLayout;

    @BindView(R.id.main_no_mentions_text)
    TextView mNoMentionsText;

    /**
     * Grows by one MentionItem each time a real row is picked in onMentionClicked, even when no
     * "@" is found before the caret.
     */
    private final ArrayList<MentionItem> mentionList = new ArrayList<>();

    private final Context context;
    private final MentionSearcher mMentionSearcher;
    private final MentionListHelper mMentionListHelper;
    /**
     * One instance, updated field by field and handed to MentionListHelper.show; markerLocation
     * comes from the caret or from the measurer depending on staticPinned.
     */
    private final CustomEditText.EditTextMeasurements mEditTextMeasurements;
    private MentionsWatcher mWatcher;
    /**
     * Set by the watcher; while true, show() skips placing the list, though onNoMentionsFound
     * still shows it.
     */
    private boolean mLockMentionList;
    private MentionsAdapter mMentionsAdapter;
    private final MentionMeasure measurer;
    private final BoardKind boardGroup;
    /**
     * One-way switch, since nothing resets it: false lets the caret position drive markerLocation,
     * true lets the measurer's layout result drive it.
     */
    private boolean staticPinned;

    public ShowMentionView(Activity activity, MentionSearcher mentionSearcher,
                           MentionMeasure measeurer, BoardKind boardGroup) {
        // Binding must come first: the bound fields are null until then, and the next line reads
        // the edit text.
        ButterKnife.bind(this, activity);
        context = mWritePostEditText.getContext();

        mMentionSearcher = mentionSearcher;
        // In this constructor the helper also receives the edit text; the View-based constructor
        // builds it without one.
        mMentionListHelper = new MentionListHelper(mMentionListLayout, mMentionsList,
                mNoMentionsText, mWritePostEditText);
        mEditTextMeasurements = new CustomEditText.EditTextMeasurements();
        mWatcher = new MentionsWatcher(this, mWritePostEditText);
        mWritePostEditText.addTextChangedListener(mWatcher);
        mWritePostEditText.addOnLayoutChangeListener(this);
        measurer = measeurer;

        this.boardGroup = boardGroup;
    }

    public ShowMentionView(final View v, MentionSearcher mentionSearcher,
                           MentionMeasure measurer, BoardKind kind) {
        this.measurer = measurer;
        // Finds the views inside the given view rather than the activity; everything after depends
        // on these fields being set.
        ButterKnife.bind(this, v);
        context = mWritePostEditText.getContext();

        mMentionSearcher = mentionSearcher;
        mMentionListHelper = new MentionListHelper(mMentionListLayout, mMentionsList, mNoMentionsText);
        mEditTextMeasurements = new CustomEditText.EditTextMeasurements();
        mWatcher = new MentionsWatcher(this, mWritePostEditText);
        mWritePostEditText.addTextChangedListener(mWatcher);
        mWritePostEditText.addOnLayoutChangeListener(this);
        boardGroup = kind;
    }

    public void setStaticPinned(){
        staticPinned = true;
    }

    @Override
    public void onLayoutChange(final View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
        // The measurer builds a fresh measurement object on every layout pass; only selected
        // fields are copied into the shared instance.
        setNewMeasurements(measurer.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop,
                oldRight, oldBottom));
    }

    private void setMentionTextYLocation(float yLoc){
        if(!staticPinned) {
            mEditTextMeasurements.markerLocation = yLoc;
        }
    }

    /**
     * Five fields are always copied; markerLocation is copied only when pinned, so layout passes
     * never overwrite a caret-based location.
     */
    private void setNewMeasurements(CustomEditText.EditTextMeasurements measure){
        mEditTextMeasurements.bottomWithToolBarFactors = measure.bottomWithToolBarFactors;
        mEditTextMeasurements.marginFromTopOfScreen = measure.marginFromTopOfScreen;
        mEditTextMeasurements.pointAboveMarker = measure.pointAboveMarker;
        mEditTextMeasurements.viewHeight = measure.viewHeight;
        mEditTextMeasurements.type = measure.type;
        if(staticPinned) {
            mEditTextMeasurements.markerLocation = measure.markerLocation;
        }
    }

    public void onDestroy() {
        mMentionListHelper.destroy();
    }

    @Override
    public void onGetMentions(String term) {
        // Every search carries the board kind fixed at construction.
        mMentionSearcher.getMentions(term, boardGroup);
    }

    @Override
    public void mentionsListVisibility(int toSet) {
        mMentionListLayout.setVisibility(toSet);
    }

    @Override
    public void mentionsTextVisibility(int toSet) {
        mNoMentionsText.setVisibility(toSet);
    }

    @Override
    public void measureLocationAndShowList(String term) {
        // The caret position is captured before the search starts, so the list is placed where the
        // "@term" was being typed.
        float yLocation = mWritePostEditText.findLocation();
        setMentionTextYLocation(yLocation);
        onGetMentions(term);
    }

    @Override
    public void enableActionButton(boolean enable) {

    }

    @Override
    public void lockMentionsList(boolean lockEnabled) {
        mLockMentionList = lockEnabled;
    }

    /**
     * The first call creates the adapter, binds it to the ListView and routes row clicks to
     * onMentionClicked; later calls only swap the data and notify. Either way show() then applies
     * the lock check.
     */
    void showMentions(List<MentionListItem> mentionsList) {
        if (mMentionsAdapter == null) {
            mMentionsAdapter = new MentionsAdapter();
            mMentionsAdapter.setMentionsList(mentionsList);
            mMentionsList.setAdapter(mMentionsAdapter);
            mMentionsAdapter.setListener(new MentionsAdapter.Callbacks() {
                @Override
                public void clickedItem(final String name, final int id, final int type) {
                    onMentionClicked(name, id, type);
                }
            });
        } else {
            mMentionsAdapter.setMentionsList(mentionsList);
            mMentionsAdapter.notifyDataSetChanged();
        }
        show();
    }

    private void show() {
        if (!mLockMentionList) {
            mMentionListHelper.show(mEditTextMeasurements);
        }
    }

    final void onMentionClicked(String name, int id, int type) {
        mWatcher.resetMention();
        // INVISIBLE hides the list while keeping its layout space.
        mMentionListLayout.setVisibility(View.INVISIBLE);
        // The no-results row just closes the list and inserts nothing.
        if (id != MentionsAdapter.NO_RESULTS_ITEM) {
            MentionItem mentionedUser = new MentionItem(type, name, String.valueOf(id));
            mentionList.add(mentionedUser);
            final Editable editableBody = mWritePostEditText.getEditableText();
            String textBody = mWritePostEditText.getText().toString();
            int mentionStartPosition = textBody.substring(0,
                    mWritePostEditText.getSelectionStart()).lastIndexOf("@");
            SpannableString ss = new SpannableString("@" + mentionedUser.getName());
            // Type 2 gets the user span; every other type gets the team span, both in the same
            // blue.
            if (type == 2) {
                ss.setSpan(
                        new Spannables.MentionedUserSpannable(
                                ContextCompat.getColor(context, R.color.mon_basic_blue),
                                mentionedUser),
                        0,
                        ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(
                        new Spannables.MentionedTeamSpannable(
                                ContextCompat.getColor(context, R.color.mon_basic_blue),
                                mentionedUser),
                        0,
                        ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // With no "@" before the caret, the text is left untouched.
            if (mentionStartPosition != -1) {
                // The selection start is read again after each edit, so the deletion and the two
                // insertions must stay in this order.
                editableBody.replace(mentionStartPosition, mWritePostEditText.getSelectionStart(), "");
                editableBody.insert(mentionStartPosition, ss);
                editableBody.insert(mWritePostEditText.getSelectionStart(), " ");
            }
        }
    }

    Editable getPostBody() {
        // Returns the field's own Editable, spans included, so later edits to the field show up in
        // it.
        return mWritePostEditText.getText();
    }

    void saveState(Bundle outState) {
        outState.putString(EDIT_TEXT_BODY, mWritePostEditText.getText().toString());
    }

    void restoreState(Bundle savedInstanceState) {
        // A missing key yields an empty body instead of null.
        String body = savedInstanceState.getString(EDIT_TEXT_BODY, "");
        mWritePostEditText.setText(body);
    }

    void setTextBody(CharSequence bodyAsSentToServer) {
        mWritePostEditText.setText(bodyAsSentToServer);
    }

    /**
     * If showMentions has not run yet, the adapter is created first with an empty list. The lock
     * flag is not checked here.
     */
    void onNoMentionsFound() {
        if (mMentionsAdapter == null) {
            showMentions(new ArrayList<MentionListItem>());
        }
        mMentionsAdapter.showNoItemMessage();
        // On the first call showMentions has already run show() once; this second call places the
        // list with the no-item message in it.
        mMentionListHelper.show(mEditTextMeasurements);
    }

    boolean isMentionShown() {
        // Reports visibility as the helper sees it, not the frame's visibility flag directly.
        return mMentionListHelper.isVisible();
    }

    public void hide() {
        // Same reset-and-hide steps as a click, but nothing is inserted.
        mWatcher.resetMention();
        mMentionListLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the owner of this view; receives each search term together with the board
     * kind.
     */
    public interface MentionSearcher{
        void getMentions(String term, BoardKind boardGroup);
    }

    /**
     * Turns a layout change of the edit text into measurements; markerLocation is used only when
     * staticPinned is set.
     */
    public interface MentionMeasure{
        CustomEditText.EditTextMeasurements onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                        int oldTop, int oldRight, int oldBottom);
    }
}
