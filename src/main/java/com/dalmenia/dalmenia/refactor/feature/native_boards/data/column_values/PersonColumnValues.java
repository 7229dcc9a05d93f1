/*
 * Resolves a person cell from its JSON by id. The id is read synchronously, then the user is
 * fetched through EntitiesRealmRepo. When that fetch errors or emits null, the name, photo and
 * guest fields embedded in the JSON are used instead. The result lands in userData, which isValid
 * checks; whether it is set before parse returns depends on when the repo's Observable emits,
 * which this class does not control.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.column_values;

import android.content.Context;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.PersonColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinderFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.PersonCellBinder;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.EntitiesRealmRepo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import rx.Subscriber;

import timber.log.Timber;

public class PersonColumnValues extends AbstractColumnValues<PersonColumn> {

    /**
     * Written only from the subscriber callbacks, never by parse directly.
     */
    public UserData userData;
    private final EntitiesRealmRepo entitiesRepo = DalmeNiaApp.getAppComponent().getEntitiesRepo();

    public PersonColumnValues(Context context, PersonColumn column) {
        super(context, column);
    }

    @Override
    public boolean isValid() {
        return userData != null;
    }

    @Override
    public int getBinderType() {
        return CellBinderFactory.TYPE_PERSON;
    }

    @Override
    public CellBinder convertToBinder() {
        return new PersonCellBinder(context, this);
    }

    @Override
    public void parse(JsonElement personElement) {
        if (personElement == null || !personElement.isJsonObject()){
            Timber.e("person column values is not an JsonObject, cannot parse!");
            return;
        }

        final JsonObject personJson = personElement.getAsJsonObject();
        // Without a usable id nothing is fetched and userData keeps its earlier value. The JSON is
        // logged wrapped in PersonParseException.
        if (personJson == null || personJson.isJsonNull() || personJson.get("id") == null || personJson.get("id").isJsonNull()) {
            if (personJson != null)
                Timber.e(new PersonParseException(personJson.toString()), "cannot find id field in person data!");

            return;
        }

        final int id = personJson.get("id").getAsInt();

        // No reference to the Subscriber or subscription is kept, so nothing here cancels the
        // fetch.
        entitiesRepo.getUser(id).subscribe(new Subscriber<UserData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error getting user from repo");
                recoverFromError();
            }

            @Override
            public void onNext(UserData userData) {
                // A null emission is handled like an error and falls back to the embedded fields.
                if (userData != null)
                    PersonColumnValues.this.userData = userData;
                else
                    recoverFromError();
            }

            // Falls back to the user fields embedded in the column json.
            private void recoverFromError() {
                // The embedded JSON must carry name, photo_url and is_guest with values of the
                // right type. If any is missing or mistyped, the exception is caught and logged,
                // and userData stays as before.
                try {
                    String name = personJson.get("name").getAsString();
                    String photoUrl = personJson.get("photo_url").getAsString();
                    boolean isGuest = personJson.get("is_guest").getAsBoolean();
                    boolean isDisabled = personJson.get("is_guest").getAsBoolean();
                    UserData userData = new UserData(id, name, photoUrl, isDisabled, isGuest, photoUrl);
                    PersonColumnValues.this.userData = userData;
                } catch (Exception e1) {
                    Timber.e(new PersonParseException(personJson.toString()), "error reading user data from json values");
                }
            }
        });
    }

    /**
     * Both uses wrap the raw person JSON as the message, so the log carries the data that failed.
     */
    private static class PersonParseException extends Exception {
        public PersonParseException(String message) {
            super(message);
        }
    }
}
