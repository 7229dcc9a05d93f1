/*
 * Drives the unit page of the number footer: two rows of preset unit radio buttons plus a custom
 * unit field, with one indicator view moved over the current choice. bind maps the incoming unit
 * to a preset or to the custom text, places the indicator without animation, and only then
 * installs listeners. The two rows clear each other so at most one preset stays checked. Picking a
 * preset animates the indicator and then clicks the back view, so setBackClick has to run before
 * the user can pick one.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterPagerAdapter;
import com.dalmenia.dalmenia.refactor.ui.animations.ResizeWidthAnimation;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import java.util.HashMap;
import java.util.Locale;

public class UnitPageBinder {

    @BindView(R.id.unit_bar)
    RadioGroup unitGroup;
    @BindView(R.id.unit_bar_2)
    RadioGroup unitGroup2;

    /**
     * Keys are lowercase unit strings and values are radio ids; bind refills it on every call and
     * lowercases the incoming unit with Locale.US first, so "None" finds R.id.none.
     */
    private HashMap<String , Integer> unitsMap = new HashMap<>();

    @BindView(R.id.unit_selection)
    View unitIndication;

    @BindView(R.id.custom_unit_edit_text)
    EditText editText;

    @BindView(R.id.custom_unit_title)
    TextView customUnitTitle;

    @BindView(R.id.custom_unit)
    RadioButton customUnit;

    @BindView(R.id.custom_unit_container)
    ViewGroup customUnitContainer;

    /**
     * Null until setBackClick runs; animateIndication clicks it when a preset's slide ends.
     */
    private View backArrow;

    /**
     * Kept so the back handler can detach and reattach the first row's listener around a check
     * made in code.
     */
    private RadioGroup.OnCheckedChangeListener unitGroupListener;

    public void bind(View view , String unit) {

        unitsMap.put("none" , R.id.none);
        unitsMap.put("$" , R.id.dollar);
        unitsMap.put("€" , R.id.euro);
        unitsMap.put("£" , R.id.pound);
        unitsMap.put("%" , R.id.precent);
        unitsMap.put("custom" , R.id.custom_unit_title);

        ButterKnife.bind(this , view);


        // Example: "€" gives R.id.euro, which is checked in whichever row holds it; "Kg" becomes
        // "kg", has no entry, and takes the custom branch with "Kg" put in the edit text.
        Integer id = unitsMap.get(unit.toLowerCase(Locale.US));

        if (id != null) {
            if (unitGroup2.findViewById(id) != null) {
                unitGroup2.check(id);
            } else {
                unitGroup.check(id);
            }
            // Each preset is checked in the row that holds it, so getSelectedView finds it in
            // either row.
            setSelectedUnitIndication(getSelectedView());
        } else {
            unitGroup.clearCheck();
            editText.setText(unit);
            setSelectedUnitIndication(customUnit);
        }

        // Listeners are attached only after the initial selection, so restoring the saved unit
        // neither animates nor fires the back click.
        customUnit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            animateIndication(customUnit);

            ViewCompat.animate(customUnitContainer)
                    .alpha(isChecked ? 1 : 0)
                    .withEndAction(() -> {
                        if (isChecked) {
                            editText.requestFocus();
                        }
                    })
            .start();
        });

        // Each row clears the other on a real selection. The cleared row then reports checkedId
        // -1, findViewById gives null for it, and the null test stops the two listeners from
        // bouncing.
        unitGroupListener = (group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            if (radioButton != null && radioButton.isChecked()) {
                unitGroup2.clearCheck();
                animateIndication(radioButton);
            }
        };
        unitGroup.setOnCheckedChangeListener(unitGroupListener);

        unitGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            if (radioButton != null && radioButton.isChecked()) {
                unitGroup.clearCheck();
                animateIndication(radioButton);
            }
        });
    }

    /**
     * Slides the indicator to selectedView's x plus its parent row's x and to the row's y, and
     * resets the custom title and field to their idle colors and focus. It also starts a
     * ResizeWidthAnimation with the target's size. For any view but customUnit, the end of the
     * slide clicks backArrow, which reports the new unit.
     */
    private void animateIndication(View selectedView) {
        if (selectedView != null) {

            float parX = ((View) selectedView.getParent()).getX();
            float parY = ((View) selectedView.getParent()).getY();

            customUnitTitle.setTextColor(ContextCompat.getColor(customUnitTitle.getContext(), R.color.mon_dark_grey));

            editText.setTextColor(Color.GRAY);
            editText.clearFocus();

            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(unitIndication)
                    .x(selectedView.getX() + parX)
                    .y(parY);

            if (selectedView != customUnit) {
                viewPropertyAnimatorCompat.withEndAction(() -> {
                    backArrow.callOnClick();
                });
            }

            viewPropertyAnimatorCompat
                    .start();

            selectedView.startAnimation(new ResizeWidthAnimation(unitIndication, selectedView.getWidth(), selectedView.getHeight()));
        }
    }

    /**
     * Waits for the next pre-draw so sizes and positions are laid out, then snaps the indicator
     * there and removes itself so it runs once per call. Example: a button at x 40 and child y 0
     * in a row at (10, 50) puts the indicator at (50, 50). customUnitTitle uses only its own
     * coordinates and turns white.
     */
    private void setSelectedUnitIndication(final View selectedView) {
        selectedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                float parX = selectedView == customUnitTitle ? 0 : ((View) selectedView.getParent()).getX();
                float parY = selectedView == customUnitTitle ? 0 : ((View) selectedView.getParent()).getY();

                float childY = selectedView.getY();

                if (selectedView == customUnitTitle) {
                    customUnitTitle.setTextColor(ContextCompat.getColor(customUnitTitle.getContext(), R.color.da_white));
                }

                unitIndication.getLayoutParams().width = selectedView.getWidth();
                unitIndication.getLayoutParams().height = selectedView.getHeight();
                unitIndication.requestLayout();

                ViewCompat.setX(unitIndication, selectedView.getX() + parX);
                ViewCompat.setY(unitIndication, parY + childY);

                if (unitIndication.getVisibility() != View.VISIBLE) {
                    unitIndication.setVisibility(View.VISIBLE);
                }

                selectedView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Nullable
    private RadioButton getSelectedView() {
        // Searches unitGroup first, then unitGroup2; the custom unit is no preset.
        RadioButton selected = unitGroup.findViewById(unitGroup.getCheckedRadioButtonId());
        // getCheckedRadioButtonId is -1 when nothing is checked, which yields null here and moves
        // the search to the second row.
        if (selected == null) {
            selected = unitGroup2.findViewById(unitGroup2.getCheckedRadioButtonId());
        }
        return selected != customUnit ? selected : null;
    }

    /**
     * Makes the back click report a preset's label, else the trimmed custom text, else "none" with
     * isNone true. Example: custom text "  kg " with no preset checked reports "kg" and false.
     */
    public void setBackClick(View back, NumberFooterPagerAdapter.NumberFooterListener listener) {
        this.backArrow = back;
        back.setOnClickListener(v -> {
            UiUtils.hideKeyboard(editText.getContext(), editText);
            CharSequence text;
            boolean isNone;

            String editTextString = editText.getText().toString().trim();
            RadioButton selectedView = getSelectedView();
            if (selectedView != null) {
                text = getSelectedView().getText();
                isNone = false;
            } else {
                if (!TextUtils.isEmpty(editTextString)) {
                    text = editTextString;
                    isNone = false;
                } else {
                    text = "none";
                    isNone = true;
                    // Without detaching, checking "none" would run animateIndication, whose end
                    // action clicks back again; the indicator is instead snapped into place.
                    unitGroup.setOnCheckedChangeListener(null);
                    unitGroup2.clearCheck();
                    unitGroup.check(unitsMap.get("none"));
                    unitGroup.setOnCheckedChangeListener(unitGroupListener);
                    setSelectedUnitIndication(getSelectedView());
                }
            }

            UiUtils.hideKeyboard(editText.getContext(), editText);
            listener.onUnitSelected(isNone, text);
        });
    }
}
