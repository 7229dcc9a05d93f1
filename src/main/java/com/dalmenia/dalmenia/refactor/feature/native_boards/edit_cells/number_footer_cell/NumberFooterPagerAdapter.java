/*
 * Supplies the three pages of the footer dialog and keeps the pending footer state: the unit text,
 * whether the unit is custom, the direction and the function. The state starts from the column
 * data. Page binders fill each inflated layout, and the dialog calls the setters as the user picks
 * values. getUpdateJson turns the current state into the update payload.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders.FunctionPageBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders.MainPageBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.page_binders.UnitPageBinder;
import com.google.gson.JsonObject;

import java.util.Locale;

public class NumberFooterPagerAdapter extends PagerAdapter {

    /**
     * Page positions must stay between 0 and getCount() minus one and must match the cases in
     * instantiateItem and onPageSelected.
     */
    static final int MAIN_PAGE = 0;
    static final int UNIT_PAGE = 1;
    static final int FUNCTION_PAGE = 2;

    private final MainPageBinder mainPageBinder;
    private final UnitPageBinder unitPageBinder;
    private final FunctionPageBinder functionPageBinder;
    private final LayoutInflater inflater;
    private final NumericColumn.NumericColumnData columnData;
    private final View backArrow;
    private final NumberFooterListener listener;
    private String unitText;
    private boolean unitIsCustom;
    private String unitDirection;
    private String function;

    /**
     * Stores the choice for the payload and shows it on the main page through that page's binder.
     */
    void setSelectedUnit(CharSequence text, boolean custom) {
        unitText = text.toString();
        unitIsCustom = custom;
        mainPageBinder.setSelectedUnit(text);
    }

    void setSelectedFunction(CharSequence text) {
        this.function = text.toString();
        mainPageBinder.setSelectedFunction(text);
    }

    /**
     * Only the unit and function pages take over the back arrow. The main page leaves the last
     * click handler in place, and the dialog hides the arrow there.
     */
    void onPageSelected(int position){
        switch (position) {
            case UNIT_PAGE:
                unitPageBinder.setBackClick(backArrow, listener);
                break;
            case FUNCTION_PAGE:
                functionPageBinder.setBackClick(backArrow, listener);
                break;
            case MAIN_PAGE:
            default:
                break;
        }
    }

    public void setDirection(String direction) {
        unitDirection = direction;
    }

    NumberFooterPagerAdapter(Context context, NumericColumn.NumericColumnData columnData, View backArrow, NumberFooterListener listener) {
        inflater = LayoutInflater.from(context);
        this.columnData = columnData;
        this.backArrow = backArrow;
        this.listener = listener;
        function = columnData.function;
        // A non-empty custom unit wins; otherwise the symbol is used, and if neither is set the
        // text is "none". For example, customUnit "" and symbol "%" give unitText "%" with
        // unitIsCustom false.
        unitIsCustom = !TextUtils.isEmpty(columnData.customUnit);
        unitText = unitIsCustom ?
                columnData.customUnit :
                !TextUtils.isEmpty(columnData.symbol) ?
                        columnData.symbol :
                        "none";
        unitDirection = columnData.direction;
        mainPageBinder = new MainPageBinder();
        unitPageBinder = new UnitPageBinder();
        functionPageBinder = new FunctionPageBinder();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;

    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View layout = null;

        switch (position) {
            case MAIN_PAGE:
                layout = inflater.inflate(R.layout.dialog_edit_number_footer_cell_main, collection, false);
                // The main page receives the listener so that its controls can call back into the
                // dialog.
                mainPageBinder.bind(layout, columnData, listener);
                break;
            case UNIT_PAGE:
                layout = inflater.inflate(R.layout.dialog_edit_number_footer_cell_unit, collection, false);
                unitPageBinder.bind(layout, unitText);
                break;
            case FUNCTION_PAGE:
                layout = inflater.inflate(R.layout.dialog_edit_number_footer_cell_function, collection, false);
                functionPageBinder.bind(layout, function);
                break;
        }

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    JsonObject getUpdateJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("unit", buildUnitJson());
        // The function is lower-cased with a fixed locale so the result does not depend on the
        // device language; for example, "Sum" becomes "sum".
        jsonObject.addProperty("function", function.toLowerCase(Locale.US));
        return jsonObject;
    }

    private JsonObject buildUnitJson() {
        JsonObject jsonObject = new JsonObject();
        if (unitIsCustom) {
            jsonObject.addProperty("symbol", "custom");
            jsonObject.addProperty("custom_unit", unitText);
        } else {
            // A custom unit is sent as symbol "custom" plus custom_unit. Otherwise "none",
            // compared ignoring case, is sent as an empty symbol and also overwrites the stored
            // unitText with "", so later calls see "" as well.
            if (unitText.toLowerCase(Locale.US).equals("none")) {
                unitText = "";
            }
            jsonObject.addProperty("symbol", unitText);
        }
        // Direction is added for custom and standard units alike. Its value is whatever the
        // constructor or setDirection last set.
        jsonObject.addProperty("direction", unitDirection);
        return jsonObject;
    }

    /**
     * Implemented by the dialog. It is passed to the main page binder and to the back-arrow setup
     * of the other pages, and they report user actions through these calls.
     */
    public interface NumberFooterListener {
        void onSelectUnitPressed();

        void onFunctionButtonPressed();

        void onUnitSelected(boolean custom, CharSequence unit);

        void onFunctionSelected(CharSequence text);

        void updateFooter();

        void onDirectionChanged(String direction);

        void onCancelPressed();
    }
}
