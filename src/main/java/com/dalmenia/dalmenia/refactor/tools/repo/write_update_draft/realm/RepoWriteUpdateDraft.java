/*
 * Stores post drafts in a Realm database, keyed by the parentId field, and converts between
 * SendPostVIP.SendPostData and ObjectRealmWriteUpdate records through the converter held by the
 * base repository. Each method opens its own Realm from getRealm and looks up the record whose
 * parentId matches. Any write runs inside one of the base class's transaction helpers, and the
 * Realm is closed before the method returns. Reads hand back converted SendPostData objects rather
 * than Realm records.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.BaseRealmRepo;
import com.dalmenia.dalmenia.refactor.tools.base.RealmConverter;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RepoWriteUpdateDraft extends BaseRealmRepo<SendPostVIP.SendPostData, ObjectRealmWriteUpdate> {

    public RepoWriteUpdateDraft(final Context context, final RealmConfiguration configuration) {
        // Uses a ConverterWriteUpdateData built from the same context; the three-argument
        // constructor lets a different converter be supplied instead.
        this(context, configuration, new ConverterWriteUpdateData(context));
    }

    public RepoWriteUpdateDraft(final Context context, final RealmConfiguration configuration, final RealmConverter<SendPostVIP.SendPostData, ObjectRealmWriteUpdate> converter) {
        super(context, configuration, converter);
    }

    @Override
    public boolean addItem(final SendPostVIP.SendPostData sendPostData) {

        Realm realm = getRealm();
        // The converter builds the Realm record inside the add transaction, using the Realm passed
        // in, and the helper's result is returned unchanged.
        boolean isAdded = applyAddTransaction(realm, () -> mConverter.convertToRealm(realm, sendPostData));
        realm.close();

        return isAdded;
    }

    @Override
    public boolean hasItem(final SendPostVIP.SendPostData object) {

        Realm realm = getRealm();
        // Only presence matters here: a draft counts as existing when any record shares the given
        // parentId.
        ObjectRealmWriteUpdate result = realm.where(ObjectRealmWriteUpdate.class).equalTo("parentId", object.parentId).findFirst();
        realm.close();
        return result != null;
    }

    @Override
    public boolean update(final SendPostVIP.SendPostData data) {
        Realm realm = getRealm();

        ObjectRealmWriteUpdate result = realm.where(ObjectRealmWriteUpdate.class).equalTo("parentId", data.parentId).findFirst();
        boolean isUpdated = false;

        // When no record has this parentId, nothing is written and false is returned, whereas
        // insertOrUpdate adds a new record in that case.
        if (result != null) {
            isUpdated = applyTransaction(realm, () -> mConverter.update(realm, result, data));
        }

        realm.close();

        return isUpdated;
    }

    @Override
    public boolean insertOrUpdate(final SendPostVIP.SendPostData data) {

        Realm realm = getRealm();

        boolean isUpdated;
        ObjectRealmWriteUpdate result = realm.where(ObjectRealmWriteUpdate.class).equalTo("parentId", data.parentId).findFirst();

        if (result == null) {
            // addItem opens and closes its own Realm and writes the new record through it, while
            // this method's Realm stays open until the end.
            isUpdated = addItem(data);
        } else {
            isUpdated = applyTransaction(realm, () -> mConverter.update(realm, result, data));
        }

        realm.close();

        return isUpdated;
    }

    @Override
    public boolean removeItem(@NonNull final SendPostVIP.SendPostData sendPostData) {
        Realm realm = getRealm();

        // Only the first record with a matching parentId is deleted; when none exists a warning is
        // logged and the call still returns true.
        final ObjectRealmWriteUpdate object = realm.where(ObjectRealmWriteUpdate.class).equalTo("parentId", sendPostData.parentId).findFirst();
        if (object != null) {
            applyTransaction(realm, object::deleteFromRealm);
            Timber.d("item  " + sendPostData.toString() + ", removed from my trolls ");
        } else {
            Timber.w("item " + sendPostData.toString() + ", not found in repo while removing from my trolls ");
        }

        realm.close();

        return true;
    }

    @Override
    public List<SendPostVIP.SendPostData> getAll() {
        Realm realm = getRealm();
        RealmResults<ObjectRealmWriteUpdate> realmResults = realm.where(ObjectRealmWriteUpdate.class).findAll();
        ArrayList<SendPostVIP.SendPostData> sendPostDatas = new ArrayList<>();
        // Null entries are skipped, so the list holds one converted item for each non-null stored
        // record, in query order.
        for (ObjectRealmWriteUpdate realmResult : realmResults) {
            if (realmResult != null) {
                sendPostDatas.add(mConverter.convertFromRealm(realmResult));
            }
        }
        realm.close();
        return sendPostDatas;
    }

    @Nullable
    public SendPostVIP.SendPostData findDraft(int parentId) {
        Realm realm = getRealm();
        ObjectRealmWriteUpdate result = realm.where(ObjectRealmWriteUpdate.class).equalTo("parentId", parentId).findFirst();
        // When no draft has this parentId, result is null and is passed straight to the converter,
        // which decides what is returned.
        SendPostVIP.SendPostData sendPostData = mConverter.convertFromRealm(result);
        realm.close();
        return sendPostData;
    }

    public void deleteItem(final int parentId) {
        Realm realm = getRealm();
        // Unlike removeItem, every record with this parentId is matched and deleted in one
        // transaction, so duplicates are cleared as well.
        final RealmResults<ObjectRealmWriteUpdate> all = realm.where(ObjectRealmWriteUpdate.class)
                .equalTo("parentId", parentId).findAll();
        applyAddTransaction(realm, all::deleteAllFromRealm);
        realm.close();
    }
}
