/*
 * Maps the AutoIdsContainer model onto rows of the "class_AutoIdsContainer" table, which holds a
 * long primary key "key" and six non-null long counters. A proxy instance is tied to one row by
 * realm$injectObjectContext, which takes the Realm, row and column indexes from the object context
 * that creation paths fill just before constructing the proxy. After that, every getter and setter
 * reads or writes that row and first checks that the Realm is still valid. The static methods
 * check an existing file's table against the expected seven-column schema, build objects from
 * JSON, copy unmanaged objects in by primary key, write objects straight to native columns, and
 * make detached copies. Two proxies are equal when they share the Realm path, table name and row
 * index; field values play no part.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.callario.driver.datamodel.persisted.AutoIdsContainer;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm proxy for {@link AutoIdsContainer}; reads and writes the fields through a row of the
 * "class_AutoIdsContainer" table.
 */
public class AutoIdsContainerRealmProxy extends AutoIdsContainer
    implements RealmObjectProxy, AutoIdsContainerRealmProxyInterface {

    /**
     * Holds the column index of each field in the bound table, so accessors reach columns by
     * number instead of by name. The indexes are read from the table once, during validation, and
     * copies take them from an existing instance without looking them up again.
     */
    static final class AutoIdsContainerColumnInfo extends ColumnInfo {
        /**
         * validateTable also compares this index with table.getPrimaryKey(), so it must point at
         * the table's primary key column.
         */
        long keyIndex;
        long lastEventKeyIndex;
        long lastCustomerKeyIndex;
        long lastDailyPickupKeyIndex;
        long lastPremiseKeyIndex;
        long lastStopoverKeyIndex;
        long lastConfigurationKeyIndex;

        /**
         * Looks up each of the seven columns by name in the given table. The 7 passed to super
         * equals the number of addColumnDetails calls below, so the two must change together when
         * a field is added or removed.
         */
        AutoIdsContainerColumnInfo(SharedRealm realm, Table table) {
            super(7);
            this.keyIndex = addColumnDetails(table, "key", RealmFieldType.INTEGER);
            this.lastEventKeyIndex = addColumnDetails(table, "lastEventKey", RealmFieldType.INTEGER);
            this.lastCustomerKeyIndex = addColumnDetails(table, "lastCustomerKey", RealmFieldType.INTEGER);
            this.lastDailyPickupKeyIndex = addColumnDetails(table, "lastDailyPickupKey", RealmFieldType.INTEGER);
            this.lastPremiseKeyIndex = addColumnDetails(table, "lastPremiseKey", RealmFieldType.INTEGER);
            this.lastStopoverKeyIndex = addColumnDetails(table, "lastStopoverKey", RealmFieldType.INTEGER);
            this.lastConfigurationKeyIndex = addColumnDetails(table, "lastConfigurationKey", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor. The base class is given the source and the mutable flag, and copy(src,
         * this) then fills in the seven indexes, which are left at 0 until that call.
         */
        AutoIdsContainerColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Makes a new instance holding the same indexes, with the requested mutability.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new AutoIdsContainerColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final AutoIdsContainerColumnInfo src = (AutoIdsContainerColumnInfo) rawSrc;
            final AutoIdsContainerColumnInfo dst = (AutoIdsContainerColumnInfo) rawDst;
            dst.keyIndex = src.keyIndex;
            dst.lastEventKeyIndex = src.lastEventKeyIndex;
            dst.lastCustomerKeyIndex = src.lastCustomerKeyIndex;
            dst.lastDailyPickupKeyIndex = src.lastDailyPickupKeyIndex;
            dst.lastPremiseKeyIndex = src.lastPremiseKeyIndex;
            dst.lastStopoverKeyIndex = src.lastStopoverKeyIndex;
            dst.lastConfigurationKeyIndex = src.lastConfigurationKeyIndex;
        }
    }

    /**
     * Built once, when the class loads, and returned unchanged by every
     * getExpectedObjectSchemaInfo call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Null until realm$injectObjectContext runs. Every getter and setter indexes the row through
     * it, so no accessor can be used before binding.
     */
    private AutoIdsContainerColumnInfo columnInfo;
    /**
     * Holds the Realm, the bound row and the construction flags. realm$injectObjectContext also
     * uses its null state to tell whether this proxy has already been bound.
     */
    private ProxyState<AutoIdsContainer> proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Names in the same order as the schema properties and the column lookups. The list is
        // wrapped as unmodifiable because getFieldNames hands out this single shared instance.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("key");
        fieldNames.add("lastEventKey");
        fieldNames.add("lastCustomerKey");
        fieldNames.add("lastDailyPickupKey");
        fieldNames.add("lastPremiseKey");
        fieldNames.add("lastStopoverKey");
        fieldNames.add("lastConfigurationKey");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so only code in io.realm can create proxies, and always right after the
     * object context has been set for the target row.
     */
    AutoIdsContainerRealmProxy() {
        // The body dereferences proxyState, so realm$injectObjectContext must already have filled
        // it before this line. Ending construction here moves the setters off their default-value
        // branch: realmSet$key starts throwing and the other setters write through the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to a row by copying everything from the current object context: the column
     * info, the Realm, the row, whether default values are accepted, and the excluded fields.
     * Callers such as copyOrUpdate set that context right before "new" and clear it in a finally
     * block, so the binding only sees the intended row.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Returns at once on a second call, so a proxy that is already bound is never moved to the
        // row of a later context.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast holds only if the context was set with AutoIdsContainer's column info, as every
        // set call in this class does.
        this.columnInfo = (AutoIdsContainerColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<AutoIdsContainer>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether the setters' construction-time branch writes model default values or
        // drops them.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks the Realm first, so reading from a closed or invalid Realm fails instead of reading a
     * stale row. The value comes back as a plain long because the column is required and cannot
     * hold null.
     */
    @SuppressWarnings("cast")
    public long realmGet$key() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.keyIndex);
    }

    public void realmSet$key(long value) {
        // Writes made while the proxy is still being constructed are dropped. The key was already
        // set when the row was created, and a default value must not overwrite it.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs before the throw, so on a closed Realm the caller gets that
        // error rather than the primary key one. Once a proxy is built, its key can never be
        // changed through this setter.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public long realmGet$lastEventKey() {
        // Reads the lastEventKey column of the bound row, using the index that was saved when the
        // proxy was bound.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastEventKeyIndex);
    }

    public void realmSet$lastEventKey(long value) {
        // During construction this branch handles values assigned by the model's own initialisers.
        // If the context does not accept defaults, they are ignored and the row keeps what
        // creation wrote. Otherwise they go straight into the table.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Writes through the table with the row's index and a final flag of true. The normal
            // path further down writes through Row.setLong and checks the Realm's validity first.
            row.getTable().setLong(columnInfo.lastEventKeyIndex, row.getIndex(), value, true);
            return;
        }

        // The normal path, used once construction has finished. The Realm must still be valid, and
        // a write outside a transaction is left for Realm to reject.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastEventKeyIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$lastCustomerKey() {
        // Same pattern as the other getters: a validity check, then a long read at the saved
        // lastCustomerKey column index.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastCustomerKeyIndex);
    }

    public void realmSet$lastCustomerKey(long value) {
        // Identical to the lastEventKey setter apart from the column index. Defaults are dropped
        // unless the context accepts them.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lastCustomerKeyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastCustomerKeyIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$lastDailyPickupKey() {
        // Reads lastDailyPickupKey from the bound row after the Realm validity check.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastDailyPickupKeyIndex);
    }

    public void realmSet$lastDailyPickupKey(long value) {
        // Construction-time write of lastDailyPickupKey, only when default values are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lastDailyPickupKeyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastDailyPickupKeyIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$lastPremiseKey() {
        // Reads lastPremiseKey from the bound row after the Realm validity check.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastPremiseKeyIndex);
    }

    public void realmSet$lastPremiseKey(long value) {
        // Construction-time write of lastPremiseKey, only when default values are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lastPremiseKeyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastPremiseKeyIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$lastStopoverKey() {
        // Reads lastStopoverKey from the bound row after the Realm validity check.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastStopoverKeyIndex);
    }

    public void realmSet$lastStopoverKey(long value) {
        // Construction-time write of lastStopoverKey, only when default values are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lastStopoverKeyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastStopoverKeyIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$lastConfigurationKey() {
        // Reads lastConfigurationKey from the bound row after the Realm validity check.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastConfigurationKeyIndex);
    }

    public void realmSet$lastConfigurationKey(long value) {
        // Construction-time write of lastConfigurationKey, only when default values are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lastConfigurationKeyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastConfigurationKeyIndex, value);
    }

    /**
     * Describes the schema the model expects: one integer primary key that is indexed and
     * required, plus six integer fields that are required but not indexed. validateTable enforces
     * these same flags on an existing file, so a change here must be matched there.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AutoIdsContainer");
        // arguments: primary key, indexed, required
        builder.addProperty("key", RealmFieldType.INTEGER, true, true, true);
        // The flags read false, false, true: not a primary key, not indexed, required. This is why
        // validateTable rejects a nullable lastEventKey column.
        builder.addProperty("lastEventKey", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("lastCustomerKey", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("lastDailyPickupKey", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("lastPremiseKey", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("lastStopoverKey", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("lastConfigurationKey", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the instance built at class load, so repeated calls give the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing Realm file's table against this model and returns the column indexes it
     * finds. Any mismatch throws RealmMigrationNeededException, naming the file path. Extra
     * columns are the one thing that can be tolerated, and only when allowExtraColumns is true.
     */
    public static AutoIdsContainerColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Table names carry a "class_" prefix ahead of the model name, the same name getTableName
        // returns.
        if (!sharedRealm.hasTable("class_AutoIdsContainer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'AutoIdsContainer' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_AutoIdsContainer");
        final long columnCount = table.getColumnCount();
        // Worked cases: 7 columns skips this block. 6 columns always throws. 8 columns throws
        // unless allowExtraColumns is true, in which case it is only logged at debug level and
        // checking goes on.
        if (columnCount != 7) {
            if (columnCount < 7) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 7 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 7 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 7 but was " + columnCount);
            }
        }
        // Builds a map from column name to type so each field's presence and type can be checked
        // by name, whatever position its column is in.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Covers every column, extra ones included. Extra columns go into the map but are never
        // looked up.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indexes are resolved by name here, before the primary key check, because that
        // check compares against keyIndex.
        final AutoIdsContainerColumnInfo columnInfo = new AutoIdsContainerColumnInfo(sharedRealm, table);

        // A table with no primary key, or with one on some other column, both count as a schema
        // change that needs migration.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'key' in existing Realm file. @PrimaryKey was added.");
        } else if (table.getPrimaryKey() != columnInfo.keyIndex) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field key");
        }

        // Each field goes through the same three checks in turn: present, integer typed, not
        // nullable. The key gets a fourth check for its search index. The first failure throws, so
        // only one problem is reported per call.
        if (!columnTypes.containsKey("key")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'key' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("key") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'key' in existing Realm file.");
        }
        // Nullability is checked at the index found by name. A nullable column would not fit the
        // primitive long that the accessors return.
        if (table.isColumnNullable(columnInfo.keyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'key' does support null values in the existing Realm file. Use corresponding boxed type for field 'key' or migrate using RealmObjectSchema.setNullable().");
        }
        // The schema marks the key as indexed, so the file's column needs a search index too.
        if (!table.hasSearchIndex(table.getColumnIndex("key"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'key' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // lastEventKey and the fields after it use the same presence, type and nullability checks
        // as key, but no index check.
        if (!columnTypes.containsKey("lastEventKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastEventKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastEventKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'lastEventKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastEventKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastEventKey' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastEventKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastCustomerKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastCustomerKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastCustomerKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'lastCustomerKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastCustomerKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastCustomerKey' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastCustomerKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastDailyPickupKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastDailyPickupKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastDailyPickupKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'lastDailyPickupKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastDailyPickupKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastDailyPickupKey' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastDailyPickupKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastPremiseKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastPremiseKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastPremiseKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'lastPremiseKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastPremiseKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastPremiseKey' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastPremiseKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastStopoverKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastStopoverKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastStopoverKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'lastStopoverKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastStopoverKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastStopoverKey' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastStopoverKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastConfigurationKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastConfigurationKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastConfigurationKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'lastConfigurationKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastConfigurationKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastConfigurationKey' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastConfigurationKey' or migrate using RealmObjectSchema.setNullable().");
        }
        // Getting here means all seven fields passed. The returned indexes are the ones the
        // proxies for this table will use.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list, in schema order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed object from a JSONObject. With update set, a row whose key
     * matches the JSON "key" is reused. Otherwise a new row is created with that key. Fields
     * missing from the JSON keep their value, whether that is the existing row's value or the new
     * row's default. For example, update=true with {"key":3,"lastEventKey":10} and an existing row
     * 3 changes only lastEventKey to 10.
     */
    @SuppressWarnings("cast")
    public static AutoIdsContainer createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded when new objects are created from JSON.
        final List<String> excludeFields = Collections.<String> emptyList();
        AutoIdsContainer obj = null;
        if (update) {
            Table table = realm.getTable(AutoIdsContainer.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A null or absent key leaves rowIndex at NO_MATCH, so the update search is skipped
            // and control falls through to creation.
            if (!json.isNull("key")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("key"));
            }
            // The context is set only for the length of the constructor, and the finally block
            // clears it, so later proxy constructions on this thread cannot pick up this row.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The false here means the construction-time setters drop default values, so
                    // building the proxy never overwrites the stored row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(AutoIdsContainer.class), false, Collections.<String> emptyList());
                    obj = new io.realm.AutoIdsContainerRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update was false or no row matched. The JSON must name "key", even with a
        // null value, or an IllegalArgumentException is thrown.
        if (obj == null) {
            if (json.has("key")) {
                if (json.isNull("key")) {
                    // A JSON null key is passed on to createObjectInternal as a null primary key
                    // value. The true argument lets the model's default values through during
                    // construction.
                    obj = (io.realm.AutoIdsContainerRealmProxy) realm.createObjectInternal(AutoIdsContainer.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.AutoIdsContainerRealmProxy) realm.createObjectInternal(AutoIdsContainer.class, json.getLong("key"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
        }

        // Every required field follows the same rule: absent means untouched, null throws, any
        // other value goes through the proxy setter. Because the row already exists by this point,
        // a throw here leaves it partly filled inside the caller's transaction.
        if (json.has("lastEventKey")) {
            if (json.isNull("lastEventKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastEventKey' to null.");
            } else {
                ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastEventKey((long) json.getLong("lastEventKey"));
            }
        }
        if (json.has("lastCustomerKey")) {
            if (json.isNull("lastCustomerKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastCustomerKey' to null.");
            } else {
                ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastCustomerKey((long) json.getLong("lastCustomerKey"));
            }
        }
        if (json.has("lastDailyPickupKey")) {
            if (json.isNull("lastDailyPickupKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastDailyPickupKey' to null.");
            } else {
                ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastDailyPickupKey((long) json.getLong("lastDailyPickupKey"));
            }
        }
        if (json.has("lastPremiseKey")) {
            if (json.isNull("lastPremiseKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastPremiseKey' to null.");
            } else {
                ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastPremiseKey((long) json.getLong("lastPremiseKey"));
            }
        }
        if (json.has("lastStopoverKey")) {
            if (json.isNull("lastStopoverKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastStopoverKey' to null.");
            } else {
                ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastStopoverKey((long) json.getLong("lastStopoverKey"));
            }
        }
        if (json.has("lastConfigurationKey")) {
            if (json.isNull("lastConfigurationKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastConfigurationKey' to null.");
            } else {
                ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastConfigurationKey((long) json.getLong("lastConfigurationKey"));
            }
        }
        // The object returned is always managed, whether it was found or created.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a new unmanaged object, then copies it into the
     * Realm. Unlike the JSONObject path, this never updates an existing row, and a null in any
     * field, key included, is rejected.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static AutoIdsContainer createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set only when a non-null "key" has been read. The final check needs it because the key
        // can appear anywhere among the names.
        boolean jsonHasPrimaryKey = false;
        // The fields are filled on a plain unmanaged instance. Setting the key is allowed here,
        // because the throwing primary key setter belongs only to managed proxies.
        final AutoIdsContainer obj = new AutoIdsContainer();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                // When a name appears twice, its setter runs again, so the last value read is the
                // one that is kept.
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader ends up past the
                    // value rather than stuck on it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'key' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$key((long) reader.nextLong());
                    // Recorded so a stream that has no key field is caught after the object is
                    // read.
                    jsonHasPrimaryKey = true;
                }
            } else if (name.equals("lastEventKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastEventKey' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastEventKey((long) reader.nextLong());
                }
            } else if (name.equals("lastCustomerKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastCustomerKey' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastCustomerKey((long) reader.nextLong());
                }
            } else if (name.equals("lastDailyPickupKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastDailyPickupKey' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastDailyPickupKey((long) reader.nextLong());
                }
            } else if (name.equals("lastPremiseKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastPremiseKey' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastPremiseKey((long) reader.nextLong());
                }
            } else if (name.equals("lastStopoverKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastStopoverKey' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastStopoverKey((long) reader.nextLong());
                }
            } else if (name.equals("lastConfigurationKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastConfigurationKey' to null.");
                } else {
                    ((AutoIdsContainerRealmProxyInterface) obj).realmSet$lastConfigurationKey((long) reader.nextLong());
                }
            } else {
                // Unknown names are skipped along with their whole value, so extra JSON properties
                // do no harm.
                reader.skipValue();
            }
        }
        // The closing brace must be consumed before the key check, so a failing check never leaves
        // the object half read.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        // Creates the row and copies the fields by way of copyToRealm. A duplicate key is handled
        // by that call, not here.
        return realm.copyToRealm(obj);
    }

    /**
     * Brings an object into this Realm, reusing a row when possible. A proxy already in a Realm at
     * the same path is returned as it is. An object seen earlier in the cache returns its earlier
     * result. With update set and a matching key, the existing row is overwritten by update. In
     * every other case copy creates a new row.
     */
    public static AutoIdsContainer copyOrUpdate(Realm realm, AutoIdsContainer object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            ProxyState<?> objProxyState = objProxy.realmGet$proxyState();
            // A proxy with a null Realm is treated as an unmanaged object and copied.
            if (objProxyState.getRealm$realm() != null) {
                BaseRealm objProxyRealm = objProxyState.getRealm$realm();
                // Managed objects from another thread are rejected before the path check, so a
                // same-file object from a different thread still throws.
                if (objProxyRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file and same thread: the object is already managed here, so it is returned
                // without copying.
                if (objProxyRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed counterpart, so the same source met
        // twice in one operation gives one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        AutoIdsContainerRealmProxy realmObjectProxy = null;
        if (cachedRealmObject != null) {
            return (AutoIdsContainer) cachedRealmObject;
        } else {
            // canUpdate starts as the caller's flag and drops to false when no row matches, which
            // sends the object to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(AutoIdsContainer.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up the row by the source object's key. For example, a source with key 7
                // and an existing row 7 updates that row, while a source with key 8 and no row 8
                // falls through to copy.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // As in the JSON path, the context lasts only for the constructor call,
                        // and the false keeps defaults from overwriting the stored values.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(AutoIdsContainer.class), false, Collections.<String> emptyList());
                        realmObjectProxy = new io.realm.AutoIdsContainerRealmProxy();
                        // Cached before update runs, so a repeat of this object during the same
                        // operation resolves to this proxy.
                        cache.put(object, realmObjectProxy);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObjectProxy, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's key and copies the six other fields into it through
     * the proxy setters. A source that was already copied in this operation returns its cached
     * proxy instead.
     */
    public static AutoIdsContainer copy(Realm realm, AutoIdsContainer newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AutoIdsContainer) cachedRealmObject;
        }
        // The key is given at creation because it cannot be set afterwards. The false argument
        // keeps model defaults out while the proxy is constructed, so only the copied values end
        // up in the row.
        AutoIdsContainer realmObject = realm.createObjectInternal(AutoIdsContainer.class, ((AutoIdsContainerRealmProxyInterface) newObject).realmGet$key(), false, Collections.<String>emptyList());
        // Recorded before the fields are copied, so the cache already points at the new row while
        // the setters run.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastEventKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastEventKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastCustomerKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastCustomerKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastDailyPickupKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastDailyPickupKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastPremiseKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastPremiseKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastStopoverKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastStopoverKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastConfigurationKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastConfigurationKey());
        // The row now holds the source's key and all six counter values.
        return realmObject;
    }

    /**
     * Writes one object straight into the native table without building a managed proxy, and
     * returns the row index it used. A proxy already in a Realm at the same path returns its own
     * row index and nothing is written. Unlike copyOrUpdate, only the path is compared here, not
     * the thread.
     */
    public static long insert(Realm realm, AutoIdsContainer object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            ProxyState<?> objProxyState = objProxy.realmGet$proxyState();
            if (objProxyState.getRealm$realm() != null) {
                BaseRealm objProxyRealm = objProxyState.getRealm$realm();
                if (objProxyRealm.getPath().equals(realm.getPath())) {
                    return objProxyState.getRow$realm().getIndex();
                }
            }
        }
        // The table, its native pointer and the column info are fetched once, then used for all
        // six field writes.
        Table table = realm.getTable(AutoIdsContainer.class);
        long tableNativePtr = table.getNativePtr();
        AutoIdsContainerColumnInfo columnInfo = (AutoIdsContainerColumnInfo) realm.schema.getColumnInfo(AutoIdsContainer.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // Boxing the primitive key makes this value non-null in every case, so the search always
        // runs.
        Object primaryKeyValue = ((AutoIdsContainerRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
        }
        // No row with this key yet, so a new row is created with the key already in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
        } else {
            // A matching key throws here. Insert never overwrites an existing row, which is what
            // sets it apart from insertOrUpdate.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Caches the row index so callers can find where the object went.
        cache.put(object, rowIndex);
        // The six counters are written with a final flag of false, which means these are explicit
        // values, not defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.lastEventKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastEventKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastCustomerKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastCustomerKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastDailyPickupKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastDailyPickupKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastPremiseKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastPremiseKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastStopoverKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastStopoverKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastConfigurationKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastConfigurationKey(), false);
        // The row index of the row just created and filled.
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, pointer, column info and key column are fetched once for
     * the whole iterator. Each element is cast to AutoIdsContainer, so the iterator must hold only
     * that model.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AutoIdsContainer.class);
        long tableNativePtr = table.getNativePtr();
        AutoIdsContainerColumnInfo columnInfo = (AutoIdsContainerColumnInfo) realm.schema.getColumnInfo(AutoIdsContainer.class);
        long pkColumnIndex = table.getPrimaryKey();
        AutoIdsContainer object = null;
        while (objects.hasNext()) {
            object = (AutoIdsContainer) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objProxy = (RealmObjectProxy) object;
                    ProxyState<?> objProxyState = objProxy.realmGet$proxyState();
                    if (objProxyState.getRealm$realm() != null) {
                        BaseRealm objProxyRealm = objProxyState.getRealm$realm();
                        if (objProxyRealm.getPath().equals(realm.getPath())) {
                            // A same-Realm proxy is cached with its own row index and is not
                            // written again.
                            cache.put(object, objProxyState.getRow$realm().getIndex());
                            continue;
                        }
                    }
                }
                long rowIndex = Table.NO_MATCH;
                // As in the single insert, the boxed key is never null, so the search always runs.
                Object primaryKeyValue = ((AutoIdsContainerRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
                } else {
                    // A key already in the table throws and stops the batch. Rows written earlier
                    // in the loop stay in place.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastEventKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastEventKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastCustomerKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastCustomerKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastDailyPickupKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastDailyPickupKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastPremiseKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastPremiseKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastStopoverKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastStopoverKey(), false);
                // Same field writes as the single insert, all with the non-default flag.
                Table.nativeSetLong(tableNativePtr, columnInfo.lastConfigurationKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastConfigurationKey(), false);
            }
        }
    }

    /**
     * Like insert, except a row with the same key is overwritten instead of rejected. For example,
     * with row 4 already present, insert of key 4 throws, while this writes all six counters into
     * row 4.
     */
    public static long insertOrUpdate(Realm realm, AutoIdsContainer object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            ProxyState<?> objProxyState = objProxy.realmGet$proxyState();
            if (objProxyState.getRealm$realm() != null) {
                BaseRealm objProxyRealm = objProxyState.getRealm$realm();
                if (objProxyRealm.getPath().equals(realm.getPath())) {
                    return objProxyState.getRow$realm().getIndex();
                }
            }
        }
        Table table = realm.getTable(AutoIdsContainer.class);
        long tableNativePtr = table.getNativePtr();
        AutoIdsContainerColumnInfo columnInfo = (AutoIdsContainerColumnInfo) realm.schema.getColumnInfo(AutoIdsContainer.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((AutoIdsContainerRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
        }
        // A new row is created only when the key is not found. There is no duplicate branch, so a
        // matching row is simply reused.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
        }
        // Cached before the fields are written, with either the reused or the new row index.
        cache.put(object, rowIndex);
        // Every counter is overwritten, so a matched row ends up holding exactly the source
        // object's values.
        Table.nativeSetLong(tableNativePtr, columnInfo.lastEventKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastEventKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastCustomerKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastCustomerKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastDailyPickupKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastDailyPickupKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastPremiseKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastPremiseKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastStopoverKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastStopoverKey(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastConfigurationKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastConfigurationKey(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Lookups happen once per batch, already-cached objects are
     * skipped, and rows that share a key are overwritten in iterator order.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AutoIdsContainer.class);
        long tableNativePtr = table.getNativePtr();
        AutoIdsContainerColumnInfo columnInfo = (AutoIdsContainerColumnInfo) realm.schema.getColumnInfo(AutoIdsContainer.class);
        long pkColumnIndex = table.getPrimaryKey();
        AutoIdsContainer object = null;
        while (objects.hasNext()) {
            object = (AutoIdsContainer) objects.next();
            // An object that repeats in the iterator is written only on its first appearance.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objProxy = (RealmObjectProxy) object;
                    ProxyState<?> objProxyState = objProxy.realmGet$proxyState();
                    if (objProxyState.getRealm$realm() != null) {
                        BaseRealm objProxyRealm = objProxyState.getRealm$realm();
                        if (objProxyRealm.getPath().equals(realm.getPath())) {
                            cache.put(object, objProxyState.getRow$realm().getIndex());
                            continue;
                        }
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((AutoIdsContainerRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
                }
                // A key that is found reuses its row, so two different objects with the same key
                // both write to one row and the later one wins.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((AutoIdsContainerRealmProxyInterface) object).realmGet$key());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastEventKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastEventKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastCustomerKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastCustomerKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastDailyPickupKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastDailyPickupKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastPremiseKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastPremiseKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastStopoverKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastStopoverKey(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastConfigurationKeyIndex, rowIndex, ((AutoIdsContainerRealmProxyInterface) object).realmGet$lastConfigurationKey(), false);
            }
        }
    }

    /**
     * Makes an unmanaged copy of a managed object, up to a depth limit. Past maxDepth, or for a
     * null input, it returns null. The cache records the shallowest depth at which each source was
     * copied. This model has no links, so depth only controls the cut-off and the reuse of cached
     * copies.
     */
    public static AutoIdsContainer createDetachedCopy(AutoIdsContainer realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Worked cases: maxDepth 0 with currentDepth 0 copies the object, while currentDepth 1
        // returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AutoIdsContainer unmanagedObject;
        if (cachedObject == null) {
            // The first time a source is seen, it gets a new unmanaged object, cached with the
            // current depth as its minimum.
            unmanagedObject = new AutoIdsContainer();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth is returned as it is. For example, a
            // copy cached at depth 1 and reached again at depth 3 is reused unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (AutoIdsContainer) cachedObject.object;
            }
            // Reached at a shallower depth than before, so the same unmanaged object is refilled
            // and its minimum depth lowered. For example, cached at 2 and reached at 1 gives
            // minDepth 1.
            unmanagedObject = (AutoIdsContainer) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$key(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$key());
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$lastEventKey(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$lastEventKey());
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$lastCustomerKey(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$lastCustomerKey());
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$lastDailyPickupKey(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$lastDailyPickupKey());
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$lastPremiseKey(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$lastPremiseKey());
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$lastStopoverKey(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$lastStopoverKey());
        ((AutoIdsContainerRealmProxyInterface) unmanagedObject).realmSet$lastConfigurationKey(((AutoIdsContainerRealmProxyInterface) realmObject).realmGet$lastConfigurationKey());
        // The unmanaged copy now holds the key and all six counters read from the managed object.
        return unmanagedObject;
    }

    /**
     * Copies the six counters from newObject onto an existing managed row. The key is left alone:
     * it is what matched the row, and setting it on a finished proxy would throw.
     */
    static AutoIdsContainer update(Realm realm, AutoIdsContainer realmObject, AutoIdsContainer newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastEventKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastEventKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastCustomerKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastCustomerKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastDailyPickupKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastDailyPickupKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastPremiseKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastPremiseKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastStopoverKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastStopoverKey());
        ((AutoIdsContainerRealmProxyInterface) realmObject).realmSet$lastConfigurationKey(((AutoIdsContainerRealmProxyInterface) newObject).realmGet$lastConfigurationKey());
        // The same managed object that was passed in, now holding newObject's values.
        return realmObject;
    }

    /**
     * Lists the key and the six counters in schema order. For example, a row with key 1 and zeros
     * elsewhere prints "AutoIdsContainer = proxy[{key:1},{lastEventKey:0},...]", with the
     * remaining fields following in the same style.
     */
    @Override
    public String toString() {
        // Checked before any getter runs, because the getters would throw on a deleted row or a
        // closed Realm.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AutoIdsContainer = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(realmGet$key());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastEventKey:");
        stringBuilder.append(realmGet$lastEventKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastCustomerKey:");
        stringBuilder.append(realmGet$lastCustomerKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastDailyPickupKey:");
        stringBuilder.append(realmGet$lastDailyPickupKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastPremiseKey:");
        stringBuilder.append(realmGet$lastPremiseKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastStopoverKey:");
        stringBuilder.append(realmGet$lastStopoverKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastConfigurationKey:");
        stringBuilder.append(realmGet$lastConfigurationKey());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm code access to this proxy's row and Realm. Null before binding.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies always hash alike. The hash changes if the row index changes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starts at 17 and multiplies by 31 before adding each part.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high half into its low half. For
        // example, index 5 gives 5, and index 2^32+1 gives 2^32 ^ 1, whose low 32 bits are 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: the same Realm path, table name and
     * row index. Field values are never compared, so two rows with equal counters are still
     * different objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a plain AutoIdsContainer is never equal to a proxy,
        // even when it holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        AutoIdsContainerRealmProxy otherContainer = (AutoIdsContainerRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = otherContainer.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal. A null on only one side counts as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = otherContainer.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != otherContainer.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * The same "class_" prefixed name that validateTable looks up in the Realm file.
     */
    public static String getTableName() {
        return "class_AutoIdsContainer";
    }
}
