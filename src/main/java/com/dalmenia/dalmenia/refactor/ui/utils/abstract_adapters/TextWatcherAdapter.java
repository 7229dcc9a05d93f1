package com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Base for text watchers: subclasses override only the callbacks they need.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
