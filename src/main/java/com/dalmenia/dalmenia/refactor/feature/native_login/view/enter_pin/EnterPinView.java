/*
 * All typing goes to a single edit text, and its text watcher is the only path from input to
 * display and callbacks. The watcher redraws the boxes through showDigits, then calls the
 * text-change listener and, when the code is full, the PIN listener. showDigits depends only on
 * the text and isShowingError, so it can redraw from the current text at any time, and showError
 * relies on that. Opening and closing the keyboard both act on the edit text, because it is the
 * view that holds focus.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login.view.enter_pin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;

import rx.functions.Action1;

/**
 * Field for a numeric one-time code: a row of digit boxes over a hidden edit text that takes the
 * typed digits. Once all PIN_LENGTH digits are in, the whole code goes to the PinEnteredListener.
 */
public class EnterPinView extends FrameLayout {

    /**
     * The login and signup codes are both six digits long.
     */
    private static final int PIN_LENGTH = 6;

    private EditText editText;
    private TextView[] digitViews;
    /**
     * Read by showDigits to pick the colour; it changes only through showError.
     */
    private boolean isShowingError;
    /**
     * A later setOnPinEnterListener call replaces this listener, and null stops the full-code
     * callback.
     */
    private PinEnteredListener pinEnteredListener;
    private Action1<String> textChangeListener;

    public EnterPinView(Context context) {
        super(context);
        init();
    }

    public EnterPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnterPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. The row is added first and the edit text last, and that order
     * is what puts the edit text on top in the FrameLayout.
     */
    private void init() {
        LinearLayout digitsRow = new LinearLayout(getContext());
        digitsRow.setOrientation(LinearLayout.HORIZONTAL);
        digitsRow.setGravity(Gravity.CENTER);
        addView(digitsRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Each box is 44 dp square with 4 dp on every side, so the full row needs 6 × (44 + 8) =
        // 312 dp of width.
        int boxSize = dp(44);
        int margin = dp(4);
        // The array index is the digit position that showDigits fills, so boxes are stored left to
        // right in typing order.
        digitViews = new TextView[PIN_LENGTH];
        for (int i = 0; i < PIN_LENGTH; i++) {
            TextView digit = new TextView(getContext());
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            params.setMargins(margin, margin, margin, margin);
            digitsRow.addView(digit, params);
            digitViews[i] = digit;
        }

        // The edit text lies over the boxes, so a tap anywhere on the view focuses it. Its own text
        // and cursor are invisible: the boxes show the digits.
        editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts input at PIN_LENGTH, so showDigits never sees more characters
        // than there are boxes; a longer insertion keeps only the part that fits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        editText.setCursorVisible(false);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // With long click off, the text-selection menu does not open on the hidden text.
        editText.setLongClickable(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pin = s.toString();
                // The boxes are redrawn before the listeners run, so the listeners are called with
                // the new digits already on screen.
                showDigits(pin);
                if (textChangeListener != null) {
                    textChangeListener.call(pin);
                }
                // Fires each time the code becomes complete, so a corrected code is sent again.
                if (pin.length() == PIN_LENGTH && pinEnteredListener != null) {
                    pinEnteredListener.onPinEntered(pin);
                }
            }
        });

        // Draws the empty boxes once at start, with the first box given the thick border, because
        // the watcher runs only when the text changes.
        showDigits("");
    }

    /**
     * Text set on the returned edit text goes through the same watcher, so it updates the boxes
     * and fires the listeners like typing does.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setOnPinEnterListener(PinEnteredListener listener) {
        this.pinEnteredListener = listener;
    }

    /**
     * Called with the whole current text after every change. A later call replaces the earlier
     * listener.
     */
    public void registerTextChangeListener(Action1<String> listener) {
        this.textChangeListener = listener;
    }

    /**
     * Colours the boxes and digits red while true; false returns them to the normal colour.
     */
    public void showError(boolean showError) {
        isShowingError = showError;
        // Redraws from the current text so the colour changes at once, without waiting for the
        // next keystroke.
        showDigits(editText.getText().toString());
    }

    public void openKeyboard() {
        // Focus is requested first so that the keyboard, once shown, types into the edit text.
        editText.requestFocus();
        // Posted, because the view may not be attached yet right after its scene is entered.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void closeKeyboard() {
        // Unlike openKeyboard, this runs at once and does not clear the focus.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showDigits(String pin) {
        // One colour is chosen for the whole redraw: every border and digit is either error red or
        // dark grey.
        int color = ContextCompat.getColor(getContext(), isShowingError ? R.color.mon_stuck_red : R.color.mon_dark_grey);
        for (int i = 0; i < PIN_LENGTH; i++) {
            TextView digit = digitViews[i];
            // Positions past the typed length are blanked; for example, "12" fills boxes 0 and 1
            // and empties boxes 2 to 5.
            digit.setText(i < pin.length() ? String.valueOf(pin.charAt(i)) : "");
            digit.setTextColor(color);
            // Every box gets a new drawable on every redraw, so no two boxes share a border state.
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setCornerRadius(dp(4));
            // The box for the next digit to type gets the thicker border.
            box.setStroke(i == pin.length() ? dp(2) : dp(1), color);
            // With all six digits typed, pin.length() is 6 and matches no index, so every box gets
            // the thin border.
            digit.setBackground(box);
        }
    }

    /**
     * Converts dp to whole pixels for this screen, dropping the fraction: 44 dp at density 2.0
     * gives 88 px, and 1 dp at density 1.5 gives 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Receives the full code once every digit has been typed.
     */
    public interface PinEnteredListener {
        void onPinEntered(String pin);
    }
}
