/*
 * Maps the ObjectRealmWriteUpdate model onto one row of a Realm table. Each proxy instance holds a
 * ProxyState (the Realm plus a row) and a shared set of column indices, and every
 * realmGet$/realmSet$ accessor first checks the Realm, then reads or writes that row's column.
 * Static methods handle the schema: initTable creates the table with parentId as an indexed
 * primary key and a list link to the mention-user table, and validateTable checks an existing file
 * and yields the column indices. Other static methods fill rows from JSON, from unmanaged objects
 * or through direct native inserts, keyed on parentId and recursing into the linked
 * ObjectRealmMentionUser proxy, while createDetachedCopy copies rows back out to plain objects.
 * Two proxies are equal when they share Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm.ObjectRealmMentionUser;
import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm.ObjectRealmWriteUpdate;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectRealmWriteUpdateRealmProxy extends ObjectRealmWriteUpdate
        implements RealmObjectProxy, ObjectRealmWriteUpdateRealmProxyInterface {

    /**
     * Resolves every field's column index in the given table once, so accessors never look columns
     * up by name. The same indices are also registered by field name through setIndicesMap.
     */
    static final class ObjectRealmWriteUpdateColumnInfo extends ColumnInfo {

        /**
         * Each index is only meaningful for the table passed to the constructor. If columns are
         * reordered in the file, a new ColumnInfo is needed.
         */
        public final long parentIdIndex;
        public final long pulseIdIndex;
        public final long mentionUserRealmListIndex;
        public final long pulseNameIndex;
        public final long postBodyIndex;
        public final long attachedFilesIndex;

        ObjectRealmWriteUpdateColumnInfo(String path, Table table) {
            // The initial capacity of 6 matches the six fields put below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.parentIdIndex = getValidColumnIndex(path, table, "ObjectRealmWriteUpdate", "parentId");
            indicesMap.put("parentId", this.parentIdIndex);
            this.pulseIdIndex = getValidColumnIndex(path, table, "ObjectRealmWriteUpdate", "pulseId");
            indicesMap.put("pulseId", this.pulseIdIndex);
            this.mentionUserRealmListIndex = getValidColumnIndex(path, table, "ObjectRealmWriteUpdate", "mentionUserRealmList");
            indicesMap.put("mentionUserRealmList", this.mentionUserRealmListIndex);
            this.pulseNameIndex = getValidColumnIndex(path, table, "ObjectRealmWriteUpdate", "pulseName");
            indicesMap.put("pulseName", this.pulseNameIndex);
            this.postBodyIndex = getValidColumnIndex(path, table, "ObjectRealmWriteUpdate", "postBody");
            indicesMap.put("postBody", this.postBodyIndex);
            this.attachedFilesIndex = getValidColumnIndex(path, table, "ObjectRealmWriteUpdate", "attachedFiles");
            indicesMap.put("attachedFiles", this.attachedFilesIndex);

            // Hands the name-to-index map to the ColumnInfo base, so callers holding only a field
            // name can find its column.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * The column indices used by every accessor. They are received from the constructor and shared
     * with other proxies of this class built from the same schema.
     */
    private final ObjectRealmWriteUpdateColumnInfo columnInfo;
    /**
     * Holds the Realm and the row this proxy is bound to. Every accessor, equals and hashCode
     * reads both of them, so they must be set before any of these is used.
     */
    private final ProxyState proxyState;
    /**
     * Lists the field names in the same order in which initTable adds the columns. The list is
     * unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("parentId");
        fieldNames.add("pulseId");
        fieldNames.add("mentionUserRealmList");
        fieldNames.add("pulseName");
        fieldNames.add("postBody");
        fieldNames.add("attachedFiles");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Leaves the proxy unbound. The callers here (createOrUpdateUsingJsonObject, copyOrUpdate) set
     * the Realm and the row on proxyState right after construction.
     */
    ObjectRealmWriteUpdateRealmProxy(ColumnInfo columnInfo) {
        // The cast throws ClassCastException if a ColumnInfo built for another model class is
        // passed in.
        this.columnInfo = (ObjectRealmWriteUpdateColumnInfo) columnInfo;
        this.proxyState = new ProxyState<ObjectRealmWriteUpdate>(ObjectRealmWriteUpdate.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$parentId() {
        proxyState.getRealm$realm().checkIfValid();
        // Integers are stored as 64-bit longs, so the cast to int keeps only the low 32 bits. A
        // stored value of 4294967297 would read back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.parentIdIndex);
    }

    @Override
    public void realmSet$parentId(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // The int is widened to long because the row stores every integer column as a long. Any
        // int round-trips unchanged.
        proxyState.getRow$realm().setLong(columnInfo.parentIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$pulseId() {
        proxyState.getRealm$realm().checkIfValid();
        // The same narrowing read as parentId. Values written through realmSet$pulseId always fit
        // in an int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.pulseIdIndex);
    }

    @Override
    public void realmSet$pulseId(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.pulseIdIndex, (long) value);
    }

    /**
     * Caches the list wrapper built on the first read. Later reads return the same RealmList
     * object, which stays backed by the row's live link list.
     */
    private RealmList<ObjectRealmMentionUser> mentionUserRealmListRealmList;
    @Override
    public RealmList<ObjectRealmMentionUser> realmGet$mentionUserRealmList() {
        // The validity check runs before the cache is consulted. A cached list on an unusable
        // Realm is therefore never handed out.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (mentionUserRealmListRealmList != null) {
            return mentionUserRealmListRealmList;
        } else {
            // The LinkView is the row's stored list of links. The RealmList wraps it, so adds and
            // removes on the returned list write straight to the table.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.mentionUserRealmListIndex);
            mentionUserRealmListRealmList = new RealmList<ObjectRealmMentionUser>(ObjectRealmMentionUser.class, linkView, proxyState.getRealm$realm());
            return mentionUserRealmListRealmList;
        }
    }

    @Override
    public void realmSet$mentionUserRealmList(RealmList<ObjectRealmMentionUser> value) {
        // Clears the stored links first, so the new value replaces the old contents rather than
        // appending to them. Passing null or an empty list leaves the list empty.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.mentionUserRealmListIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Only row indices are stored, so each element must be a managed, valid object. Unmanaged
        // objects fail the isValid check here.
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realm instances are compared by reference. An element from another instance of
            // the same file is also rejected. An exception thrown partway through leaves the list
            // cleared, holding only the elements added before the failure.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The link is recorded as the target object's row index in its own table.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @Override
    public String realmGet$pulseName() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns null when the column holds null. initTable creates these string columns as
        // nullable.
        return proxyState.getRow$realm().getString(columnInfo.pulseNameIndex);
    }

    @Override
    public void realmSet$pulseName(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null must go through setNull, because setString is only used for non-null text.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pulseNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.pulseNameIndex, value);
    }

    @Override
    public String realmGet$postBody() {
        proxyState.getRealm$realm().checkIfValid();
        // As with pulseName, a null column value comes back as null.
        return proxyState.getRow$realm().getString(columnInfo.postBodyIndex);
    }

    @Override
    public void realmSet$postBody(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // The same null handling as pulseName: null clears the nullable column.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.postBodyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.postBodyIndex, value);
    }

    @Override
    public String realmGet$attachedFiles() {
        proxyState.getRealm$realm().checkIfValid();
        // As with pulseName, a null column value comes back as null.
        return proxyState.getRow$realm().getString(columnInfo.attachedFilesIndex);
    }

    @Override
    public void realmSet$attachedFiles(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // The same null handling as pulseName and postBody.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.attachedFilesIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.attachedFilesIndex, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; an existing table is
     * returned without inspection, since schema checking is left to validateTable. The columns are
     * added in the same order as FIELD_NAMES.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ObjectRealmWriteUpdate")) {
            Table table = transaction.getTable("class_ObjectRealmWriteUpdate");
            table.addColumn(RealmFieldType.INTEGER, "parentId", false);
            table.addColumn(RealmFieldType.INTEGER, "pulseId", false);
            // The link column needs its target table to exist, so the mention-user table is
            // created first when it is missing.
            if (!transaction.hasTable("class_ObjectRealmMentionUser")) {
                ObjectRealmMentionUserRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "mentionUserRealmList", transaction.getTable("class_ObjectRealmMentionUser"));
            table.addColumn(RealmFieldType.STRING, "pulseName", true);
            table.addColumn(RealmFieldType.STRING, "postBody", true);
            table.addColumn(RealmFieldType.STRING, "attachedFiles", true);
            // parentId gets a search index and becomes the primary key. validateTable later
            // rejects a file that lacks either of these.
            table.addSearchIndex(table.getColumnIndex("parentId"));
            table.setPrimaryKey("parentId");
            return table;
        }
        return transaction.getTable("class_ObjectRealmWriteUpdate");
    }

    /**
     * Checks an existing table against this model and stops at the first mismatch, usually with
     * RealmMigrationNeededException. Order: table present, exactly six columns, then each field's
     * presence, type and nullability. parentId must also be the indexed primary key, and the list
     * must link to a table with the mention-user schema.
     */
    public static ObjectRealmWriteUpdateColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ObjectRealmWriteUpdate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The 'ObjectRealmWriteUpdate' class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ObjectRealmWriteUpdate");
        // Extra or missing columns fail here, before any per-field check. For example, a file
        // whose table has seven columns is rejected with "expected 6 but was 7".
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map of all six columns, so the checks below can test each field by
        // name regardless of its position.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the field checks because the nullability and link-target
        // checks below need its column indices.
        final ObjectRealmWriteUpdateColumnInfo columnInfo = new ObjectRealmWriteUpdateColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("parentId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'parentId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("parentId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'parentId' in existing Realm file.");
        }
        // A nullable parentId column holding a null row raises IllegalStateException rather than a
        // migration exception. A nullable column with no null values passes this check.
        if (table.isColumnNullable(columnInfo.parentIdIndex) && table.findFirstNull(columnInfo.parentIdIndex) != -1L) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'parentId'. Either maintain the same type for primary key field 'parentId', or remove the object with null value before migration.");
        }
        // The table's primary key column must be the parentId column itself, not merely some key.
        if (table.getPrimaryKey() != table.getColumnIndex("parentId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'parentId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("parentId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'parentId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("pulseId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pulseId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pulseId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pulseId' in existing Realm file.");
        }
        // pulseId is read and written as a primitive int, so its column must not be nullable.
        if (table.isColumnNullable(columnInfo.pulseIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pulseId' does support null values in the existing Realm file. Use corresponding boxed type for field 'pulseId' or migrate using RealmObjectSchema.setNullable().");
        }
        // The list field needs three checks: the column exists, its type is LIST, and its target
        // table exists with the expected schema.
        if (!columnTypes.containsKey("mentionUserRealmList")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mentionUserRealmList'");
        }
        if (columnTypes.get("mentionUserRealmList") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'ObjectRealmMentionUser' for field 'mentionUserRealmList'");
        }
        if (!transaction.hasTable("class_ObjectRealmMentionUser")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_ObjectRealmMentionUser' for field 'mentionUserRealmList'");
        }
        Table table_1 = transaction.getTable("class_ObjectRealmMentionUser");
        // Compares the schema of the column's actual link target with that of the mention-user
        // table. A list pointing at any other table fails here.
        if (!table.getLinkTarget(columnInfo.mentionUserRealmListIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'mentionUserRealmList': '" + table.getLinkTarget(columnInfo.mentionUserRealmListIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("pulseName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pulseName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pulseName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'pulseName' in existing Realm file.");
        }
        // The three string fields must be nullable columns, because their setters write null
        // values. A required (non-nullable) column fails.
        if (!table.isColumnNullable(columnInfo.pulseNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pulseName' is required. Either set @Required to field 'pulseName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("postBody")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'postBody' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("postBody") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'postBody' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.postBodyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'postBody' is required. Either set @Required to field 'postBody' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("attachedFiles")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'attachedFiles' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("attachedFiles") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'attachedFiles' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.attachedFilesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'attachedFiles' is required. Either set @Required to field 'attachedFiles' or migrate using RealmObjectSchema.setNullable().");
        }
        // The returned indices are what proxies of this class receive through the schema's column
        // info.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_ObjectRealmWriteUpdate";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates one object from a JSON object. When update is true and an existing row has
     * the JSON parentId, a new proxy is bound to that row; otherwise a row is created. Each key
     * present in the JSON is then written. Absent keys leave an existing row's values untouched,
     * and leave a new row at its defaults.
     */
    @SuppressWarnings("cast")
    public static ObjectRealmWriteUpdate createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ObjectRealmWriteUpdate obj = null;
        if (update) {
            Table table = realm.getTable(ObjectRealmWriteUpdate.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // org.json's isNull is also true for a missing key. Without a parentId, rowIndex stays
            // at -1 and a new object is created below.
            if (!json.isNull("parentId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("parentId"));
            }
            if (rowIndex != -1L) {
                // Binds a fresh proxy to the found row without creating anything, so the existing
                // row, including its other fields, is reused.
                obj = new ObjectRealmWriteUpdateRealmProxy(realm.schema.getColumnInfo(ObjectRealmWriteUpdate.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        if (obj == null) {
            if (json.has("parentId")) {
                if (json.isNull("parentId")) {
                    // A JSON null key reaches createObject with null. The parentId check below
                    // then throws IllegalArgumentException for the same input.
                    obj = (ObjectRealmWriteUpdateRealmProxy) realm.createObject(ObjectRealmWriteUpdate.class, null);
                } else {
                    obj = (ObjectRealmWriteUpdateRealmProxy) realm.createObject(ObjectRealmWriteUpdate.class, json.getInt("parentId"));
                }
            } else {
                // When the JSON has no parentId key, the object is created without a key value.
                obj = (ObjectRealmWriteUpdateRealmProxy) realm.createObject(ObjectRealmWriteUpdate.class);
            }
        }
        // parentId is written again after creation. For a row found by lookup this rewrites the
        // value the lookup matched.
        if (json.has("parentId")) {
            if (json.isNull("parentId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'parentId' to null.");
            } else {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$parentId((int) json.getInt("parentId"));
            }
        }
        if (json.has("pulseId")) {
            if (json.isNull("pulseId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pulseId' to null.");
            } else {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$pulseId((int) json.getInt("pulseId"));
            }
        }
        if (json.has("mentionUserRealmList")) {
            // A JSON null calls the list setter with null, which clears every existing link.
            if (json.isNull("mentionUserRealmList")) {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$mentionUserRealmList(null);
            } else {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmGet$mentionUserRealmList().clear();
                // getJSONArray throws JSONException if the value is not an array. The list is
                // cleared first, so the array replaces the old links, and an empty array leaves
                // the list empty.
                JSONArray array = json.getJSONArray("mentionUserRealmList");
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes through the mention-user proxy with the same update flag,
                    // then is appended in array order.
                    ObjectRealmMentionUser item = ObjectRealmMentionUserRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmGet$mentionUserRealmList().add(item);
                }
            }
        }
        // For each string field, a JSON null clears the column, a string sets it, and an absent
        // key leaves it alone.
        if (json.has("pulseName")) {
            if (json.isNull("pulseName")) {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$pulseName(null);
            } else {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$pulseName((String) json.getString("pulseName"));
            }
        }
        if (json.has("postBody")) {
            if (json.isNull("postBody")) {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$postBody(null);
            } else {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$postBody((String) json.getString("postBody"));
            }
        }
        if (json.has("attachedFiles")) {
            if (json.isNull("attachedFiles")) {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$attachedFiles(null);
            } else {
                ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$attachedFiles((String) json.getString("attachedFiles"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row, with no primary-key lookup, then reads fields in whatever order
     * the stream supplies them. Nulls on the two int fields throw IllegalArgumentException; nulls
     * on the list and the strings clear them.
     */
    @SuppressWarnings("cast")
    public static ObjectRealmWriteUpdate createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any token is read, so a parse or validation error occurs
        // after the row already exists.
        ObjectRealmWriteUpdate obj = realm.createObject(ObjectRealmWriteUpdate.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("parentId")) {
                // The null token is consumed before throwing, so the reader sits just past the
                // offending value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'parentId' to null.");
                } else {
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$parentId((int) reader.nextInt());
                }
            } else if (name.equals("pulseId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'pulseId' to null.");
                } else {
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$pulseId((int) reader.nextInt());
                }
            } else if (name.equals("mentionUserRealmList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$mentionUserRealmList(null);
                } else {
                    // Each array element is one nested JSON object. The mention-user proxy
                    // consumes it from the same reader before the next hasNext check.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ObjectRealmMentionUser item = ObjectRealmMentionUserRealmProxy.createUsingJsonStream(realm, reader);
                        ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmGet$mentionUserRealmList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("pulseName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$pulseName(null);
                } else {
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$pulseName((String) reader.nextString());
                }
            } else if (name.equals("postBody")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$postBody(null);
                } else {
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$postBody((String) reader.nextString());
                }
            } else if (name.equals("attachedFiles")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$attachedFiles(null);
                } else {
                    ((ObjectRealmWriteUpdateRealmProxyInterface) obj).realmSet$attachedFiles((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON fields are ignored.
                reader.skipValue();
            }
        }
        // Requires the reader to be at the end of the object; the loop exits only when hasNext is
        // false.
        reader.endObject();
        return obj;
    }


    /**
     * Returns a managed object for the given one. Objects from another thread's Realm are
     * rejected, and objects already managed by a Realm with the same path come back unchanged. The
     * cache maps source objects to managed proxies, so shared or cyclic references are copied only
     * once. With update, a row with the same parentId is bound and overwritten through update;
     * otherwise copy creates a new row.
     */
    public static ObjectRealmWriteUpdate copyOrUpdate(Realm realm, ObjectRealmWriteUpdate object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            // Compares the thread ids of the source object's Realm and the target Realm.
            if (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        // An object managed by a Realm with the same file path is returned as-is, even when update
        // is true, so no field is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ObjectRealmWriteUpdate) cachedRealmObject;
        } else {
            ObjectRealmWriteUpdate realmObject = null;
            // canUpdate starts from the caller's flag, but is turned off when no row with the key
            // exists.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ObjectRealmWriteUpdate.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
                if (rowIndex != -1L) {
                    realmObject = new ObjectRealmWriteUpdateRealmProxy(realm.schema.getColumnInfo(ObjectRealmWriteUpdate.class));
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // Caches the bound proxy before update runs, so nested references back to this
                    // object resolve to the same managed proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row has this parentId, so the object is copied into a new row instead.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source parentId and fills every field from the source object.
     * A cache hit returns the earlier copy without touching the table.
     */
    public static ObjectRealmWriteUpdate copy(Realm realm, ObjectRealmWriteUpdate newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        final RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ObjectRealmWriteUpdate) cachedRealmObject;
        } else {
            ObjectRealmWriteUpdate realmObject = realm.createObject(ObjectRealmWriteUpdate.class, ((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$parentId());
            // Caches the new row right after it is created and before any field is copied. A
            // mention user that leads back to this source object then reuses this row instead of
            // creating a second one.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$parentId(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$parentId());
            ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$pulseId(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$pulseId());
            RealmList<ObjectRealmMentionUser> mentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$mentionUserRealmList();
            // An unmanaged source may hold a null list; in that case the new row's list is left
            // empty.
            if (mentionUserRealmListList != null) {
                RealmList<ObjectRealmMentionUser> mentionUserRealmListRealmList = ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$mentionUserRealmList();
                for (int i = 0; i < mentionUserRealmListList.size(); i++) {
                    ObjectRealmMentionUser mentionUserRealmListItem = mentionUserRealmListList.get(i);
                    // A mention user already copied earlier in this pass is linked directly.
                    ObjectRealmMentionUser cachementionUserRealmList = (ObjectRealmMentionUser) cache.get(mentionUserRealmListItem);
                    if (cachementionUserRealmList != null) {
                        mentionUserRealmListRealmList.add(cachementionUserRealmList);
                    } else {
                        // Otherwise the item is copied or updated with the caller's update flag,
                        // and the result is appended in source order.
                        mentionUserRealmListRealmList.add(ObjectRealmMentionUserRealmProxy.copyOrUpdate(realm, mentionUserRealmListList.get(i), update, cache));
                    }
                }
            }
            ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$pulseName(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$pulseName());
            ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$postBody(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$postBody());
            ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$attachedFiles(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$attachedFiles());
            return realmObject;
        }
    }

    /**
     * Writes one object through native table calls and returns its row index. A managed object
     * from a Realm with the same path is not written; its existing row index is returned. An
     * existing row with the same parentId causes throwDuplicatePrimaryKeyException. Null strings
     * are skipped, leaving the new row's column at its default.
     */
    public static long insert(Realm realm, ObjectRealmWriteUpdate object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ObjectRealmWriteUpdate.class);
        // Passing the native table pointer to static Table calls writes columns directly, without
        // building a proxy for the new row.
        long tableNativePtr = table.getNativeTablePointer();
        ObjectRealmWriteUpdateColumnInfo columnInfo = (ObjectRealmWriteUpdateColumnInfo) realm.schema.getColumnInfo(ObjectRealmWriteUpdate.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        Integer primaryKeyValue = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
        }
        if (rowIndex == -1L) {
            // Appends one empty row; its index becomes the new object's row.
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
            }
        } else {
            // Unlike insertOrUpdate, finding a row with the same parentId is an error here.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is recorded before the children are linked, so a mention user leading back
        // to this object finds its row in the cache.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.pulseIdIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseId());

        RealmList<ObjectRealmMentionUser> mentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$mentionUserRealmList();
        if (mentionUserRealmListList != null) {
            // Opens the new row's link list. It is filled without a clear, since the row was just
            // added, and it is only opened when the source list is not null.
            long mentionUserRealmListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mentionUserRealmListIndex, rowIndex);
            for (ObjectRealmMentionUser mentionUserRealmListItem : mentionUserRealmListList) {
                Long cacheItemIndexmentionUserRealmList = cache.get(mentionUserRealmListItem);
                if (cacheItemIndexmentionUserRealmList == null) {
                    // Mention users not yet in the cache are inserted recursively; each insert
                    // returns the row index to link.
                    cacheItemIndexmentionUserRealmList = ObjectRealmMentionUserRealmProxy.insert(realm, mentionUserRealmListItem, cache);
                }
                LinkView.nativeAdd(mentionUserRealmListNativeLinkViewPtr, cacheItemIndexmentionUserRealmList);
            }
            // Releases the native link-list handle opened above.
            LinkView.nativeClose(mentionUserRealmListNativeLinkViewPtr);
        }

        String realmGet$pulseName = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseName();
        // A null string writes nothing, so the column keeps the value the empty row was created
        // with.
        if (realmGet$pulseName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pulseNameIndex, rowIndex, realmGet$pulseName);
        }
        String realmGet$postBody = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$postBody();
        if (realmGet$postBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.postBodyIndex, rowIndex, realmGet$postBody);
        }
        String realmGet$attachedFiles = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$attachedFiles();
        if (realmGet$attachedFiles != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.attachedFilesIndex, rowIndex, realmGet$attachedFiles);
        }
        return rowIndex;
    }

    /**
     * Inserts a batch. The table, native pointer, column info and key column are looked up once
     * for all objects. Objects already in the cache are skipped, so duplicates in the iterator are
     * written once. Managed objects from a Realm with the same path are only recorded with their
     * row index. Every other object follows the same steps as the single-object insert, including
     * the duplicate-key exception.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ObjectRealmWriteUpdate.class);
        long tableNativePtr = table.getNativeTablePointer();
        ObjectRealmWriteUpdateColumnInfo columnInfo = (ObjectRealmWriteUpdateColumnInfo) realm.schema.getColumnInfo(ObjectRealmWriteUpdate.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            ObjectRealmWriteUpdate object = (ObjectRealmWriteUpdate) objects.next();
            // Covers objects written earlier in this batch, or by an earlier call sharing the same
            // cache.
            if (cache.containsKey(object)) {
                continue;
            }
            // Only the existing row index is recorded; nothing is written to the table.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = -1L;
            Integer primaryKeyValue = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
            }
            if (rowIndex == -1L) {
                rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                if (primaryKeyValue != null) {
                    Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
                }
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.pulseIdIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseId());

            RealmList<ObjectRealmMentionUser> mentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$mentionUserRealmList();
            if (mentionUserRealmListList != null) {
                long mentionUserRealmListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mentionUserRealmListIndex, rowIndex);
                for (ObjectRealmMentionUser mentionUserRealmListItem : mentionUserRealmListList) {
                    Long cacheItemIndexmentionUserRealmList = cache.get(mentionUserRealmListItem);
                    if (cacheItemIndexmentionUserRealmList == null) {
                        cacheItemIndexmentionUserRealmList = ObjectRealmMentionUserRealmProxy.insert(realm, mentionUserRealmListItem, cache);
                    }
                    LinkView.nativeAdd(mentionUserRealmListNativeLinkViewPtr, cacheItemIndexmentionUserRealmList);
                }
                LinkView.nativeClose(mentionUserRealmListNativeLinkViewPtr);
            }

            String realmGet$pulseName = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseName();
            if (realmGet$pulseName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.pulseNameIndex, rowIndex, realmGet$pulseName);
            }
            String realmGet$postBody = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$postBody();
            if (realmGet$postBody != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.postBodyIndex, rowIndex, realmGet$postBody);
            }
            String realmGet$attachedFiles = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$attachedFiles();
            if (realmGet$attachedFiles != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.attachedFilesIndex, rowIndex, realmGet$attachedFiles);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same parentId is reused and overwritten instead of
     * raising an error. Because the row may hold old data, the link list is cleared and null
     * strings are written as nulls. Mention users are written through their own insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, ObjectRealmWriteUpdate object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ObjectRealmWriteUpdate.class);
        long tableNativePtr = table.getNativeTablePointer();
        ObjectRealmWriteUpdateColumnInfo columnInfo = (ObjectRealmWriteUpdateColumnInfo) realm.schema.getColumnInfo(ObjectRealmWriteUpdate.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        Integer primaryKeyValue = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
        }
        // A new row is appended only when no row with this parentId exists; otherwise rowIndex
        // already points at the row to overwrite.
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
            }
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.pulseIdIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseId());
        // The link list is opened and cleared whether or not the source list is null. A null
        // source list therefore leaves an existing row with no links.
        long mentionUserRealmListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mentionUserRealmListIndex, rowIndex);
        LinkView.nativeClear(mentionUserRealmListNativeLinkViewPtr);
        RealmList<ObjectRealmMentionUser> mentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$mentionUserRealmList();
        if (mentionUserRealmListList != null) {
            for (ObjectRealmMentionUser mentionUserRealmListItem : mentionUserRealmListList) {
                Long cacheItemIndexmentionUserRealmList = cache.get(mentionUserRealmListItem);
                if (cacheItemIndexmentionUserRealmList == null) {
                    cacheItemIndexmentionUserRealmList = ObjectRealmMentionUserRealmProxy.insertOrUpdate(realm, mentionUserRealmListItem, cache);
                }
                LinkView.nativeAdd(mentionUserRealmListNativeLinkViewPtr, cacheItemIndexmentionUserRealmList);
            }
        }
        // Closed outside the null check because it was opened unconditionally above.
        LinkView.nativeClose(mentionUserRealmListNativeLinkViewPtr);

        String realmGet$pulseName = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseName();
        if (realmGet$pulseName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pulseNameIndex, rowIndex, realmGet$pulseName);
        } else {
            // An explicit null is needed because a reused row may still hold an older string in
            // this column.
            Table.nativeSetNull(tableNativePtr, columnInfo.pulseNameIndex, rowIndex);
        }
        String realmGet$postBody = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$postBody();
        if (realmGet$postBody != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.postBodyIndex, rowIndex, realmGet$postBody);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.postBodyIndex, rowIndex);
        }
        String realmGet$attachedFiles = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$attachedFiles();
        if (realmGet$attachedFiles != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.attachedFilesIndex, rowIndex, realmGet$attachedFiles);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.attachedFilesIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate. Cached and same-path objects are skipped as in the batch
     * insert, and every other object is written or overwritten as in the single-object
     * insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ObjectRealmWriteUpdate.class);
        long tableNativePtr = table.getNativeTablePointer();
        ObjectRealmWriteUpdateColumnInfo columnInfo = (ObjectRealmWriteUpdateColumnInfo) realm.schema.getColumnInfo(ObjectRealmWriteUpdate.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            ObjectRealmWriteUpdate object = (ObjectRealmWriteUpdate) objects.next();
            // Objects already written earlier in this batch or call are not overwritten again.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = -1L;
            Integer primaryKeyValue = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
            }
            if (rowIndex == -1L) {
                rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                if (primaryKeyValue != null) {
                    Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$parentId());
                }
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.pulseIdIndex, rowIndex, ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseId());
            long mentionUserRealmListNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mentionUserRealmListIndex, rowIndex);
            LinkView.nativeClear(mentionUserRealmListNativeLinkViewPtr);
            RealmList<ObjectRealmMentionUser> mentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$mentionUserRealmList();
            if (mentionUserRealmListList != null) {
                for (ObjectRealmMentionUser mentionUserRealmListItem : mentionUserRealmListList) {
                    Long cacheItemIndexmentionUserRealmList = cache.get(mentionUserRealmListItem);
                    if (cacheItemIndexmentionUserRealmList == null) {
                        cacheItemIndexmentionUserRealmList = ObjectRealmMentionUserRealmProxy.insertOrUpdate(realm, mentionUserRealmListItem, cache);
                    }
                    LinkView.nativeAdd(mentionUserRealmListNativeLinkViewPtr, cacheItemIndexmentionUserRealmList);
                }
            }
            LinkView.nativeClose(mentionUserRealmListNativeLinkViewPtr);

            String realmGet$pulseName = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$pulseName();
            if (realmGet$pulseName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.pulseNameIndex, rowIndex, realmGet$pulseName);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.pulseNameIndex, rowIndex);
            }
            String realmGet$postBody = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$postBody();
            if (realmGet$postBody != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.postBodyIndex, rowIndex, realmGet$postBody);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.postBodyIndex, rowIndex);
            }
            String realmGet$attachedFiles = ((ObjectRealmWriteUpdateRealmProxyInterface) object).realmGet$attachedFiles();
            if (realmGet$attachedFiles != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.attachedFilesIndex, rowIndex, realmGet$attachedFiles);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.attachedFilesIndex, rowIndex);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following the mention-user links down to
     * maxDepth. The cache maps each managed object to its copy and the shallowest depth at which
     * it was filled. Reaching an object again at the same or a greater depth reuses the copy;
     * reaching it at a smaller depth refills that same copy so deeper links get copied. Example
     * with maxDepth 2: an object first reached at depth 2 gets a null list; reached again at depth
     * 1, its list is filled with items copied at depth 2.
     */
    public static ObjectRealmWriteUpdate createDetachedCopy(ObjectRealmWriteUpdate realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond the depth limit, or for a null object, no copy is made and null is returned.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ObjectRealmWriteUpdate unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ObjectRealmWriteUpdate)cachedObject.object;
            }
            // Keeps the same instance, so earlier references to this copy stay valid. minDepth is
            // lowered before the fields are refilled.
            unmanagedObject = (ObjectRealmWriteUpdate)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new ObjectRealmWriteUpdate();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$parentId(((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$parentId());
        ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$pulseId(((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$pulseId());
        // At the depth limit the list is set to null rather than copied, so a caller sees null,
        // not an empty list, where the links were cut off.
        if (currentDepth == maxDepth) {
            ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$mentionUserRealmList(null);
        } else {
            RealmList<ObjectRealmMentionUser> managedmentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$mentionUserRealmList();
            // A fresh list is set on the copy before it is filled; the items below are added to
            // this same instance.
            RealmList<ObjectRealmMentionUser> unmanagedmentionUserRealmListList = new RealmList<ObjectRealmMentionUser>();
            ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$mentionUserRealmList(unmanagedmentionUserRealmListList);
            // Children are copied one level deeper, with the same cache, so a user reached through
            // several paths maps to a single copy.
            int nextDepth = currentDepth + 1;
            int size = managedmentionUserRealmListList.size();
            for (int i = 0; i < size; i++) {
                ObjectRealmMentionUser item = ObjectRealmMentionUserRealmProxy.createDetachedCopy(managedmentionUserRealmListList.get(i), nextDepth, maxDepth, cache);
                unmanagedmentionUserRealmListList.add(item);
            }
        }
        ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$pulseName(((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$pulseName());
        ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$postBody(((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$postBody());
        ((ObjectRealmWriteUpdateRealmProxyInterface) unmanagedObject).realmSet$attachedFiles(((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$attachedFiles());
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row from another object. Every field except parentId is
     * written, since the row was found by that key. The list is cleared and rebuilt. Items not in
     * the cache go through copyOrUpdate with update forced to true, whatever flag the caller used.
     * A null source list leaves the row's list empty.
     */
    static ObjectRealmWriteUpdate update(Realm realm, ObjectRealmWriteUpdate realmObject, ObjectRealmWriteUpdate newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$pulseId(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$pulseId());
        RealmList<ObjectRealmMentionUser> mentionUserRealmListList = ((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$mentionUserRealmList();
        RealmList<ObjectRealmMentionUser> mentionUserRealmListRealmList = ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmGet$mentionUserRealmList();
        // Clearing first makes the source list replace the row's links rather than add to them.
        mentionUserRealmListRealmList.clear();
        if (mentionUserRealmListList != null) {
            for (int i = 0; i < mentionUserRealmListList.size(); i++) {
                ObjectRealmMentionUser mentionUserRealmListItem = mentionUserRealmListList.get(i);
                ObjectRealmMentionUser cachementionUserRealmList = (ObjectRealmMentionUser) cache.get(mentionUserRealmListItem);
                if (cachementionUserRealmList != null) {
                    mentionUserRealmListRealmList.add(cachementionUserRealmList);
                } else {
                    mentionUserRealmListRealmList.add(ObjectRealmMentionUserRealmProxy.copyOrUpdate(realm, mentionUserRealmListList.get(i), true, cache));
                }
            }
        }
        ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$pulseName(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$pulseName());
        ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$postBody(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$postBody());
        ((ObjectRealmWriteUpdateRealmProxyInterface) realmObject).realmSet$attachedFiles(((ObjectRealmWriteUpdateRealmProxyInterface) newObject).realmGet$attachedFiles());
        return realmObject;
    }

    /**
     * Describes the object field by field; a proxy that is no longer valid yields "Invalid object"
     * without reading any column.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ObjectRealmWriteUpdate = [");
        stringBuilder.append("{parentId:");
        stringBuilder.append(realmGet$parentId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pulseId:");
        stringBuilder.append(realmGet$pulseId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mentionUserRealmList:");
        // The list is shown only by its size. Three mentioned users print as
        // {mentionUserRealmList:RealmList<ObjectRealmMentionUser>[3]}.
        stringBuilder.append("RealmList<ObjectRealmMentionUser>[").append(realmGet$mentionUserRealmList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pulseName:");
        // A null string is printed as the text null.
        stringBuilder.append(realmGet$pulseName() != null ? realmGet$pulseName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{postBody:");
        stringBuilder.append(realmGet$postBody() != null ? realmGet$postBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attachedFiles:");
        stringBuilder.append(realmGet$attachedFiles() != null ? realmGet$attachedFiles() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three values that equals compares (Realm path, table name and row index), so
     * equal proxies get equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves. For row 5 the
        // high half is 0, so the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row: same Realm
     * path, table name and row index. Distinct proxy instances for one row compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class comparison, so a proxy never equals an unmanaged
        // ObjectRealmWriteUpdate, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        ObjectRealmWriteUpdateRealmProxy aObjectRealmWriteUpdate = (ObjectRealmWriteUpdateRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aObjectRealmWriteUpdate.proxyState.getRealm$realm().getPath();
        // The path comparison treats two null paths as equal and a single null as unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aObjectRealmWriteUpdate.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aObjectRealmWriteUpdate.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
