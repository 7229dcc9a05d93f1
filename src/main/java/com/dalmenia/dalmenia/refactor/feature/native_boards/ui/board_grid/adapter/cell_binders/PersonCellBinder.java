/*
 * Binds a person cell to a UserWidget avatar. bind and onZoom scale the cell height and the avatar
 * from the width captured when the holder was built, and they pass that width for both sides. bind
 * also makes the widget visible and hands it the value's user. This visibility reset matters
 * because bindEmptyState hides the widget, and a recycled holder would otherwise stay hidden when
 * it next shows a filled cell. bindEmptyState only sizes the cell and hides the avatar, leaving
 * the widget's own size as it was.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

import android.content.Context;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values.PersonColumnValues;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.ZoomableAdapter;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;

import timber.log.Timber;

/**
 * Person cell: the assigned user's avatar, scaled with the zoom. A value whose user is not
 * resolved yet shows the default avatar; an empty cell shows none.
 */
public class PersonCellBinder extends CellBinder<PersonColumnValues> {

    public PersonCellBinder(Context context, PersonColumnValues personColumnValues) {
        super(context, personColumnValues);
    }

    /**
     * The copy shares the user object, which the change events replace rather than edit.
     */
    @Override
    public PersonColumnValues copyValue() {
        PersonColumnValues personColumnValues = new PersonColumnValues(this.context, this.value.column);
        personColumnValues.userData = this.value.userData;
        return personColumnValues;
    }

    @Override
    public void bind(CellBinder.CellBinderHolder cellBinderHolder, int position, ZoomableAdapter zoomableAdapter, int userPermission) {
        if (cellBinderHolder instanceof PersonViewHolder) {
            PersonViewHolder personViewHolder = (PersonViewHolder) cellBinderHolder;
            personViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            // The same captured width is used for both dimensions, so the zoomed avatar stays
            // square.
            personViewHolder.adjustViewSize(personViewHolder.userWidget, personViewHolder.originalSize,
                    personViewHolder.originalSize, zoomableAdapter);
            personViewHolder.userWidget.setVisibility(View.VISIBLE);
            personViewHolder.userWidget.setUserDetails(this.value.userData);
        } else {
            Timber.e("holder is not an instance of PersonViewHolder, cannot bind!");
        }
    }

    @Override
    public void onZoom(CellBinder.CellBinderHolder cellBinderHolder, ZoomableAdapter zoomableAdapter) {
        if (cellBinderHolder instanceof PersonViewHolder) {
            PersonViewHolder personViewHolder = (PersonViewHolder) cellBinderHolder;
            personViewHolder.adjustCellHeightToZoom(this.value, zoomableAdapter, cellBinderHolder);
            personViewHolder.adjustViewSize(personViewHolder.userWidget, personViewHolder.originalSize,
                    personViewHolder.originalSize, zoomableAdapter);
        }
    }

    static class PersonViewHolder extends CellBinder.CellBinderHolder {
        final UserWidget userWidget;
        /**
         * The avatar's side as laid out, before any zoom.
         */
        final int originalSize;

        PersonViewHolder(View view) {
            super(view);
            this.userWidget = view.findViewById(R.id.cell_person_view);
            // This is the layout width in pixels, so the layout must give the avatar a fixed
            // width; MATCH_PARENT or WRAP_CONTENT would give -1 or -2 here.
            this.originalSize = this.userWidget.getLayoutParams().width;
        }

        @Override
        public void bindEmptyState(ZoomableAdapter zoomableAdapter, AbstractColumn abstractColumn) {
            adjustCellHeightToZoom(abstractColumn, zoomableAdapter, this);
            // INVISIBLE rather than GONE keeps the avatar's space, so empty and filled cells line
            // up.
            this.userWidget.setVisibility(View.INVISIBLE);
        }
    }
}
