/*
 * Base for repositories that store plain objects in Realm, converting in each direction through a
 * RealmConverter. Subclasses open a Realm with getRealm, which uses the shared configuration, and
 * wrap their writes in applyTransaction or applyAddTransaction. Both helpers commit on success,
 * cancel on an exception and report the outcome as a boolean.
 */
package com.dalmenia.dalmenia.refactor.tools.base;

import android.content.Context;
import android.support.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.List;

import timber.log.Timber;

public abstract class BaseRealmRepo<Obj, RealmObj extends RealmObject> {

    protected final RealmConfiguration mRealmConfiguration;
    protected final RealmConverter<Obj, RealmObj> mConverter;
    private final Context context;

    public BaseRealmRepo(Context context, RealmConfiguration realmConfiguration, RealmConverter<Obj, RealmObj> converter) {
        this.context = context;
        this.mRealmConfiguration = realmConfiguration;
        this.mConverter = converter;
    }

    protected Realm getRealm() {
        return Realm.getInstance(mRealmConfiguration);
    }

    /**
     * The transaction begins before the try, so a failure in apply or in commit cancels the open
     * transaction, logs the command's class name and returns false.
     */
    protected boolean applyTransaction(Realm realm, TransactionCommand transaction) {
        boolean isSuccess = true;

        realm.beginTransaction();
        try {
            transaction.apply();
            realm.commitTransaction();
        } catch (Exception e) {
            isSuccess = false;
            realm.cancelTransaction();
            Timber.e("error while executing transactionCommand: " + transaction.getClass().getSimpleName(), e);
        }

        return isSuccess;
    }

    /**
     * Like applyTransaction, but an insert that hits an existing primary key counts as success:
     * the duplicate raises RealmPrimaryKeyConstraintException, the transaction is cancelled, a
     * warning is logged and true is returned.
     */
    protected boolean applyAddTransaction(Realm realm, TransactionCommand transaction) {
        boolean isSuccess = false;

        try {
            realm.beginTransaction();
            transaction.apply();
            isSuccess = true;
            realm.commitTransaction();

        } catch (RealmPrimaryKeyConstraintException ignored) {
            // in case a primary key violation , it means, the object is already in realm
            realm.cancelTransaction();
            Timber.w("trying to add an already existing item! ");
            isSuccess = true;
        } catch (Exception e) {
            // Any other failure, including one thrown by commit after isSuccess was already set,
            // resets the result to false.
            isSuccess = false;
            realm.cancelTransaction();
            Timber.e("error while executing transactionCommand: " + transaction.getClass().getSimpleName(), e);
        }

        return isSuccess;
    }

    public abstract boolean addItem(Obj itemToAdd);

    public abstract boolean removeItem(@NonNull Obj itemToRemove);

    public abstract List<Obj> getAll();

    public abstract boolean hasItem(Obj item);

    public abstract boolean update(Obj item);

    public abstract boolean insertOrUpdate(Obj item);

    public interface TransactionCommand {
        void apply();
    }
}
