/*
 * Maps the Stopover model onto one row of the Realm table "class_Stopover". Each field is read and
 * written through a native column index held in StopoverColumnInfo and the row kept in proxyState.
 * The static methods cover the rest of an object's life. validateTable checks an existing file and
 * returns those indices. The JSON factories build rows from JSONObject or JsonReader input.
 * copyOrUpdate, copy and update move unmanaged objects into the Realm, insert and insertOrUpdate
 * write straight to the native table, and createDetachedCopy builds unmanaged copies down to a
 * depth limit. Linked Premise, Supplier, Delivery, Deal, BookedPackage and AgreedDeal objects go
 * through the same-named methods of their own proxies, and an identity map shared down each
 * recursion makes every source object be written or copied once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.callario.driver.datamodel.persisted.remote.DailyPickup;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of Stopover whose accessors bypass the superclass fields and go to the row in
 * proxyState. An instance can only be used after realm$injectObjectContext has filled columnInfo
 * and proxyState; until then every accessor would dereference null.
 */
public class StopoverRealmProxy extends Stopover
    implements RealmObjectProxy, StopoverRealmProxyInterface {

    /**
     * Holds the native column index of every persisted Stopover field, looked up by column name
     * rather than position, so the proxy works whatever order the columns have in the file. A
     * field added to the model needs its index here, in the constructor and in copy(src, dst).
     */
    static final class StopoverColumnInfo extends ColumnInfo {
        long keyIndex;
        long premiseIndex;
        long supplierIndex;
        long orderIndex;
        long barrelsIndex;
        long debtPersistedIndex;
        long deliveredToDispecerIndex;
        long claimPersistedIndex;
        long dispatcherNoteIndex;
        long marketingOfferIndex;
        long dealsIndex;
        long bookedPackagesIndex;
        long deliveryIndex;
        long agreedDealsIndex;

        /**
         * Builds the index table for an open Realm; the 14 passed to super matches the 14
         * addColumnDetails calls below, each of which also records the expected RealmFieldType for
         * its column.
         */
        StopoverColumnInfo(SharedRealm realm, Table table) {
            super(14);
            this.keyIndex = addColumnDetails(table, "key", RealmFieldType.INTEGER);
            this.premiseIndex = addColumnDetails(table, "premise", RealmFieldType.OBJECT);
            this.supplierIndex = addColumnDetails(table, "supplier", RealmFieldType.OBJECT);
            this.orderIndex = addColumnDetails(table, "order", RealmFieldType.INTEGER);
            this.barrelsIndex = addColumnDetails(table, "barrels", RealmFieldType.INTEGER);
            this.debtPersistedIndex = addColumnDetails(table, "debtPersisted", RealmFieldType.STRING);
            this.deliveredToDispecerIndex = addColumnDetails(table, "deliveredToDispecer", RealmFieldType.BOOLEAN);
            this.claimPersistedIndex = addColumnDetails(table, "claimPersisted", RealmFieldType.STRING);
            this.dispatcherNoteIndex = addColumnDetails(table, "dispatcherNote", RealmFieldType.STRING);
            this.marketingOfferIndex = addColumnDetails(table, "marketingOffer", RealmFieldType.STRING);
            this.dealsIndex = addColumnDetails(table, "deals", RealmFieldType.LIST);
            this.bookedPackagesIndex = addColumnDetails(table, "bookedPackages", RealmFieldType.LIST);
            this.deliveryIndex = addColumnDetails(table, "delivery", RealmFieldType.OBJECT);
            this.agreedDealsIndex = addColumnDetails(table, "agreedDeals", RealmFieldType.LIST);

            // Registers the "dailyPickups" backlink: DailyPickup rows whose "stopovers" column
            // points at this row. It is not a column of class_Stopover, which is why the column
            // count elsewhere stays at 14.
            addBacklinkDetails(realm, "dailyPickups", "DailyPickup", "stopovers");
        }

        /**
         * Copy constructor used by copy(boolean); the base class copies its own state and
         * copy(src, this) then copies the 14 index fields, so the new instance resolves columns
         * exactly as src does.
         */
        StopoverColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh snapshot of these indices, mutable or not as asked, through the copy
         * constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new StopoverColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final StopoverColumnInfo src = (StopoverColumnInfo) rawSrc;
            final StopoverColumnInfo dst = (StopoverColumnInfo) rawDst;
            dst.keyIndex = src.keyIndex;
            dst.premiseIndex = src.premiseIndex;
            dst.supplierIndex = src.supplierIndex;
            dst.orderIndex = src.orderIndex;
            dst.barrelsIndex = src.barrelsIndex;
            dst.debtPersistedIndex = src.debtPersistedIndex;
            dst.deliveredToDispecerIndex = src.deliveredToDispecerIndex;
            dst.claimPersistedIndex = src.claimPersistedIndex;
            dst.dispatcherNoteIndex = src.dispatcherNoteIndex;
            dst.marketingOfferIndex = src.marketingOfferIndex;
            dst.dealsIndex = src.dealsIndex;
            dst.bookedPackagesIndex = src.bookedPackagesIndex;
            dst.deliveryIndex = src.deliveryIndex;
            dst.agreedDealsIndex = src.agreedDealsIndex;
        }
    }

    /**
     * Built once when the class loads; it describes the schema this proxy expects ("Stopover" with
     * its 14 properties) and is handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Field names in the same order as the column registrations, filled by the static block below
     * and wrapped as unmodifiable so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;

    /**
     * Index table taken from the object context in realm$injectObjectContext; every getter and
     * setter uses it to find its column.
     */
    private StopoverColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; afterwards it carries the Realm, the row, the
     * construction flag, the acceptDefaultValue flag and the excluded field names that steer every
     * setter.
     */
    private ProxyState<Stopover> proxyState;
    /**
     * Lazily created by realmGet$deals and then reused, so repeated calls return the same
     * RealmList over the same link column.
     */
    private RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsRealmList;
    /**
     * Cached RealmList for the bookedPackages link column, created on first call to
     * realmGet$bookedPackages.
     */
    private RealmList<BookedPackage> bookedPackagesRealmList;
    /**
     * Cached RealmList for the agreedDeals link column, created on first call to
     * realmGet$agreedDeals.
     */
    private RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsRealmList;
    /**
     * Cached backlink results for dailyPickups, created on first call to realmGet$dailyPickups.
     */
    private RealmResults<DailyPickup> dailyPickupsBacklinks;

    static {
        // The names are added one by one in declaration order, so this list and StopoverColumnInfo
        // stay aligned field for field.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("key");
        fieldNames.add("premise");
        fieldNames.add("supplier");
        fieldNames.add("order");
        fieldNames.add("barrels");
        fieldNames.add("debtPersisted");
        fieldNames.add("deliveredToDispecer");
        fieldNames.add("claimPersisted");
        fieldNames.add("dispatcherNote");
        fieldNames.add("marketingOffer");
        fieldNames.add("deals");
        fieldNames.add("bookedPackages");
        fieldNames.add("delivery");
        fieldNames.add("agreedDeals");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState is dereferenced here, so realm$injectObjectContext must already have run by this
     * point, or this throws NullPointerException. Marking construction finished switches every
     * setter from its under-construction branch to its managed branch. The callers in this file
     * set BaseRealm.objectContext just before calling this constructor and clear it right after.
     */
    StopoverRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread-local object context into this proxy. The early return makes a second call
     * harmless: state already injected is never replaced by whatever context happens to be set
     * later.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context must have been filled on this same thread by objectContext.set, as
        // copyOrUpdate and createOrUpdateUsingJsonObject do, because objectContext is per-thread
        // storage.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (StopoverColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Stopover>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setters called during construction write at all. The
        // update paths pass false so an existing row is not overwritten by model defaults;
        // createObjectInternal is called with true from the JSON path and false from copy.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Link and list fields named here are skipped by their setters during construction,
        // because the caller will set them itself afterwards.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key. checkIfValid throws if the Realm is closed or used from another
     * thread, and the same guard opens every accessor below.
     */
    @SuppressWarnings("cast")
    public long realmGet$key() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.keyIndex);
    }

    /**
     * The key column is filled when the row is created (createObjectInternal or
     * OsObject.createRowWithPrimaryKey receive the key), so writes during construction are dropped
     * silently.
     */
    public void realmSet$key(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Outside construction any call fails: the validity check runs first, so a closed Realm
        // reports that, and a valid one always gets the RealmException below.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }

    /**
     * A null link reads as null. Otherwise the linked Premise row is fetched with realm.get on
     * each call; unlike the list fields nothing is cached in this proxy.
     */
    public cz.callario.driver.datamodel.persisted.remote.Premise realmGet$premise() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.premiseIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(cz.callario.driver.datamodel.persisted.remote.Premise.class, proxyState.getRow$realm().getLink(columnInfo.premiseIndex), false, Collections.<String> emptyList());
    }

    /**
     * Two paths share this setter. During construction an unmanaged Premise is first copied into
     * this Realm so a link can point at it. After construction the caller must pass an object that
     * is already managed, valid and in this Realm, and is never copied for them.
     */
    public void realmSet$premise(cz.callario.driver.datamodel.persisted.remote.Premise value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false (for example when an existing row is being wrapped for
            // update) construction-time writes, including any default from the model constructor,
            // are discarded.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Set by createOrUpdateUsingJsonObject when the JSON carries "premise", so the model
            // default is not written only to be replaced a moment later.
            if (proxyState.getExcludeFields$realm().contains("premise")) {
                return;
            }
            // copyToRealm turns an unmanaged value into a managed row; a value that is already
            // managed is kept as is and checked below.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.premiseIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // Identity of the BaseRealm instances is compared, so an object from another Realm
            // instance is rejected even if it is valid.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // Writes through the table with the trailing flag set to true, as all
            // construction-time writes in this file do, while the insert paths pass false.
            row.getTable().setLink(columnInfo.premiseIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.premiseIndex);
            return;
        }
        // Outside construction unmanaged values are rejected rather than copied; callers such as
        // copy and update copy related objects themselves before calling this.
        if (!(RealmObject.isManaged(value) && RealmObject.isValid(value))) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // The link stores only the target's row index, taken from the target's own proxy state.
        proxyState.getRow$realm().setLink(columnInfo.premiseIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Same lookup as realmGet$premise, against the Supplier table; a null link yields null.
     */
    public cz.callario.driver.datamodel.persisted.remote.Supplier realmGet$supplier() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.supplierIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(cz.callario.driver.datamodel.persisted.remote.Supplier.class, proxyState.getRow$realm().getLink(columnInfo.supplierIndex), false, Collections.<String> emptyList());
    }

    /**
     * Mirrors realmSet$premise for the supplier link: copy-in and the exclude check apply only
     * during construction, and the managed path insists on a valid object from this same Realm.
     */
    public void realmSet$supplier(cz.callario.driver.datamodel.persisted.remote.Supplier value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("supplier")) {
                return;
            }
            // An unmanaged Supplier is copied into the Realm here; null skips the copy and
            // nullifies the link below.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.supplierIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // Rejects a Supplier that lives in another Realm instance, since a link can only hold
            // a row index within this file.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.getTable().setLink(columnInfo.supplierIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        // After construction: null clears the link; anything else must be managed, valid and owned
        // by this Realm.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.supplierIndex);
            return;
        }
        if (!(RealmObject.isManaged(value) && RealmObject.isValid(value))) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        proxyState.getRow$realm().setLink(columnInfo.supplierIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * "order" is a nullable integer column: a null cell reads as null, otherwise the stored long
     * is narrowed to int. A stored 2147483648 would come back as -2147483648; values written
     * through the setter come from an Integer and so always fit.
     */
    public Integer realmGet$order() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.orderIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.orderIndex);
    }

    /**
     * Scalar setters never consult excludeFields, since the JSON path only excludes link and list
     * fields; during construction the flag acceptDefaultValue alone decides whether anything is
     * written.
     */
    public void realmSet$order(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null becomes an explicit null cell, which the nullable column allows (validateTable
            // insists on that).
            if (value == null) {
                row.getTable().setNull(columnInfo.orderIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.orderIndex, row.getIndex(), value, true);
            return;
        }
        // After construction the value is written straight into the live row; a write outside a
        // transaction would be rejected by Realm here.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.orderIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.orderIndex, value);
    }

    /**
     * Same nullable integer handling as "order": null stays null, anything else is narrowed from
     * long to int.
     */
    public Integer realmGet$barrels() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.barrelsIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.barrelsIndex);
    }

    /**
     * Mirrors realmSet$order: construction writes honour acceptDefaultValue, null is stored as a
     * null cell.
     */
    public void realmSet$barrels(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.barrelsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.barrelsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.barrelsIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.barrelsIndex, value);
    }

    /**
     * Nullable string column; a null cell comes back as null.
     */
    public String realmGet$debtPersisted() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.debtPersistedIndex);
    }

    /**
     * Null and non-null values take separate calls because the table offers setNull and setString
     * rather than one method that takes null.
     */
    public void realmSet$debtPersisted(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.debtPersistedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.debtPersistedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.debtPersistedIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.debtPersistedIndex, value);
    }

    /**
     * Non-nullable boolean column, so there is no null check on read; the schema marks it
     * required.
     */
    public boolean realmGet$deliveredToDispecer() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deliveredToDispecerIndex);
    }

    /**
     * With a primitive argument there is no null path; the only branch is construction versus
     * managed write.
     */
    public void realmSet$deliveredToDispecer(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.deliveredToDispecerIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.deliveredToDispecerIndex, value);
    }

    /**
     * Nullable string read; the getter adds nothing beyond the validity check.
     */
    public String realmGet$claimPersisted() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.claimPersistedIndex);
    }

    /**
     * Same null-or-string split as debtPersisted, for claimPersisted.
     */
    public void realmSet$claimPersisted(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.claimPersistedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.claimPersistedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.claimPersistedIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.claimPersistedIndex, value);
    }

    /**
     * Nullable string read for dispatcherNote.
     */
    public String realmGet$dispatcherNote() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dispatcherNoteIndex);
    }

    /**
     * Same null-or-string split as the other string setters, for dispatcherNote.
     */
    public void realmSet$dispatcherNote(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dispatcherNoteIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.dispatcherNoteIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dispatcherNoteIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.dispatcherNoteIndex, value);
    }

    /**
     * Nullable string read for marketingOffer.
     */
    public String realmGet$marketingOffer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.marketingOfferIndex);
    }

    /**
     * Same null-or-string split as the other string setters, for marketingOffer.
     */
    public void realmSet$marketingOffer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.marketingOfferIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.marketingOfferIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.marketingOfferIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.marketingOfferIndex, value);
    }

    /**
     * Builds a RealmList over the row's LinkView on first call and keeps it. The list reads
     * through the LinkView, so one instance per proxy can be reused for later calls.
     */
    public RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> realmGet$deals() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (dealsRealmList != null) {
            return dealsRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.dealsIndex);
            dealsRealmList = new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal>(cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal.class, linkView, proxyState.getRealm$realm());
            return dealsRealmList;
        }
    }

    /**
     * Replaces the whole deals list. During construction an unmanaged input list is rebuilt so
     * that unmanaged items are copied into the Realm while managed and null items are kept. Unlike
     * the single-link setters, the construction branch does not return: both branches end in the
     * shared clearing and linking code below.
     */
    public void realmSet$deals(RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("deals")) {
                return;
            }
            // A managed input list is used as it is; only an unmanaged list is walked and rebuilt.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> original = value;
                value = new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal>();
                for (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.dealsIndex);
        // Clearing first gives replace semantics, so the column ends up holding exactly the given
        // elements in their given order; null leaves it empty.
        links.clear();
        if (value == null) {
            return;
        }
        // Every element must be managed, valid and owned by this Realm instance, or
        // IllegalArgumentException is thrown for that element.
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Each element adds its row index to the link list, so the list keeps duplicates and
            // order as given.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Lazily wraps the bookedPackages LinkView in a RealmList and caches it for later calls.
     */
    public RealmList<BookedPackage> realmGet$bookedPackages() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (bookedPackagesRealmList != null) {
            return bookedPackagesRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.bookedPackagesIndex);
            bookedPackagesRealmList = new RealmList<BookedPackage>(BookedPackage.class, linkView, proxyState.getRealm$realm());
            return bookedPackagesRealmList;
        }
    }

    /**
     * Same replace semantics as realmSet$deals: unmanaged items are copied in during construction,
     * then the column is cleared and refilled from managed, same-Realm elements only.
     */
    public void realmSet$bookedPackages(RealmList<BookedPackage> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("bookedPackages")) {
                return;
            }
            // Only an unmanaged list is rebuilt; inside it each unmanaged BookedPackage goes
            // through copyToRealm while null and managed items pass through.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BookedPackage> original = value;
                value = new RealmList<BookedPackage>();
                for (BookedPackage item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.bookedPackagesIndex);
        // Cleared before refilling so old links never survive a set; passing null just leaves the
        // list empty.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * A null delivery link reads as null; otherwise the Delivery row is looked up on each call.
     */
    public cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery realmGet$delivery() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.deliveryIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery.class, proxyState.getRow$realm().getLink(columnInfo.deliveryIndex), false, Collections.<String> emptyList());
    }

    /**
     * Same two-path pattern as realmSet$premise, for the delivery link: copy-in during
     * construction, strict managed checks afterwards.
     */
    public void realmSet$delivery(cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("delivery")) {
                return;
            }
            // Unmanaged Delivery objects are copied into this Realm before linking; null clears
            // the link.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.deliveryIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // The linked Delivery must belong to the same Realm instance as this row.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.getTable().setLink(columnInfo.deliveryIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        // After construction null clears the link; a non-null value must already be managed, valid
        // and from this Realm.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.deliveryIndex);
            return;
        }
        if (!(RealmObject.isManaged(value) && RealmObject.isValid(value))) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        proxyState.getRow$realm().setLink(columnInfo.deliveryIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Lazily wraps the agreedDeals LinkView in a RealmList and reuses it afterwards.
     */
    public RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> realmGet$agreedDeals() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (agreedDealsRealmList != null) {
            return agreedDealsRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.agreedDealsIndex);
            agreedDealsRealmList = new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal>(cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal.class, linkView, proxyState.getRealm$realm());
            return agreedDealsRealmList;
        }
    }

    /**
     * Same replace semantics as realmSet$deals, for agreedDeals: construction copies unmanaged
     * items in, then the column is cleared and refilled from managed elements.
     */
    public void realmSet$agreedDeals(RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("agreedDeals")) {
                return;
            }
            // Only an unmanaged list is rebuilt, copying its unmanaged AgreedDeal items with
            // copyToRealm.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> original = value;
                value = new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal>();
                for (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.agreedDealsIndex);
        // Cleared first so the result mirrors the argument; null leaves the column empty.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns DailyPickup objects whose "stopovers" list links to this row, the inverse of that
     * list. checkIfAttached requires the row to still exist, since a backlink query needs a live
     * row. The results are created once and cached.
     */
    public RealmResults<DailyPickup> realmGet$dailyPickups() {
        final BaseRealm realm = proxyState.getRealm$realm();
        realm.checkIfValid();
        proxyState.getRow$realm().checkIfAttached();
        if (dailyPickupsBacklinks == null) {
            dailyPickupsBacklinks = RealmResults.createBacklinkResults(realm, proxyState.getRow$realm(), DailyPickup.class, "stopovers");
        }
        return dailyPickupsBacklinks;
    }

    /**
     * Describes the expected class "Stopover". addProperty takes name, type, then primary key,
     * indexed and required flags: "key" is the indexed, required primary key,
     * "deliveredToDispecer" is required, and the other scalars may be null. Links and lists name
     * their target class.
     */
    @SuppressWarnings("all")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Stopover");
        builder.addProperty("key", RealmFieldType.INTEGER, true, true, true);
        builder.addLinkedProperty("premise", RealmFieldType.OBJECT, "Premise");
        builder.addLinkedProperty("supplier", RealmFieldType.OBJECT, "Supplier");
        builder.addProperty("order", RealmFieldType.INTEGER, false, false, false);
        builder.addProperty("barrels", RealmFieldType.INTEGER, false, false, false);
        builder.addProperty("debtPersisted", RealmFieldType.STRING, false, false, false);
        builder.addProperty("deliveredToDispecer", RealmFieldType.BOOLEAN, false, false, true);
        builder.addProperty("claimPersisted", RealmFieldType.STRING, false, false, false);
        builder.addProperty("dispatcherNote", RealmFieldType.STRING, false, false, false);
        builder.addProperty("marketingOffer", RealmFieldType.STRING, false, false, false);
        builder.addLinkedProperty("deals", RealmFieldType.LIST, "Deal");
        builder.addLinkedProperty("bookedPackages", RealmFieldType.LIST, "BookedPackage");
        builder.addLinkedProperty("delivery", RealmFieldType.OBJECT, "Delivery");
        builder.addLinkedProperty("agreedDeals", RealmFieldType.LIST, "AgreedDeal");
        return builder.build();
    }

    /**
     * Shared instance built once at class load; callers get the same object on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks that the table already in the file matches this model and returns the column indices
     * if it does; any mismatch throws RealmMigrationNeededException. Order matters: table, column
     * count, primary key, then each field's presence, type, nullability and link target, and
     * finally the DailyPickup backlink source.
     */
    public static StopoverColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_Stopover")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Stopover' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Stopover");
        final long columnCount = table.getColumnCount();
        // Fewer than 14 columns always fails. More than 14 only logs when allowExtraColumns is
        // true, so a file with 15 columns passes with a debug message in that case and throws
        // otherwise.
        if (columnCount != 14) {
            if (columnCount < 14) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 14 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 14 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 14 but was " + columnCount);
            }
        }
        // Name-to-type map of every column actually in the file, used below for the presence and
        // type checks.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved by name before any per-field check, so the nullability and link
        // checks below can use them.
        final StopoverColumnInfo columnInfo = new StopoverColumnInfo(sharedRealm, table);

        // The file must declare a primary key, and it must be the "key" column; otherwise a
        // migration is needed.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'key' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.keyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field key");
            }
        }

        if (!columnTypes.containsKey("key")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'key' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Primary key must be an integer column that is not nullable and carries a search index,
        // matching the flags in createExpectedObjectSchemaInfo.
        if (columnTypes.get("key") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'key' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.keyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'key' does support null values in the existing Realm file. Use corresponding boxed type for field 'key' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("key"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'key' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // For a link, the column must be an OBJECT column and its target table must have the same
        // schema as class_Premise.
        if (!columnTypes.containsKey("premise")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'premise' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("premise") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Premise' for field 'premise'");
        }
        if (!sharedRealm.hasTable("class_Premise")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Premise' for field 'premise'");
        }
        Table table_3 = sharedRealm.getTable("class_Premise");
        // hasSameSchema compares the link's actual target table with the expected one, so a link
        // that points at some other class is rejected.
        if (!table.getLinkTarget(columnInfo.premiseIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'premise': '" + table.getLinkTarget(columnInfo.premiseIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }

        // Same three checks for supplier: present, OBJECT type, and target schema equal to
        // class_Supplier.
        if (!columnTypes.containsKey("supplier")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'supplier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("supplier") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Supplier' for field 'supplier'");
        }
        if (!sharedRealm.hasTable("class_Supplier")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Supplier' for field 'supplier'");
        }
        Table table_4 = sharedRealm.getTable("class_Supplier");
        if (!table.getLinkTarget(columnInfo.supplierIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'supplier': '" + table.getLinkTarget(columnInfo.supplierIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }

        // "order" must be an INTEGER column that allows null, since the model reads and writes it
        // as a boxed Integer.
        if (!columnTypes.containsKey("order")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'order' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("order") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'order' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.orderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'order' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'order' or migrate using RealmObjectSchema.setNullable().");
        }

        // "barrels" gets the same boxed-integer checks as "order".
        if (!columnTypes.containsKey("barrels")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'barrels' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("barrels") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'barrels' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.barrelsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'barrels' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'barrels' or migrate using RealmObjectSchema.setNullable().");
        }

        // Nullable string column checks for debtPersisted; a non-nullable column in the file fails
        // here.
        if (!columnTypes.containsKey("debtPersisted")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'debtPersisted' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("debtPersisted") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'debtPersisted' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.debtPersistedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'debtPersisted' is required. Either set @Required to field 'debtPersisted' or migrate using RealmObjectSchema.setNullable().");
        }

        // deliveredToDispecer must be a BOOLEAN column that does not accept null, matching its
        // primitive type.
        if (!columnTypes.containsKey("deliveredToDispecer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deliveredToDispecer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deliveredToDispecer") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'deliveredToDispecer' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.deliveredToDispecerIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deliveredToDispecer' does support null values in the existing Realm file. Use corresponding boxed type for field 'deliveredToDispecer' or migrate using RealmObjectSchema.setNullable().");
        }

        // Nullable string column checks for claimPersisted.
        if (!columnTypes.containsKey("claimPersisted")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'claimPersisted' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("claimPersisted") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'claimPersisted' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.claimPersistedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'claimPersisted' is required. Either set @Required to field 'claimPersisted' or migrate using RealmObjectSchema.setNullable().");
        }

        // Nullable string column checks for dispatcherNote.
        if (!columnTypes.containsKey("dispatcherNote")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dispatcherNote' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dispatcherNote") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'dispatcherNote' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dispatcherNoteIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dispatcherNote' is required. Either set @Required to field 'dispatcherNote' or migrate using RealmObjectSchema.setNullable().");
        }

        // Nullable string column checks for marketingOffer.
        if (!columnTypes.containsKey("marketingOffer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'marketingOffer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("marketingOffer") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'marketingOffer' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.marketingOfferIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'marketingOffer' is required. Either set @Required to field 'marketingOffer' or migrate using RealmObjectSchema.setNullable().");
        }

        // List columns must be of type LIST and point at a table whose schema equals class_Deal.
        if (!columnTypes.containsKey("deals")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deals'");
        }
        if (columnTypes.get("deals") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Deal' for field 'deals'");
        }
        if (!sharedRealm.hasTable("class_Deal")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Deal' for field 'deals'");
        }
        Table table_9 = sharedRealm.getTable("class_Deal");
        if (!table.getLinkTarget(columnInfo.dealsIndex).hasSameSchema(table_9)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'deals': '" + table.getLinkTarget(columnInfo.dealsIndex).getName() + "' expected - was '" + table_9.getName() + "'");
        }

        // bookedPackages must be a LIST column whose target matches class_BookedPackage.
        if (!columnTypes.containsKey("bookedPackages")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bookedPackages'");
        }
        if (columnTypes.get("bookedPackages") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'BookedPackage' for field 'bookedPackages'");
        }
        if (!sharedRealm.hasTable("class_BookedPackage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_BookedPackage' for field 'bookedPackages'");
        }
        Table table_10 = sharedRealm.getTable("class_BookedPackage");
        if (!table.getLinkTarget(columnInfo.bookedPackagesIndex).hasSameSchema(table_10)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'bookedPackages': '" + table.getLinkTarget(columnInfo.bookedPackagesIndex).getName() + "' expected - was '" + table_10.getName() + "'");
        }

        // delivery must be an OBJECT link whose target matches class_Delivery.
        if (!columnTypes.containsKey("delivery")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'delivery' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("delivery") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Delivery' for field 'delivery'");
        }
        if (!sharedRealm.hasTable("class_Delivery")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Delivery' for field 'delivery'");
        }
        Table table_11 = sharedRealm.getTable("class_Delivery");
        if (!table.getLinkTarget(columnInfo.deliveryIndex).hasSameSchema(table_11)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'delivery': '" + table.getLinkTarget(columnInfo.deliveryIndex).getName() + "' expected - was '" + table_11.getName() + "'");
        }

        // agreedDeals must be a LIST column whose target matches class_AgreedDeal.
        if (!columnTypes.containsKey("agreedDeals")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'agreedDeals'");
        }
        if (columnTypes.get("agreedDeals") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'AgreedDeal' for field 'agreedDeals'");
        }
        if (!sharedRealm.hasTable("class_AgreedDeal")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_AgreedDeal' for field 'agreedDeals'");
        }
        Table table_12 = sharedRealm.getTable("class_AgreedDeal");
        if (!table.getLinkTarget(columnInfo.agreedDealsIndex).hasSameSchema(table_12)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'agreedDeals': '" + table.getLinkTarget(columnInfo.agreedDealsIndex).getName() + "' expected - was '" + table_12.getName() + "'");
        }

        // The dailyPickups backlink needs its source: class_DailyPickup must exist and have a
        // "stopovers" column.
        if (!sharedRealm.hasTable("class_DailyPickup")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Cannot find source class 'cz.callario.driver.datamodel.persisted.remote.DailyPickup' for @LinkingObjects field 'cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover.dailyPickups'");
        }
        Table table_13 = sharedRealm.getTable("class_DailyPickup");
        long columnIndex = table_13.getColumnIndex("stopovers");
        // getColumnIndex signals an absent column with -1, which is tested for here.
        if (columnIndex == -1) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Cannot find source field 'cz.callario.driver.datamodel.persisted.remote.DailyPickup.stopovers' for @LinkingObjects field 'cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover.dailyPickups'");
        }
        RealmFieldType columnType = table_13.getColumnType(columnIndex);
        // The source column may be a single link or a list, since both can be traced back, but any
        // other type fails.
        if (columnType != RealmFieldType.OBJECT && columnType != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Source field 'cz.callario.driver.datamodel.persisted.remote.DailyPickup.stopovers' for @LinkingObjects field 'cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover.dailyPickups' is not a RealmObject type");
        }
        Table table_14 = table_13.getLinkTarget(columnIndex);
        // The source column must point at a table with the same schema as class_Stopover itself,
        // or the backlink would resolve to the wrong class.
        if (!table.hasSameSchema(table_14)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Source field 'cz.callario.driver.datamodel.persisted.remote.DailyPickup.stopovers' for @LinkingObjects field 'cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover.dailyPickups' has wrong type '" + table_14.getName() + "'");
        }

        return columnInfo;
    }

    /**
     * Unmodifiable list in column order, shared by every caller.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates one Stopover from a JSONObject. With update true an existing row with the
     * same key is reused; otherwise a new row is created from "key", which must be present. Only
     * fields present in the JSON are written, so absent fields keep the stored value on update and
     * the model default on create. Nested objects and list items go through the matching proxy's
     * createOrUpdateUsingJsonObject with the same update flag.
     */
    @SuppressWarnings("cast")
    public static Stopover createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
          throws JSONException {
        // Capacity 6 matches the six link and list fields that can be excluded below.
        final List<String> excludeFields = new ArrayList<String>(6);
        StopoverRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(Stopover.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when "key" is absent, so a missing key skips the
            // lookup here and then fails in the creation branch with the missing-key message.
            if (!json.isNull("key")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("key"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Wraps the found row with acceptDefaultValue false and no exclusions. The
                    // finally clear keeps this context from leaking into the next proxy built on
                    // the thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Stopover.class), false, Collections.<String> emptyList());
                    obj = new io.realm.StopoverRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached on a plain create, or on update when no row with this key exists yet.
        if (obj == null) {
            // Link and list fields present in the JSON are excluded from construction defaults,
            // since they are set from the JSON just below.
            if (json.has("premise")) {
                excludeFields.add("premise");
            }
            if (json.has("supplier")) {
                excludeFields.add("supplier");
            }
            if (json.has("deals")) {
                excludeFields.add("deals");
            }
            if (json.has("bookedPackages")) {
                excludeFields.add("bookedPackages");
            }
            if (json.has("delivery")) {
                excludeFields.add("delivery");
            }
            if (json.has("agreedDeals")) {
                excludeFields.add("agreedDeals");
            }
            // "key" is required for creation: null passes a null key on to createObjectInternal,
            // and a missing field throws.
            if (json.has("key")) {
                if (json.isNull("key")) {
                    obj = (io.realm.StopoverRealmProxy) realm.createObjectInternal(Stopover.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.StopoverRealmProxy) realm.createObjectInternal(Stopover.class, json.getLong("key"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
        }
        // A JSON null clears the link. An object is created or updated through PremiseRealmProxy
        // and then linked; by now the construction flag is off, so the managed setter branch
        // applies.
        if (json.has("premise")) {
            if (json.isNull("premise")) {
                ((StopoverRealmProxyInterface) obj).realmSet$premise(null);
            } else {
                cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = PremiseRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("premise"), update);
                ((StopoverRealmProxyInterface) obj).realmSet$premise(premiseObj);
            }
        }
        // Same handling for supplier: null clears, an object is built recursively and linked.
        if (json.has("supplier")) {
            if (json.isNull("supplier")) {
                ((StopoverRealmProxyInterface) obj).realmSet$supplier(null);
            } else {
                cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = SupplierRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("supplier"), update);
                ((StopoverRealmProxyInterface) obj).realmSet$supplier(supplierObj);
            }
        }
        // JSONObject.getInt converts numeric values to int, so 3.7 is stored as 3 and a numeric
        // string such as "5" is accepted; null stores null.
        if (json.has("order")) {
            if (json.isNull("order")) {
                ((StopoverRealmProxyInterface) obj).realmSet$order(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$order((int) json.getInt("order"));
            }
        }
        // Same conversion for barrels: getInt narrows numbers, null stores null.
        if (json.has("barrels")) {
            if (json.isNull("barrels")) {
                ((StopoverRealmProxyInterface) obj).realmSet$barrels(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$barrels((int) json.getInt("barrels"));
            }
        }
        // A string field; null in the JSON stores null, anything else goes through
        // JSONObject.getString.
        if (json.has("debtPersisted")) {
            if (json.isNull("debtPersisted")) {
                ((StopoverRealmProxyInterface) obj).realmSet$debtPersisted(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$debtPersisted((String) json.getString("debtPersisted"));
            }
        }
        // The boolean column cannot hold null, so an explicit JSON null is refused with
        // IllegalArgumentException before any write.
        if (json.has("deliveredToDispecer")) {
            if (json.isNull("deliveredToDispecer")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deliveredToDispecer' to null.");
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$deliveredToDispecer((boolean) json.getBoolean("deliveredToDispecer"));
            }
        }
        // Nullable string copied from the JSON; null stays null.
        if (json.has("claimPersisted")) {
            if (json.isNull("claimPersisted")) {
                ((StopoverRealmProxyInterface) obj).realmSet$claimPersisted(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$claimPersisted((String) json.getString("claimPersisted"));
            }
        }
        // Nullable string copied from the JSON; null stays null.
        if (json.has("dispatcherNote")) {
            if (json.isNull("dispatcherNote")) {
                ((StopoverRealmProxyInterface) obj).realmSet$dispatcherNote(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$dispatcherNote((String) json.getString("dispatcherNote"));
            }
        }
        // Nullable string copied from the JSON; null stays null.
        if (json.has("marketingOffer")) {
            if (json.isNull("marketingOffer")) {
                ((StopoverRealmProxyInterface) obj).realmSet$marketingOffer(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmSet$marketingOffer((String) json.getString("marketingOffer"));
            }
        }
        // A JSON null empties the list through the setter; an array replaces the list's contents.
        if (json.has("deals")) {
            if (json.isNull("deals")) {
                ((StopoverRealmProxyInterface) obj).realmSet$deals(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmGet$deals().clear();
                // The list was cleared just before, so after the loop it holds exactly the array's
                // items in array order, each created or updated through DealRealmProxy.
                JSONArray array = json.getJSONArray("deals");
                for (int i = 0; i < array.length(); i++) {
                    cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal item = DealRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((StopoverRealmProxyInterface) obj).realmGet$deals().add(item);
                }
            }
        }
        // Same replace-from-array handling for bookedPackages; JSON null empties the list.
        if (json.has("bookedPackages")) {
            if (json.isNull("bookedPackages")) {
                ((StopoverRealmProxyInterface) obj).realmSet$bookedPackages(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmGet$bookedPackages().clear();
                // Items are created or updated one by one in array order and appended to the
                // freshly cleared list.
                JSONArray array = json.getJSONArray("bookedPackages");
                for (int i = 0; i < array.length(); i++) {
                    BookedPackage item = BookedPackageRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((StopoverRealmProxyInterface) obj).realmGet$bookedPackages().add(item);
                }
            }
        }
        // JSON null clears the delivery link; an object is built through DeliveryRealmProxy and
        // linked.
        if (json.has("delivery")) {
            if (json.isNull("delivery")) {
                ((StopoverRealmProxyInterface) obj).realmSet$delivery(null);
            } else {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = DeliveryRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("delivery"), update);
                ((StopoverRealmProxyInterface) obj).realmSet$delivery(deliveryObj);
            }
        }
        // Same replace-from-array handling for agreedDeals; JSON null empties the list.
        if (json.has("agreedDeals")) {
            if (json.isNull("agreedDeals")) {
                ((StopoverRealmProxyInterface) obj).realmSet$agreedDeals(null);
            } else {
                ((StopoverRealmProxyInterface) obj).realmGet$agreedDeals().clear();
                // Each array element becomes an AgreedDeal through its proxy and is appended in
                // order.
                JSONArray array = json.getJSONArray("agreedDeals");
                for (int i = 0; i < array.length(); i++) {
                    cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal item = AgreedDealRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((StopoverRealmProxyInterface) obj).realmGet$agreedDeals().add(item);
                }
            }
        }
        // A managed object: either the existing row or the newly created one.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain unmanaged Stopover and copies it into the
     * Realm only at the end, so the setters called here are the model's own, not this proxy's.
     * Unknown names are skipped, and "key" must appear.
     */
    @TargetApi(11)
    public static Stopover createUsingJsonStream(Realm realm, JsonReader reader)
          throws IOException {
        Stopover obj = new Stopover();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                // skipValue consumes the null before throwing, so the reader sits after the value
                // when the exception leaves.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'key' to null.");
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$key((long) reader.nextLong());
                }
                // Remembered so the check after the loop can tell whether the key field ever
                // appeared.
                jsonHasPrimaryKey = true;
            } else if (name.equals("premise")) {
                // On each nullable field a NULL token is consumed with skipValue before the null
                // is stored; otherwise the reader would still be positioned on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$premise(null);
                } else {
                    // The nested object is read from the same reader by PremiseRealmProxy, which
                    // leaves the reader positioned after it.
                    cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = PremiseRealmProxy.createUsingJsonStream(realm, reader);
                    ((StopoverRealmProxyInterface) obj).realmSet$premise(premiseObj);
                }
            } else if (name.equals("supplier")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$supplier(null);
                } else {
                    // Supplier is read from the same stream by its proxy and stored on the
                    // unmanaged object.
                    cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = SupplierRealmProxy.createUsingJsonStream(realm, reader);
                    ((StopoverRealmProxyInterface) obj).realmSet$supplier(supplierObj);
                }
            } else if (name.equals("order")) {
                // nextInt reads the number token as int; null stores null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$order(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$order((int) reader.nextInt());
                }
            } else if (name.equals("barrels")) {
                // nextInt reads the number token as int; null stores null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$barrels(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$barrels((int) reader.nextInt());
                }
            } else if (name.equals("debtPersisted")) {
                // Nullable string read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$debtPersisted(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$debtPersisted((String) reader.nextString());
                }
            } else if (name.equals("deliveredToDispecer")) {
                // The primitive boolean has no null, so a JSON null is consumed and rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deliveredToDispecer' to null.");
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$deliveredToDispecer((boolean) reader.nextBoolean());
                }
            } else if (name.equals("claimPersisted")) {
                // Nullable string read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$claimPersisted(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$claimPersisted((String) reader.nextString());
                }
            } else if (name.equals("dispatcherNote")) {
                // Nullable string read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$dispatcherNote(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$dispatcherNote((String) reader.nextString());
                }
            } else if (name.equals("marketingOffer")) {
                // Nullable string read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$marketingOffer(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$marketingOffer((String) reader.nextString());
                }
            } else if (name.equals("deals")) {
                // An array installs a new empty list first, so the realmGet$deals() calls that
                // follow append to it; items are read in stream order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$deals(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$deals(new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal>());
                    // beginArray and endArray bracket the items, and each item is read as a whole
                    // object by DealRealmProxy.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal item = DealRealmProxy.createUsingJsonStream(realm, reader);
                        ((StopoverRealmProxyInterface) obj).realmGet$deals().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("bookedPackages")) {
                // Same list handling for bookedPackages: empty list first, then items appended as
                // they are read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$bookedPackages(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$bookedPackages(new RealmList<BookedPackage>());
                    // Each BookedPackage object is read in turn until the array has no more
                    // elements.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BookedPackage item = BookedPackageRealmProxy.createUsingJsonStream(realm, reader);
                        ((StopoverRealmProxyInterface) obj).realmGet$bookedPackages().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("delivery")) {
                // Null clears delivery; an object is read from the stream by DeliveryRealmProxy.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$delivery(null);
                } else {
                    cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = DeliveryRealmProxy.createUsingJsonStream(realm, reader);
                    ((StopoverRealmProxyInterface) obj).realmSet$delivery(deliveryObj);
                }
            } else if (name.equals("agreedDeals")) {
                // Same list handling for agreedDeals: new empty list, then items appended in
                // stream order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StopoverRealmProxyInterface) obj).realmSet$agreedDeals(null);
                } else {
                    ((StopoverRealmProxyInterface) obj).realmSet$agreedDeals(new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal>());
                    // Each AgreedDeal is read by its proxy until the array ends.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal item = AgreedDealRealmProxy.createUsingJsonStream(realm, reader);
                        ((StopoverRealmProxyInterface) obj).realmGet$agreedDeals().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Names this model does not know are skipped along with their whole value.
                reader.skipValue();
            }
        }
        // The missing-key check runs only after the whole object has been consumed, so the reader
        // has moved past it even when this throws.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        // The unmanaged object and everything attached to it are copied into the Realm, and the
        // managed result is returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Stopover for object. A proxy from another thread is refused; one already
     * managed by a Realm with the same path is returned unchanged. Otherwise, with update true and
     * an existing row with the same key, that row is overwritten through update; in every other
     * case a new row is made by copy.
     */
    public static Stopover copyOrUpdate(Realm realm, Stopover object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Realm objects are confined to their thread, so copying from another thread's Realm
            // is refused outright.
            if (otherRealm != null && otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Compared by path, so an object managed by another instance of the same file counts
            // as already stored.
            if (otherRealm != null && otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results already produced in this recursion, so
        // shared or cyclic references resolve to one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Stopover) cachedRealmObject;
        }

        StopoverRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Stopover.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Lookup by key; with no matching row canUpdate drops to false and the object is
            // created by copy instead.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((StopoverRealmProxyInterface) object).realmGet$key());
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // The found row is wrapped with acceptDefaultValue false, so no defaults touch
                    // it during construction.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Stopover.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.StopoverRealmProxy();
                    // Cached before update runs, so a nested reference back to this Stopover finds
                    // the managed object instead of recursing again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row with the source's key and copies every field into it. createObjectInternal
     * gets acceptDefaultValue false, so the model's default values are not written first.
     */
    public static Stopover copy(Realm realm, Stopover newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Stopover) cachedRealmObject;
        }

        Stopover realmObject = realm.createObjectInternal(Stopover.class, ((StopoverRealmProxyInterface) newObject).realmGet$key(), false, Collections.<String>emptyList());
        // Registered before any recursion, so cycles through related objects end at this new
        // managed object.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        StopoverRealmProxyInterface realmObjectSource = (StopoverRealmProxyInterface) newObject;
        StopoverRealmProxyInterface realmObjectCopy = (StopoverRealmProxyInterface) realmObject;

        // Links are resolved first through the cache, then by copyOrUpdate on the related proxy
        // with the same update flag; null clears the link.
        cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = realmObjectSource.realmGet$premise();
        if (premiseObj == null) {
            realmObjectCopy.realmSet$premise(null);
        } else {
            cz.callario.driver.datamodel.persisted.remote.Premise cachePremise = (cz.callario.driver.datamodel.persisted.remote.Premise) cache.get(premiseObj);
            if (cachePremise != null) {
                realmObjectCopy.realmSet$premise(cachePremise);
            } else {
                realmObjectCopy.realmSet$premise(PremiseRealmProxy.copyOrUpdate(realm, premiseObj, update, cache));
            }
        }

        // Supplier is resolved the same way: null clears, a cached result is reused, otherwise it
        // is copied or updated recursively.
        cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = realmObjectSource.realmGet$supplier();
        if (supplierObj == null) {
            realmObjectCopy.realmSet$supplier(null);
        } else {
            cz.callario.driver.datamodel.persisted.remote.Supplier cacheSupplier = (cz.callario.driver.datamodel.persisted.remote.Supplier) cache.get(supplierObj);
            if (cacheSupplier != null) {
                realmObjectCopy.realmSet$supplier(cacheSupplier);
            } else {
                realmObjectCopy.realmSet$supplier(SupplierRealmProxy.copyOrUpdate(realm, supplierObj, update, cache));
            }
        }

        // Scalar fields are copied straight across; the primary key is not, since it was given to
        // createObjectInternal.
        realmObjectCopy.realmSet$order(realmObjectSource.realmGet$order());
        realmObjectCopy.realmSet$barrels(realmObjectSource.realmGet$barrels());
        realmObjectCopy.realmSet$debtPersisted(realmObjectSource.realmGet$debtPersisted());
        realmObjectCopy.realmSet$deliveredToDispecer(realmObjectSource.realmGet$deliveredToDispecer());
        realmObjectCopy.realmSet$claimPersisted(realmObjectSource.realmGet$claimPersisted());
        realmObjectCopy.realmSet$dispatcherNote(realmObjectSource.realmGet$dispatcherNote());
        realmObjectCopy.realmSet$marketingOffer(realmObjectSource.realmGet$marketingOffer());

        // The new row's list starts empty, so items are only appended. A null source list,
        // possible on an unmanaged object, leaves it empty.
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsList = realmObjectSource.realmGet$deals();
        if (dealsList != null) {
            RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsRealmList = realmObjectCopy.realmGet$deals();
            for (int i = 0; i < dealsList.size(); i++) {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal dealsItem = dealsList.get(i);
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal cachedealsItem = (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal) cache.get(dealsItem);
                if (cachedealsItem != null) {
                    dealsRealmList.add(cachedealsItem);
                } else {
                    // Items not seen in this recursion are copied or updated through
                    // DealRealmProxy and appended in source order.
                    dealsRealmList.add(DealRealmProxy.copyOrUpdate(realm, dealsItem, update, cache));
                }
            }
        }

        // Same append-from-source loop for bookedPackages, reusing cached results where present.
        RealmList<BookedPackage> bookedPackagesList = realmObjectSource.realmGet$bookedPackages();
        if (bookedPackagesList != null) {
            RealmList<BookedPackage> bookedPackagesRealmList = realmObjectCopy.realmGet$bookedPackages();
            for (int i = 0; i < bookedPackagesList.size(); i++) {
                BookedPackage bookedPackagesItem = bookedPackagesList.get(i);
                BookedPackage cachebookedPackagesItem = (BookedPackage) cache.get(bookedPackagesItem);
                if (cachebookedPackagesItem != null) {
                    bookedPackagesRealmList.add(cachebookedPackagesItem);
                } else {
                    bookedPackagesRealmList.add(BookedPackageRealmProxy.copyOrUpdate(realm, bookedPackagesItem, update, cache));
                }
            }
        }

        // delivery is resolved like the other single links: null clears, cached result reused,
        // else copied recursively.
        cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = realmObjectSource.realmGet$delivery();
        if (deliveryObj == null) {
            realmObjectCopy.realmSet$delivery(null);
        } else {
            cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery cacheDelivery = (cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery) cache.get(deliveryObj);
            if (cacheDelivery != null) {
                realmObjectCopy.realmSet$delivery(cacheDelivery);
            } else {
                realmObjectCopy.realmSet$delivery(DeliveryRealmProxy.copyOrUpdate(realm, deliveryObj, update, cache));
            }
        }

        // Same append-from-source loop for agreedDeals.
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsList = realmObjectSource.realmGet$agreedDeals();
        if (agreedDealsList != null) {
            RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsRealmList = realmObjectCopy.realmGet$agreedDeals();
            for (int i = 0; i < agreedDealsList.size(); i++) {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal agreedDealsItem = agreedDealsList.get(i);
                cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal cacheagreedDealsItem = (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal) cache.get(agreedDealsItem);
                if (cacheagreedDealsItem != null) {
                    agreedDealsRealmList.add(cacheagreedDealsItem);
                } else {
                    agreedDealsRealmList.add(AgreedDealRealmProxy.copyOrUpdate(realm, agreedDealsItem, update, cache));
                }
            }
        }

        // The managed copy; its proxy was already stored in the cache under newObject.
        return realmObject;
    }

    /**
     * Writes one object straight into the native table without building a proxy for it, and
     * returns the row index. An object already managed by a Realm with the same path just returns
     * its current row. A new row is created with the key, and a key already present makes
     * throwDuplicatePrimaryKeyException throw.
     */
    public static long insert(Realm realm, Stopover object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy &&  ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Stopover.class);
        long tableNativePtr = table.getNativePtr();
        StopoverColumnInfo columnInfo = (StopoverColumnInfo) realm.schema.getColumnInfo(Stopover.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // realmGet$key returns a long, so the boxed value is always non-null and the lookup below
        // always runs.
        Object primaryKeyValue = ((StopoverRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StopoverRealmProxyInterface)object).realmGet$key());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((StopoverRealmProxyInterface)object).realmGet$key());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before related objects are inserted, so a cycle back to this
        // object links to this row instead of inserting again.
        cache.put(object, rowIndex);
        Long cachepremise;
        cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = ((StopoverRealmProxyInterface)object).realmGet$premise();
        // Null links and null scalars are skipped rather than written, because the row was just
        // created and already holds nothing there.
        if (premiseObj != null) {
            cachepremise = cache.get(premiseObj);
            if (cachepremise == null) {
                // Uncached targets are inserted recursively by their own proxy, which returns the
                // row index to link to.
                cachepremise = PremiseRealmProxy.insert(realm, premiseObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.premiseIndex, rowIndex, cachepremise, false);
        }
        Long cachesupplier;
        cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = ((StopoverRealmProxyInterface)object).realmGet$supplier();
        if (supplierObj != null) {
            cachesupplier = cache.get(supplierObj);
            if (cachesupplier == null) {
                cachesupplier = SupplierRealmProxy.insert(realm, supplierObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.supplierIndex, rowIndex, cachesupplier, false);
        }
        Number orderValue = ((StopoverRealmProxyInterface)object).realmGet$order();
        if (orderValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, orderValue.longValue(), false);
        }
        Number barrelsValue = ((StopoverRealmProxyInterface)object).realmGet$barrels();
        if (barrelsValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.barrelsIndex, rowIndex, barrelsValue.longValue(), false);
        }
        String debtPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$debtPersisted();
        if (debtPersistedValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.debtPersistedIndex, rowIndex, debtPersistedValue, false);
        }
        // The boolean is always written, since a primitive has no null case.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredToDispecerIndex, rowIndex, ((StopoverRealmProxyInterface)object).realmGet$deliveredToDispecer(), false);
        String claimPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$claimPersisted();
        if (claimPersistedValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.claimPersistedIndex, rowIndex, claimPersistedValue, false);
        }
        String dispatcherNoteValue = ((StopoverRealmProxyInterface)object).realmGet$dispatcherNote();
        if (dispatcherNoteValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dispatcherNoteIndex, rowIndex, dispatcherNoteValue, false);
        }
        String marketingOfferValue = ((StopoverRealmProxyInterface)object).realmGet$marketingOffer();
        if (marketingOfferValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.marketingOfferIndex, rowIndex, marketingOfferValue, false);
        }

        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsList = ((StopoverRealmProxyInterface) object).realmGet$deals();
        if (dealsList != null) {
            // The new row's link list starts empty, so items are appended without clearing first;
            // each item's row comes from the cache or a recursive insert.
            long dealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dealsIndex, rowIndex);
            for (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal dealsItem : dealsList) {
                Long cacheItemIndexdeals = cache.get(dealsItem);
                if (cacheItemIndexdeals == null) {
                    cacheItemIndexdeals = DealRealmProxy.insert(realm, dealsItem, cache);
                }
                LinkView.nativeAdd(dealsNativeLinkViewPtr, cacheItemIndexdeals);
            }
        }

        RealmList<BookedPackage> bookedPackagesList = ((StopoverRealmProxyInterface) object).realmGet$bookedPackages();
        if (bookedPackagesList != null) {
            // Same append loop for bookedPackages on the new row's LinkView.
            long bookedPackagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookedPackagesIndex, rowIndex);
            for (BookedPackage bookedPackagesItem : bookedPackagesList) {
                Long cacheItemIndexbookedPackages = cache.get(bookedPackagesItem);
                if (cacheItemIndexbookedPackages == null) {
                    cacheItemIndexbookedPackages = BookedPackageRealmProxy.insert(realm, bookedPackagesItem, cache);
                }
                LinkView.nativeAdd(bookedPackagesNativeLinkViewPtr, cacheItemIndexbookedPackages);
            }
        }

        Long cachedelivery;
        cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = ((StopoverRealmProxyInterface)object).realmGet$delivery();
        // Delivery is linked to its cached or newly inserted row; null leaves the link unset.
        if (deliveryObj != null) {
            cachedelivery = cache.get(deliveryObj);
            if (cachedelivery == null) {
                cachedelivery = DeliveryRealmProxy.insert(realm, deliveryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.deliveryIndex, rowIndex, cachedelivery, false);
        }

        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsList = ((StopoverRealmProxyInterface) object).realmGet$agreedDeals();
        if (agreedDealsList != null) {
            // Same append loop for agreedDeals.
            long agreedDealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.agreedDealsIndex, rowIndex);
            for (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal agreedDealsItem : agreedDealsList) {
                Long cacheItemIndexagreedDeals = cache.get(agreedDealsItem);
                if (cacheItemIndexagreedDeals == null) {
                    cacheItemIndexagreedDeals = AgreedDealRealmProxy.insert(realm, agreedDealsItem, cache);
                }
                LinkView.nativeAdd(agreedDealsNativeLinkViewPtr, cacheItemIndexagreedDeals);
            }
        }
        // Row index of the created row, which callers such as a parent's insert use as a link
        // target.
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, its native pointer and the column indices are looked up once
     * and reused for every object. Objects already in the cache are skipped, so one that also
     * appeared as a nested link earlier is not written twice.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Stopover.class);
        long tableNativePtr = table.getNativePtr();
        StopoverColumnInfo columnInfo = (StopoverColumnInfo) realm.schema.getColumnInfo(Stopover.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            if(!cache.containsKey(object)) {
                // Objects already managed by a Realm with this path are recorded in the cache with
                // their existing row and not written again.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((StopoverRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StopoverRealmProxyInterface)object).realmGet$key());
                }
                // As in single insert, a key already in the table makes
                // throwDuplicatePrimaryKeyException throw.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((StopoverRealmProxyInterface)object).realmGet$key());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before linked objects are inserted, so cycles resolve to this row.
                cache.put(object, rowIndex);
                Long cachepremise;
                cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = ((StopoverRealmProxyInterface)object).realmGet$premise();
                if (premiseObj != null) {
                    cachepremise = cache.get(premiseObj);
                    if (cachepremise == null) {
                        cachepremise = PremiseRealmProxy.insert(realm, premiseObj, cache);
                    }
                    // Links here go through table.setLink rather than the static native call, with
                    // the same row and target indices.
                    table.setLink(columnInfo.premiseIndex, rowIndex, cachepremise, false);
                }
                Long cachesupplier;
                cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = ((StopoverRealmProxyInterface)object).realmGet$supplier();
                if (supplierObj != null) {
                    cachesupplier = cache.get(supplierObj);
                    if (cachesupplier == null) {
                        cachesupplier = SupplierRealmProxy.insert(realm, supplierObj, cache);
                    }
                    table.setLink(columnInfo.supplierIndex, rowIndex, cachesupplier, false);
                }
                // Null scalars are left unwritten on the freshly created row.
                Number orderValue = ((StopoverRealmProxyInterface)object).realmGet$order();
                if (orderValue != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, orderValue.longValue(), false);
                }
                Number barrelsValue = ((StopoverRealmProxyInterface)object).realmGet$barrels();
                if (barrelsValue != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.barrelsIndex, rowIndex, barrelsValue.longValue(), false);
                }
                String debtPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$debtPersisted();
                if (debtPersistedValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.debtPersistedIndex, rowIndex, debtPersistedValue, false);
                }
                // The boolean is written for every object, being primitive.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredToDispecerIndex, rowIndex, ((StopoverRealmProxyInterface)object).realmGet$deliveredToDispecer(), false);
                String claimPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$claimPersisted();
                if (claimPersistedValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.claimPersistedIndex, rowIndex, claimPersistedValue, false);
                }
                String dispatcherNoteValue = ((StopoverRealmProxyInterface)object).realmGet$dispatcherNote();
                if (dispatcherNoteValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dispatcherNoteIndex, rowIndex, dispatcherNoteValue, false);
                }
                String marketingOfferValue = ((StopoverRealmProxyInterface)object).realmGet$marketingOffer();
                if (marketingOfferValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.marketingOfferIndex, rowIndex, marketingOfferValue, false);
                }

                // Lists on the new row start empty and are filled by appending cached or
                // recursively inserted rows.
                RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsList = ((StopoverRealmProxyInterface) object).realmGet$deals();
                if (dealsList != null) {
                    long dealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dealsIndex, rowIndex);
                    for (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal dealsItem : dealsList) {
                        Long cacheItemIndexdeals = cache.get(dealsItem);
                        if (cacheItemIndexdeals == null) {
                            cacheItemIndexdeals = DealRealmProxy.insert(realm, dealsItem, cache);
                        }
                        LinkView.nativeAdd(dealsNativeLinkViewPtr, cacheItemIndexdeals);
                    }
                }

                // Same append loop for bookedPackages.
                RealmList<BookedPackage> bookedPackagesList = ((StopoverRealmProxyInterface) object).realmGet$bookedPackages();
                if (bookedPackagesList != null) {
                    long bookedPackagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookedPackagesIndex, rowIndex);
                    for (BookedPackage bookedPackagesItem : bookedPackagesList) {
                        Long cacheItemIndexbookedPackages = cache.get(bookedPackagesItem);
                        if (cacheItemIndexbookedPackages == null) {
                            cacheItemIndexbookedPackages = BookedPackageRealmProxy.insert(realm, bookedPackagesItem, cache);
                        }
                        LinkView.nativeAdd(bookedPackagesNativeLinkViewPtr, cacheItemIndexbookedPackages);
                    }
                }

                // Delivery is linked when present; null leaves it unset.
                Long cachedelivery;
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = ((StopoverRealmProxyInterface)object).realmGet$delivery();
                if (deliveryObj != null) {
                    cachedelivery = cache.get(deliveryObj);
                    if (cachedelivery == null) {
                        cachedelivery = DeliveryRealmProxy.insert(realm, deliveryObj, cache);
                    }
                    table.setLink(columnInfo.deliveryIndex, rowIndex, cachedelivery, false);
                }

                // Same append loop for agreedDeals.
                RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsList = ((StopoverRealmProxyInterface) object).realmGet$agreedDeals();
                if (agreedDealsList != null) {
                    long agreedDealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.agreedDealsIndex, rowIndex);
                    for (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal agreedDealsItem : agreedDealsList) {
                        Long cacheItemIndexagreedDeals = cache.get(agreedDealsItem);
                        if (cacheItemIndexagreedDeals == null) {
                            cacheItemIndexagreedDeals = AgreedDealRealmProxy.insert(realm, agreedDealsItem, cache);
                        }
                        LinkView.nativeAdd(agreedDealsNativeLinkViewPtr, cacheItemIndexagreedDeals);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is overwritten instead of raising a
     * duplicate-key error. Since the row may hold old data, every field is written, null included:
     * links are nullified, nullable scalars set to null and lists cleared before refilling. For
     * example, a stored dispatcherNote "x" becomes null when the object's dispatcherNote is null.
     */
    public static long insertOrUpdate(Realm realm, Stopover object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy &&  ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Stopover.class);
        long tableNativePtr = table.getNativePtr();
        StopoverColumnInfo columnInfo = (StopoverColumnInfo) realm.schema.getColumnInfo(Stopover.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((StopoverRealmProxyInterface) object).realmGet$key();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StopoverRealmProxyInterface)object).realmGet$key());
        }
        // A row is created only when no row has this key; otherwise the found row is reused.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((StopoverRealmProxyInterface)object).realmGet$key());
        }
        cache.put(object, rowIndex);
        Long cachepremise;
        cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = ((StopoverRealmProxyInterface)object).realmGet$premise();
        // Related objects are written with insertOrUpdate too, so their existing rows are updated
        // rather than duplicated.
        if (premiseObj != null) {
            cachepremise = cache.get(premiseObj);
            if (cachepremise == null) {
                cachepremise = PremiseRealmProxy.insertOrUpdate(realm, premiseObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.premiseIndex, rowIndex, cachepremise, false);
        } else {
            // Clearing the link explicitly removes any link the existing row held before.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.premiseIndex, rowIndex);
        }
        Long cachesupplier;
        cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = ((StopoverRealmProxyInterface)object).realmGet$supplier();
        if (supplierObj != null) {
            cachesupplier = cache.get(supplierObj);
            if (cachesupplier == null) {
                cachesupplier = SupplierRealmProxy.insertOrUpdate(realm, supplierObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.supplierIndex, rowIndex, cachesupplier, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.supplierIndex, rowIndex);
        }
        Number orderValue = ((StopoverRealmProxyInterface)object).realmGet$order();
        if (orderValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, orderValue.longValue(), false);
        } else {
            // An explicit null cell replaces whatever the existing row stored for "order".
            Table.nativeSetNull(tableNativePtr, columnInfo.orderIndex, rowIndex, false);
        }
        Number barrelsValue = ((StopoverRealmProxyInterface)object).realmGet$barrels();
        if (barrelsValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.barrelsIndex, rowIndex, barrelsValue.longValue(), false);
        } else {
            // Explicit null replaces a previous barrels value.
            Table.nativeSetNull(tableNativePtr, columnInfo.barrelsIndex, rowIndex, false);
        }
        String debtPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$debtPersisted();
        if (debtPersistedValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.debtPersistedIndex, rowIndex, debtPersistedValue, false);
        } else {
            // Explicit null replaces a previous debtPersisted value.
            Table.nativeSetNull(tableNativePtr, columnInfo.debtPersistedIndex, rowIndex, false);
        }
        // The boolean is always written, overwriting the old value.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredToDispecerIndex, rowIndex, ((StopoverRealmProxyInterface)object).realmGet$deliveredToDispecer(), false);
        String claimPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$claimPersisted();
        if (claimPersistedValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.claimPersistedIndex, rowIndex, claimPersistedValue, false);
        } else {
            // Explicit null replaces a previous claimPersisted value.
            Table.nativeSetNull(tableNativePtr, columnInfo.claimPersistedIndex, rowIndex, false);
        }
        String dispatcherNoteValue = ((StopoverRealmProxyInterface)object).realmGet$dispatcherNote();
        if (dispatcherNoteValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dispatcherNoteIndex, rowIndex, dispatcherNoteValue, false);
        } else {
            // Explicit null replaces a previous dispatcherNote value.
            Table.nativeSetNull(tableNativePtr, columnInfo.dispatcherNoteIndex, rowIndex, false);
        }
        String marketingOfferValue = ((StopoverRealmProxyInterface)object).realmGet$marketingOffer();
        if (marketingOfferValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.marketingOfferIndex, rowIndex, marketingOfferValue, false);
        } else {
            // Explicit null replaces a previous marketingOffer value.
            Table.nativeSetNull(tableNativePtr, columnInfo.marketingOfferIndex, rowIndex, false);
        }

        // The list is cleared even when the source list is null, so a null list empties the stored
        // one; otherwise it is refilled in source order.
        long dealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dealsIndex, rowIndex);
        LinkView.nativeClear(dealsNativeLinkViewPtr);
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsList = ((StopoverRealmProxyInterface) object).realmGet$deals();
        if (dealsList != null) {
            for (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal dealsItem : dealsList) {
                Long cacheItemIndexdeals = cache.get(dealsItem);
                if (cacheItemIndexdeals == null) {
                    cacheItemIndexdeals = DealRealmProxy.insertOrUpdate(realm, dealsItem, cache);
                }
                LinkView.nativeAdd(dealsNativeLinkViewPtr, cacheItemIndexdeals);
            }
        }

        // Same clear-then-refill for bookedPackages.
        long bookedPackagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookedPackagesIndex, rowIndex);
        LinkView.nativeClear(bookedPackagesNativeLinkViewPtr);
        RealmList<BookedPackage> bookedPackagesList = ((StopoverRealmProxyInterface) object).realmGet$bookedPackages();
        if (bookedPackagesList != null) {
            for (BookedPackage bookedPackagesItem : bookedPackagesList) {
                Long cacheItemIndexbookedPackages = cache.get(bookedPackagesItem);
                if (cacheItemIndexbookedPackages == null) {
                    cacheItemIndexbookedPackages = BookedPackageRealmProxy.insertOrUpdate(realm, bookedPackagesItem, cache);
                }
                LinkView.nativeAdd(bookedPackagesNativeLinkViewPtr, cacheItemIndexbookedPackages);
            }
        }

        Long cachedelivery;
        cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = ((StopoverRealmProxyInterface)object).realmGet$delivery();
        // Delivery is linked to its cached or upserted row, or the old link is cleared when null.
        if (deliveryObj != null) {
            cachedelivery = cache.get(deliveryObj);
            if (cachedelivery == null) {
                cachedelivery = DeliveryRealmProxy.insertOrUpdate(realm, deliveryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.deliveryIndex, rowIndex, cachedelivery, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.deliveryIndex, rowIndex);
        }

        // Same clear-then-refill for agreedDeals.
        long agreedDealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.agreedDealsIndex, rowIndex);
        LinkView.nativeClear(agreedDealsNativeLinkViewPtr);
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsList = ((StopoverRealmProxyInterface) object).realmGet$agreedDeals();
        if (agreedDealsList != null) {
            for (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal agreedDealsItem : agreedDealsList) {
                Long cacheItemIndexagreedDeals = cache.get(agreedDealsItem);
                if (cacheItemIndexagreedDeals == null) {
                    cacheItemIndexagreedDeals = AgreedDealRealmProxy.insertOrUpdate(realm, agreedDealsItem, cache);
                }
                LinkView.nativeAdd(agreedDealsNativeLinkViewPtr, cacheItemIndexagreedDeals);
            }
        }
        // Row index of the created or updated row.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: table data is resolved once, and cached or already managed
     * objects are skipped. Every other object is created or overwritten field by field with
     * explicit nulls and cleared lists.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Stopover.class);
        long tableNativePtr = table.getNativePtr();
        StopoverColumnInfo columnInfo = (StopoverColumnInfo) realm.schema.getColumnInfo(Stopover.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            if(!cache.containsKey(object)) {
                // An object managed by a Realm with this path keeps its row and is only recorded
                // in the cache.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((StopoverRealmProxyInterface) object).realmGet$key();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StopoverRealmProxyInterface)object).realmGet$key());
                }
                // An existing row with this key is reused; only a missing key creates a new row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((StopoverRealmProxyInterface)object).realmGet$key());
                }
                // Cached before the recursive upserts so that cycles point back to this row.
                cache.put(object, rowIndex);
                Long cachepremise;
                cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = ((StopoverRealmProxyInterface)object).realmGet$premise();
                if (premiseObj != null) {
                    cachepremise = cache.get(premiseObj);
                    if (cachepremise == null) {
                        cachepremise = PremiseRealmProxy.insertOrUpdate(realm, premiseObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.premiseIndex, rowIndex, cachepremise, false);
                } else {
                    // Old links are cleared when the source link is null.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.premiseIndex, rowIndex);
                }
                Long cachesupplier;
                cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = ((StopoverRealmProxyInterface)object).realmGet$supplier();
                if (supplierObj != null) {
                    cachesupplier = cache.get(supplierObj);
                    if (cachesupplier == null) {
                        cachesupplier = SupplierRealmProxy.insertOrUpdate(realm, supplierObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.supplierIndex, rowIndex, cachesupplier, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.supplierIndex, rowIndex);
                }
                // Nullable scalars get either the value or an explicit null, overwriting the old
                // cell.
                Number orderValue = ((StopoverRealmProxyInterface)object).realmGet$order();
                if (orderValue != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, orderValue.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.orderIndex, rowIndex, false);
                }
                Number barrelsValue = ((StopoverRealmProxyInterface)object).realmGet$barrels();
                if (barrelsValue != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.barrelsIndex, rowIndex, barrelsValue.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.barrelsIndex, rowIndex, false);
                }
                String debtPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$debtPersisted();
                if (debtPersistedValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.debtPersistedIndex, rowIndex, debtPersistedValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.debtPersistedIndex, rowIndex, false);
                }
                // The boolean is always written.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deliveredToDispecerIndex, rowIndex, ((StopoverRealmProxyInterface)object).realmGet$deliveredToDispecer(), false);
                String claimPersistedValue = ((StopoverRealmProxyInterface)object).realmGet$claimPersisted();
                if (claimPersistedValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.claimPersistedIndex, rowIndex, claimPersistedValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.claimPersistedIndex, rowIndex, false);
                }
                String dispatcherNoteValue = ((StopoverRealmProxyInterface)object).realmGet$dispatcherNote();
                if (dispatcherNoteValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dispatcherNoteIndex, rowIndex, dispatcherNoteValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dispatcherNoteIndex, rowIndex, false);
                }
                String marketingOfferValue = ((StopoverRealmProxyInterface)object).realmGet$marketingOffer();
                if (marketingOfferValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.marketingOfferIndex, rowIndex, marketingOfferValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.marketingOfferIndex, rowIndex, false);
                }

                // Each list is cleared then refilled from the source, so the stored list ends up
                // equal to it in content and order.
                long dealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.dealsIndex, rowIndex);
                LinkView.nativeClear(dealsNativeLinkViewPtr);
                RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsList = ((StopoverRealmProxyInterface) object).realmGet$deals();
                if (dealsList != null) {
                    for (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal dealsItem : dealsList) {
                        Long cacheItemIndexdeals = cache.get(dealsItem);
                        if (cacheItemIndexdeals == null) {
                            cacheItemIndexdeals = DealRealmProxy.insertOrUpdate(realm, dealsItem, cache);
                        }
                        LinkView.nativeAdd(dealsNativeLinkViewPtr, cacheItemIndexdeals);
                    }
                }

                // Same clear-then-refill for bookedPackages.
                long bookedPackagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookedPackagesIndex, rowIndex);
                LinkView.nativeClear(bookedPackagesNativeLinkViewPtr);
                RealmList<BookedPackage> bookedPackagesList = ((StopoverRealmProxyInterface) object).realmGet$bookedPackages();
                if (bookedPackagesList != null) {
                    for (BookedPackage bookedPackagesItem : bookedPackagesList) {
                        Long cacheItemIndexbookedPackages = cache.get(bookedPackagesItem);
                        if (cacheItemIndexbookedPackages == null) {
                            cacheItemIndexbookedPackages = BookedPackageRealmProxy.insertOrUpdate(realm, bookedPackagesItem, cache);
                        }
                        LinkView.nativeAdd(bookedPackagesNativeLinkViewPtr, cacheItemIndexbookedPackages);
                    }
                }

                Long cachedelivery;
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = ((StopoverRealmProxyInterface)object).realmGet$delivery();
                // Delivery is set or cleared to match the source object.
                if (deliveryObj != null) {
                    cachedelivery = cache.get(deliveryObj);
                    if (cachedelivery == null) {
                        cachedelivery = DeliveryRealmProxy.insertOrUpdate(realm, deliveryObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.deliveryIndex, rowIndex, cachedelivery, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.deliveryIndex, rowIndex);
                }

                // Same clear-then-refill for agreedDeals.
                long agreedDealsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.agreedDealsIndex, rowIndex);
                LinkView.nativeClear(agreedDealsNativeLinkViewPtr);
                RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsList = ((StopoverRealmProxyInterface) object).realmGet$agreedDeals();
                if (agreedDealsList != null) {
                    for (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal agreedDealsItem : agreedDealsList) {
                        Long cacheItemIndexagreedDeals = cache.get(agreedDealsItem);
                        if (cacheItemIndexagreedDeals == null) {
                            cacheItemIndexagreedDeals = AgreedDealRealmProxy.insertOrUpdate(realm, agreedDealsItem, cache);
                        }
                        LinkView.nativeAdd(agreedDealsNativeLinkViewPtr, cacheItemIndexagreedDeals);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed Stopover, following links down to maxDepth. The cache
     * maps each managed object to its copy and the smallest depth at which it was copied. With
     * maxDepth 0 only scalars and the key are copied: single links come back null, because the
     * nested call gets depth 1 > 0, and lists are set to null.
     */
    public static Stopover createDetachedCopy(Stopover realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null link, the result is null, and the caller stores that
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Stopover unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Stopover();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a smaller depth already reaches at least as far down, so
            // it is reused as is.
            if (currentDepth >= cachedObject.minDepth) {
                return (Stopover) cachedObject.object;
            }
            // A copy made deeper than now, for example at depth 2 and now met at depth 1, is
            // refilled from this shallower depth so one more level of links gets copied into the
            // same object.
            unmanagedObject = (Stopover) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        StopoverRealmProxyInterface unmanagedCopy = (StopoverRealmProxyInterface) unmanagedObject;
        StopoverRealmProxyInterface realmSource = (StopoverRealmProxyInterface) realmObject;
        // The key is set on the unmanaged copy, which is a plain model object, not a proxy.
        unmanagedCopy.realmSet$key(((StopoverRealmProxyInterface) realmObject).realmGet$key());

        // Deep copy of premise
        unmanagedCopy.realmSet$premise(PremiseRealmProxy.createDetachedCopy(realmSource.realmGet$premise(), currentDepth + 1, maxDepth, cache));

        // Deep copy of supplier
        unmanagedCopy.realmSet$supplier(SupplierRealmProxy.createDetachedCopy(realmSource.realmGet$supplier(), currentDepth + 1, maxDepth, cache));

        // Scalars are copied as they are; boxed values keep their nulls.
        unmanagedCopy.realmSet$order(realmSource.realmGet$order());
        unmanagedCopy.realmSet$barrels(realmSource.realmGet$barrels());
        unmanagedCopy.realmSet$debtPersisted(realmSource.realmGet$debtPersisted());
        unmanagedCopy.realmSet$deliveredToDispecer(realmSource.realmGet$deliveredToDispecer());
        unmanagedCopy.realmSet$claimPersisted(realmSource.realmGet$claimPersisted());
        unmanagedCopy.realmSet$dispatcherNote(realmSource.realmGet$dispatcherNote());
        unmanagedCopy.realmSet$marketingOffer(realmSource.realmGet$marketingOffer());

        // Deep copy of deals
        if (currentDepth == maxDepth) {
            // At the depth limit lists become null rather than empty, matching the null single
            // links at that depth.
            unmanagedCopy.realmSet$deals(null);
        } else {
            RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> managedListdeals = realmSource.realmGet$deals();
            RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> unmanagedListdeals = new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal>();
            unmanagedCopy.realmSet$deals(unmanagedListdeals);
            // Items are copied one level deeper; an item already copied at that depth or a smaller
            // one is reused from the cache.
            int nextDepth = currentDepth + 1;
            int size = managedListdeals.size();
            for (int i = 0; i < size; i++) {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal item = DealRealmProxy.createDetachedCopy(managedListdeals.get(i), nextDepth, maxDepth, cache);
                unmanagedListdeals.add(item);
            }
        }

        // Deep copy of bookedPackages
        if (currentDepth == maxDepth) {
            // Same depth rule for bookedPackages: null at the limit, otherwise a new list of
            // detached copies.
            unmanagedCopy.realmSet$bookedPackages(null);
        } else {
            RealmList<BookedPackage> managedListbookedPackages = realmSource.realmGet$bookedPackages();
            RealmList<BookedPackage> unmanagedListbookedPackages = new RealmList<BookedPackage>();
            unmanagedCopy.realmSet$bookedPackages(unmanagedListbookedPackages);
            // Each BookedPackage is detached one level deeper through its proxy.
            int nextDepth = currentDepth + 1;
            int size = managedListbookedPackages.size();
            for (int i = 0; i < size; i++) {
                BookedPackage item = BookedPackageRealmProxy.createDetachedCopy(managedListbookedPackages.get(i), nextDepth, maxDepth, cache);
                unmanagedListbookedPackages.add(item);
            }
        }

        // Deep copy of delivery
        unmanagedCopy.realmSet$delivery(DeliveryRealmProxy.createDetachedCopy(realmSource.realmGet$delivery(), currentDepth + 1, maxDepth, cache));

        // Deep copy of agreedDeals
        if (currentDepth == maxDepth) {
            // Same depth rule for agreedDeals.
            unmanagedCopy.realmSet$agreedDeals(null);
        } else {
            RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> managedListagreedDeals = realmSource.realmGet$agreedDeals();
            RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> unmanagedListagreedDeals = new RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal>();
            unmanagedCopy.realmSet$agreedDeals(unmanagedListagreedDeals);
            // Each AgreedDeal is detached one level deeper through its proxy.
            int nextDepth = currentDepth + 1;
            int size = managedListagreedDeals.size();
            for (int i = 0; i < size; i++) {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal item = AgreedDealRealmProxy.createDetachedCopy(managedListagreedDeals.get(i), nextDepth, maxDepth, cache);
                unmanagedListagreedDeals.add(item);
            }
        }
        // The same object that was put in the cache, now filled.
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed Stopover with the fields of newObject; the key is left alone
     * since it cannot change. Related objects are always resolved with update true, and lists are
     * cleared then refilled, so the row ends up mirroring the source.
     */
    static Stopover update(Realm realm, Stopover realmObject, Stopover newObject, Map<RealmModel, RealmObjectProxy> cache) {
        StopoverRealmProxyInterface realmObjectTarget = (StopoverRealmProxyInterface) realmObject;
        StopoverRealmProxyInterface realmObjectSource = (StopoverRealmProxyInterface) newObject;
        cz.callario.driver.datamodel.persisted.remote.Premise premiseObj = realmObjectSource.realmGet$premise();
        // Null clears the link; otherwise a cached managed Premise is reused, or one is copied or
        // updated through PremiseRealmProxy.
        if (premiseObj == null) {
            realmObjectTarget.realmSet$premise(null);
        } else {
            cz.callario.driver.datamodel.persisted.remote.Premise cachePremise = (cz.callario.driver.datamodel.persisted.remote.Premise) cache.get(premiseObj);
            if (cachePremise != null) {
                realmObjectTarget.realmSet$premise(cachePremise);
            } else {
                realmObjectTarget.realmSet$premise(PremiseRealmProxy.copyOrUpdate(realm, premiseObj, true, cache));
            }
        }
        cz.callario.driver.datamodel.persisted.remote.Supplier supplierObj = realmObjectSource.realmGet$supplier();
        // Supplier is resolved the same way, with update forced to true.
        if (supplierObj == null) {
            realmObjectTarget.realmSet$supplier(null);
        } else {
            cz.callario.driver.datamodel.persisted.remote.Supplier cacheSupplier = (cz.callario.driver.datamodel.persisted.remote.Supplier) cache.get(supplierObj);
            if (cacheSupplier != null) {
                realmObjectTarget.realmSet$supplier(cacheSupplier);
            } else {
                realmObjectTarget.realmSet$supplier(SupplierRealmProxy.copyOrUpdate(realm, supplierObj, true, cache));
            }
        }
        // Scalars are written through the managed setters, so this must run inside a write
        // transaction.
        realmObjectTarget.realmSet$order(realmObjectSource.realmGet$order());
        realmObjectTarget.realmSet$barrels(realmObjectSource.realmGet$barrels());
        realmObjectTarget.realmSet$debtPersisted(realmObjectSource.realmGet$debtPersisted());
        realmObjectTarget.realmSet$deliveredToDispecer(realmObjectSource.realmGet$deliveredToDispecer());
        realmObjectTarget.realmSet$claimPersisted(realmObjectSource.realmGet$claimPersisted());
        realmObjectTarget.realmSet$dispatcherNote(realmObjectSource.realmGet$dispatcherNote());
        realmObjectTarget.realmSet$marketingOffer(realmObjectSource.realmGet$marketingOffer());
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsList = realmObjectSource.realmGet$deals();
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal> dealsRealmList = realmObjectTarget.realmGet$deals();
        // Cleared before the null check, so a null source list leaves the stored list empty.
        dealsRealmList.clear();
        if (dealsList != null) {
            for (int i = 0; i < dealsList.size(); i++) {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal dealsItem = dealsList.get(i);
                cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal cachedeals = (cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal) cache.get(dealsItem);
                if (cachedeals != null) {
                    dealsRealmList.add(cachedeals);
                } else {
                    // Items not yet in the cache are copied or updated with update true and
                    // appended in source order.
                    dealsRealmList.add(DealRealmProxy.copyOrUpdate(realm, dealsItem, true, cache));
                }
            }
        }
        RealmList<BookedPackage> bookedPackagesList = realmObjectSource.realmGet$bookedPackages();
        RealmList<BookedPackage> bookedPackagesRealmList = realmObjectTarget.realmGet$bookedPackages();
        // Same clear-then-refill for bookedPackages.
        bookedPackagesRealmList.clear();
        if (bookedPackagesList != null) {
            for (int i = 0; i < bookedPackagesList.size(); i++) {
                BookedPackage bookedPackagesItem = bookedPackagesList.get(i);
                BookedPackage cachebookedPackages = (BookedPackage) cache.get(bookedPackagesItem);
                if (cachebookedPackages != null) {
                    bookedPackagesRealmList.add(cachebookedPackages);
                } else {
                    bookedPackagesRealmList.add(BookedPackageRealmProxy.copyOrUpdate(realm, bookedPackagesItem, true, cache));
                }
            }
        }
        cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery deliveryObj = realmObjectSource.realmGet$delivery();
        // Delivery is cleared when null, otherwise taken from the cache or copied or updated
        // recursively.
        if (deliveryObj == null) {
            realmObjectTarget.realmSet$delivery(null);
        } else {
            cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery cacheDelivery = (cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery) cache.get(deliveryObj);
            if (cacheDelivery != null) {
                realmObjectTarget.realmSet$delivery(cacheDelivery);
            } else {
                realmObjectTarget.realmSet$delivery(DeliveryRealmProxy.copyOrUpdate(realm, deliveryObj, true, cache));
            }
        }
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsList = realmObjectSource.realmGet$agreedDeals();
        RealmList<cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal> agreedDealsRealmList = realmObjectTarget.realmGet$agreedDeals();
        // Same clear-then-refill for agreedDeals.
        agreedDealsRealmList.clear();
        if (agreedDealsList != null) {
            for (int i = 0; i < agreedDealsList.size(); i++) {
                cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal agreedDealsItem = agreedDealsList.get(i);
                cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal cacheagreedDeals = (cz.callario.driver.datamodel.persisted.remote.dailypickup.AgreedDeal) cache.get(agreedDealsItem);
                if (cacheagreedDeals != null) {
                    agreedDealsRealmList.add(cacheagreedDeals);
                } else {
                    agreedDealsRealmList.add(AgreedDealRealmProxy.copyOrUpdate(realm, agreedDealsItem, true, cache));
                }
            }
        }
        // The same managed object that was passed in, now holding the new values.
        return realmObject;
    }

    /**
     * Debug text of the managed row: a linked object shows only its class name or "null", and a
     * list shows only its size, so nothing beyond this row is printed in detail.
     */
    @Override
    public String toString() {
        // Returns a fixed text for a deleted or closed object instead of reading columns that can
        // no longer be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Stopover = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(realmGet$key());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{premise:");
        stringBuilder.append(realmGet$premise() != null ? "Premise" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{supplier:");
        stringBuilder.append(realmGet$supplier() != null ? "Supplier" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(realmGet$order() != null ? realmGet$order() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{barrels:");
        stringBuilder.append(realmGet$barrels() != null ? realmGet$barrels() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{debtPersisted:");
        stringBuilder.append(realmGet$debtPersisted() != null ? realmGet$debtPersisted() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deliveredToDispecer:");
        stringBuilder.append(realmGet$deliveredToDispecer());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{claimPersisted:");
        stringBuilder.append(realmGet$claimPersisted() != null ? realmGet$claimPersisted() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dispatcherNote:");
        stringBuilder.append(realmGet$dispatcherNote() != null ? realmGet$dispatcherNote() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{marketingOffer:");
        stringBuilder.append(realmGet$marketingOffer() != null ? realmGet$marketingOffer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deals:");
        // Lists are printed as their element type with the current size, for example
        // "RealmList<Deal>[3]".
        stringBuilder.append("RealmList<Deal>[").append(realmGet$deals().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bookedPackages:");
        stringBuilder.append("RealmList<BookedPackage>[").append(realmGet$bookedPackages().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{delivery:");
        stringBuilder.append(realmGet$delivery() != null ? "Delivery" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{agreedDeals:");
        stringBuilder.append("RealmList<AgreedDeal>[").append(realmGet$agreedDeals().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state that the other proxies read to get this object's Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash comes from the Realm path, table name and row index, the same three values equals
     * compares. Two proxies for one row therefore hash alike; the row index is folded from 64 to
     * 32 bits by the xor with its upper half.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the exact class, the Realm path, the table name and
     * the row index. Field values are not compared, so separate proxies for the same row are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StopoverRealmProxy aStopover = (StopoverRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aStopover.proxyState.getRealm$realm().getPath();
        // Paths are compared with null handled on both sides; the same pattern follows for table
        // names.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aStopover.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aStopover.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * The internal table name is "class_" followed by the model name, the same string
     * validateTable looks up.
     */
    public static String getTableName() {
        return "class_Stopover";
    }
}
