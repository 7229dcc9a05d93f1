/*
 * Declares a visitor with one visit overload per cell view holder type, so a caller can dispatch
 * on the concrete holder class; only the text holder overload also receives the adapter position.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders;

interface ICellBinderVisitor {
    void visit(AddNewColumnHeaderCellBinder.ViewHolder viewHolder);

    void visit(ColorCellBinder.ColorCellViewHolder colorCellViewHolder);

    void visit(DateCellBinder.DateViewHolder dateViewHolder);

    void visit(NumberFooterCellBinder.NumberFooterViewHolder numberFooterViewHolder);

    void visit(NumericCellBinder.NumericViewHolder numericViewHolder);

    void visit(PersonCellBinder.PersonViewHolder personViewHolder);

    void visit(PulseCellBinder.PulseNameViewHolder pulseNameViewHolder);

    void visit(TagCellBinder.TagViewHolder tagViewHolder);

    void visit(TextCellBinder.TextViewHolder textViewHolder, int position);
}
