/*
 * Outcome callbacks for loading, plus a way to post UI-thread work.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

public interface ViewInterface {
    void onError();
    void onNoConnection();
    void onEmptyData();
    void onNoMoreResults();
    void postOnUiThread(Runnable r);
}
