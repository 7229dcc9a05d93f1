// Stand-in for io.realm.RealmResults of the Realm Java library (not served for this JVM): the
// stored objects a RealmQuery found, in the store's order or the requested sort order.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final ObjectStore store;
    private final Class<E> clazz;
    private final List<E> rows;

    /**
     * The list is fixed from here on, unlike Realm's results, which update themselves after later
     * commits; only deleteAllFromRealm changes it.
     */
    RealmResults(ObjectStore store, Class<E> clazz, List<E> rows) {
        this.store = store;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Removes every object of these results from the store; only inside a write transaction.
     * Returns false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        if (rows.isEmpty()) {
            return false;
        }
        store.checkInTransaction();
        for (E row : rows) {
            store.remove(row);
        }
        rows.clear();
        return true;
    }

    /** The first object for each value of the field, keeping this order. */
    public RealmResults<E> distinct(String fieldName) {
        Field field = ObjectStore.field(clazz, fieldName);
        Set<Object> seen = new HashSet<>();
        List<E> distinct = new ArrayList<>();
        for (E row : rows) {
            if (seen.add(ObjectStore.get(field, row))) {
                distinct.add(row);
            }
        }
        return new RealmResults<>(store, clazz, distinct);
    }
}
