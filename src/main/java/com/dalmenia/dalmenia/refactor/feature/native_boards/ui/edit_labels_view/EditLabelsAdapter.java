/*
 * Backs an editable, drag-reorderable list of color labels: each row shows a label's name on its
 * color background and can be renamed in place or dragged by its handle. Only one row is edited at
 * a time, tracked in focusedItem. Starting another edit, dragging, pressing done or stopping edit
 * mode saves the current row first. Text changes arrive through Rx subscriptions kept in one
 * composite; they write the new name into the label, set didUserChange, and show a save icon while
 * the text differs from the saved name in labelNameMap. onDestroy ends those subscriptions.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.ItemTouchHelperAdapter;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.ItemTouchHelperViewHolder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.drag_listeners.OnStartDragListener;
import com.dalmenia.dalmenia.refactor.tools.utils.ServerPositionCalculator;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the drag helper's adapter, supplies server positions, and takes stop and resume
 * edit-mode calls from its own row holders.
 */
class EditLabelsAdapter extends BaseRecyclerAdapter<ColorColumn.LabelData> implements ItemTouchHelperAdapter,
        ServerPositionCalculator.PositionProvider, EditTextFocusListener {

    @Nullable
    private final OnStartDragListener dragListener;
    private final LabelChangedPayloadProvider labelChangedPayloadProvider;
    @Nullable
    private ViewHolder focusedItem;
    private final CompositeSubscription compositeSubscription;

    /**
     * Set once the user moves a row or types into one; nothing in this class resets it.
     */
    boolean didUserChange;
    /**
     * Last saved name per label index, used to decide between the edit and save icons. Labels
     * sharing an index keep only the last name put.
     */
    private final HashMap<String, String> labelNameMap;

    EditLabelsAdapter(Context context, ArrayList<? extends ColorColumn.LabelData> labels,
                      @Nullable OnStartDragListener dragListener) {
        super(context, labels);
        this.dragListener = dragListener;

        labelChangedPayloadProvider = new LabelChangedPayloadProvider();
        compositeSubscription = new CompositeSubscription();

        labelNameMap = new HashMap<>(labels.size());
        for (final ColorColumn.LabelData labelData : labels) {
            labelNameMap.put(labelData.index, labelData.name);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int
            viewType) {
        View view = inflater.inflate(R.layout.list_item_edit_label, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view, this);
        // Touching the handle starts a drag on the down event itself, and returning true consumes
        // that event.
        viewHolder.dragIndication.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onStartDrag(viewHolder);
                return true;
            } else return false;
        });


        // Subscribed once per created holder, not per bind, so a recycled holder keeps one
        // subscription.
        addTextWatch(viewHolder);

        // Starts editing this row. Unless the click came from the text field of the row already
        // being edited, any other edited row is saved first. This row then takes focus, all its
        // text is selected and the keyboard opens.
        final View.OnClickListener editLabelClickListener = v -> {
            if (focusedItem == null || v != focusedItem.editText) {
                if (focusedItem != null) {
                    onSaveLabel(focusedItem);
                }

                focusedItem = viewHolder;
                viewHolder.editText.requestFocus();
                viewHolder.editText.selectAll();
                UiUtils.showKeyboard(viewHolder.editText);
            }
        };

        // The keyboard's done action saves this row.
        viewHolder.editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSaveLabel(viewHolder);
                return true;
            }
            return false;
        });

        // Gaining focus by any route runs the start-edit steps. The focusedItem check stops a
        // second run when requestFocus inside the click listener triggers this callback, because
        // that listener has already set focusedItem to this row.
        viewHolder.editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && (focusedItem == null || viewHolder != focusedItem)) {
                editLabelClickListener.onClick(v);
            }
        });

        final View.OnClickListener saveClickListener = v -> {
            onSaveLabel(viewHolder);
        };


        viewHolder.editText.setOnClickListener(editLabelClickListener);

        // One button toggles: it saves while the text field has focus and starts editing
        // otherwise.
        viewHolder.editBtn.setOnClickListener(v -> {
            View.OnClickListener listener = viewHolder.editText.hasFocus()
                    ? saveClickListener
                    : editLabelClickListener;
            listener.onClick(v);
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final ColorColumn.LabelData labelData = data.get(position);
            viewHolder.editText.setText(labelData.name);
            // colorHex must be in a form Color.parseColor accepts, or that call throws
            // IllegalArgumentException.
            viewHolder.editText.setBackgroundColor(Color.parseColor(labelData.colorHex));
        }
    }

    public void onDestroy() {
        compositeSubscription.unsubscribe();
    }

    @Override
    public BigDecimal getServerPos(int clientPos) {
        // The server position is the client index itself, so row 3 gives 3.
        return BigDecimal.valueOf(clientPos);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (dragListener != null) {
            if (focusedItem != null) {
                onSaveLabel(focusedItem);
            }

            dragListener.onStartDrag(viewHolder);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        didUserChange = true;
        // Moves the item with adjacent swaps so every row in between shifts by one. Moving 0 to 2
        // swaps (0,1) then (1,2), turning A,B,C into B,C,A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BigDecimal onItemReordered(RecyclerView.ViewHolder viewHolder) {
        // Reads the holder's position after the move and lets the calculator derive the server
        // position through this adapter's getServerPos.
        int newPosition = viewHolder.getAdapterPosition();
        return ServerPositionCalculator.getReorderPosition(this, newPosition);
    }

    @Override
    public void stopEditMode() {
        if (focusedItem != null) {
            onSaveLabel(focusedItem);
        }
    }

    @Override
    public void resumeEditMode() {

    }

    private void onSaveLabel(ViewHolder viewHolder) {
        // Clears the edited row before hiding the keyboard, dropping focus and restoring the edit
        // icon.
        focusedItem = null;

        UiUtils.hideKeyboard(getContext(), viewHolder.editText);
        viewHolder.editText.clearFocus();
        animateEditIcon(viewHolder, false);

        // Stores the current text as the saved name, so later edits compare against it. A holder
        // whose data lookup returns null is skipped.
        final ColorColumn.LabelData labelData = getDataFromHolder(viewHolder);
        if (labelData != null) {
            labelNameMap.put(labelData.index, viewHolder.editText.getText().toString());
        }
    }

    private void addTextWatch(ViewHolder holder) {
        // the first two emissions come from the initial value and the first bind, not from the user
        Subscription subscription = RxTextView.textChanges(holder.editText)
                .skip(2)
                .subscribe(charSequence -> {
                    // Every later change marks the list as changed and makes this row the edited
                    // one. It shows the save icon only when the text differs from the saved name,
                    // and writes the text straight into the label, so the data holds unsaved edits
                    // too.
                    final ColorColumn.LabelData labelData = getDataFromHolder(holder);
                    if (labelData != null) {
                        didUserChange = true;
                        focusedItem = holder;

                        final String lastText = labelNameMap.get(labelData.index);
                        animateEditIcon(holder, !lastText.equals(charSequence.toString()));
                        labelData.name = charSequence.toString();
                    }
                });

        // Kept in the composite so onDestroy can end it.
        compositeSubscription.add(subscription);
    }

    private void animateEditIcon(final ViewHolder holder, final boolean showSaveBtn) {
        // Nothing happens when the icon already matches, so repeated keystrokes don't restart the
        // fade. Otherwise the button fades to a quarter opacity, swaps its image at the end of the
        // fade, then fades back to full.
        if (holder.showingSaveBtn != showSaveBtn) {
            holder.showingSaveBtn = showSaveBtn;

            ViewCompat.animate(holder.editBtn)
                    .alpha(0.25f)
                    .withEndAction(() -> {
                        holder.editBtn.setImageResource(showSaveBtn
                                ? R.drawable.greenv : R.drawable.dalmenia_edit);
                        ViewCompat.animate(holder.editBtn).alpha(1).start();
                    })
                    .start();
        }
    }

    public JsonObject getColumnPayload() {
        // Built from the current list order and names, including text the watcher wrote in without
        // a save.
        return labelChangedPayloadProvider.getPayload(getData());
    }

    /**
     * Row holder for one label; its view fields and shortAnim are filled by Butter Knife in the
     * constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        @BindInt(android.R.integer.config_shortAnimTime)
        int shortAnim;

        @BindView(R.id.statues_text)
        EditText editText;

        @BindView(R.id.edit_btn)
        ImageView editBtn;

        @BindView(R.id.drag_indication)
        View dragIndication;

        /**
         * The owning adapter, told to stop editing when a drag picks this row.
         */
        private final EditTextFocusListener focusListener;

        /**
         * Whether the edit button shows the save icon; animateEditIcon compares against it to skip
         * redundant fades.
         */
        boolean showingSaveBtn;

        public ViewHolder(View itemView, EditTextFocusListener focusListener) {
            super(itemView);
            this.focusListener = focusListener;

            // Must run before the adapter touches the holder's views, which onCreateViewHolder
            // does right after construction.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            focusListener.stopEditMode();
            editBtn.setVisibility(View.INVISIBLE);
            editText.clearFocus();
            editText.setEnabled(false);

            float elevation = itemView.getContext().getResources().getDimension(R.dimen.selected_color_label_elevation);
            ViewCompat.setElevation(editText, elevation);
            ViewCompat.animate(itemView)
                    .rotation(5f)
                    .setDuration(shortAnim / 2)
                    .start();
        }

        @Override
        public void onItemClear() {
            editText.setEnabled(true);
            focusListener.resumeEditMode();

            editBtn.setVisibility(View.VISIBLE);
            ViewCompat.setElevation(editText, 0f);
            ViewCompat.animate(itemView)
                    .rotation(0f)
                    .z(0f)
                    .setDuration(shortAnim / 2)
                    .start();
        }
    }
}
