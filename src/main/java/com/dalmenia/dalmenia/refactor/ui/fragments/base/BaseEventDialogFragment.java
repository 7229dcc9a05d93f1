/*
 * Base dialog fragment that, on each resume, sizes its window to a fixed fraction of the screen
 * width and asks for the soft keyboard. It also gives subclasses a themed alert builder, the
 * app-wide event bus and a subscription holder. Subclasses keep the default window size by
 * returning false from useFixedWidth.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments.base;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

public class BaseEventDialogFragment extends DialogFragment {
    protected CompositeSubscription subscription = new CompositeSubscription();
    protected final EventBus eventBus = DalmeNiaApp.getAppComponent().getEventBus();

    protected AlertDialog.Builder getAlertBuilder() {
        return new AlertDialog.Builder(getActivity(), R.style.WhiteDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (useFixedWidth()) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                // Width is the screen width times the fraction from the resource, truncated to
                // int, so 1080 px at 0.9 gives 972 px, while height follows the content. Doing
                // this in onResume applies it again each time the dialog comes back.
                window.setLayout((int) (UiUtils.getScreenSize(getContext()).x * getWidthPercent()),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    protected float getWidthPercent() {
        final TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.edit_dialog_width_percent, outValue, true);
        return outValue.getFloat();
    }

    protected boolean useFixedWidth() {
        return true;
    }
}
