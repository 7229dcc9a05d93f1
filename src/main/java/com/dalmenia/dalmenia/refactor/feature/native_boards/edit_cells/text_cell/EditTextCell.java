/*
 * Lets the user edit a text board cell in a dialog. EditTextCell keeps the TextCellEditEvent and
 * builds a new EditTextDialog from it on every getDialog call. getInstance puts the event into
 * fragment arguments, onCreate reads back the suggestions and current value, and onCreateDialog
 * binds the views, fills the autocomplete and sets up its listeners. Icons picked from the icon
 * strip are appended as spanned text. Confirming posts a TextChangedEvent with a copy of the text
 * on the default EventBus and then dismisses the dialog.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseEditableDialog;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.EditableCell;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.TextBarIconsAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.SpanUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.ViewPropertyAdapter;

import org.greenrobot.eventbus.EventBus;

public class EditTextCell implements EditableCell {
    private final TextCellEditEvent event;

    public EditTextCell(TextCellEditEvent showTextEditEvent) {
        this.event = showTextEditEvent;
    }

    @Override
    public EditTextDialog getDialog() {
        // No instance is cached, so every call returns a separate dialog built from the same
        // event.
        return EditTextDialog.getInstance(event);
    }

    public static class EditTextDialog extends BaseEditableDialog implements TextBarIconsAdapter.IconClickListener {
        private static final String SUGGESTIONS = "suggestions";
        @BindView(R.id.text_cell_autocomplete) AutoCompleteTextView autoCompleteTextView;
        @BindView(R.id.icons_btn) TextView iconBtn;
        @BindView(R.id.icons_container) ViewGroup iconsContainer;
        @Nullable
        private CharSequence[] suggestions;
        private ArrayAdapter<CharSequence> textSuggestionAdapter;
        private SpannableStringBuilder value;

        /**
         * The position is stored under "binder", and the pulse and column names are stored too.
         * This class's onCreate reads only SUGGESTIONS and displayValue.
         */
        public static EditTextDialog getInstance(TextCellEditEvent event) {
            EditTextDialog dialog = new EditTextDialog();

            Bundle args = new Bundle();
            args.putCharSequenceArray(SUGGESTIONS, event.suggestions);
            args.putString("pulse_name", event.pulseName);
            args.putString("column_name", event.columnName);
            args.putCharSequence("displayValue", event.itemText);
            args.putInt("binder", event.position);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            if (arguments != null) {
                suggestions = arguments.getCharSequenceArray(SUGGESTIONS);
                // Wrapping the argument in a SpannableStringBuilder keeps any spans in the stored
                // display value, so icons already in the cell still show when the text is set in
                // onCreateDialog.
                value = new SpannableStringBuilder(arguments.getCharSequence("displayValue"));
            }
            // The adapter starts empty. It is filled in onCreateDialog once the suggestions are
            // known to be non-null.
            textSuggestionAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = getAlertBuilder();

            View view = inflateView(R.layout.dialog_edit_text_cell);
            // Binding must come before any use of autoCompleteTextView, iconBtn or iconsContainer
            // below, because those fields are null until ButterKnife fills them.
            ButterKnife.bind(this, view);
            builder.setView(view);

            // The pivot sits 1 pixel from the container's top, so the scaleY animations in
            // toggleIconsContainer collapse and expand it from its top edge.
            iconsContainer.setPivotY(1f);
            TextBarIconsAdapter.setAdapter(iconsContainer, this);
            setPulseAndColumnDisplay();
            if (suggestions != null) {
                textSuggestionAdapter.clear();
                textSuggestionAdapter.addAll(suggestions);
                textSuggestionAdapter.notifyDataSetChanged();
            }
            // With a threshold of 1, the suggestion dropdown opens after the first typed
            // character.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setText(value);
            autoCompleteTextView.setAdapter(textSuggestionAdapter);
            autoCompleteTextView.setOnItemClickListener((parent, itemView, position, id) -> {
                // The item is read from the adapter, which holds the filtered list, so position
                // points at the visible suggestion. That suggestion replaces the whole text rather
                // than being inserted.
                CharSequence item = textSuggestionAdapter.getItem(position);
                autoCompleteTextView.setText(item);
            });
            // Every editor action confirms, whatever its actionId, and returning true consumes it.
            autoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
                confirmSelection();
                return true;
            });
            iconBtn.setOnClickListener(v -> toggleIconsContainer());
            builder.setPositiveButton("ok", (dialog, which) -> confirmSelection())
                    .setNegativeButton("cancel", (dialog, which) -> dismissAllowingStateLoss());

            AlertDialog alertDialog = builder.create();
            autoCompleteTextView.requestFocus();
            return alertDialog;
        }

        /**
         * Hiding animates the container's height scale and alpha to 0 and sets it to GONE only
         * when the animation ends, so it stays visible while it shrinks. Showing sets it to
         * VISIBLE at the start, so the grow from scale 0 can be seen. The button colour switches
         * between grey (hidden) and blue (shown).
         */
        private void toggleIconsContainer() {
            if (iconsContainer.getVisibility() == View.VISIBLE) {
                iconBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.mon_dark_grey));
                ViewCompat.animate(iconsContainer).scaleY(0).alpha(0).setListener(
                        new ViewPropertyAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                super.onAnimationEnd(view);
                                iconsContainer.setVisibility(View.GONE);
                            }
                        }).start();
            } else {
                iconBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.mon_basic_blue));
                ViewCompat.animate(iconsContainer).scaleY(1).alpha(1).setListener(
                        new ViewPropertyAdapter() {
                            @Override
                            public void onAnimationStart(View view) {
                                super.onAnimationEnd(view);
                                iconsContainer.setVisibility(View.VISIBLE);
                            }
                        }).start();
            }
        }

        private void confirmSelection() {
            // The text is copied into a new builder, so the event keeps a snapshot that later
            // edits in the field cannot change.
            SpannableStringBuilder newValue = new SpannableStringBuilder(autoCompleteTextView.getText());
            // cellPosition comes from BaseEditableDialog. Whoever subscribes to TextChangedEvent
            // on the default bus applies the change.
            EventBus.getDefault().post(new TextChangedEvent(cellPosition, newValue));
            dismissAllowingStateLoss();
        }

        @Override
        public void onIconClicked(IconData type) {
            int selectionStart = autoCompleteTextView.getSelectionStart();

            // The icon value begins after the leading space of the appended text
            int start = autoCompleteTextView.getText().length() + 1;
            String val = type.getVal();
            int end = start + val.length();
            String addition = " " + val + " ";
            autoCompleteTextView.append(addition);
            // The appended text is rebuilt with SpanUtils so that the range start to end carries
            // the icon data, then written back into the field.
            SpannableStringBuilder spanned = new SpanUtils.Builder(getContext(), autoCompleteTextView.getText())
                    .setIconData(start, end, type)
                    .build();
            autoCompleteTextView.setText(spanned);
            autoCompleteTextView.setSelection(addition.length() + selectionStart);
        }
    }
}
