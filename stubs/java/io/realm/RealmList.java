// Stand-in for io.realm.RealmList of the Realm Java library (not served for this JVM): the list
// type of model fields that link to many objects. The store (see Realm) copies the items when the
// owning object is stored.
package io.realm;

import java.util.ArrayList;

/**
 * A plain ArrayList in this stub, unlike Realm's RealmList, which is its own collection whose
 * managed lists write changes straight to the database.
 */
public class RealmList<E extends RealmModel> extends ArrayList<E> {

    public RealmList() {
    }
}
