// Stand-in for io.realm.Realm of the Realm Java library: no served Realm runs on this JVM, so
// this is a small in-memory object store. Every instance works on the one database of the
// running application (ObjectStore); write transactions are serialized across threads and a
// cancelled one leaves no trace.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private final ObjectStore store = ObjectStore.current();
    private boolean inTransaction;
    private boolean closed;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * The configuration is ignored in this stub and every instance works on the one shared store,
     * unlike Realm, which opens the Realm file the configuration describes.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.begin();
        inTransaction = true;
    }

    /**
     * Throws RealmPrimaryKeyConstraintException when two objects of a class share a primary key;
     * the transaction then stays open for cancelTransaction.
     */
    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        store.commit();
        inTransaction = false;
    }

    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        store.cancel();
        inTransaction = false;
    }

    /** An open transaction is cancelled. */
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Stores a copy of the object and of everything it links to; an object whose @PrimaryKey value
     * is already stored replaces that one's values. Returns the stored object.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.copyOrUpdate(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfValid();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /** A new stored object with default values. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        return store.create(clazz);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.clear(clazz);
    }

    public void deleteAll() {
        checkIfValid();
        store.clearAll();
    }

    /**
     * Only closing is checked here, unlike Realm, which also throws when an instance is used from
     * a thread other than the one that opened it.
     */
    private void checkIfValid() {
        if (closed) {
            throw new IllegalStateException(
                    "This Realm instance has already been closed, making it unusable.");
        }
    }
}
