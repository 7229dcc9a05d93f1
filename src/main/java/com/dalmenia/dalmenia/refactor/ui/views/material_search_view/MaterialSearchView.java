/*
 * Turns the inflated field and its back, clear and voice buttons into a search bar that starts
 * hidden and opens from a menu item tap. The open flag guards showSearch and closeSearch, so each
 * one moves focus and the keyboard and notifies its listener only when the state really changes. A
 * text watcher keeps the clear and voice buttons in step with whether the field is empty. The
 * editor action listener and setQuery both send submits through submitQuery, which drops blank
 * text.
 */
package com.dalmenia.dalmenia.refactor.ui.views.material_search_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.TextWatcherAdapter;

/**
 * Search bar laid over the toolbar. A menu item opens it, its back button closes it; every change
 * of the query text and every submit go to the query listener, and opening and closing go to the
 * search view listener. The query text is kept when the bar closes, so it shows again on the next
 * open. The field is the TextView with id R.id.text.
 */
public class MaterialSearchView extends FrameLayout {

    /**
     * Request code of the voice search; the activity that started it passes the result on to the
     * page, which puts the words in with setQuery.
     */
    public static final int REQUEST_VOICE = 9999;

    /**
     * This view never reads the value onQueryTextChange returns.
     */
    public interface OnQueryTextListener {
        /**
         * Returns true if the submit was handled; otherwise the search view hides the keyboard.
         */
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private EditText searchText;
    private View voiceButton;
    private View clearButton;

    /**
     * Only showSearch and closeSearch change this flag, and it matches the view's visibility, so a
     * repeated open or close does nothing and notifies no one.
     */
    private boolean isSearchOpen;
    private boolean voiceSearch;
    /**
     * Checked against the package manager only in setVoiceSearch; until that is called it stays
     * false.
     */
    private boolean voiceAvailable;
    /**
     * The activity that starts the recognizer and gets its result; while it is null the microphone
     * neither shows nor starts anything.
     */
    private Activity voiceActivity;

    private OnQueryTextListener onQueryTextListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context) {
        super(context);
        init();
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this frame, so every id looked up below must exist in
        // view_material_search_view, or the listener calls that follow fail on null.
        inflate(getContext(), R.layout.view_material_search_view, this);
        searchText = findViewById(R.id.text);
        voiceButton = findViewById(R.id.search_voice_button);
        clearButton = findViewById(R.id.search_clear_button);

        findViewById(R.id.search_back_button).setOnClickListener(v -> closeSearch());
        // Clearing goes through setText, so the watcher below fires as well, reporting an empty
        // query and hiding the clear button.
        clearButton.setOnClickListener(v -> searchText.setText(""));
        voiceButton.setOnClickListener(v -> startVoiceSearch());

        searchText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Runs for every change, including setText from setQuery and the clear button, so
                // the listener also hears text the user did not type.
                updateButtons();
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }
        });
        // The keyboard's search action and a hardware Enter both submit. For Enter only the down
        // event counts, so one press submits once. Returning true keeps the editor from handling
        // the action further.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submitQuery();
                return true;
            }
            return false;
        });

        // Closed until a menu item opens it.
        setVisibility(GONE);
        // Sets the buttons for the empty field at the start: clear is hidden, and voice is hidden
        // too because voiceSearch is still false.
        updateButtons();
    }

    public boolean isSearchOpen() {
        return isSearchOpen;
    }

    public CharSequence getText() {
        return searchText.getText();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * A tap on the item opens the search. A null item (a menu without it) is ignored.
     */
    public void setMenuItem(MenuItem menuItem) {
        if (menuItem != null) {
            // Returning true marks the click as consumed, so the menu does not also pass it to
            // onOptionsItemSelected.
            menuItem.setOnMenuItemClickListener(item -> {
                showSearch();
                return true;
            });
        }
    }

    /**
     * The microphone shows while the query is empty, when voiceSearch is set and the device has a
     * speech recognizer; its result comes back to the activity under {@link #REQUEST_VOICE}.
     */
    public void setVoiceSearch(boolean voiceSearch, Activity activity) {
        this.voiceSearch = voiceSearch;
        this.voiceActivity = activity;
        // Availability is measured only here, once per call, and not again when the microphone is
        // tapped.
        this.voiceAvailable = isVoiceAvailable();
        updateButtons();
    }

    /**
     * Puts the query in the field, which reports it as a text change; with submit set, a non-empty
     * query is submitted too.
     */
    public void setQuery(CharSequence query, boolean submit) {
        // setText fires the watcher, so the query listener hears the new text before any submit
        // below.
        searchText.setText(query);
        if (query != null) {
            // Puts the cursor at the end so further typing appends; for a three-character query
            // the selection lands at 3. Skipped for null, which leaves the field empty.
            searchText.setSelection(searchText.length());
        }
        // A null or empty query is never submitted even with submit set; submitQuery itself also
        // drops text that is only spaces.
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    public void closeSearch() {
        if (!isSearchOpen) {
            return;
        }
        // Closing leaves the text in the field; only the keyboard, focus, visibility and the open
        // flag change.
        UiUtils.hideKeyboard(searchText);
        searchText.clearFocus();
        setVisibility(GONE);
        isSearchOpen = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    private void showSearch() {
        if (isSearchOpen) {
            return;
        }
        // Made visible before focus is requested, because a GONE view cannot take focus and the
        // keyboard would have no focused field to serve.
        setVisibility(VISIBLE);
        isSearchOpen = true;
        searchText.requestFocus();
        UiUtils.showKeyboard(searchText);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    private void submitQuery() {
        final CharSequence query = searchText.getText();
        // isEmpty covers null and zero length; getTrimmedLength catches text made only of spaces
        // or other blanks, so three spaces trim to 0 and are dropped.
        if (TextUtils.isEmpty(query) || TextUtils.getTrimmedLength(query) == 0) {
            return;
        }
        // Without a listener the keyboard is always hidden; with one, it stays up only if the
        // listener returns true.
        if (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(query.toString())) {
            UiUtils.hideKeyboard(searchText);
        }
    }

    private void startVoiceSearch() {
        if (voiceActivity == null) {
            return;
        }
        // Free-form model and one result, so the returned list holds the recognizer's single best
        // match.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        voiceActivity.startActivityForResult(intent, REQUEST_VOICE);
    }

    private boolean isVoiceAvailable() {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks the package manager whether any activity answers the speech recognition intent; an
        // empty list means no recognizer, so the microphone stays hidden.
        return !getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private void updateButtons() {
        // Clear shows only when there is text, and voice shows only when there is none and all
        // three voice conditions hold, so the two buttons never show together.
        final boolean empty = searchText.length() == 0;
        clearButton.setVisibility(empty ? GONE : VISIBLE);
        final boolean showVoice = empty && voiceSearch && voiceActivity != null && voiceAvailable;
        voiceButton.setVisibility(showVoice ? VISIBLE : GONE);
    }
}
