/*
 * Butter Knife binding that looks up four views under `source` and stores them into the target
 * scene's email text, resend button, change-address text and progress bar fields. `unbind` nulls
 * those fields and drops the target, so calling `unbind` a second time throws
 * `IllegalStateException`.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.scenes;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalmenia.dalmenia.R;

public class ScenePasswordResetSent_ViewBinding<T extends ScenePasswordResetSent>
        implements Unbinder {
    protected T target;

    public ScenePasswordResetSent_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // Each lookup is required: the quoted field name labels the error raised when the id is
        // absent or the view is not of the requested type.
        target.sentToEmail = finder.findRequiredViewAsType(source, R.id.email_text_view, "field 'sentToEmail'", TextView.class);
        target.resendEmailBtn = finder.findRequiredViewAsType(source, R.id.resend_email_btn, "field 'resendEmailBtn'", TextView.class);
        target.changeAddressTextView = finder.findRequiredViewAsType(source, R.id.change_address_btn, "field 'changeAddressTextView'", TextView.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.password_reset_sent_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.sentToEmail = null;
        target.resendEmailBtn = null;
        target.changeAddressTextView = null;
        target.progressBar = null;
        // Clearing the target is what lets the null check above detect a repeated `unbind`.
        this.target = null;
    }
}
