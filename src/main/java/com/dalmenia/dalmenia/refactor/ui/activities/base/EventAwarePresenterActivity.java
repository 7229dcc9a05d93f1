/*
 * Base class for screens driven by presenters. Subclasses call addPresenter, and this class then
 * takes every presenter through the activity lifecycle in the order they were added. On start the
 * presenters run before the activity joins the bus, and on stop the activity leaves the bus before
 * they stop. Saved state passes through each presenter's views into the activity's Bundle, and on
 * destroy each presenter is destroyed before its views.
 */
package com.dalmenia.dalmenia.refactor.ui.activities.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is registered on the app's event bus while it is started, so the @Subscribe
 * handlers of its subclasses receive events only between onStart and onStop. It also forwards
 * start, resume, stop and destroy to every registered presenter and saves and restores the state
 * of each presenter's views, as PresenterFragment does for fragments. EventBus refuses a
 * subscriber without any @Subscribe method, so every subclass needs one (NavigatePresenterActivity
 * has them).
 */
public abstract class EventAwarePresenterActivity extends AppCompatActivity {

    private final EventBus eventBus;
    /**
     * The list only grows, so each presenter gets every later lifecycle call until the activity is
     * destroyed, and a presenter added twice gets each call twice.
     */
    private final List<BasePresenter> mPresenters = new ArrayList<>();

    /**
     * The bus comes from the app component at construction, so the app component must exist
     * before any subclass is created.
     */
    public EventAwarePresenterActivity() {
        this.eventBus = DalmeNiaApp.getAppComponent().getEventBus();
    }

    /**
     * Presenters added after onStart miss that start call until the next one.
     */
    protected void addPresenter(final BasePresenter presenter) {
        mPresenters.add(presenter);
    }

    /**
     * Makes the toolbar this screen's action bar and shows the title in it.
     */
    protected void setToolbar(Toolbar toolbar, CharSequence title) {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (BasePresenter presenter : mPresenters) {
            presenter.onStart();
        }
        // Registering last means every presenter has started before any handler can run. The
        // unregister in onStop keeps register and unregister paired, and EventBus throws when an
        // already registered subscriber registers again.
        eventBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePresenter presenter : mPresenters) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        // Unregistered first, so no handler runs while the presenters are stopping.
        eventBus.unregister(this);
        for (BasePresenter presenter : mPresenters) {
            presenter.onStop();
        }
        super.onStop();
    }

    /**
     * Runs only when there is a saved state; views that report no saved data are left alone.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The framework restores its own view state first; the presenters' views then read their
        // entries from the same Bundle.
        super.onRestoreInstanceState(savedInstanceState);
        for (BasePresenter presenter : mPresenters) {
            final ArrayList<RestoreBaseView> views = presenter.getViews();
            // A presenter may return null views.
            if (views != null) {
                for (RestoreBaseView view : views) {
                    if (view.hasSavedData(savedInstanceState)) {
                        view.restoreState(savedInstanceState);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (BasePresenter presenter : mPresenters) {
            final ArrayList<RestoreBaseView> views = presenter.getViews();
            if (views != null) {
                for (RestoreBaseView view : views) {
                    // All views write into one Bundle, so two views that use the same key keep
                    // only the value written last.
                    view.saveState(outState);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike in onStop, the framework call comes first here and the presenters follow.
        super.onDestroy();
        for (BasePresenter presenter : mPresenters) {
            presenter.onDestroy();

            // getViews is called again after the presenter's onDestroy, so a presenter must still
            // return its views at that point.
            final ArrayList<RestoreBaseView> views = presenter.getViews();
            if (views != null) {
                for (RestoreBaseView view : views) {
                    view.onDestroy();
                }
            }
        }
    }
}
