/*
 * Shows the info boxes for one pulse. The pulse id arrives in the fragment arguments, and a Dagger
 * component built in onCreate injects the presenter and view. Once the layout exists, the view and
 * its error placeholder are wired up and the first load starts. Pull-to-refresh reloads the same
 * pulse. Both loads pass the id as a string and differ only in the boolean, which is true for the
 * first load.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger.DaggerInfoBoxesComponent;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger.InfoBoxesComponent;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger.InfoBoxesModule;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesErrorPlaceHolder;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.ui.fragments.base.PresenterFragment;

import javax.inject.Inject;

public class InfoBoxesFragment extends PresenterFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String EXTRA_PULSE_ID = "EXTRA_PULSE_ID";

    @Inject
    InfoBoxesVIP.Presenter presenter;

    @Inject
    InfoBoxesVIP.View view;

    private int pulseId;

    /**
     * This factory stores the pulse id in the arguments bundle, which onCreate reads back.
     */
    public static InfoBoxesFragment newInstance(int pulseId) {
        Bundle args = new Bundle();
        InfoBoxesFragment fragment = new InfoBoxesFragment();
        args.putInt(EXTRA_PULSE_ID, pulseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only if arguments were set, as newInstance does, so creating
        // the fragment any other way fails here.
        pulseId = getArguments().getInt(EXTRA_PULSE_ID);

        // The module takes the hosting activity cast to AppCompatActivity, so the fragment must be
        // hosted by one or the cast throws.
        InfoBoxesComponent infoBoxesComponent = DaggerInfoBoxesComponent.builder()
                .appComponent(DalmeNiaApp.getAppComponent())
                .infoBoxesModule(new InfoBoxesModule((AppCompatActivity)getActivity()))
                .build();

        // Injection must finish before onViewCreated, which uses both injected fields.
        infoBoxesComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_pulse_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment, the OnRefreshListener, together with the root view and the
        // inbox_refresh child.
        InfoBoxesErrorPlaceHolder infoBoxesErrorPlaceHolder = new InfoBoxesErrorPlaceHolder(getContext(), view, view.findViewById(R.id.inbox_refresh), this);
        // The error view is set before setView and before the first load starts.
        this.view.setErrorView(infoBoxesErrorPlaceHolder);
        this.view.setView(view, this);
        // Only BasePresenter instances are registered with the fragment; other implementations
        // still load but are not added.
        if (presenter instanceof BasePresenter) addPresenter((BasePresenter) presenter);
        presenter.loadInfoBoxes(String.valueOf(pulseId), true);
    }

    @Override
    public void onRefresh() {
        // Uses the same pulse id as the first load and differs from it only by passing false.
        presenter.loadInfoBoxes(String.valueOf(pulseId), false);
    }
}
