/*
 * Runs a function picker split across two radio groups that act as one: picking a button in either
 * group clears the other, so the pick lives in one bar at a time. bind looks up the views, maps
 * function names to button ids and checks the incoming function, after which
 * setSelectedFunctionIndication places the functionSelector highlight under that button once
 * layout is done. Each later pick slides the highlight over, and when the slide ends the stored
 * back button is clicked; its handler, set in setBackClick, reports the checked button's label to
 * the listener. setBackClick must be called before the user picks anything, because the slide's
 * end action clicks backArrow.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterPagerAdapter;
import com.dalmenia.dalmenia.refactor.ui.animations.ResizeWidthAnimation;

import java.util.HashMap;

public class FunctionPageBinder {
    @BindView(R.id.function_bar) RadioGroup functionBar;
    @BindView(R.id.function_bar_2) RadioGroup functionBar2;
    @BindView(R.id.function_selection) View functionSelector;

    /**
     * Names whose buttons sit in the first bar; a name found in neither map falls back to that
     * bar's none button.
     */
    private HashMap<String, Integer> functionMap = new HashMap<>();
    private HashMap<String, Integer> functionMap2 = new HashMap<>();
    /**
     * Set only by setBackClick and clicked at the end of every highlight slide.
     */
    private View backArrow;

    public void bind(View functionLayout, String selectedFunction) {
        // Must run first, since the BindView fields stay null until this call fills them.
        ButterKnife.bind(this, functionLayout);

        functionMap.put("none", R.id.none);
        functionMap.put("sum", R.id.sum);
        functionMap.put("average", R.id.average);

        functionMap2.put("median", R.id.median);
        functionMap2.put("min", R.id.min);
        functionMap2.put("max", R.id.max);
        functionMap2.put("count", R.id.count);

        // Done before the listeners are attached, so this initial check neither animates nor
        // triggers the back click.
        markFunctionAsChecked(selectedFunction);

        functionBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
                // clearCheck on the other bar calls back here with an id of -1, which finds no
                // view; the null test skips that call, so only a real pick clears the other bar
                // and moves the highlight.
                if (checkedRadioButton != null && checkedRadioButton.isChecked()) {
                    functionBar2.clearCheck();
                    animateIndication(radioGroup, checkedRadioButton);
                }
            }
        });

        functionBar2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
                if (checkedRadioButton != null && checkedRadioButton.isChecked()) {
                    functionBar.clearCheck();
                    animateIndication(radioGroup, checkedRadioButton);
                }
            }
        });
    }

    private void markFunctionAsChecked(String selectedFunction) {
        RadioGroup checkedGroup;

        // Example: "median" is not in functionMap, so the second lookup finds R.id.median and the
        // second bar is checked; an unknown or null name matches nothing in either map and checks
        // none.
        Integer checkedId = functionMap.get(selectedFunction);
        if (checkedId != null) {
            functionBar.check(checkedId);
            checkedGroup = functionBar;
        } else {
            checkedId = functionMap2.get(selectedFunction);
            if (checkedId != null) {
                functionBar2.check(checkedId);
                checkedGroup = functionBar2;
            } else {
                functionBar.check(R.id.none);
                checkedGroup = functionBar;
            }
        }

        // The group is passed on so the highlight's y lines up with the bar that holds the
        // selection.
        setSelectedFunctionIndication(checkedGroup);
    }

    private RadioButton getSelectedView() {
        RadioButton selectedView;
        int selectedId = functionBar.getCheckedRadioButtonId();
        // -1 means the first bar has no selection, so it lives in the second bar
        if (selectedId == -1) {
            selectedId = functionBar2.getCheckedRadioButtonId();
            selectedView = functionBar2.findViewById(selectedId);
        } else {
            selectedView = functionBar.findViewById(selectedId);
        }
        // Null when neither bar has a checked button.
        return selectedView;
    }

    private void animateIndication(RadioGroup radioGroup, View selectedView) {
        // A button's x is measured within its group, so the group's own x is added to place the
        // highlight over the button.
        float xStart = radioGroup.getX();
        float yStart = radioGroup.getY();

        ViewCompat
                .animate(functionSelector)
                .x(xStart + selectedView.getX())
                .y(yStart)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The pick is reported through the back button's handler only after the
                        // slide has finished.
                        backArrow.callOnClick();
                    }
                })
                .start();

        ResizeWidthAnimation resizeWidthAnimation = new ResizeWidthAnimation(functionSelector,
                selectedView.getWidth(),
                selectedView.getHeight());

        selectedView.startAnimation(resizeWidthAnimation);
    }

    private void setSelectedFunctionIndication(final RadioGroup radioGroup) {
        final View selectedDirection = getSelectedView();

        // With nothing checked in either bar, the first bar's first button is checked and the
        // method runs again, this time finding that button.
        if (selectedDirection == null) {
            functionBar.check(functionBar.getChildAt(0).getId());
            setSelectedFunctionIndication(functionBar);
            return;
        }

        // Sizes and positions are not known until layout, so the highlight is sized and placed
        // just before the next draw; its x is taken from the first bar and its y from the given
        // group.
        selectedDirection.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                float xStart = functionBar.getX();
                float yStart = radioGroup.getY();

                functionSelector.getLayoutParams().width = selectedDirection.getWidth();
                ViewCompat.setX(functionSelector, xStart + selectedDirection.getX());
                ViewCompat.setY(functionSelector, yStart);
                functionSelector.requestLayout();
                functionSelector.setVisibility(View.VISIBLE);

                // Removed after one pass so later redraws do not move the highlight back;
                // returning true lets this draw go ahead.
                selectedDirection.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void setBackClick(View backBtn, final NumberFooterPagerAdapter.NumberFooterListener listener) {
        this.backArrow = backBtn;

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the label of whichever button is checked across the two bars.
                listener.onFunctionSelected(getSelectedView().getText());
            }
        });
    }
}
