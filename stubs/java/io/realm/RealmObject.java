// Stand-in for io.realm.RealmObject of the Realm Java library (not served for this JVM): base
// class of the stored model classes of the in-memory store (see Realm).
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes this stored object; only inside a write transaction. */
    public final void deleteFromRealm() {
        ObjectStore store = ObjectStore.current();
        if (!store.isManaged(this)) {
            throw new IllegalArgumentException(
                    "Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(this);
    }
}
