/*
 * Edits the footer of a numeric board column in a dialog that has three pages: a main page, a unit
 * picker and a function picker. EditNumberFooterCell turns its edit event into that dialog and
 * passes the column id and data as fragment arguments. The dialog listens to the pager adapter: it
 * moves between pages on the adapter's callbacks and feeds each choice back into the adapter,
 * which holds the pending footer state. Saving posts an UpdateNumberFooterEvent built from the
 * adapter's JSON. The dialog closes when a NumberFooterUpdatedEvent arrives on its registered bus
 * or when cancel is pressed.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.NumberFooterUpdatedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.UpdateNumberFooterEvent;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.BaseEventDialogFragment;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.PagerChangeListenerAdapter;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditNumberFooterCell implements EditableCell {

    private final NumberFooterCellEditEvent event;

    public EditNumberFooterCell(NumberFooterCellEditEvent event) {
        this.event = event;
    }

    @Override
    public DialogFragment getDialog() {
        // Each call builds a new dialog fragment from the event column's id and its current data.
        return EditNumberFooterDialog.getInstance(event.column.id, event.column.getData());
    }

    /**
     * Swiping is blocked, so only listener callbacks and the back arrow change pages. The back
     * arrow is shown on every page except the main one.
     */
    public static class EditNumberFooterDialog extends BaseEventDialogFragment implements NumberFooterPagerAdapter.NumberFooterListener {

        private static final String EXTRA_COLUMN_ID = "extra_column_id";
        private static final String EXTRA_NUMERIC_DATA = "extra_numeric_data";

        private NumericColumn.NumericColumnData columnData;
        private String columnId;
        @BindView(R.id.view_pager) ViewPager viewPager;
        @BindView(R.id.back_arrow) View backArrow;
        private NumberFooterPagerAdapter adapter;

        /**
         * The dialog must be created this way, because onCreate reads both values back from the
         * arguments bundle, which Android keeps when it re-creates the fragment.
         */
        public static EditNumberFooterDialog getInstance(String columnId, NumericColumn.NumericColumnData data) {
            EditNumberFooterDialog f = new EditNumberFooterDialog();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_NUMERIC_DATA, data);
            args.putString(EXTRA_COLUMN_ID, columnId);
            f.setArguments(args);
            return f;
        }

        @Override
        protected float getWidthPercent() {
            return 0.95F;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            columnData = arguments.getParcelable(EXTRA_NUMERIC_DATA);
            columnId = arguments.getString(EXTRA_COLUMN_ID);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_edit_number_footer, container, false);
            ButterKnife.bind(this, view);

            // There are only three pages, so a limit of three keeps every page instantiated and no
            // page view is destroyed while moving between them.
            viewPager.setOffscreenPageLimit(3);

            adapter = new NumberFooterPagerAdapter(getContext(), columnData, backArrow, this);
            viewPager.setAdapter(adapter);

            //forbid swiping
            viewPager.setOnTouchListener((v, event) -> true);

            viewPager.addOnPageChangeListener(new PagerChangeListenerAdapter(){
                @Override
                public void onPageSelected(int position) {
                    // The adapter first wires the back arrow to the page just shown, and then the
                    // arrow's visibility is set; on the main page the arrow is hidden.
                    adapter.onPageSelected(position);
                    switch (position) {
                        case NumberFooterPagerAdapter.MAIN_PAGE:
                            backArrow.setVisibility(View.GONE);
                            break;
                        default:
                            backArrow.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            return view;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Dialog(getActivity(), getTheme()) {
                @Override
                public void onBackPressed() {
                    // On the main page, back closes the dialog as usual. On a sub-page it runs the
                    // back arrow's click handler, which the page's binder set during
                    // onPageSelected.
                    if(viewPager.getCurrentItem() == NumberFooterPagerAdapter.MAIN_PAGE){
                        super.onBackPressed();
                    } else{
                        backArrow.callOnClick();
                    }
                }
            };
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The fragment registers on attach and unregisters on detach, so onUpdateComplete only
            // receives events while the fragment is attached.
            eventBus.register(this);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            eventBus.unregister(this);
        }

        @Override
        public void onSelectUnitPressed() {
            navigateTo(NumberFooterPagerAdapter.UNIT_PAGE);
        }

        @Override
        public void onFunctionButtonPressed() {
            navigateTo(NumberFooterPagerAdapter.FUNCTION_PAGE);
        }

        @Override
        public void onUnitSelected(boolean custom, CharSequence text) {
            navigateTo(NumberFooterPagerAdapter.MAIN_PAGE);
            // The dialog returns to the main page first and then stores the choice, which the
            // adapter also shows on the main page.
            adapter.setSelectedUnit(text, custom);
        }

        @Override
        public void onFunctionSelected(CharSequence text) {
            navigateTo(NumberFooterPagerAdapter.MAIN_PAGE);
            adapter.setSelectedFunction(text);
        }

        @Override
        public void updateFooter() {
            // The payload reflects the adapter's current unit, direction and function. It is
            // posted together with the column id taken from the arguments.
            JsonObject payload = adapter.getUpdateJson();
            EventBus.getDefault().post(new UpdateNumberFooterEvent(payload, columnId));
        }

        @Override
        public void onDirectionChanged(String direction) {
            adapter.setDirection(direction);
        }

        @Override
        public void onCancelPressed() {
            dismissAllowingStateLoss();
        }

        /**
         * Closes the dialog once the update is reported done. Allowing state loss lets the dismiss
         * run even after the activity has saved its state.
         */
        @Subscribe
        public void onUpdateComplete(NumberFooterUpdatedEvent event) {
            dismissAllowingStateLoss();
        }

        /**
         * Scrolls with animation; onPageSelected then fires and updates the back arrow.
         */
        private void navigateTo(int page) {
            viewPager.setCurrentItem(page, true);
        }
    }
}
