package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of screens that show a fragment over their own content.
 */
public abstract class TransitionActivity extends AppCompatActivity {

    /**
     * Implemented by the host activity; a fragment tells it whether the sheet under the fragment
     * should show.
     */
    public interface FragmentSwitcher {
        void showSheet(boolean show);
    }
}
