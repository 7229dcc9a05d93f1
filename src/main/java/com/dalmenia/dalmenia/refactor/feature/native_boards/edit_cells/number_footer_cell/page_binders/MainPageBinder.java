/*
 * Fills a page from a numeric column's data: the function label, the unit label and a left or
 * right unit direction chosen in a radio group under a sliding highlight. bind sets this initial
 * state and places the highlight once layout is done. Only then does it wire each control to the
 * listener, so user actions are reported but the initial state is not. Later, setSelectedUnit and
 * setSelectedFunction let the caller replace either label with a short fade-in.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterPagerAdapter;
import com.dalmenia.dalmenia.refactor.ui.animations.ResizeWidthAnimation;

public class MainPageBinder {
    @BindView(R.id.function_btn) TextView functionBtn;
    @BindView(R.id.selected_unit_btn) TextView selectUnitBtn;
    @BindView(R.id.positive_button) View positiveBtn;
    @BindView(R.id.negative_button) View negativeBtn;
    @BindView(R.id.unit_direction_group) RadioGroup unitDirection;
    @BindView(R.id.left_right_selection) View leftRightSelector;

    public void bind(View mainLayout, NumericColumn.NumericColumnData numericColumnData, final NumberFooterPagerAdapter.NumberFooterListener listener) {
        // Must run first so the BindView fields are set before they are used.
        ButterKnife.bind(this, mainLayout);

        functionBtn.setText(numericColumnData.function);
        CharSequence symbol;
        // Unit label order: a non-empty customUnit wins, then a non-empty symbol, else "None";
        // e.g. an empty customUnit and symbol "kg" shows "kg". TextUtils.isEmpty treats null as
        // empty.
        if(!TextUtils.isEmpty(numericColumnData.customUnit)) {
            symbol = numericColumnData.customUnit;
        } else if(TextUtils.isEmpty(numericColumnData.symbol)) {
            symbol = "None";
        } else {
            symbol = numericColumnData.symbol;
        }
        selectUnitBtn.setText(symbol);
        // Any direction other than "right" checks the left button; direction must not be null
        // here.
        unitDirection.check(numericColumnData.direction.equals("right") ? R.id.direction_right: R.id.direction_left);
        // Runs before the change listener is attached, so this initial check does not call
        // onDirectionChanged.
        setSelectedDirectionIndication();

        unitDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                animateIndication(group.findViewById(checkedId));
                // Only the left button's id maps to "left"; every other id is reported as "right".
                listener.onDirectionChanged((checkedId == R.id.direction_left) ? "left" : "right");
            }
        });

        selectUnitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectUnitPressed();
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelPressed();
            }
        });

        functionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFunctionButtonPressed();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.updateFooter();
            }
        });
    }

    private void animateIndication(View selectedView) {
        float xStart = unitDirection.getX();
        // The button's x is measured within the group, so the group's x is added to line the
        // highlight up with it.
        ViewCompat.animate(leftRightSelector).x(xStart + selectedView.getX()).start();

        ResizeWidthAnimation resizeWidthAnimation = new ResizeWidthAnimation(leftRightSelector, selectedView.getWidth(), selectedView.getHeight());
        selectedView.startAnimation(resizeWidthAnimation);
    }

    private void setSelectedDirectionIndication() {
        // bind has just checked a button, so this lookup finds a view.
        final View selectedDirection = unitDirection.findViewById(unitDirection.getCheckedRadioButtonId());

        // Widths and positions are only known after layout, so the highlight is sized and placed
        // just before the next draw, and the listener then removes itself so this runs once.
        selectedDirection.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                float xStart = unitDirection.getX();

                leftRightSelector.getLayoutParams().width = selectedDirection.getWidth();
                ViewCompat.setX(leftRightSelector, xStart + selectedDirection.getX());
                leftRightSelector.requestLayout();
                leftRightSelector.setVisibility(View.VISIBLE);

                selectedDirection.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void setSelectedUnit(CharSequence unit) {
        // Dims the label to 0.25, swaps its text, then fades it back to full opacity after a 150
        // ms delay.
        ViewCompat.setAlpha(selectUnitBtn, 0.25f);
        selectUnitBtn.setText(unit);
        ViewCompat.animate(selectUnitBtn).alpha(1).setStartDelay(150).start();
    }

    public void setSelectedFunction(CharSequence function) {
        // Same dim-and-fade as setSelectedUnit, applied to the function label.
        ViewCompat.setAlpha(functionBtn, 0.25f);
        functionBtn.setText(function);
        ViewCompat.animate(functionBtn).alpha(1).setStartDelay(150).start();
    }
}
