/*
 * Supplies the info boxes screen's presenter, interactor, view, adapter and their helpers, all
 * tied to the activity passed to the constructor. The chain runs adapter to view to presenter,
 * while the interactor is built from the server API, an HtmlTemplateInteractor and a links
 * converter. The server API, preferences, event bus, download service, analytics helper, converter
 * and connectivity checker are parameters this module does not provide itself. Every provider
 * method is marked @ActivityScope, so a component of that scope keeps one instance of each.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.dalmenia.da.InfoBoxInteractor;
import com.dalmenia.dalmenia.refactor.feature.extended_post.html_template.HtmlTemplateInteractor;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesAnalytics;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesPresenter;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesVIP;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesView;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.ImageHorizontalGalleryManager;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesCollapser;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.ActivityScope;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;

import dagger.Module;
import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;

@Module
public class InfoBoxesModule {
    public static Map<?, ?> map = new HashMap<>();

    /**
     * Held for the module's lifetime and handed to the view and the adapter, and also returned as
     * the "activity" Context.
     */
    private final AppCompatActivity activity;

    public InfoBoxesModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    @ActivityScope
    @Named("activity")
    Context provideActivityContext() {
        return activity;
    }

    @Provides
    @ActivityScope
    HtmlTemplateInteractor htmlTemplateInteractor(MobileServerApi api, SharedPreferences prefs) {
        return new HtmlTemplateInteractor(api, prefs);
    }


    @Provides
    @ActivityScope
    InfoBoxesVIP.Presenter providePresenter(InfoBoxesVIP.View view, InfoBoxesVIP.Interactor interactor,
                                            ConnectivityChecker checker) {
        return new InfoBoxesPresenter(view, interactor, checker);
    }

    @Provides
    @ActivityScope
    InfoBoxesVIP.Interactor provideInteractor(MobileServerApi api,
                                              HtmlTemplateInteractor interactor,
                                              PostLinksConverter linksConverter) {
        return new InfoBoxInteractor(api, interactor, linksConverter);
    }

    @Provides
    @ActivityScope
    InfoBoxesVIP.View provideView(InfoBoxesAdapter adapter) {
        // The view depends on both the activity and the adapter, so the adapter must be resolvable
        // first.
        return new InfoBoxesView(activity, adapter);
    }

    @Provides
    @ActivityScope
    InfoBoxesAdapter providerAdapter(EventBus eventBus,
                                     DownloadService downloadService,
                                     ImageHorizontalGalleryManager imageHorizontalGalleryManager,
                                     InfoBoxesCollapser collapser,
                                     InfoBoxesAnalytics analytics) {
        return new InfoBoxesAdapter(activity, eventBus, downloadService, imageHorizontalGalleryManager,
                collapser, analytics);
    }

    @Provides
    @ActivityScope
    ImageHorizontalGalleryManager provideHorizontalGallery() {
        return new ImageHorizontalGalleryManager();
    }

    @Provides
    @ActivityScope
    InfoBoxesCollapser provideInfoCollapser() {
        return new InfoBoxesCollapser();
    }

    @Provides
    @ActivityScope
    InfoBoxesAnalytics provideAnalytics(AnalyticsHelper analyticsHelper) {
        return new InfoBoxesAnalytics(analyticsHelper);
    }
}
