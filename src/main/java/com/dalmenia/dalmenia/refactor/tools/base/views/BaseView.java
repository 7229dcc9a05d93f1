/*
 * Default view base that implements ViewInterface and the lifecycle callbacks over an
 * AppCompatActivity, using no-op or minimal handlers. Errors are logged with the subclass name, a
 * lost connection shows a short toast, and postOnUiThread runs work through the activity's UI
 * thread.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.LifeCycleComponent;

import timber.log.Timber;

public abstract class BaseView implements ViewInterface, LifeCycleComponent {

    protected AppCompatActivity mContext;

    public BaseView(AppCompatActivity context) {
        mContext = context;
    }

    @Override
    public void onError() {
        Timber.e("error with view %s", getClass().getSimpleName());
    }

    @Override
    public void onNoConnection() {
        Toast.makeText(mContext, mContext.getString((R.string.no_connection_error)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmptyData() {
        // Do nothing
    }

    @Override
    public void onNoMoreResults() {
        // Do nothing
    }

    @Override
    public void postOnUiThread(Runnable r) {
        // runOnUiThread executes the runnable at once when already on the UI thread and otherwise
        // posts it to that thread.
        mContext.runOnUiThread(r);
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onStop() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }
}
