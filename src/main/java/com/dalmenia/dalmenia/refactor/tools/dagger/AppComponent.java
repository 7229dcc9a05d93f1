/*
 * Root Dagger component: the listed modules are merged into one graph, and a Singleton binding in
 * them is built at most once per component instance. Callers either pass a ChecklistUpdateService
 * to have its injectable members filled in, or pull objects straight from the getters. Each
 * getter's return type must be bound by one of the listed modules or by an injectable constructor,
 * otherwise Dagger fails the build. Dependencies between bindings, such as the tracker behind the
 * analytics helper or the config and bus behind the A/B-test manager, are resolved inside the
 * graph, so callers never supply them.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.SharedPreferences;

import com.dalmenia.dalmenia.refactor.feature.ab_tests.ABTestManager;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.ChecklistUpdateService;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_login.SuperHeaderExtractor;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;
import com.dalmenia.dalmenia.refactor.feature.rate_us.logic.AppRate;
import com.dalmenia.dalmenia.refactor.feature.redirect_to_monday.logic.RedirectToMonday;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardsRepo;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.tools.param.ParamProvider;
import com.dalmenia.dalmenia.refactor.tools.pusher.PusherComponent;
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files.DraftFileRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.tools.utils.LinkNavigationHandler;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;
import com.squareup.picasso.Picasso;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * The Singleton annotation lets the component hold the Singleton bindings from modules such as
 * AppModule and ABTestModule; Dagger rejects a binding whose scope does not match the component's.
 */
@Singleton
@Component(
        modules = {AppModule.class, NetworkModule.class,
                ParamsModule.class, RepoModule.class, RateUsModule.class,
                RedirectToMondayModule.class, ABTestModule.class})
public interface AppComponent {

    // ||--------------------------------------------------------------------||
    // ||                               INJECT                               ||
    // ||--------------------------------------------------------------------||
    void inject(@NotNull ChecklistUpdateService checklistUpdateService);

    // ||--------------------------------------------------------------------||
    // ||                               GETTERS                              ||
    // ||--------------------------------------------------------------------||

    ABTestManager getABTestManager();

    // AppModule builds this once, around a tracker whose second argument is the negation of the
    // dev build flag.
    AnalyticsHelper getAnalytics();

    AppRate getAppRate();

    BoardsRepo getBoardsRepo();

    ConnectivityChecker getConnectivityChecker();

    ContactRepository getContactRepository();

    DownloadService getDownloadService();

    DraftFileRepo getDraftsRepo();

    EntitiesRealmRepo getEntitiesRepo();

    // Returns the library's default bus from AppModule, which is the same bus the A/B-test manager
    // receives.
    EventBus getEventBus();

    // GlobalConf is Singleton but its cache binding is unscoped, so a cache is built only when the
    // config itself is first created.
    GlobalConf getGlobalConfig();

    SuperHeaderExtractor getHeaderExtractor();

    OkHttpClient getHttpClient();

    IntentLauncher getIntentLauncher();

    PostLinksConverter getLinksConverter();

    LinkNavigationHandler getLinksHandler();

    MobileServerApi getMobileServerApi();

    NotificationsRepo getNotificationRepo();

    ParamProvider getParamProvider();

    Picasso getPicasso();

    // Built from the bound DalmeNiaApp rather than from AppModule's field.
    SharedPreferences getPrefs();

    PusherComponent getPusher();

    RedirectToMonday getRedirectToMonday();

    RetrofitCreator getRetrofitCreator();

    SettingsRepo getSettingsRepo();

    // Returns the tree AppModule picks by build type; this getter only supplies the tree, and
    // planting it is left to the caller.
    Timber.Tree getTimberTree();

    UserRepo getUserRepo();
}
