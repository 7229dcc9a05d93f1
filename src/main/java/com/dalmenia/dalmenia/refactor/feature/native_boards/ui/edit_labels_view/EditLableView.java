/*
 * A FrameLayout that inflates the label-editing layout into itself and binds its recycler view.
 * Each constructor runs the same init, which sets match-parent layout params, inflates and binds,
 * so the view is set up the same way whether built in code or from XML. Public fields carry a list
 * of labels and a cell position, and a getter returns the stored color cell edit event.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellEditEvent;

import java.util.ArrayList;

public class EditLableView extends FrameLayout {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public ArrayList<ColorColumn.LabelData> labelDatas;

    public int cellPosition;

    private ColorCellEditEvent colorCellEditEvent;

    public EditLableView(Context context) {
        super(context);
        init();
    }

    public EditLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditLableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditLableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        inflate(getContext(), R.layout.view_edit_labels, this);
        // Binding needs the inflated children, so it has to follow inflate.
        ButterKnife.bind(this);
    }

    public ColorCellEditEvent getChoseLabelEvent() {
        return colorCellEditEvent;
    }
}
