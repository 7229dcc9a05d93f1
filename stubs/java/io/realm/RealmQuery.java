// Stand-in for io.realm.RealmQuery of the Realm Java library (not served for this JVM): the
// conditions over one model class of the in-memory store (see Realm), matched against the
// model's fields by name. Conditions are joined with "and".
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object row);
    }

    private final ObjectStore store;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(ObjectStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        final Field field = ObjectStore.field(clazz, fieldName);
        conditions.add(row -> sameNumber(ObjectStore.get(field, row), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        final Field field = ObjectStore.field(clazz, fieldName);
        conditions.add(row -> Objects.equals(ObjectStore.get(field, row), value));
        return this;
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        final Field field = ObjectStore.field(clazz, fieldName);
        conditions.add(row -> {
            Object fieldValue = ObjectStore.get(field, row);
            for (Integer value : values) {
                if (sameNumber(fieldValue, value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    /** Substring match; a null field never matches. */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        final Field field = ObjectStore.field(clazz, fieldName);
        final boolean insensitive = casing == Case.INSENSITIVE;
        // Case folding here uses Java's lowercasing for every script, unlike Realm, where
        // Case.INSENSITIVE works only for Latin-1 characters.
        final String part = insensitive ? value.toLowerCase(Locale.ROOT) : value;
        conditions.add(row -> {
            Object fieldValue = ObjectStore.get(field, row);
            if (!(fieldValue instanceof String)) {
                return false;
            }
            String text = (String) fieldValue;
            return (insensitive ? text.toLowerCase(Locale.ROOT) : text).contains(part);
        });
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, matchingRows());
    }

    /** The first match, or null. */
    public E findFirst() {
        List<E> rows = matchingRows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Nulls sort first in ascending order, as in Realm; equal values keep the store's order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        final Field field = ObjectStore.field(clazz, fieldName);
        List<E> rows = matchingRows();
        final int direction = sortOrder == Sort.DESCENDING ? -1 : 1;
        Collections.sort(rows, (a, b) -> {
            Comparable first = (Comparable) ObjectStore.get(field, a);
            Comparable second = (Comparable) ObjectStore.get(field, b);
            int result;
            if (first == null || second == null) {
                result = first == second ? 0 : (first == null ? -1 : 1);
            } else {
                // Strings compare by String.compareTo here, for any script, unlike Realm, whose
                // string sort covers only the Latin character sets and has no effect on others.
                result = first.compareTo(second);
            }
            return result * direction;
        });
        return new RealmResults<>(store, clazz, rows);
    }

    @SuppressWarnings("unchecked")
    private List<E> matchingRows() {
        List<E> rows = new ArrayList<>();
        for (Object row : store.rows(clazz)) {
            boolean matches = true;
            for (Condition condition : conditions) {
                if (!condition.matches(row)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                rows.add((E) row);
            }
        }
        return rows;
    }

    private static boolean sameNumber(Object fieldValue, Integer value) {
        if (fieldValue == null || value == null) {
            return fieldValue == null && value == null;
        }
        // Any Number field matches by its longValue in this stub, so a field holding 2.5 equals 2,
        // unlike Realm, which rejects an integer condition on a field that is not an integer
        // field.
        return fieldValue instanceof Number && ((Number) fieldValue).longValue() == value.longValue();
    }
}
