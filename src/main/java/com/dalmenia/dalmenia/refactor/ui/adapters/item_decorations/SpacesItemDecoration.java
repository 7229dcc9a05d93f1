package com.dalmenia.dalmenia.refactor.ui.adapters.item_decorations;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.dalmenia.R;

/**
 * Puts an even gap between the items of a horizontal list, none before the first one.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(Context context) {
        this.space = context.getResources().getDimensionPixelSize(R.dimen.gallery_items_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
