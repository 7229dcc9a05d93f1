/*
 * Maps plain objects to Realm objects and back, and updates an existing Realm object from a plain
 * object within a given Realm.
 */
package com.dalmenia.dalmenia.refactor.tools.base;

import io.realm.Realm;
import io.realm.RealmObject;

public interface RealmConverter<Obj, RealmObj extends RealmObject> {
    Obj convertFromRealm(RealmObj realmObj);

    RealmObj convertToRealm(Realm realm, Obj obj);

    void update(Realm realm, RealmObj realmObj, Obj obj);
}
