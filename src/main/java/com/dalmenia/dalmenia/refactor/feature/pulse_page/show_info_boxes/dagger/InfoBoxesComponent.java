/*
 * Declares the activity-scoped component for the info boxes screen. It combines InfoBoxesModule
 * bindings with those exposed by AppComponent and offers one operation, injecting an
 * InfoBoxesFragment.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesFragment;
import com.dalmenia.dalmenia.refactor.tools.dagger.ActivityScope;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;

import dagger.Component;

@ActivityScope
@Component(modules = InfoBoxesModule.class, dependencies = {AppComponent.class})
public interface InfoBoxesComponent {
    void inject(InfoBoxesFragment fragment);
}
