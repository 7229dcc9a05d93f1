// Part of the stand-in for the Realm Java library (not served for this JVM): the in-memory
// database that every Realm instance of the app reads and writes. Objects are kept in one
// table per model class; a stored ("managed") object is the instance handed out by queries, so a
// setter called on it inside a transaction changes the stored data, as with Realm's managed
// objects.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class ObjectStore {

    /** One database per running application, like Realm's file in the app's own files. */
    private static final Map<Object, ObjectStore> STORES = new WeakHashMap<>();
    private static final Object NO_APPLICATION = new Object();

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Field> PRIMARY_KEYS = new ConcurrentHashMap<>();
    private static final Field NO_PRIMARY_KEY;

    static {
        try {
            NO_PRIMARY_KEY = ObjectStore.class.getDeclaredField("NO_APPLICATION");
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** Serializes write transactions across threads, like Realm's write lock. */
    private final ReentrantLock writeLock = new ReentrantLock();

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    /**
     * Identity set: every read in this stub hands out the same stored instance, so == holds
     * between reads. Realm returns a new proxy object each time.
     */
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** State at beginTransaction, restored by cancel. */
    private Map<Class<?>, List<Object>> savedTables;
    private Map<Object, Object[]> savedValues;

    private ObjectStore() {
    }

    /** The database of the running application. */
    static synchronized ObjectStore current() {
        Object application = currentApplication();
        Object key = application != null ? application : NO_APPLICATION;
        ObjectStore store = STORES.get(key);
        if (store == null) {
            // The store lives in memory only, so nothing outlives the process, unlike a Realm
            // file.
            store = new ObjectStore();
            STORES.put(key, store);
        }
        return store;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    // ---- transactions ----

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (Object row : table.getValue()) {
                    savedValues.put(row, readValues(row));
                }
            }
        }
    }

    /**
     * Stores what managed objects were linked to inside the transaction, then checks the primary
     * keys. On a clash it throws and the transaction stays open for cancel.
     */
    void commit() {
        checkInTransaction();
        synchronized (this) {
            adoptLinkedObjects();
            // Duplicate keys surface only here at commit in this stub; Realm throws
            // RealmPrimaryKeyConstraintException already at the insert that makes the clash.
            checkPrimaryKeys();
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
    }

    void cancel() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        synchronized (this) {
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<Object, Object[]> entry : savedValues.entrySet()) {
                writeValues(entry.getKey(), entry.getValue());
            }
            managed.clear();
            for (List<Object> rows : tables.values()) {
                managed.addAll(rows);
            }
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- reads ----

    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    synchronized boolean isManaged(Object object) {
        return managed.contains(object);
    }

    // ---- writes (inside a transaction) ----

    synchronized <E> E copyOrUpdate(E object) {
        checkInTransaction();
        return copyOrUpdate(object, new IdentityHashMap<>());
    }

    synchronized <E> E create(Class<E> clazz) {
        checkInTransaction();
        E row = newInstance(clazz);
        table(clazz).add(row);
        managed.add(row);
        return row;
    }

    synchronized boolean remove(Object object) {
        checkInTransaction();
        // In this stub a removed object keeps its values and stays readable; Realm invalidates a
        // deleted object, so its accessors throw.
        if (!managed.remove(object)) {
            return false;
        }
        List<Object> rows = tables.get(object.getClass());
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                break;
            }
        }
        return true;
    }

    synchronized void clear(Class<?> clazz) {
        checkInTransaction();
        List<Object> rows = tables.get(clazz);
        if (rows != null) {
            for (Object row : rows) {
                managed.remove(row);
            }
            rows.clear();
        }
    }

    synchronized void clearAll() {
        checkInTransaction();
        tables.clear();
        managed.clear();
    }

    // ---- field access, also used by RealmQuery ----

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException(
                "Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- internals ----

    @SuppressWarnings("unchecked")
    private <E> E copyOrUpdate(E object, Map<Object, Object> copies) {
        if (object == null || managed.contains(object)) {
            return object;
        }
        Object done = copies.get(object);
        if (done != null) {
            return (E) done;
        }
        Class<?> clazz = object.getClass();
        Field primaryKey = primaryKey(clazz);
        Object target = null;
        if (primaryKey != null) {
            Object key = get(primaryKey, object);
            for (Object row : table(clazz)) {
                if (Objects.equals(key, get(primaryKey, row))) {
                    target = row;
                    break;
                }
            }
        }
        boolean isNew = target == null;
        // In this stub a class without @PrimaryKey always gets a new row; Realm's
        // copyToRealmOrUpdate rejects such classes.
        if (isNew) {
            target = newInstance(clazz);
        }
        copies.put(object, target);
        for (Field field : fields(clazz)) {
            set(field, target, copyValue(get(field, object), copies));
        }
        if (isNew) {
            table(clazz).add(target);
            managed.add(target);
        }
        return (E) target;
    }

    private Object copyValue(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmModel) {
            return copyOrUpdate(value, copies);
        } else if (value instanceof RealmList) {
            RealmList<RealmModel> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add((RealmModel) copyOrUpdate(item, copies));
            }
            return list;
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        } else if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** Objects that a setter linked to a managed object become stored objects themselves. */
    private void adoptLinkedObjects() {
        Map<Object, Object> copies = new IdentityHashMap<>();
        for (List<Object> rows : new ArrayList<>(tables.values())) {
            for (Object row : new ArrayList<>(rows)) {
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    // Realm copies an unmanaged object in as soon as a managed field is set to it.
                    // This stub does that only at commit, so rows() called earlier in the
                    // transaction does not list the object.
                    if (value instanceof RealmModel && !managed.contains(value)) {
                        set(field, row, copyOrUpdate(value, copies));
                    } else if (value instanceof RealmList) {
                        @SuppressWarnings("unchecked")
                        RealmList<RealmModel> list = (RealmList<RealmModel>) value;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null && !managed.contains(list.get(i))) {
                                list.set(i, copyOrUpdate(list.get(i), copies));
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkPrimaryKeys() {
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            Field primaryKey = primaryKey(table.getKey());
            if (primaryKey == null) {
                continue;
            }
            Set<Object> keys = new HashSet<>();
            for (Object row : table.getValue()) {
                Object key = get(primaryKey, row);
                if (!keys.add(key)) {
                    throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
                }
            }
        }
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    /** Field values of a row; a list is saved with its items, since items can be added in place. */
    private static Object[] readValues(Object row) {
        List<Field> fields = fields(row.getClass());
        Object[] values = new Object[fields.size() * 2];
        for (int i = 0; i < fields.size(); i++) {
            Object value = get(fields.get(i), row);
            values[i * 2] = value;
            if (value instanceof RealmList) {
                values[i * 2 + 1] = new ArrayList<Object>((RealmList<?>) value);
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static void writeValues(Object row, Object[] values) {
        List<Field> fields = fields(row.getClass());
        for (int i = 0; i < fields.size(); i++) {
            Object value = values[i * 2];
            if (value instanceof RealmList) {
                RealmList<RealmModel> list = (RealmList<RealmModel>) value;
                list.clear();
                list.addAll((List<RealmModel>) values[i * 2 + 1]);
            }
            set(fields.get(i), row, value);
        }
    }

    private static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(
                    clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    /** The stored fields of a model class: not static, transient, synthetic or @Ignore. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class;
                    c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        Field primaryKey = PRIMARY_KEYS.get(clazz);
        if (primaryKey == null) {
            primaryKey = NO_PRIMARY_KEY;
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = field;
                    break;
                }
            }
            PRIMARY_KEYS.put(clazz, primaryKey);
        }
        return primaryKey == NO_PRIMARY_KEY ? null : primaryKey;
    }
}
