/*
 * Maps the EetReceipt model onto the Realm table class_EetReceipt through a proxy subclass whose
 * getters and setters read and write one table row instead of Java fields. EetReceiptColumnInfo
 * resolves the 22 column indexes by name once per table. Each proxy gets that info and its row
 * from realm$injectObjectContext, which reads a thread-local context that the static factories
 * fill just before new EetReceiptRealmProxy() and clear right after. validateTable checks an
 * existing file against the expected schema. The JSON, copy, insert and insertOrUpdate paths move
 * values into rows keyed by the string primary key key, and createDetachedCopy moves them back out
 * into plain objects.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.callario.driver.datamodel.persisted.EetReceipt;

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
 * Managed form of EetReceipt: every accessor goes through proxyState to a live row, so instances
 * are only meaningful while their Realm is open. Plain EetReceipt objects and these proxies both
 * pass through the static helpers below, which tell them apart with instanceof RealmObjectProxy
 * and the proxy's Realm path.
 */
@SuppressWarnings("all")
public class EetReceiptRealmProxy extends EetReceipt
    implements RealmObjectProxy, EetReceiptRealmProxyInterface {

    /**
     * Holds the column index of each persisted field for one concrete table. Accessors index the
     * row with these numbers instead of looking names up on every call, so they must match the
     * file the Realm actually opened.
     */
    static final class EetReceiptColumnInfo extends ColumnInfo {
        /**
         * Each index field is filled in the constructor and copied in copy(); a field added here
         * without both of those steps would stay 0 and silently point at the first column.
         */
        long keyIndex;
        long fikIndex;
        long bkpIndex;
        long pkpIndex;
        long deliveredIndex;
        long canceledIndex;
        long dicIndex;
        long poradCisloIndex;
        long createdTimestampIndex;
        long deliveryTimestampIndex;
        long totalIndex;
        long dphBaseAmountIndex;
        long dphAmountIndex;
        long dph1BaseAmountIndex;
        long dph1AmountIndex;
        long dph2BaseAmountIndex;
        long dph2AmountIndex;
        long environmentIndex;
        long placeIdIndex;
        long cashRegisterIdIndex;
        long verificationOnlyIndex;
        long backupRemoteIdIndex;

        /**
         * Looks up every column by name and expected type in the given table. The realm argument
         * is not read here; only the table is consulted.
         */
        EetReceiptColumnInfo(SharedRealm realm, Table table) {
            // 22 is the number of persisted fields and must equal the count of addColumnDetails
            // calls below and of entries in FIELD_NAMES.
            super(22);
            // addColumnDetails records the name-to-index mapping in the base class and returns the
            // index, which is kept in a field so the accessors never need a name lookup.
            this.keyIndex = addColumnDetails(table, "key", RealmFieldType.STRING);
            this.fikIndex = addColumnDetails(table, "fik", RealmFieldType.STRING);
            this.bkpIndex = addColumnDetails(table, "bkp", RealmFieldType.STRING);
            this.pkpIndex = addColumnDetails(table, "pkp", RealmFieldType.STRING);
            this.deliveredIndex = addColumnDetails(table, "delivered", RealmFieldType.BOOLEAN);
            this.canceledIndex = addColumnDetails(table, "canceled", RealmFieldType.BOOLEAN);
            this.dicIndex = addColumnDetails(table, "dic", RealmFieldType.STRING);
            this.poradCisloIndex = addColumnDetails(table, "poradCislo", RealmFieldType.STRING);
            this.createdTimestampIndex = addColumnDetails(table, "createdTimestamp", RealmFieldType.INTEGER);
            this.deliveryTimestampIndex = addColumnDetails(table, "deliveryTimestamp", RealmFieldType.INTEGER);
            this.totalIndex = addColumnDetails(table, "total", RealmFieldType.DOUBLE);
            this.dphBaseAmountIndex = addColumnDetails(table, "dphBaseAmount", RealmFieldType.DOUBLE);
            this.dphAmountIndex = addColumnDetails(table, "dphAmount", RealmFieldType.DOUBLE);
            this.dph1BaseAmountIndex = addColumnDetails(table, "dph1BaseAmount", RealmFieldType.DOUBLE);
            this.dph1AmountIndex = addColumnDetails(table, "dph1Amount", RealmFieldType.DOUBLE);
            this.dph2BaseAmountIndex = addColumnDetails(table, "dph2BaseAmount", RealmFieldType.DOUBLE);
            this.dph2AmountIndex = addColumnDetails(table, "dph2Amount", RealmFieldType.DOUBLE);
            this.environmentIndex = addColumnDetails(table, "environment", RealmFieldType.STRING);
            this.placeIdIndex = addColumnDetails(table, "placeId", RealmFieldType.STRING);
            this.cashRegisterIdIndex = addColumnDetails(table, "cashRegisterId", RealmFieldType.STRING);
            this.verificationOnlyIndex = addColumnDetails(table, "verificationOnly", RealmFieldType.BOOLEAN);
            this.backupRemoteIdIndex = addColumnDetails(table, "backupRemoteId", RealmFieldType.STRING);
        }

        /**
         * Builds a copy of another column info; the base constructor handles the mutable flag and
         * copy(src, this) then fills the 22 index fields from the source.
         */
        EetReceiptColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class clone this info without knowing its concrete type, for example to
         * hand out an immutable or mutable snapshot.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new EetReceiptColumnInfo(this, mutable);
        }

        /**
         * Copies every index field from src to dst. Both arguments are cast to
         * EetReceiptColumnInfo, so passing column info for any other model fails with a
         * ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final EetReceiptColumnInfo src = (EetReceiptColumnInfo) rawSrc;
            final EetReceiptColumnInfo dst = (EetReceiptColumnInfo) rawDst;
            // The order of these assignments does not matter, but each of the 22 fields must be
            // listed; a field left out keeps its old value in dst and would address the wrong
            // column.
            dst.keyIndex = src.keyIndex;
            dst.fikIndex = src.fikIndex;
            dst.bkpIndex = src.bkpIndex;
            dst.pkpIndex = src.pkpIndex;
            dst.deliveredIndex = src.deliveredIndex;
            dst.canceledIndex = src.canceledIndex;
            dst.dicIndex = src.dicIndex;
            dst.poradCisloIndex = src.poradCisloIndex;
            dst.createdTimestampIndex = src.createdTimestampIndex;
            dst.deliveryTimestampIndex = src.deliveryTimestampIndex;
            dst.totalIndex = src.totalIndex;
            dst.dphBaseAmountIndex = src.dphBaseAmountIndex;
            dst.dphAmountIndex = src.dphAmountIndex;
            dst.dph1BaseAmountIndex = src.dph1BaseAmountIndex;
            dst.dph1AmountIndex = src.dph1AmountIndex;
            dst.dph2BaseAmountIndex = src.dph2BaseAmountIndex;
            dst.dph2AmountIndex = src.dph2AmountIndex;
            dst.environmentIndex = src.environmentIndex;
            dst.placeIdIndex = src.placeIdIndex;
            dst.cashRegisterIdIndex = src.cashRegisterIdIndex;
            dst.verificationOnlyIndex = src.verificationOnlyIndex;
            dst.backupRemoteIdIndex = src.backupRemoteIdIndex;
        }
    }

    /**
     * Built once when the class loads. It precedes the static block in textual order, which is
     * fine because createExpectedObjectSchemaInfo does not read FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Persisted field names in the same order as the columns in EetReceiptColumnInfo and the
     * properties in createExpectedObjectSchemaInfo.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("key");
        fieldNames.add("fik");
        fieldNames.add("bkp");
        fieldNames.add("pkp");
        fieldNames.add("delivered");
        fieldNames.add("canceled");
        fieldNames.add("dic");
        fieldNames.add("poradCislo");
        fieldNames.add("createdTimestamp");
        fieldNames.add("deliveryTimestamp");
        fieldNames.add("total");
        fieldNames.add("dphBaseAmount");
        fieldNames.add("dphAmount");
        fieldNames.add("dph1BaseAmount");
        fieldNames.add("dph1Amount");
        fieldNames.add("dph2BaseAmount");
        fieldNames.add("dph2Amount");
        fieldNames.add("environment");
        fieldNames.add("placeId");
        fieldNames.add("cashRegisterId");
        fieldNames.add("verificationOnly");
        fieldNames.add("backupRemoteId");
        // Wrapped as unmodifiable because getFieldNames hands the same list to every caller; any
        // add or remove through it throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indexes for the table this proxy's row belongs to, set in realm$injectObjectContext
     * together with proxyState.
     */
    private EetReceiptColumnInfo columnInfo;
    /**
     * Ties the proxy to its Realm, its row and its construction flags. Every getter and setter
     * dereferences it, so it must be set before any accessor runs.
     */
    private ProxyState<EetReceipt> proxyState;

    /**
     * Package-private, so instances are only made by the static helpers here, each of which sets
     * the thread-local object context first.
     */
    EetReceiptRealmProxy() {
        // proxyState must already be non-null on this line; realm$injectObjectContext is the only
        // shown method that assigns it. Marking construction finished switches every setter from
        // the default-value path to the normal write path.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm, row and column info currently held in BaseRealm.objectContext
     * for this thread. Callers must fill that context before constructing the proxy and clear it
     * afterwards, as createOrUpdateUsingJsonObject and copyOrUpdate do in try/finally.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes the call idempotent: once proxyState exists, the context is not read again, so a
        // second call cannot rebind the proxy to a different row.
        if (this.proxyState != null) {
            return;
        }

        // The context is thread-local, so a proxy built on one thread never picks up a row staged
        // by another thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with column info for EetReceipt; the callers
        // here always pass realm.schema.getColumnInfo(EetReceipt.class).
        this.columnInfo = (EetReceiptColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<EetReceipt>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Whether setters called during construction may write default values; the lookup paths
        // here pass false, so constructor-time setter calls are ignored for rows that already
        // exist.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the row; a null return means the stored key is null,
     * which the schema allows because key is not required.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$key() {
        // Ensures the owning Realm can still be used on this thread before the row is read; every
        // accessor below starts with the same check.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keyIndex);
    }

    /**
     * The primary key can only come from row creation (createObjectInternal or
     * createRowWithPrimaryKey), never from this setter.
     */
    @Override
    public void realmSet$key(String value) {
        if (proxyState.isUnderConstruction()) {
            // The primary key is only set while the object is being created.
            return;
        } else {
            // Primary key
            proxyState.getRealm$realm().checkIfValid();
            // Any call after construction throws even when the value equals the current key,
            // because changing a primary key in place would bypass the uniqueness lookup used by
            // the insert paths.
            throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$fik() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fikIndex);
    }

    /**
     * All nullable string setters below follow this shape: a default-value branch while the proxy
     * is under construction, then a validity check and a direct row write. Passing null clears the
     * column instead of storing a string.
     */
    @Override
    public void realmSet$fik(String value) {
        if (proxyState.isUnderConstruction()) {
            // During construction, when default values are not accepted, the write is dropped so
            // that the existing row keeps its stored value.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                // Writes through the table with the row's index; the trailing true marks this as a
                // default-value write, unlike the plain Row setters used after construction.
                row$realm.getTable().setNull(columnInfo.fikIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.fikIndex, row$realm.getIndex(), value, true);
            return;
        }
        // The validity check comes only on this path, after construction, where the caller is user
        // code that may hold a proxy from a closed Realm.
        proxyState.getRealm$realm().checkIfValid();
        // Null becomes an explicit setNull because Row.setString takes a non-null string; the
        // column is nullable, as validateTable requires.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fikIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fikIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$bkp() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bkpIndex);
    }

    @Override
    public void realmSet$bkp(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.bkpIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.bkpIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bkpIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bkpIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$pkp() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pkpIndex);
    }

    @Override
    public void realmSet$pkp(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.pkpIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.pkpIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pkpIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.pkpIndex, value);
    }

    /**
     * Boolean columns are required, so there is no null check here; the row value is returned as a
     * primitive.
     */
    @Override
    public boolean realmGet$delivered() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deliveredIndex);
    }

    /**
     * Primitive boolean setters have no null branch; otherwise they mirror the string setters,
     * including dropping the write during construction when defaults are not accepted.
     */
    @Override
    public void realmSet$delivered(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.deliveredIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.deliveredIndex, value);
    }

    @Override
    public boolean realmGet$canceled() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.canceledIndex);
    }

    @Override
    public void realmSet$canceled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.canceledIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.canceledIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$dic() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dicIndex);
    }

    @Override
    public void realmSet$dic(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dicIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.dicIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dicIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.dicIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$poradCislo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.poradCisloIndex);
    }

    @Override
    public void realmSet$poradCislo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.poradCisloIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.poradCisloIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.poradCisloIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.poradCisloIndex, value);
    }

    /**
     * The boxed Long getter checks isNull first because getLong returns a primitive and cannot
     * report a missing value; a stored null comes back as null, not 0.
     */
    @Override
    public Long realmGet$createdTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createdTimestampIndex)) {
            return null;
        }
        // The row's long is boxed on return; for example a stored 1500 returns Long 1500, while a
        // null cell never reaches this line.
        return (long) proxyState.getRow$realm().getLong(columnInfo.createdTimestampIndex);
    }

    /**
     * Accepts a boxed Long so a caller can clear the column; a non-null value is unboxed into
     * setLong.
     */
    @Override
    public void realmSet$createdTimestamp(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.createdTimestampIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setLong(columnInfo.createdTimestampIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdTimestampIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.createdTimestampIndex, value);
    }

    @Override
    public Long realmGet$deliveryTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.deliveryTimestampIndex)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.deliveryTimestampIndex);
    }

    @Override
    public void realmSet$deliveryTimestamp(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.deliveryTimestampIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setLong(columnInfo.deliveryTimestampIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deliveryTimestampIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.deliveryTimestampIndex, value);
    }

    /**
     * Same null-first pattern as the timestamps: a null cell returns null instead of the 0.0 that
     * getDouble would give.
     */
    @Override
    public Double realmGet$total() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.totalIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.totalIndex);
    }

    /**
     * Nullable double setter: null clears the cell, and any other value, including NaN or 0.0, is
     * stored as a number.
     */
    @Override
    public void realmSet$total(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.totalIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.totalIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.totalIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.totalIndex, value);
    }

    @Override
    public Double realmGet$dphBaseAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dphBaseAmountIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.dphBaseAmountIndex);
    }

    @Override
    public void realmSet$dphBaseAmount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dphBaseAmountIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.dphBaseAmountIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dphBaseAmountIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.dphBaseAmountIndex, value);
    }

    @Override
    public Double realmGet$dphAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dphAmountIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.dphAmountIndex);
    }

    @Override
    public void realmSet$dphAmount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dphAmountIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.dphAmountIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dphAmountIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.dphAmountIndex, value);
    }

    @Override
    public Double realmGet$dph1BaseAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dph1BaseAmountIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.dph1BaseAmountIndex);
    }

    @Override
    public void realmSet$dph1BaseAmount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dph1BaseAmountIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.dph1BaseAmountIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dph1BaseAmountIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.dph1BaseAmountIndex, value);
    }

    @Override
    public Double realmGet$dph1Amount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dph1AmountIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.dph1AmountIndex);
    }

    @Override
    public void realmSet$dph1Amount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dph1AmountIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.dph1AmountIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dph1AmountIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.dph1AmountIndex, value);
    }

    @Override
    public Double realmGet$dph2BaseAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dph2BaseAmountIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.dph2BaseAmountIndex);
    }

    @Override
    public void realmSet$dph2BaseAmount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dph2BaseAmountIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.dph2BaseAmountIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dph2BaseAmountIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.dph2BaseAmountIndex, value);
    }

    @Override
    public Double realmGet$dph2Amount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dph2AmountIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.dph2AmountIndex);
    }

    @Override
    public void realmSet$dph2Amount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.dph2AmountIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setDouble(columnInfo.dph2AmountIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dph2AmountIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.dph2AmountIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$environment() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.environmentIndex);
    }

    @Override
    public void realmSet$environment(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.environmentIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.environmentIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.environmentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.environmentIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$placeId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.placeIdIndex);
    }

    @Override
    public void realmSet$placeId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.placeIdIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.placeIdIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.placeIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.placeIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$cashRegisterId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cashRegisterIdIndex);
    }

    @Override
    public void realmSet$cashRegisterId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.cashRegisterIdIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.cashRegisterIdIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cashRegisterIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.cashRegisterIdIndex, value);
    }

    /**
     * Required boolean like delivered and canceled; there is no nullable state to read.
     */
    @Override
    public boolean realmGet$verificationOnly() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.verificationOnlyIndex);
    }

    @Override
    public void realmSet$verificationOnly(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.verificationOnlyIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.verificationOnlyIndex, value);
    }

    /**
     * Same read as the other string getters; the result is the stored string or null.
     */
    @Override
    public String realmGet$backupRemoteId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.backupRemoteIdIndex);
    }

    @Override
    public void realmSet$backupRemoteId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.backupRemoteIdIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.backupRemoteIdIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.backupRemoteIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.backupRemoteIdIndex, value);
    }

    /**
     * Describes the schema this class expects: the table name EetReceipt and each property's type
     * and flags. Its property order matches FIELD_NAMES and EetReceiptColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("EetReceipt");
        // Flags: primary key, indexed, required
        builder.addProperty("key", RealmFieldType.STRING, true, true, false);
        // Nullable, unindexed string: not a primary key, not indexed, not required. validateTable
        // insists the existing column is nullable.
        builder.addProperty("fik", RealmFieldType.STRING, false, false, false);
        builder.addProperty("bkp", RealmFieldType.STRING, false, false, false);
        builder.addProperty("pkp", RealmFieldType.STRING, false, false, false);
        // The three boolean properties are the only required ones, matching their primitive
        // accessors; validateTable rejects a nullable column for them.
        builder.addProperty("delivered", RealmFieldType.BOOLEAN, false, false, true);
        builder.addProperty("canceled", RealmFieldType.BOOLEAN, false, false, true);
        builder.addProperty("dic", RealmFieldType.STRING, false, false, false);
        builder.addProperty("poradCislo", RealmFieldType.STRING, false, false, false);
        // Timestamps are stored as optional integers, matching the Long accessors that return null
        // for empty cells.
        builder.addProperty("createdTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addProperty("deliveryTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addProperty("total", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("dphBaseAmount", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("dphAmount", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("dph1BaseAmount", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("dph1Amount", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("dph2BaseAmount", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("dph2Amount", RealmFieldType.DOUBLE, false, false, false);
        builder.addProperty("environment", RealmFieldType.STRING, false, false, false);
        builder.addProperty("placeId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("cashRegisterId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("verificationOnly", RealmFieldType.BOOLEAN, false, false, true);
        builder.addProperty("backupRemoteId", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; callers get the same object on every call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks that the table in an opened file matches this model and returns the resolved column
     * indexes. Any mismatch throws RealmMigrationNeededException carrying the file path, so a
     * schema change is reported before any row is touched.
     */
    public static EetReceiptColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the model name with the class_ prefix, the same value getTableName
        // returns.
        if (!sharedRealm.hasTable("class_EetReceipt")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'EetReceipt' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_EetReceipt");
        final long columnCount = table.getColumnCount();
        // Fewer than 22 columns always fails. More than 22 fails unless allowExtraColumns is set;
        // for example 24 columns with allowExtraColumns true is only logged at debug level.
        if (columnCount != 22) {
            if (columnCount < 22) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 22 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 22 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 22 but was " + columnCount);
            }
        }
        // Maps each existing column name to its stored type so the per-field checks below can test
        // presence and type without walking the table again.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks so nullability can be tested by index; a field with a
        // wrong type or a missing column is still caught by the name-based checks.
        final EetReceiptColumnInfo columnInfo = new EetReceiptColumnInfo(sharedRealm, table);

        // The table must declare a primary key at all before it can be compared with key.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'key' in existing Realm file. @PrimaryKey was added.");
        } else {
            // The declared primary key column must be the one resolved for key; otherwise the
            // message names the column that currently holds the key role.
            if (table.getPrimaryKey() != columnInfo.keyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field key");
            }
        }

        // Every field gets the same three checks in turn: the column exists, it has the expected
        // type, and its nullability matches the model.
        if (!columnTypes.containsKey("key")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'key' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("key") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'key' in existing Realm file.");
        }
        // The key column must be nullable, matching the schema, where key is a primary key but not
        // required.
        if (!table.isColumnNullable(columnInfo.keyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'key' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The key column must carry a search index, in line with the indexed flag given in
        // createExpectedObjectSchemaInfo.
        if (!table.hasSearchIndex(table.getColumnIndex("key"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'key' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // From here on each string field must exist, be of type STRING and be nullable; a
        // non-nullable column is rejected even though the type matches.
        if (!columnTypes.containsKey("fik")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fik' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fik") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fik' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fikIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fik' is required. Either set @Required to field 'fik' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bkp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bkp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bkp") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'bkp' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bkpIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bkp' is required. Either set @Required to field 'bkp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("pkp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'pkp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pkp") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'pkp' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pkpIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'pkp' is required. Either set @Required to field 'pkp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("delivered")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'delivered' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("delivered") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'delivered' in existing Realm file.");
        }
        // For the required booleans the test is inverted: a nullable column fails, because the
        // primitive accessors cannot represent null.
        if (table.isColumnNullable(columnInfo.deliveredIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'delivered' does support null values in the existing Realm file. Use corresponding boxed type for field 'delivered' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("canceled")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'canceled' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("canceled") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'canceled' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.canceledIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'canceled' does support null values in the existing Realm file. Use corresponding boxed type for field 'canceled' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dic")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dic' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dic") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'dic' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dicIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dic' is required. Either set @Required to field 'dic' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("poradCislo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'poradCislo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("poradCislo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'poradCislo' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.poradCisloIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'poradCislo' is required. Either set @Required to field 'poradCislo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("createdTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'createdTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Long' for field 'createdTimestamp' in existing Realm file.");
        }
        // Boxed numeric fields must be nullable so the null-first getters stay valid; a
        // non-nullable INTEGER column is rejected.
        if (!table.isColumnNullable(columnInfo.createdTimestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'createdTimestamp' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'createdTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deliveryTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deliveryTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deliveryTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Long' for field 'deliveryTimestamp' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deliveryTimestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deliveryTimestamp' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'deliveryTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("total")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'total' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("total") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'total' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.totalIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'total' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'total' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dphBaseAmount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dphBaseAmount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dphBaseAmount") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'dphBaseAmount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dphBaseAmountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dphBaseAmount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dphBaseAmount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dphAmount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dphAmount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dphAmount") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'dphAmount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dphAmountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dphAmount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dphAmount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dph1BaseAmount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dph1BaseAmount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dph1BaseAmount") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'dph1BaseAmount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dph1BaseAmountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dph1BaseAmount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dph1BaseAmount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dph1Amount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dph1Amount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dph1Amount") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'dph1Amount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dph1AmountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dph1Amount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dph1Amount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dph2BaseAmount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dph2BaseAmount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dph2BaseAmount") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'dph2BaseAmount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dph2BaseAmountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dph2BaseAmount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dph2BaseAmount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dph2Amount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dph2Amount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dph2Amount") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'dph2Amount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dph2AmountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dph2Amount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dph2Amount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("environment")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'environment' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("environment") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'environment' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.environmentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'environment' is required. Either set @Required to field 'environment' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("placeId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'placeId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("placeId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'placeId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.placeIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'placeId' is required. Either set @Required to field 'placeId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cashRegisterId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cashRegisterId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cashRegisterId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'cashRegisterId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.cashRegisterIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'cashRegisterId' is required. Either set @Required to field 'cashRegisterId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("verificationOnly")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'verificationOnly' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("verificationOnly") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'verificationOnly' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.verificationOnlyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'verificationOnly' does support null values in the existing Realm file. Use corresponding boxed type for field 'verificationOnly' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("backupRemoteId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'backupRemoteId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("backupRemoteId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'backupRemoteId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.backupRemoteIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'backupRemoteId' is required. Either set @Required to field 'backupRemoteId' or migrate using RealmObjectSchema.setNullable().");
        }

        // Only reached when all 22 fields passed, so every index in the returned info is usable by
        // the accessors.
        return columnInfo;
    }

    /**
     * Field names in column order, shared and unmodifiable.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Must match the name tested in validateTable; both use the class_ prefix.
     */
    public static String getTableName() {
        return "class_EetReceipt";
    }

    /**
     * Fills a managed EetReceipt from a JSONObject. With update true an existing row with the same
     * key is reused; otherwise a new row is created, so a key already present leads to a
     * duplicate-key failure during creation. Only names present in the JSON are written, so absent
     * fields keep their stored or default values.
     */
    @SuppressWarnings("cast")
    public static EetReceipt createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        EetReceipt obj = null;
        // Lookup happens only for updates; a plain create always goes straight to
        // createObjectInternal below.
        if (update) {
            Table table = realm.getTable(EetReceipt.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true both for an explicit null and for a missing name, so JSON
            // without key searches for the row whose key is null.
            if (json.isNull("key")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("key"));
            }
            // Table.NO_MATCH means no row has this key, and obj stays null so the create branch
            // runs.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Stages the found row for the proxy constructor; acceptDefaultValue false
                    // keeps constructor-time setter calls from overwriting stored values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(EetReceipt.class), false, Collections.<String> emptyList());
                    obj = new io.realm.EetReceiptRealmProxy();
                } finally {
                    // Cleared in finally so the staged row cannot leak into the next proxy built
                    // on this thread, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        // Reached for every create and for updates whose key has no existing row.
        if (obj == null) {
            if (json.has("key")) {
                if (json.isNull("key")) {
                    // A JSON null key creates a row whose key is null, which the nullable key
                    // column allows once per table.
                    obj = (io.realm.EetReceiptRealmProxy) realm.createObjectInternal(EetReceipt.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.EetReceiptRealmProxy) realm.createObjectInternal(EetReceipt.class, json.getString("key"), true, excludeFields);
                }
            } else {
                // Unlike the update lookup, creation requires the key name to be present in the
                // JSON, even if its value is null.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
        }
        // Each optional field is set only when its name appears: an explicit null clears the
        // column, and any other value is read with the matching JSONObject getter.
        if (json.has("fik")) {
            if (json.isNull("fik")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$fik(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$fik((String) json.getString("fik"));
            }
        }
        if (json.has("bkp")) {
            if (json.isNull("bkp")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$bkp(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$bkp((String) json.getString("bkp"));
            }
        }
        if (json.has("pkp")) {
            if (json.isNull("pkp")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$pkp(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$pkp((String) json.getString("pkp"));
            }
        }
        // Required booleans reject an explicit null with IllegalArgumentException; by then the row
        // already exists, so fields written earlier in this call remain set.
        if (json.has("delivered")) {
            if (json.isNull("delivered")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'delivered' to null.");
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$delivered((boolean) json.getBoolean("delivered"));
            }
        }
        if (json.has("canceled")) {
            if (json.isNull("canceled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'canceled' to null.");
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$canceled((boolean) json.getBoolean("canceled"));
            }
        }
        if (json.has("dic")) {
            if (json.isNull("dic")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dic(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dic((String) json.getString("dic"));
            }
        }
        if (json.has("poradCislo")) {
            if (json.isNull("poradCislo")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$poradCislo(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$poradCislo((String) json.getString("poradCislo"));
            }
        }
        // getLong is unboxed and reboxed into the Long setter, so for example 1500 is stored as
        // 1500 and null clears the cell.
        if (json.has("createdTimestamp")) {
            if (json.isNull("createdTimestamp")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$createdTimestamp(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$createdTimestamp((long) json.getLong("createdTimestamp"));
            }
        }
        if (json.has("deliveryTimestamp")) {
            if (json.isNull("deliveryTimestamp")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$deliveryTimestamp(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$deliveryTimestamp((long) json.getLong("deliveryTimestamp"));
            }
        }
        if (json.has("total")) {
            if (json.isNull("total")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$total(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$total((double) json.getDouble("total"));
            }
        }
        if (json.has("dphBaseAmount")) {
            if (json.isNull("dphBaseAmount")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dphBaseAmount(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dphBaseAmount((double) json.getDouble("dphBaseAmount"));
            }
        }
        if (json.has("dphAmount")) {
            if (json.isNull("dphAmount")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dphAmount(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dphAmount((double) json.getDouble("dphAmount"));
            }
        }
        if (json.has("dph1BaseAmount")) {
            if (json.isNull("dph1BaseAmount")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph1BaseAmount(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph1BaseAmount((double) json.getDouble("dph1BaseAmount"));
            }
        }
        if (json.has("dph1Amount")) {
            if (json.isNull("dph1Amount")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph1Amount(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph1Amount((double) json.getDouble("dph1Amount"));
            }
        }
        if (json.has("dph2BaseAmount")) {
            if (json.isNull("dph2BaseAmount")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph2BaseAmount(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph2BaseAmount((double) json.getDouble("dph2BaseAmount"));
            }
        }
        if (json.has("dph2Amount")) {
            if (json.isNull("dph2Amount")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph2Amount(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$dph2Amount((double) json.getDouble("dph2Amount"));
            }
        }
        if (json.has("environment")) {
            if (json.isNull("environment")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$environment(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$environment((String) json.getString("environment"));
            }
        }
        if (json.has("placeId")) {
            if (json.isNull("placeId")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$placeId(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$placeId((String) json.getString("placeId"));
            }
        }
        if (json.has("cashRegisterId")) {
            if (json.isNull("cashRegisterId")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$cashRegisterId(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$cashRegisterId((String) json.getString("cashRegisterId"));
            }
        }
        if (json.has("verificationOnly")) {
            if (json.isNull("verificationOnly")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'verificationOnly' to null.");
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$verificationOnly((boolean) json.getBoolean("verificationOnly"));
            }
        }
        if (json.has("backupRemoteId")) {
            if (json.isNull("backupRemoteId")) {
                ((EetReceiptRealmProxyInterface) obj).realmSet$backupRemoteId(null);
            } else {
                ((EetReceiptRealmProxyInterface) obj).realmSet$backupRemoteId((String) json.getString("backupRemoteId"));
            }
        }
        // Returns the managed proxy, either the reused row or the newly created one.
        return obj;
    }

    /**
     * Streams one JSON object into a plain EetReceipt, then copies it into the Realm in one step,
     * so no row exists until the whole object has been read. The reader must be positioned at the
     * start of an object.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static EetReceipt createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // An unmanaged instance collects the values; its setters are EetReceipt's own, not this
        // proxy's row writes.
        final EetReceipt obj = new EetReceipt();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        // Names may come in any order. Each known name consumes exactly one value, so the reader
        // stays aligned for the next name.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                // A null token still has to be consumed with skipValue before moving on; otherwise
                // the next nextName call would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$key(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$key((String) reader.nextString());
                }
                // Set even when the key value was null, so a JSON null key counts as present and
                // passes the check after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("fik")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$fik(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$fik((String) reader.nextString());
                }
            } else if (name.equals("bkp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$bkp(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$bkp((String) reader.nextString());
                }
            } else if (name.equals("pkp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$pkp(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$pkp((String) reader.nextString());
                }
            } else if (name.equals("delivered")) {
                // The null is skipped before throwing, so the reader is positioned past the value
                // when the exception leaves this method.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'delivered' to null.");
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$delivered((boolean) reader.nextBoolean());
                }
            } else if (name.equals("canceled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'canceled' to null.");
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$canceled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("dic")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dic(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dic((String) reader.nextString());
                }
            } else if (name.equals("poradCislo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$poradCislo(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$poradCislo((String) reader.nextString());
                }
            } else if (name.equals("createdTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$createdTimestamp(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$createdTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("deliveryTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$deliveryTimestamp(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$deliveryTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("total")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$total(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$total((double) reader.nextDouble());
                }
            } else if (name.equals("dphBaseAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dphBaseAmount(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dphBaseAmount((double) reader.nextDouble());
                }
            } else if (name.equals("dphAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dphAmount(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dphAmount((double) reader.nextDouble());
                }
            } else if (name.equals("dph1BaseAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph1BaseAmount(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph1BaseAmount((double) reader.nextDouble());
                }
            } else if (name.equals("dph1Amount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph1Amount(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph1Amount((double) reader.nextDouble());
                }
            } else if (name.equals("dph2BaseAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph2BaseAmount(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph2BaseAmount((double) reader.nextDouble());
                }
            } else if (name.equals("dph2Amount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph2Amount(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$dph2Amount((double) reader.nextDouble());
                }
            } else if (name.equals("environment")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$environment(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$environment((String) reader.nextString());
                }
            } else if (name.equals("placeId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$placeId(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$placeId((String) reader.nextString());
                }
            } else if (name.equals("cashRegisterId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$cashRegisterId(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$cashRegisterId((String) reader.nextString());
                }
            } else if (name.equals("verificationOnly")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'verificationOnly' to null.");
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$verificationOnly((boolean) reader.nextBoolean());
                }
            } else if (name.equals("backupRemoteId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EetReceiptRealmProxyInterface) obj).realmSet$backupRemoteId(null);
                } else {
                    ((EetReceiptRealmProxyInterface) obj).realmSet$backupRemoteId((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped along with their whole value, including nested objects
                // or arrays, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so a key appearing anywhere in the object is accepted.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        // copyToRealm creates the managed row; with an existing key it fails instead of updating,
        // because no update flag is passed.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed EetReceipt for object in realm. Objects already managed by this Realm come
     * back unchanged, cached results are reused, and otherwise the object either updates an
     * existing row with the same key or is copied into a new row.
     */
    public static EetReceipt copyOrUpdate(Realm realm, EetReceipt object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // A proxy from a Realm on another thread is rejected outright, before the same-path
            // shortcut, so it can never be returned as if it belonged to this Realm.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null &&
                realmObjectProxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // Same file path means the object is already managed here, so nothing is copied and
            // the same instance is returned.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null &&
                realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results within one copy operation, so an
        // object reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (EetReceipt) cachedRealmObject;
        }

        EetReceipt realmObject = null;
        boolean canUpdate = update;
        // With update set, the key decides: a null key looks for the row with a null key, and any
        // other value looks for an exact string match.
        if (canUpdate) {
            Table table = realm.getTable(EetReceipt.class);
            long pkColumnIndex = table.getPrimaryKey();
            String value = ((EetReceiptRealmProxyInterface) object).realmGet$key();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // Stages the found row so the new proxy binds to it; clearing happens in
                    // finally as in the JSON path.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(EetReceipt.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.EetReceiptRealmProxy();
                    // Cached before update runs, so later references to the same source object in
                    // this operation reuse the proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row with this key exists, so the object is copied into a new row instead.
                canUpdate = false;
            }
        }

        // update overwrites the fields of the found row; copy creates a new row and passes the
        // caller's update flag on.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's key and copies the other 21 fields into it. A cached
     * result for newObject is returned without creating anything.
     */
    public static EetReceipt copy(Realm realm, EetReceipt newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (EetReceipt) cachedRealmObject;
        }

        // The key is given at creation because the key setter rejects later changes;
        // acceptDefaultValue false means constructor-time setter calls on the new proxy write
        // nothing.
        EetReceipt realmObject = realm.createObjectInternal(EetReceipt.class, ((EetReceiptRealmProxyInterface) newObject).realmGet$key(), false, Collections.<String>emptyList());
        // Cached before the fields are copied, so any later reference to the same source in this
        // operation resolves to this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        EetReceiptRealmProxyInterface realmObjectSource = (EetReceiptRealmProxyInterface) newObject;
        EetReceiptRealmProxyInterface realmObjectCopy = (EetReceiptRealmProxyInterface) realmObject;

        // Each value goes through the proxy setters, which run after construction, so nulls clear
        // cells and every write is checked for validity.
        realmObjectCopy.realmSet$fik(realmObjectSource.realmGet$fik());
        realmObjectCopy.realmSet$bkp(realmObjectSource.realmGet$bkp());
        realmObjectCopy.realmSet$pkp(realmObjectSource.realmGet$pkp());
        realmObjectCopy.realmSet$delivered(realmObjectSource.realmGet$delivered());
        realmObjectCopy.realmSet$canceled(realmObjectSource.realmGet$canceled());
        realmObjectCopy.realmSet$dic(realmObjectSource.realmGet$dic());
        realmObjectCopy.realmSet$poradCislo(realmObjectSource.realmGet$poradCislo());
        realmObjectCopy.realmSet$createdTimestamp(realmObjectSource.realmGet$createdTimestamp());
        realmObjectCopy.realmSet$deliveryTimestamp(realmObjectSource.realmGet$deliveryTimestamp());
        realmObjectCopy.realmSet$total(realmObjectSource.realmGet$total());
        realmObjectCopy.realmSet$dphBaseAmount(realmObjectSource.realmGet$dphBaseAmount());
        realmObjectCopy.realmSet$dphAmount(realmObjectSource.realmGet$dphAmount());
        realmObjectCopy.realmSet$dph1BaseAmount(realmObjectSource.realmGet$dph1BaseAmount());
        realmObjectCopy.realmSet$dph1Amount(realmObjectSource.realmGet$dph1Amount());
        realmObjectCopy.realmSet$dph2BaseAmount(realmObjectSource.realmGet$dph2BaseAmount());
        realmObjectCopy.realmSet$dph2Amount(realmObjectSource.realmGet$dph2Amount());
        realmObjectCopy.realmSet$environment(realmObjectSource.realmGet$environment());
        realmObjectCopy.realmSet$placeId(realmObjectSource.realmGet$placeId());
        realmObjectCopy.realmSet$cashRegisterId(realmObjectSource.realmGet$cashRegisterId());
        realmObjectCopy.realmSet$verificationOnly(realmObjectSource.realmGet$verificationOnly());
        realmObjectCopy.realmSet$backupRemoteId(realmObjectSource.realmGet$backupRemoteId());
        return realmObject;
    }

    /**
     * Writes one object as a new row using native table calls and returns its row index. An object
     * already managed by this Realm returns its own row index, and an existing row with the same
     * key makes the call throw.
     */
    public static long insert(Realm realm, EetReceipt object, Map<RealmModel, Long> cache) {
        // A proxy of this same Realm is already stored, so its row index is returned and nothing
        // is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(EetReceipt.class);
        long tableNativePtr = table.getNativePtr();
        EetReceiptColumnInfo columnInfo = (EetReceiptColumnInfo) realm.schema.getColumnInfo(EetReceipt.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((EetReceiptRealmProxyInterface) object).realmGet$key();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A missing key creates the row with that key; a found key throws the duplicate primary
        // key exception, so insert never overwrites.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached so that other objects written in the same operation can resolve
        // this one.
        cache.put(object, rowIndex);
        String realmGet$fik = ((EetReceiptRealmProxyInterface) object).realmGet$fik();
        // Nulls are skipped because the row is new and its nullable cells start empty; only
        // non-null values are written.
        if (realmGet$fik != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fikIndex, rowIndex, realmGet$fik, false);
        }
        String realmGet$bkp = ((EetReceiptRealmProxyInterface) object).realmGet$bkp();
        if (realmGet$bkp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bkpIndex, rowIndex, realmGet$bkp, false);
        }
        String realmGet$pkp = ((EetReceiptRealmProxyInterface) object).realmGet$pkp();
        if (realmGet$pkp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pkpIndex, rowIndex, realmGet$pkp, false);
        }
        // Booleans are primitive and always written, since they have no null to skip; false is
        // stored as false.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$delivered(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.canceledIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$canceled(), false);
        String realmGet$dic = ((EetReceiptRealmProxyInterface) object).realmGet$dic();
        if (realmGet$dic != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dicIndex, rowIndex, realmGet$dic, false);
        }
        String realmGet$poradCislo = ((EetReceiptRealmProxyInterface) object).realmGet$poradCislo();
        if (realmGet$poradCislo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.poradCisloIndex, rowIndex, realmGet$poradCislo, false);
        }
        Long realmGet$createdTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$createdTimestamp();
        if (realmGet$createdTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.createdTimestampIndex, rowIndex, realmGet$createdTimestamp, false);
        }
        Long realmGet$deliveryTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$deliveryTimestamp();
        if (realmGet$deliveryTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTimestampIndex, rowIndex, realmGet$deliveryTimestamp, false);
        }
        Double realmGet$total = ((EetReceiptRealmProxyInterface) object).realmGet$total();
        if (realmGet$total != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.totalIndex, rowIndex, realmGet$total, false);
        }
        Double realmGet$dphBaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphBaseAmount();
        if (realmGet$dphBaseAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dphBaseAmountIndex, rowIndex, realmGet$dphBaseAmount, false);
        }
        Double realmGet$dphAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphAmount();
        if (realmGet$dphAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dphAmountIndex, rowIndex, realmGet$dphAmount, false);
        }
        Double realmGet$dph1BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1BaseAmount();
        if (realmGet$dph1BaseAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph1BaseAmountIndex, rowIndex, realmGet$dph1BaseAmount, false);
        }
        Double realmGet$dph1Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1Amount();
        if (realmGet$dph1Amount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph1AmountIndex, rowIndex, realmGet$dph1Amount, false);
        }
        Double realmGet$dph2BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2BaseAmount();
        if (realmGet$dph2BaseAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph2BaseAmountIndex, rowIndex, realmGet$dph2BaseAmount, false);
        }
        Double realmGet$dph2Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2Amount();
        if (realmGet$dph2Amount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph2AmountIndex, rowIndex, realmGet$dph2Amount, false);
        }
        String realmGet$environment = ((EetReceiptRealmProxyInterface) object).realmGet$environment();
        if (realmGet$environment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.environmentIndex, rowIndex, realmGet$environment, false);
        }
        String realmGet$placeId = ((EetReceiptRealmProxyInterface) object).realmGet$placeId();
        if (realmGet$placeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.placeIdIndex, rowIndex, realmGet$placeId, false);
        }
        String realmGet$cashRegisterId = ((EetReceiptRealmProxyInterface) object).realmGet$cashRegisterId();
        if (realmGet$cashRegisterId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cashRegisterIdIndex, rowIndex, realmGet$cashRegisterId, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.verificationOnlyIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$verificationOnly(), false);
        String realmGet$backupRemoteId = ((EetReceiptRealmProxyInterface) object).realmGet$backupRemoteId();
        if (realmGet$backupRemoteId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backupRemoteIdIndex, rowIndex, realmGet$backupRemoteId, false);
        }
        // The index of the row just created for this object.
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer, column info and primary key column are
     * looked up once, then each object runs the same steps as the single insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Every object in the iterator is cast to EetReceipt, so the iterator must hold only this
        // model.
        Table table = realm.getTable(EetReceipt.class);
        long tableNativePtr = table.getNativePtr();
        EetReceiptColumnInfo columnInfo = (EetReceiptColumnInfo) realm.schema.getColumnInfo(EetReceipt.class);
        long pkColumnIndex = table.getPrimaryKey();
        EetReceipt object = null;
        while (objects.hasNext()) {
            object = (EetReceipt) objects.next();
            // Objects already in the cache were written earlier in this operation and are skipped,
            // so a repeated object does not raise a duplicate-key error.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed proxy of this Realm is recorded with its own row index and not
                    // written again.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((EetReceiptRealmProxyInterface) object).realmGet$key();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                } else {
                    // As in the single insert, an existing key throws and aborts the rest of the
                    // iterator; rows already written in this call stay.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$fik = ((EetReceiptRealmProxyInterface) object).realmGet$fik();
                if (realmGet$fik != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fikIndex, rowIndex, realmGet$fik, false);
                }
                String realmGet$bkp = ((EetReceiptRealmProxyInterface) object).realmGet$bkp();
                if (realmGet$bkp != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bkpIndex, rowIndex, realmGet$bkp, false);
                }
                String realmGet$pkp = ((EetReceiptRealmProxyInterface) object).realmGet$pkp();
                if (realmGet$pkp != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pkpIndex, rowIndex, realmGet$pkp, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$delivered(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.canceledIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$canceled(), false);
                String realmGet$dic = ((EetReceiptRealmProxyInterface) object).realmGet$dic();
                if (realmGet$dic != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dicIndex, rowIndex, realmGet$dic, false);
                }
                String realmGet$poradCislo = ((EetReceiptRealmProxyInterface) object).realmGet$poradCislo();
                if (realmGet$poradCislo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.poradCisloIndex, rowIndex, realmGet$poradCislo, false);
                }
                Long realmGet$createdTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$createdTimestamp();
                if (realmGet$createdTimestamp != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.createdTimestampIndex, rowIndex, realmGet$createdTimestamp, false);
                }
                Long realmGet$deliveryTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$deliveryTimestamp();
                if (realmGet$deliveryTimestamp != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTimestampIndex, rowIndex, realmGet$deliveryTimestamp, false);
                }
                Double realmGet$total = ((EetReceiptRealmProxyInterface) object).realmGet$total();
                if (realmGet$total != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.totalIndex, rowIndex, realmGet$total, false);
                }
                Double realmGet$dphBaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphBaseAmount();
                if (realmGet$dphBaseAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dphBaseAmountIndex, rowIndex, realmGet$dphBaseAmount, false);
                }
                Double realmGet$dphAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphAmount();
                if (realmGet$dphAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dphAmountIndex, rowIndex, realmGet$dphAmount, false);
                }
                Double realmGet$dph1BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1BaseAmount();
                if (realmGet$dph1BaseAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph1BaseAmountIndex, rowIndex, realmGet$dph1BaseAmount, false);
                }
                Double realmGet$dph1Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1Amount();
                if (realmGet$dph1Amount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph1AmountIndex, rowIndex, realmGet$dph1Amount, false);
                }
                Double realmGet$dph2BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2BaseAmount();
                if (realmGet$dph2BaseAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph2BaseAmountIndex, rowIndex, realmGet$dph2BaseAmount, false);
                }
                Double realmGet$dph2Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2Amount();
                if (realmGet$dph2Amount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph2AmountIndex, rowIndex, realmGet$dph2Amount, false);
                }
                String realmGet$environment = ((EetReceiptRealmProxyInterface) object).realmGet$environment();
                if (realmGet$environment != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.environmentIndex, rowIndex, realmGet$environment, false);
                }
                String realmGet$placeId = ((EetReceiptRealmProxyInterface) object).realmGet$placeId();
                if (realmGet$placeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.placeIdIndex, rowIndex, realmGet$placeId, false);
                }
                String realmGet$cashRegisterId = ((EetReceiptRealmProxyInterface) object).realmGet$cashRegisterId();
                if (realmGet$cashRegisterId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cashRegisterIdIndex, rowIndex, realmGet$cashRegisterId, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.verificationOnlyIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$verificationOnly(), false);
                String realmGet$backupRemoteId = ((EetReceiptRealmProxyInterface) object).realmGet$backupRemoteId();
                if (realmGet$backupRemoteId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.backupRemoteIdIndex, rowIndex, realmGet$backupRemoteId, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is overwritten instead of raising an
     * error. Every nullable field is written, null included, so the row ends up matching the
     * object exactly.
     */
    public static long insertOrUpdate(Realm realm, EetReceipt object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(EetReceipt.class);
        long tableNativePtr = table.getNativePtr();
        EetReceiptColumnInfo columnInfo = (EetReceiptColumnInfo) realm.schema.getColumnInfo(EetReceipt.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((EetReceiptRealmProxyInterface) object).realmGet$key();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A row is created only when the key is absent; otherwise the found row index is reused as
        // is.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$fik = ((EetReceiptRealmProxyInterface) object).realmGet$fik();
        if (realmGet$fik != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fikIndex, rowIndex, realmGet$fik, false);
        } else {
            // Explicit null is needed here because a reused row may still hold an older value;
            // skipping null as insert does would leave it in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.fikIndex, rowIndex, false);
        }
        String realmGet$bkp = ((EetReceiptRealmProxyInterface) object).realmGet$bkp();
        if (realmGet$bkp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bkpIndex, rowIndex, realmGet$bkp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bkpIndex, rowIndex, false);
        }
        String realmGet$pkp = ((EetReceiptRealmProxyInterface) object).realmGet$pkp();
        if (realmGet$pkp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pkpIndex, rowIndex, realmGet$pkp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pkpIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$delivered(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.canceledIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$canceled(), false);
        String realmGet$dic = ((EetReceiptRealmProxyInterface) object).realmGet$dic();
        if (realmGet$dic != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dicIndex, rowIndex, realmGet$dic, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dicIndex, rowIndex, false);
        }
        String realmGet$poradCislo = ((EetReceiptRealmProxyInterface) object).realmGet$poradCislo();
        if (realmGet$poradCislo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.poradCisloIndex, rowIndex, realmGet$poradCislo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.poradCisloIndex, rowIndex, false);
        }
        Long realmGet$createdTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$createdTimestamp();
        if (realmGet$createdTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.createdTimestampIndex, rowIndex, realmGet$createdTimestamp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdTimestampIndex, rowIndex, false);
        }
        Long realmGet$deliveryTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$deliveryTimestamp();
        if (realmGet$deliveryTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTimestampIndex, rowIndex, realmGet$deliveryTimestamp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deliveryTimestampIndex, rowIndex, false);
        }
        Double realmGet$total = ((EetReceiptRealmProxyInterface) object).realmGet$total();
        if (realmGet$total != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.totalIndex, rowIndex, realmGet$total, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.totalIndex, rowIndex, false);
        }
        Double realmGet$dphBaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphBaseAmount();
        if (realmGet$dphBaseAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dphBaseAmountIndex, rowIndex, realmGet$dphBaseAmount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dphBaseAmountIndex, rowIndex, false);
        }
        Double realmGet$dphAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphAmount();
        if (realmGet$dphAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dphAmountIndex, rowIndex, realmGet$dphAmount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dphAmountIndex, rowIndex, false);
        }
        Double realmGet$dph1BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1BaseAmount();
        if (realmGet$dph1BaseAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph1BaseAmountIndex, rowIndex, realmGet$dph1BaseAmount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dph1BaseAmountIndex, rowIndex, false);
        }
        Double realmGet$dph1Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1Amount();
        if (realmGet$dph1Amount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph1AmountIndex, rowIndex, realmGet$dph1Amount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dph1AmountIndex, rowIndex, false);
        }
        Double realmGet$dph2BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2BaseAmount();
        if (realmGet$dph2BaseAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph2BaseAmountIndex, rowIndex, realmGet$dph2BaseAmount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dph2BaseAmountIndex, rowIndex, false);
        }
        Double realmGet$dph2Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2Amount();
        if (realmGet$dph2Amount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.dph2AmountIndex, rowIndex, realmGet$dph2Amount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dph2AmountIndex, rowIndex, false);
        }
        String realmGet$environment = ((EetReceiptRealmProxyInterface) object).realmGet$environment();
        if (realmGet$environment != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.environmentIndex, rowIndex, realmGet$environment, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.environmentIndex, rowIndex, false);
        }
        String realmGet$placeId = ((EetReceiptRealmProxyInterface) object).realmGet$placeId();
        if (realmGet$placeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.placeIdIndex, rowIndex, realmGet$placeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.placeIdIndex, rowIndex, false);
        }
        String realmGet$cashRegisterId = ((EetReceiptRealmProxyInterface) object).realmGet$cashRegisterId();
        if (realmGet$cashRegisterId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cashRegisterIdIndex, rowIndex, realmGet$cashRegisterId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cashRegisterIdIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.verificationOnlyIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$verificationOnly(), false);
        String realmGet$backupRemoteId = ((EetReceiptRealmProxyInterface) object).realmGet$backupRemoteId();
        if (realmGet$backupRemoteId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backupRemoteIdIndex, rowIndex, realmGet$backupRemoteId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backupRemoteIdIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk insertOrUpdate with the lookups done once; objects already cached are skipped and
     * managed proxies of this Realm are recorded without writing.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(EetReceipt.class);
        long tableNativePtr = table.getNativePtr();
        EetReceiptColumnInfo columnInfo = (EetReceiptColumnInfo) realm.schema.getColumnInfo(EetReceipt.class);
        long pkColumnIndex = table.getPrimaryKey();
        EetReceipt object = null;
        while (objects.hasNext()) {
            object = (EetReceipt) objects.next();
            // Skipping cached objects means an object repeated in the iterator is written only the
            // first time.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((EetReceiptRealmProxyInterface) object).realmGet$key();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$fik = ((EetReceiptRealmProxyInterface) object).realmGet$fik();
                if (realmGet$fik != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fikIndex, rowIndex, realmGet$fik, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fikIndex, rowIndex, false);
                }
                String realmGet$bkp = ((EetReceiptRealmProxyInterface) object).realmGet$bkp();
                if (realmGet$bkp != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bkpIndex, rowIndex, realmGet$bkp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bkpIndex, rowIndex, false);
                }
                String realmGet$pkp = ((EetReceiptRealmProxyInterface) object).realmGet$pkp();
                if (realmGet$pkp != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pkpIndex, rowIndex, realmGet$pkp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pkpIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$delivered(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.canceledIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$canceled(), false);
                String realmGet$dic = ((EetReceiptRealmProxyInterface) object).realmGet$dic();
                if (realmGet$dic != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dicIndex, rowIndex, realmGet$dic, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dicIndex, rowIndex, false);
                }
                String realmGet$poradCislo = ((EetReceiptRealmProxyInterface) object).realmGet$poradCislo();
                if (realmGet$poradCislo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.poradCisloIndex, rowIndex, realmGet$poradCislo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.poradCisloIndex, rowIndex, false);
                }
                Long realmGet$createdTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$createdTimestamp();
                if (realmGet$createdTimestamp != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.createdTimestampIndex, rowIndex, realmGet$createdTimestamp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdTimestampIndex, rowIndex, false);
                }
                Long realmGet$deliveryTimestamp = ((EetReceiptRealmProxyInterface) object).realmGet$deliveryTimestamp();
                if (realmGet$deliveryTimestamp != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.deliveryTimestampIndex, rowIndex, realmGet$deliveryTimestamp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deliveryTimestampIndex, rowIndex, false);
                }
                Double realmGet$total = ((EetReceiptRealmProxyInterface) object).realmGet$total();
                if (realmGet$total != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.totalIndex, rowIndex, realmGet$total, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.totalIndex, rowIndex, false);
                }
                Double realmGet$dphBaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphBaseAmount();
                if (realmGet$dphBaseAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dphBaseAmountIndex, rowIndex, realmGet$dphBaseAmount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dphBaseAmountIndex, rowIndex, false);
                }
                Double realmGet$dphAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dphAmount();
                if (realmGet$dphAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dphAmountIndex, rowIndex, realmGet$dphAmount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dphAmountIndex, rowIndex, false);
                }
                Double realmGet$dph1BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1BaseAmount();
                if (realmGet$dph1BaseAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph1BaseAmountIndex, rowIndex, realmGet$dph1BaseAmount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dph1BaseAmountIndex, rowIndex, false);
                }
                Double realmGet$dph1Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph1Amount();
                if (realmGet$dph1Amount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph1AmountIndex, rowIndex, realmGet$dph1Amount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dph1AmountIndex, rowIndex, false);
                }
                Double realmGet$dph2BaseAmount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2BaseAmount();
                if (realmGet$dph2BaseAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph2BaseAmountIndex, rowIndex, realmGet$dph2BaseAmount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dph2BaseAmountIndex, rowIndex, false);
                }
                Double realmGet$dph2Amount = ((EetReceiptRealmProxyInterface) object).realmGet$dph2Amount();
                if (realmGet$dph2Amount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.dph2AmountIndex, rowIndex, realmGet$dph2Amount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dph2AmountIndex, rowIndex, false);
                }
                String realmGet$environment = ((EetReceiptRealmProxyInterface) object).realmGet$environment();
                if (realmGet$environment != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.environmentIndex, rowIndex, realmGet$environment, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.environmentIndex, rowIndex, false);
                }
                String realmGet$placeId = ((EetReceiptRealmProxyInterface) object).realmGet$placeId();
                if (realmGet$placeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.placeIdIndex, rowIndex, realmGet$placeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.placeIdIndex, rowIndex, false);
                }
                String realmGet$cashRegisterId = ((EetReceiptRealmProxyInterface) object).realmGet$cashRegisterId();
                if (realmGet$cashRegisterId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cashRegisterIdIndex, rowIndex, realmGet$cashRegisterId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cashRegisterIdIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.verificationOnlyIndex, rowIndex, ((EetReceiptRealmProxyInterface) object).realmGet$verificationOnly(), false);
                String realmGet$backupRemoteId = ((EetReceiptRealmProxyInterface) object).realmGet$backupRemoteId();
                if (realmGet$backupRemoteId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.backupRemoteIdIndex, rowIndex, realmGet$backupRemoteId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.backupRemoteIdIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed EetReceipt into a new plain EetReceipt that no longer touches the Realm.
     * Depth tracking and the cache keep an object reached more than once mapped to a single plain
     * copy.
     */
    public static EetReceipt createDetachedCopy(EetReceipt realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null source, nothing is copied; for example maxDepth 2 and
        // currentDepth 3 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        EetReceipt unmanagedObject;
        // First visit: a new plain object is made and cached with the depth it was reached at.
        if (cachedObject == null) {
            unmanagedObject = new EetReceipt();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so the cached copy is returned
                // unchanged.
                return (EetReceipt)cachedObject.object;
            }
            // Reached now at a shallower depth than before, for example first at 3 and now at 1,
            // so the same object is refilled and minDepth drops to 1.
            unmanagedObject = (EetReceipt)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        EetReceiptRealmProxyInterface unmanagedCopy = (EetReceiptRealmProxyInterface) unmanagedObject;
        EetReceiptRealmProxyInterface realmSource = (EetReceiptRealmProxyInterface) realmObject;
        // The key is copied here, unlike in copy and update, because the target is a plain object
        // and not a proxy whose key setter rejects changes.
        unmanagedCopy.realmSet$key(realmSource.realmGet$key());
        unmanagedCopy.realmSet$fik(realmSource.realmGet$fik());
        unmanagedCopy.realmSet$bkp(realmSource.realmGet$bkp());
        unmanagedCopy.realmSet$pkp(realmSource.realmGet$pkp());
        unmanagedCopy.realmSet$delivered(realmSource.realmGet$delivered());
        unmanagedCopy.realmSet$canceled(realmSource.realmGet$canceled());
        unmanagedCopy.realmSet$dic(realmSource.realmGet$dic());
        unmanagedCopy.realmSet$poradCislo(realmSource.realmGet$poradCislo());
        unmanagedCopy.realmSet$createdTimestamp(realmSource.realmGet$createdTimestamp());
        unmanagedCopy.realmSet$deliveryTimestamp(realmSource.realmGet$deliveryTimestamp());
        unmanagedCopy.realmSet$total(realmSource.realmGet$total());
        unmanagedCopy.realmSet$dphBaseAmount(realmSource.realmGet$dphBaseAmount());
        unmanagedCopy.realmSet$dphAmount(realmSource.realmGet$dphAmount());
        unmanagedCopy.realmSet$dph1BaseAmount(realmSource.realmGet$dph1BaseAmount());
        unmanagedCopy.realmSet$dph1Amount(realmSource.realmGet$dph1Amount());
        unmanagedCopy.realmSet$dph2BaseAmount(realmSource.realmGet$dph2BaseAmount());
        unmanagedCopy.realmSet$dph2Amount(realmSource.realmGet$dph2Amount());
        unmanagedCopy.realmSet$environment(realmSource.realmGet$environment());
        unmanagedCopy.realmSet$placeId(realmSource.realmGet$placeId());
        unmanagedCopy.realmSet$cashRegisterId(realmSource.realmGet$cashRegisterId());
        unmanagedCopy.realmSet$verificationOnly(realmSource.realmGet$verificationOnly());
        unmanagedCopy.realmSet$backupRemoteId(realmSource.realmGet$backupRemoteId());

        return unmanagedObject;
    }

    /**
     * Overwrites every field except the key on an already managed target with the source's values
     * and returns the target. The realm and cache arguments are not used here.
     */
    static EetReceipt update(Realm realm, EetReceipt realmObject, EetReceipt newObject, Map<RealmModel, RealmObjectProxy> cache) {
        EetReceiptRealmProxyInterface realmObjectTarget = (EetReceiptRealmProxyInterface) realmObject;
        EetReceiptRealmProxyInterface realmObjectSource = (EetReceiptRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$fik(realmObjectSource.realmGet$fik());
        realmObjectTarget.realmSet$bkp(realmObjectSource.realmGet$bkp());
        realmObjectTarget.realmSet$pkp(realmObjectSource.realmGet$pkp());
        realmObjectTarget.realmSet$delivered(realmObjectSource.realmGet$delivered());
        realmObjectTarget.realmSet$canceled(realmObjectSource.realmGet$canceled());
        realmObjectTarget.realmSet$dic(realmObjectSource.realmGet$dic());
        realmObjectTarget.realmSet$poradCislo(realmObjectSource.realmGet$poradCislo());
        realmObjectTarget.realmSet$createdTimestamp(realmObjectSource.realmGet$createdTimestamp());
        realmObjectTarget.realmSet$deliveryTimestamp(realmObjectSource.realmGet$deliveryTimestamp());
        realmObjectTarget.realmSet$total(realmObjectSource.realmGet$total());
        realmObjectTarget.realmSet$dphBaseAmount(realmObjectSource.realmGet$dphBaseAmount());
        realmObjectTarget.realmSet$dphAmount(realmObjectSource.realmGet$dphAmount());
        realmObjectTarget.realmSet$dph1BaseAmount(realmObjectSource.realmGet$dph1BaseAmount());
        realmObjectTarget.realmSet$dph1Amount(realmObjectSource.realmGet$dph1Amount());
        realmObjectTarget.realmSet$dph2BaseAmount(realmObjectSource.realmGet$dph2BaseAmount());
        realmObjectTarget.realmSet$dph2Amount(realmObjectSource.realmGet$dph2Amount());
        realmObjectTarget.realmSet$environment(realmObjectSource.realmGet$environment());
        realmObjectTarget.realmSet$placeId(realmObjectSource.realmGet$placeId());
        realmObjectTarget.realmSet$cashRegisterId(realmObjectSource.realmGet$cashRegisterId());
        realmObjectTarget.realmSet$verificationOnly(realmObjectSource.realmGet$verificationOnly());
        realmObjectTarget.realmSet$backupRemoteId(realmObjectSource.realmGet$backupRemoteId());
        return realmObject;
    }

    /**
     * Shows every field in column order for debugging; a proxy whose row is gone prints Invalid
     * object instead.
     */
    @Override
    public String toString() {
        // Checked first because every getter below would otherwise hit checkIfValid on an unusable
        // row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as EetReceipt = proxy[{key:A1},{fik:null},...], with each field
        // wrapped in braces and separated by commas.
        StringBuilder stringBuilder = new StringBuilder("EetReceipt = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(realmGet$key() != null ? realmGet$key() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fik:");
        stringBuilder.append(realmGet$fik() != null ? realmGet$fik() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bkp:");
        stringBuilder.append(realmGet$bkp() != null ? realmGet$bkp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pkp:");
        stringBuilder.append(realmGet$pkp() != null ? realmGet$pkp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{delivered:");
        // Primitive booleans are appended directly, since they cannot be null.
        stringBuilder.append(realmGet$delivered());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{canceled:");
        stringBuilder.append(realmGet$canceled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dic:");
        stringBuilder.append(realmGet$dic() != null ? realmGet$dic() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{poradCislo:");
        stringBuilder.append(realmGet$poradCislo() != null ? realmGet$poradCislo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdTimestamp:");
        stringBuilder.append(realmGet$createdTimestamp() != null ? realmGet$createdTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deliveryTimestamp:");
        stringBuilder.append(realmGet$deliveryTimestamp() != null ? realmGet$deliveryTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{total:");
        stringBuilder.append(realmGet$total() != null ? realmGet$total() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dphBaseAmount:");
        stringBuilder.append(realmGet$dphBaseAmount() != null ? realmGet$dphBaseAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dphAmount:");
        stringBuilder.append(realmGet$dphAmount() != null ? realmGet$dphAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dph1BaseAmount:");
        stringBuilder.append(realmGet$dph1BaseAmount() != null ? realmGet$dph1BaseAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dph1Amount:");
        stringBuilder.append(realmGet$dph1Amount() != null ? realmGet$dph1Amount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dph2BaseAmount:");
        stringBuilder.append(realmGet$dph2BaseAmount() != null ? realmGet$dph2BaseAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dph2Amount:");
        stringBuilder.append(realmGet$dph2Amount() != null ? realmGet$dph2Amount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{environment:");
        stringBuilder.append(realmGet$environment() != null ? realmGet$environment() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{placeId:");
        stringBuilder.append(realmGet$placeId() != null ? realmGet$placeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cashRegisterId:");
        stringBuilder.append(realmGet$cashRegisterId() != null ? realmGet$cashRegisterId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{verificationOnly:");
        stringBuilder.append(realmGet$verificationOnly());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{backupRemoteId:");
        stringBuilder.append(realmGet$backupRemoteId() != null ? realmGet$backupRemoteId() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy's state to the static helpers, which read its Realm path, thread and row
     * index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its field values: the Realm path, the table name and the row
     * index, in line with equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17 and 31 accumulation; a null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int; for example index 5 gives 5, and index
        // 4294967296 gives 4294967297, which casts to 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a plain EetReceipt never equals a proxy, even with identical
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        EetReceiptRealmProxy otherReceipt = (EetReceiptRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = otherReceipt.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, while one null and one non-null do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = otherReceipt.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index settles it last; same file and table with different rows are different
        // objects.
        if (proxyState.getRow$realm().getIndex() != otherReceipt.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
