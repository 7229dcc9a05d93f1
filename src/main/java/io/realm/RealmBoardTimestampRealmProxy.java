/*
 * Maps RealmBoardTimestamp objects onto rows of the "class_RealmBoardTimestamp" table, which has
 * three columns: openTimestamp, boardId and boardName. boardId is the indexed primary key. Each
 * proxy instance holds a ProxyState pointing at one row, and its realmGet$/realmSet$ accessors
 * read and write that row through column indices resolved once by RealmBoardTimestampColumnInfo.
 * The static helpers let Realm build and check the table schema, create or update rows from JSON,
 * copy unmanaged objects in, bulk-insert through native table calls, and detach managed rows into
 * plain objects. initTable or validateTable must run first, because every other path depends on
 * the column info they yield.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmBoardTimestampRealmProxy extends com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp
    implements RealmObjectProxy, RealmBoardTimestampRealmProxyInterface {

    /**
     * Holds the native column index of each of the three fields, so accessors never look columns
     * up by name at call time.
     */
    static final class RealmBoardTimestampColumnInfo extends ColumnInfo {

        public final long openTimestampIndex;
        public final long boardIdIndex;
        public final long boardNameIndex;

        /**
         * Looks each column up by name in the given table, so the physical column order in the
         * file does not matter. A column that cannot be found is reported through
         * getValidColumnIndex against the given path.
         */
        RealmBoardTimestampColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.openTimestampIndex = getValidColumnIndex(path, table, "RealmBoardTimestamp", "openTimestamp");
            indicesMap.put("openTimestamp", this.openTimestampIndex);
            this.boardIdIndex = getValidColumnIndex(path, table, "RealmBoardTimestamp", "boardId");
            indicesMap.put("boardId", this.boardIdIndex);
            this.boardNameIndex = getValidColumnIndex(path, table, "RealmBoardTimestamp", "boardName");
            indicesMap.put("boardName", this.boardNameIndex);

            // Registers the name-to-index map with the ColumnInfo base class, so generic code can
            // resolve a field name such as "boardId" to the same index stored in the fields above.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by every accessor in this instance. The constructor casts its argument to this type,
     * so passing column info built for another class fails with ClassCastException.
     */
    private final RealmBoardTimestampColumnInfo columnInfo;
    /**
     * Starts empty apart from the model class. Callers such as copyOrUpdate must set its Realm and
     * row before any accessor runs, because every getter and setter dereferences both.
     */
    private final ProxyState proxyState;
    /**
     * Lists the persisted field names in the order initTable adds their columns. It is wrapped
     * unmodifiable so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("openTimestamp");
        fieldNames.add("boardId");
        fieldNames.add("boardName");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Builds a proxy that is not yet bound to a Realm or a row. The column info normally comes
     * from realm.schema.getColumnInfo for this model class.
     */
    RealmBoardTimestampRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmBoardTimestampColumnInfo) columnInfo;
        this.proxyState = new ProxyState<com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp>(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class, this);
    }

    /**
     * Each accessor first calls checkIfValid on the owning Realm, so reading or writing through a
     * closed instance throws instead of touching a stale native row.
     */
    @Override
    public long realmGet$openTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.openTimestampIndex);
    }

    @Override
    public void realmSet$openTimestamp(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.openTimestampIndex, (long) value);
    }

    /**
     * The column stores a 64-bit integer, but the cast keeps only the low 32 bits. A stored value
     * of 4294967297 (2^32 + 1) would therefore read back as 1.
     */
    @Override
    public int realmGet$boardId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.boardIdIndex);
    }

    /**
     * Widens the int to long before storing it. This setter writes the primary key column
     * directly, with no uniqueness check in this method.
     */
    @Override
    public void realmSet$boardId(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.boardIdIndex, (long) value);
    }

    @Override
    public String realmGet$boardName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.boardNameIndex);
    }

    /**
     * A null value is written as an explicit null in the column, which initTable created as
     * nullable. Any other value goes through setString.
     */
    @Override
    public void realmSet$boardName(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.boardNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.boardNameIndex, value);
    }

    /**
     * Creates the table and its columns only when the table does not exist yet. Otherwise it
     * returns the existing table untouched, leaving any mismatch for validateTable to find. Both
     * integer columns are non-nullable and boardName is nullable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmBoardTimestamp")) {
            Table table = transaction.getTable("class_RealmBoardTimestamp");
            table.addColumn(RealmFieldType.INTEGER, "openTimestamp", false);
            table.addColumn(RealmFieldType.INTEGER, "boardId", false);
            table.addColumn(RealmFieldType.STRING, "boardName", true);
            // The search index and the primary key on boardId are exactly what validateTable later
            // demands. Lookups by findFirstLong and nativeFindFirstInt in the other helpers rely
            // on this column being the primary key.
            table.addSearchIndex(table.getColumnIndex("boardId"));
            table.setPrimaryKey("boardId");
            return table;
        }
        return transaction.getTable("class_RealmBoardTimestamp");
    }

    /**
     * Checks that an existing table matches this model exactly and returns the resolved column
     * info. It throws RealmMigrationNeededException on the first mismatch, and
     * IllegalStateException when boardId holds nulls.
     */
    public static RealmBoardTimestampColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmBoardTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The 'RealmBoardTimestamp' class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmBoardTimestamp");
        final long columnCount = table.getColumnCount();
        // The column count must be exactly 3, so both an extra column and a missing column fail
        // here, before any per-field check runs.
        if (columnCount != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects each column's name and type into a map, so the checks below can test by name
        // regardless of column order.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below need the resolved
        // indices.
        final RealmBoardTimestampColumnInfo columnInfo = new RealmBoardTimestampColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("openTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'openTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("openTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'openTimestamp' in existing Realm file.");
        }
        // openTimestamp maps to a primitive long, so a nullable column in the file is rejected
        // rather than risking nulls the getter cannot represent.
        if (table.isColumnNullable(columnInfo.openTimestampIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'openTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'openTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("boardId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'boardId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("boardId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'boardId' in existing Realm file.");
        }
        // A nullable boardId column is tolerated only while it contains no null, which
        // findFirstNull signals by returning -1. If any row holds null, the method throws
        // IllegalStateException instead of a migration exception.
        if (table.isColumnNullable(columnInfo.boardIdIndex) && table.findFirstNull(columnInfo.boardIdIndex) != -1L) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'boardId'. Either maintain the same type for primary key field 'boardId', or remove the object with null value before migration.");
        }
        // The table's primary key column index must equal boardId's index. Any other key, or none,
        // is treated as a schema mismatch.
        if (table.getPrimaryKey() != table.getColumnIndex("boardId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'boardId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("boardId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'boardId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("boardName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'boardName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("boardName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'boardName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.boardNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'boardName' is required. Either set @Required to field 'boardName' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned to the caller, which supplies it later through realm.schema.getColumnInfo to
        // proxy constructors and to the insert helpers.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_RealmBoardTimestamp";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set, a non-null boardId first selects an existing row, which is wrapped in a
     * fresh proxy. Otherwise a new object is created keyed by the JSON boardId, with a null key,
     * or with no key when the property is absent. The remaining properties are then copied, and
     * only properties present in the JSON are written.
     */
    public static com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp obj = null;
        if (update) {
            Table table = realm.getTable(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // A missing or null boardId skips the lookup, leaving rowIndex at -1, so the code
            // falls through to creating a new object.
            if (!json.isNull("boardId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("boardId"));
            }
            // findFirstLong returns -1 when no row has this key. For example, boardId 7 with no
            // matching row leaves obj null and a new row is created below.
            if (rowIndex != -1L) {
                obj = new io.realm.RealmBoardTimestampRealmProxy(realm.schema.getColumnInfo(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // Reached when update is false or no existing row matched. The three createObject branches
        // cover a non-null key, an explicit null key and an absent key.
        if (obj == null) {
            if (json.has("boardId")) {
                // An explicit JSON null for boardId is passed to createObject as a null primary
                // key. This differs from a missing boardId, which calls the overload without a
                // key.
                if (json.isNull("boardId")) {
                    obj = (io.realm.RealmBoardTimestampRealmProxy) realm.createObject(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class, null);
                } else {
                    obj = (io.realm.RealmBoardTimestampRealmProxy) realm.createObject(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class, json.getInt("boardId"));
                }
            } else {
                obj = (io.realm.RealmBoardTimestampRealmProxy) realm.createObject(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
            }
        }
        // A JSON null for either integer field throws IllegalArgumentException, because both
        // columns are non-nullable. A missing property simply leaves the current value.
        if (json.has("openTimestamp")) {
            if (json.isNull("openTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'openTimestamp' to null.");
            } else {
                ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$openTimestamp((long) json.getLong("openTimestamp"));
            }
        }
        if (json.has("boardId")) {
            if (json.isNull("boardId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'boardId' to null.");
            } else {
                ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$boardId((int) json.getInt("boardId"));
            }
        }
        // boardName accepts JSON null and stores it as a null column value.
        if (json.has("boardName")) {
            if (json.isNull("boardName")) {
                ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$boardName(null);
            } else {
                ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$boardName((String) json.getString("boardName"));
            }
        }
        return obj;
    }

    /**
     * Creates the object before reading any property, then copies properties in whatever order the
     * stream yields them. The reader must be positioned at the start of an object, and is left
     * just past its end.
     */
    public static com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp obj = realm.createObject(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("openTimestamp")) {
                // The null token is consumed with skipValue before throwing, so the reader is not
                // left sitting on the rejected value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'openTimestamp' to null.");
                } else {
                    ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$openTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("boardId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'boardId' to null.");
                } else {
                    ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$boardId((int) reader.nextInt());
                }
            } else if (name.equals("boardName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$boardName(null);
                } else {
                    ((RealmBoardTimestampRealmProxyInterface) obj).realmSet$boardName((String) reader.nextString());
                }
            } else {
                // Unknown property names are skipped, value and all, so extra JSON keys do not
                // break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to a Realm with the same path. It returns
     * a cached copy when one exists. With update set and a matching boardId row, it overwrites
     * that row through update. In every other case it inserts a new row through copy.
     */
    public static com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp copyOrUpdate(Realm realm, com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Objects managed by a Realm on a different thread are refused outright. This check runs
        // before the same-path shortcut, so such objects are rejected even when the path matches.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed under the same Realm path needs no copying and is returned as
        // it is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The cache maps source objects to their managed counterparts, so one source object
        // reached twice in a single copy pass yields a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp) cachedRealmObject;
        } else {
            com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks the row up by the source object's boardId, using the primary key column.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
                if (rowIndex != -1L) {
                    realmObject = new io.realm.RealmBoardTimestampRealmProxy(realm.schema.getColumnInfo(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class));
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // The wrapped existing row is cached before update runs, so later encounters
                    // of the same source object reuse it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row has this key, so the method falls back to copy. The update flag is
                    // still passed through to copy.
                    canUpdate = false;
                }
            }
            // canUpdate is true only when update was requested and a row with the same boardId
            // exists.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed row keyed by the source's boardId, then copies all three fields from
     * the unmanaged source. A source already in the cache returns its existing copy instead of a
     * second row.
     */
    public static com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp copy(Realm realm, com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp) cachedRealmObject;
        } else {
            com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp realmObject = realm.createObject(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class, ((RealmBoardTimestampRealmProxyInterface) newObject).realmGet$boardId());
            // Caching happens right after creation and before the field copies, so the mapping
            // exists even while the fields are being set.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((RealmBoardTimestampRealmProxyInterface) realmObject).realmSet$openTimestamp(((RealmBoardTimestampRealmProxyInterface) newObject).realmGet$openTimestamp());
            ((RealmBoardTimestampRealmProxyInterface) realmObject).realmSet$boardId(((RealmBoardTimestampRealmProxyInterface) newObject).realmGet$boardId());
            ((RealmBoardTimestampRealmProxyInterface) realmObject).realmSet$boardName(((RealmBoardTimestampRealmProxyInterface) newObject).realmGet$boardName());
            return realmObject;
        }
    }

    /**
     * Writes the object into a new row through native table calls without building a proxy, and
     * returns the row index. A boardId that already exists causes
     * throwDuplicatePrimaryKeyException, so insert never overwrites.
     */
    public static long insert(Realm realm, com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp object, Map<RealmModel, Long> cache) {
        long rowIndex;
        // An object already managed under this Realm path is not written again. The method only
        // reports its current row index.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmBoardTimestampColumnInfo columnInfo = (RealmBoardTimestampColumnInfo) realm.schema.getColumnInfo(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long pkColumnIndex = table.getPrimaryKey();
        rowIndex = -1L;
        // The boardId int is boxed into an Integer so the same null checks used for nullable keys
        // can apply.
        Integer primaryKeyValue = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
        }
        // -1 means no row holds this key, so one empty row is added and its primary key is set. A
        // key that is already present is reported as a duplicate.
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, (long) ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
            }
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row for this object. The batch overload uses the same map to skip objects it
        // has already handled.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.openTimestampIndex, rowIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$openTimestamp());
        String realmGet$boardName = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardName();
        // boardName is written only when non-null, so a null name leaves the new row's column at
        // its default.
        if (realmGet$boardName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.boardNameIndex, rowIndex, realmGet$boardName);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert that resolves the table, native pointer, column info and primary key
     * column once for all objects. It then applies the same per-object steps, including the
     * duplicate-key failure.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long rowIndex;
        Table table = realm.getTable(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmBoardTimestampColumnInfo columnInfo = (RealmBoardTimestampColumnInfo) realm.schema.getColumnInfo(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp object = (com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp) objects.next();
            // Objects already present in the cache are skipped. An object repeated within one
            // iterator is therefore written once, not flagged as a duplicate of itself.
            if (!cache.containsKey(object)) {
                // Managed objects from the same Realm path are cached with their existing row
                // index and not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                rowIndex = -1L;
                Integer primaryKeyValue = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
                }
                if (rowIndex == -1L) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, (long) ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
                    }
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.openTimestampIndex, rowIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$openTimestamp());
                String realmGet$boardName = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardName();
                if (realmGet$boardName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.boardNameIndex, rowIndex, realmGet$boardName);
                }
            }
        }
    }

    /**
     * Like insert, except that a matching boardId reuses the existing row instead of throwing, and
     * every non-key column is overwritten from the object. Returns the row index that was written.
     */
    public static long insertOrUpdate(Realm realm, com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp object, Map<RealmModel, Long> cache) {
        long rowIndex;
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmBoardTimestampColumnInfo columnInfo = (RealmBoardTimestampColumnInfo) realm.schema.getColumnInfo(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long pkColumnIndex = table.getPrimaryKey();
        rowIndex = -1L;
        Integer primaryKeyValue = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
        }
        // Only when no row has this key is a row added and its primary key set. A found row keeps
        // its key and only has the other columns replaced.
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, (long) ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
            }
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.openTimestampIndex, rowIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$openTimestamp());
        String realmGet$boardName = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardName();
        // Unlike insert, a null boardName is written as an explicit null, because an existing row
        // may hold an old name that must be cleared.
        if (realmGet$boardName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.boardNameIndex, rowIndex, realmGet$boardName);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.boardNameIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It resolves the table state once, then upserts each object not
     * already in the cache, with the same null handling for boardName.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long rowIndex;
        Table table = realm.getTable(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmBoardTimestampColumnInfo columnInfo = (RealmBoardTimestampColumnInfo) realm.schema.getColumnInfo(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp object = (com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp) objects.next();
            // Skipping cached objects means that if an object appears twice, only its first
            // occurrence is written.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                rowIndex = -1L;
                Integer primaryKeyValue = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
                }
                if (rowIndex == -1L) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, (long) ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardId());
                    }
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.openTimestampIndex, rowIndex, ((RealmBoardTimestampRealmProxyInterface) object).realmGet$openTimestamp());
                String realmGet$boardName = ((RealmBoardTimestampRealmProxyInterface) object).realmGet$boardName();
                if (realmGet$boardName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.boardNameIndex, rowIndex, realmGet$boardName);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.boardNameIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Returns a new plain RealmBoardTimestamp holding the managed object's values, detached from
     * any Realm. The cache records the shallowest depth at which each source was copied. With
     * maxDepth 0, a call at depth 0 copies and a call at depth 1 returns null.
     */
    public static com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp createDetachedCopy(com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Both a null source and a depth past the limit yield null rather than a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp unmanagedObject;
        // Say a source was first copied at depth 2 and is now reached at depth 1. Since 1 < 2, the
        // same plain object is refilled and its minDepth is lowered to 1. A visit at depth 2 or
        // deeper returns it unchanged.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp)cachedObject.object;
            }
            unmanagedObject = (com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        // Deep copy of openTimestamp
        ((RealmBoardTimestampRealmProxyInterface) unmanagedObject).realmSet$openTimestamp(((RealmBoardTimestampRealmProxyInterface) realmObject).realmGet$openTimestamp());

        // Deep copy of boardId
        ((RealmBoardTimestampRealmProxyInterface) unmanagedObject).realmSet$boardId(((RealmBoardTimestampRealmProxyInterface) realmObject).realmGet$boardId());

        // Deep copy of boardName
        ((RealmBoardTimestampRealmProxyInterface) unmanagedObject).realmSet$boardName(((RealmBoardTimestampRealmProxyInterface) realmObject).realmGet$boardName());
        return unmanagedObject;
    }

    /**
     * Copies the non-key fields from newObject onto an already-managed object and returns that
     * same managed object. Rows are matched by boardId, so rewriting it is unnecessary.
     */
    static com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp update(Realm realm, com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp realmObject, com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardTimestamp newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((RealmBoardTimestampRealmProxyInterface) realmObject).realmSet$openTimestamp(((RealmBoardTimestampRealmProxyInterface) newObject).realmGet$openTimestamp());
        // The primary key boardId is left unchanged.
        ((RealmBoardTimestampRealmProxyInterface) realmObject).realmSet$boardName(((RealmBoardTimestampRealmProxyInterface) newObject).realmGet$boardName());
        return realmObject;
    }

    /**
     * Reads through the accessors, so the proxy must be bound. An invalid object prints "Invalid
     * object" instead. A valid one prints, for example, "RealmBoardTimestamp =
     * [{openTimestamp:1000},{boardId:7},{boardName:null}]".
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmBoardTimestamp = [");
        stringBuilder.append("{openTimestamp:");
        stringBuilder.append(realmGet$openTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{boardId:");
        stringBuilder.append(realmGet$boardId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{boardName:");
        stringBuilder.append(realmGet$boardName() != null ? realmGet$boardName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, the table name and the row index, the same three things equals
     * compares. Proxies for the same row in the same file therefore hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its halves. Index 5 contributes 5, and
        // index 4294967296 (2^32) contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row index of the
     * same table in the same Realm path. Their field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        io.realm.RealmBoardTimestampRealmProxy aRealmBoardTimestamp = (io.realm.RealmBoardTimestampRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRealmBoardTimestamp.proxyState.getRealm$realm().getPath();
        // Null paths on both sides count as equal. A null on only one side makes the proxies
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmBoardTimestamp.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Once path and table match, only the row index can still tell two proxies apart.
        if (proxyState.getRow$realm().getIndex() != aRealmBoardTimestamp.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
