/*
 * Adapter for the pulse search list, built on EndlessRecyclerAdapter, that inflates one row layout
 * for every item. It fills the title from the project's board name through a format string and the
 * subtitle from the project name. Row clicks are forwarded to the PulseSelectionListener.
 * ShowPulsesView adds pages of projects to it and reads its data for paging and saved state, while
 * each ViewHolder binds its child views with ButterKnife when created.
 */
package com.dalmenia.dalmenia.refactor.feature.show_pulses.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.Project;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;

import java.util.List;

public class PulsesAdapter extends EndlessRecyclerAdapter<Project> {

    /**
     * Receives the Project behind a clicked row; it comes from the hosting activity through
     * NewProjectList.
     */
    private final NewProjectList.PulseSelectionListener mListener;

    public PulsesAdapter(Context context, NewProjectList.PulseSelectionListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater li,
            int viewType) {
        final View view = li.inflate(R.layout.projects_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The project is looked up from the holder at click time, not captured here, because one
        // holder shows different rows as the list scrolls.
        holder.itemView.setOnClickListener(
                v -> mListener.onPulseSelected(getDataFromHolder(holder)));

        return holder;
    }

    @Override
    protected boolean handlePayloads(final RecyclerView.ViewHolder holder, final int position,
            final List<Object> payloads) {
        // No payload is handled here; false is returned for every payload list.
        return false;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, Project item, int position) {

        ViewHolder vh = (ViewHolder) holder;
        // The row reads getItem(position), and when that gives null, the recycled holder keeps
        // whatever text it showed before.
        Project itemData = getItem(position);
        if (itemData != null) {
            // Without a board the title is set to empty text, so a recycled row does not keep
            // another project's title.
            if (itemData.getBoard() != null) {
                vh.title.setText(
                        context.getString(R.string.format_pulse_title, itemData.getBoard().getName()));
            } else {
                vh.title.setText("");
            }
            vh.subTitle.setText(itemData.getName());
        }
    }

    @Override
    protected int getTypeForItem(int position) {
        // All rows share one view type, which is why onCreateViewHolder ignores viewType.
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.projectsListItemName) TextView title;
        @BindView(R.id.projectsListItemKind) TextView subTitle;
        @BindView(R.id.projects_list_item_loading_indicator) FrameLayout loadingIndicator;
        @BindView(R.id.userlist_padding_view) View paddingView;
        @BindView(R.id.projects_list_item_layout) LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means each holder's views are looked up once, not on
            // every bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
