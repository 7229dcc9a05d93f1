/*
 * Declares Dagger bindings for the app's repositories, each marked @Singleton so a component
 * holding this module keeps one instance of each. The settings and draft-file repositories are
 * built over the context passed in at construction, and the others take no arguments.
 * ContactRepository is the exception: it declares no parameters and reads the user and entities
 * repositories from the app component through a static accessor.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import android.content.Context;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.NotificationsRepo;
import com.dalmenia.dalmenia.refactor.feature.notifications.data.SimpleNotificationRepo;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardRealmRepo;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardsRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.SettingsRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.SimpleUserRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files.DraftFileRepo;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RepoModule {

    /**
     * Read only by the SettingsRepo and DraftFileRepo bindings; no other provider here uses it.
     */
    private final Context appContext;

    public RepoModule(Context appContext) {
        this.appContext = appContext;
    }

    @Provides
    @Singleton
    BoardsRepo provideBoardsRepo() {
        return new BoardRealmRepo();
    }

    @Provides
    @Singleton
    EntitiesRealmRepo provideEntitiesRepo() {
        return new EntitiesRealmRepo();
    }

    @Provides
    @Singleton
    SettingsRepo provideSettingsRepo() {
        return new SettingsRepo(appContext);
    }

    @Provides
    @Singleton
    NotificationsRepo provideNotificationRepo() {
        return new SimpleNotificationRepo();
    }

    @Provides
    @Singleton
    UserRepo provideUserRepo() {
        return new SimpleUserRepo();
    }

    @Provides
    @Singleton
    DraftFileRepo provideUpdateDraftsRepo() {
        return new DraftFileRepo(appContext);
    }

    @Provides
    @Singleton
    ContactRepository provideContactRepository() {
        // The dependencies come from DalmeNiaApp.getAppComponent() rather than from method
        // parameters. That component must therefore already be reachable through the accessor when
        // this binding is first requested.
        return new ContactRepository(DalmeNiaApp.getAppComponent().getUserRepo(), DalmeNiaApp.getAppComponent().getEntitiesRepo());
    }
}
