/*
 * Backs the Bounty model with a stored Realm row. Each realmGet$ and realmSet$ accessor reads or
 * writes one column of the row held in proxyState, at a column index that BountyColumnInfo
 * resolved from the opened schema by field name. Static helpers move Bounty data into the store
 * four ways: from JSON objects, from JSON streams, through an OsObjectBuilder (copy, copyOrUpdate,
 * update), and through direct native table writes (insert, insertOrUpdate). A proxy works only if
 * its realm, row and column info were put into BaseRealm.objectContext just before it was
 * constructed; every creating path here does that and clears the context afterwards.
 * createDetachedCopy goes the other way and fills a plain Bounty from a managed one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Bounty whose accessors skip the model's own state and go straight to the stored row.
 * Equality and hashing depend on where the object is stored (file path, table name, row index),
 * not on its field values. So two proxies fetched separately over the same row compare equal even
 * though they are different Java objects.
 */
public class nz_co_norronia_driver_android_map_model_BountyRealmProxy extends nz.co.norronia.driver.android.map.model.Bounty
    implements RealmObjectProxy, nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface {

    /**
     * Maps each persisted Bounty field to its column index in the opened schema, and every proxy
     * of this type reads its indices from one of these. A field added to the model needs three
     * things to keep every path in step: an index field here, an addColumnDetails line in the
     * schema constructor, and a copy line in copy(ColumnInfo, ColumnInfo).
     */
    static final class BountyColumnInfo extends ColumnInfo {
        /**
         * Index of the primary key column. createOrUpdateUsingJsonObject, copyOrUpdate and all
         * four insert methods search this column to decide whether a row with the same id already
         * exists.
         */
        long idIndex;
        long regionIdIndex;
        long payoutValueIndex;
        long payoutAmountIndex;
        long payoutCurrencyIndex;
        long reservedByIndex;
        long reservedUntilIndex;
        long capturedAtIndex;
        long releaseByIndex;
        long paidAtIndex;
        long statusIndex;
        long createdAtIndex;
        long releasedAtIndex;
        long releasePowerPercentIndex;
        long chargingIndex;
        long modelIndex;
        long latitudeIndex;
        long longitudeIndex;
        long registrationIndex;
        long powerPercentIndex;
        long updatedAtIndex;
        long fetchedAtIndex;
        /**
         * Highest column index in the Bounty schema, not a column of its own. It is taken from the
         * schema after all columns are registered, and copy and update pass it to every
         * OsObjectBuilder they create.
         */
        long maxColumnIndexValue;

        BountyColumnInfo(OsSchemaInfo schemaInfo) {
            // The 22 given to the superclass equals the number of addColumnDetails calls below and
            // the 22 persisted properties in createExpectedObjectSchemaInfo, so these three counts
            // must be kept equal.
            super(22);
            // Looks up the stored Bounty schema under the same name used by
            // createExpectedObjectSchemaInfo, getSimpleClassName and ClassNameHelper. Each
            // addColumnDetails call then stores the index that this schema reports for that
            // property name, so the indices follow the opened schema rather than the order of the
            // lines here.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Bounty");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.regionIdIndex = addColumnDetails("regionId", "regionId", objectSchemaInfo);
            this.payoutValueIndex = addColumnDetails("payoutValue", "payoutValue", objectSchemaInfo);
            this.payoutAmountIndex = addColumnDetails("payoutAmount", "payoutAmount", objectSchemaInfo);
            this.payoutCurrencyIndex = addColumnDetails("payoutCurrency", "payoutCurrency", objectSchemaInfo);
            this.reservedByIndex = addColumnDetails("reservedBy", "reservedBy", objectSchemaInfo);
            this.reservedUntilIndex = addColumnDetails("reservedUntil", "reservedUntil", objectSchemaInfo);
            this.capturedAtIndex = addColumnDetails("capturedAt", "capturedAt", objectSchemaInfo);
            this.releaseByIndex = addColumnDetails("releaseBy", "releaseBy", objectSchemaInfo);
            this.paidAtIndex = addColumnDetails("paidAt", "paidAt", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
            this.createdAtIndex = addColumnDetails("createdAt", "createdAt", objectSchemaInfo);
            this.releasedAtIndex = addColumnDetails("releasedAt", "releasedAt", objectSchemaInfo);
            this.releasePowerPercentIndex = addColumnDetails("releasePowerPercent", "releasePowerPercent", objectSchemaInfo);
            this.chargingIndex = addColumnDetails("charging", "charging", objectSchemaInfo);
            this.modelIndex = addColumnDetails("model", "model", objectSchemaInfo);
            this.latitudeIndex = addColumnDetails("latitude", "latitude", objectSchemaInfo);
            this.longitudeIndex = addColumnDetails("longitude", "longitude", objectSchemaInfo);
            this.registrationIndex = addColumnDetails("registration", "registration", objectSchemaInfo);
            this.powerPercentIndex = addColumnDetails("powerPercent", "powerPercent", objectSchemaInfo);
            this.updatedAtIndex = addColumnDetails("updatedAt", "updatedAt", objectSchemaInfo);
            this.fetchedAtIndex = addColumnDetails("fetchedAt", "fetchedAt", objectSchemaInfo);
            // Read only after every column has been registered, so the value covers the whole
            // Bounty schema that the builders in copy and update write into.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). The superclass copies its own state with the
         * requested mutability, then copy(src, this) fills every Bounty index, so the new instance
         * resolves columns exactly as its source does.
         */
        BountyColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Makes a new mapping from this one, passing the mutable flag through to the superclass
         * unchanged. This is the hook the superclass uses to make its copies of Bounty column
         * info.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new BountyColumnInfo(this, mutable);
        }

        /**
         * Copies every index field plus maxColumnIndexValue from src to dst. Both arguments are
         * cast to BountyColumnInfo, so column info of another model makes this throw
         * ClassCastException. A field left out here keeps its Java default of 0 in fresh copies
         * and silently reads whatever column has index 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final BountyColumnInfo src = (BountyColumnInfo) rawSrc;
            final BountyColumnInfo dst = (BountyColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.regionIdIndex = src.regionIdIndex;
            dst.payoutValueIndex = src.payoutValueIndex;
            dst.payoutAmountIndex = src.payoutAmountIndex;
            dst.payoutCurrencyIndex = src.payoutCurrencyIndex;
            dst.reservedByIndex = src.reservedByIndex;
            dst.reservedUntilIndex = src.reservedUntilIndex;
            dst.capturedAtIndex = src.capturedAtIndex;
            dst.releaseByIndex = src.releaseByIndex;
            dst.paidAtIndex = src.paidAtIndex;
            dst.statusIndex = src.statusIndex;
            dst.createdAtIndex = src.createdAtIndex;
            dst.releasedAtIndex = src.releasedAtIndex;
            dst.releasePowerPercentIndex = src.releasePowerPercentIndex;
            dst.chargingIndex = src.chargingIndex;
            dst.modelIndex = src.modelIndex;
            dst.latitudeIndex = src.latitudeIndex;
            dst.longitudeIndex = src.longitudeIndex;
            dst.registrationIndex = src.registrationIndex;
            dst.powerPercentIndex = src.powerPercentIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
            dst.fetchedAtIndex = src.fetchedAtIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is loaded. getExpectedObjectSchemaInfo hands out this same
     * instance on every call, so the schema description is never rebuilt.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only in realm$injectObjectContext. Every accessor dereferences it for the column
     * index, so an accessor called on a proxy that was never injected throws NullPointerException.
     */
    private BountyColumnInfo columnInfo;
    /**
     * Holds the realm and row this proxy reads and writes, together with the construction flags
     * (under construction, accept default value) that the setters check. Like columnInfo, it
     * starts null and is filled only by realm$injectObjectContext.
     */
    private ProxyState<nz.co.norronia.driver.android.map.model.Bounty> proxyState;

    /**
     * proxyState is dereferenced here, so it must already be set when this body runs.
     * realm$injectObjectContext is the only method in this class that assigns it, and it reads
     * BaseRealm.objectContext. That is why every caller fills that context right before new and
     * clears it right after. Marking construction finished switches the setters from their
     * under-construction branch to normal validated writes.
     */
    nz_co_norronia_driver_android_map_model_BountyRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to its realm and row at most once. The null check turns repeated calls into
     * no-ops, so a context filled later for another object cannot rebind an existing proxy to a
     * different row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context must have been filled by objectContext.set(...) on this thread's creating
        // path, as newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do right
        // before constructing a proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context carries Bounty column info. The callers in this class pass
        // either realm.getSchema().getColumnInfo(Bounty.class) or a BountyColumnInfo they were
        // given.
        this.columnInfo = (BountyColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<nz.co.norronia.driver.android.map.model.Bounty>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether setter calls that arrive while the proxy is under construction may
        // write. All creating paths in this class pass false, so those calls return without
        // touching the row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Every creating path in this class passes an empty list here.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * The id column holds a long, and the cast keeps only its low 32 bits; for example, a stored
     * 4294967297 would read back as 1. checkIfValid runs first, so a closed or wrongly threaded
     * realm fails before the row is read.
     */
    @Override
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * During construction the id setter does nothing, even when default values are accepted. The
     * primary key is fixed when the row is created: createObjectInternal, createRowWithPrimaryKey
     * and the OsObjectBuilder all receive it directly.
     */
    @Override
    public void realmSet$id(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            return;
        }

        // Once construction has finished, every call ends in this RealmException after the
        // validity check, even when the value equals the stored id. This is why
        // createOrUpdateUsingJsonObject never sets the id through the proxy.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");

    }

    /**
     * Stored in a long column and narrowed to int, matching the int readers (getInt, nextInt) that
     * the JSON paths use to fill it.
     */
    @Override
    public int realmGet$regionId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.regionIdIndex);
    }

    /**
     * Under construction, the write happens only when the context accepted default values. It then
     * goes through the table by row index with a trailing true. Otherwise the call is ignored and
     * the row keeps the value it was created with.
     */
    @Override
    public void realmSet$regionId(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.regionIdIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Normal path once construction has finished: validity check, then a direct row write. The
        // int widens to long without loss, so any int round-trips exactly through the getter.
        proxyState.getRow$realm().setLong(columnInfo.regionIdIndex, value);
    }

    /**
     * Required double column, so no null check is needed and the cast to double changes nothing.
     */
    @Override
    public double realmGet$payoutValue() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.payoutValueIndex);
    }

    /**
     * The parameter is a primitive double, so null cannot reach this setter. The nullable double
     * in this model is payoutAmount.
     */
    @Override
    public void realmSet$payoutValue(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setDouble(columnInfo.payoutValueIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.payoutValueIndex, value);
    }

    /**
     * Nullable column. isNull is checked first so that an empty cell comes back as Java null
     * rather than as a number.
     */
    @Override
    public java.lang.Double realmGet$payoutAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.payoutAmountIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDouble(columnInfo.payoutAmountIndex);
    }

    /**
     * The null branches exist because unboxing a null Double for setDouble would throw
     * NullPointerException. A null is instead stored as an empty cell through setNull, both under
     * construction and afterwards.
     */
    @Override
    public void realmSet$payoutAmount(java.lang.Double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.payoutAmountIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDouble(columnInfo.payoutAmountIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.payoutAmountIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.payoutAmountIndex, value);
        }
    }

    /**
     * Required string column, read without any null check.
     */
    @Override
    public java.lang.String realmGet$payoutCurrency() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.payoutCurrencyIndex);
    }

    /**
     * Null is rejected only when the value would actually be written. Under construction with
     * default values refused, the method returns before this check, so a null passes without error
     * in that case.
     */
    @Override
    public void realmSet$payoutCurrency(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'payoutCurrency' to null.");
            }
            row$realm.getTable().setString(columnInfo.payoutCurrencyIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction a null fails before anything is written, which keeps this required
        // column non-null. A JSON null for payoutCurrency in createOrUpdateUsingJsonObject ends
        // here.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'payoutCurrency' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.payoutCurrencyIndex, value);
    }

    /**
     * Read as a full long with no narrowing, unlike id and regionId, which are cut down to int.
     */
    @Override
    public long realmGet$reservedBy() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.reservedByIndex);
    }

    /**
     * Takes a primitive long, so no null handling is needed. Both JSON readers reject a null for
     * reservedBy before reaching any setter.
     */
    @Override
    public void realmSet$reservedBy(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.reservedByIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.reservedByIndex, value);
    }

    /**
     * Nullable date. An empty cell returns null; otherwise getDate supplies the stored time.
     */
    @Override
    public java.util.Date realmGet$reservedUntil() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.reservedUntilIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.reservedUntilIndex);
    }

    /**
     * A null clears the cell through setNull in both modes instead of storing some fixed time, in
     * line with the false required flag for reservedUntil in createExpectedObjectSchemaInfo.
     */
    @Override
    public void realmSet$reservedUntil(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.reservedUntilIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.reservedUntilIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.reservedUntilIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.reservedUntilIndex, value);
        }
    }

    /**
     * Same nullable-date read as reservedUntil, using the capturedAt column index.
     */
    @Override
    public java.util.Date realmGet$capturedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.capturedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.capturedAtIndex);
    }

    /**
     * Accepts null both under construction and afterwards and stores it as an empty cell. Only a
     * non-null value goes through setDate.
     */
    @Override
    public void realmSet$capturedAt(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.capturedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.capturedAtIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.capturedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.capturedAtIndex, value);
        }
    }

    /**
     * A null return means the releaseBy cell is empty. The isNull check must stay ahead of
     * getDate.
     */
    @Override
    public java.util.Date realmGet$releaseBy() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.releaseByIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.releaseByIndex);
    }

    /**
     * Nullable-date setter: a null becomes an empty cell, anything else is written with setDate,
     * after the usual construction and validity checks.
     */
    @Override
    public void realmSet$releaseBy(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.releaseByIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.releaseByIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.releaseByIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.releaseByIndex, value);
        }
    }

    /**
     * Returns null for an empty paidAt cell, which insertOrUpdate produces when the source
     * object's paidAt is null.
     */
    @Override
    public java.util.Date realmGet$paidAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.paidAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.paidAtIndex);
    }

    /**
     * Mirrors the other nullable date setters. Under construction it writes only if default values
     * are accepted; afterwards it validates the realm first.
     */
    @Override
    public void realmSet$paidAt(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.paidAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.paidAtIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paidAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.paidAtIndex, value);
        }
    }

    /**
     * Required string, read without a null check.
     */
    @Override
    public java.lang.String realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.statusIndex);
    }

    /**
     * Required string. createOrUpdateUsingJsonObject forwards a JSON null for status to this
     * setter, so such input ends in IllegalArgumentException rather than in an empty cell.
     */
    @Override
    public void realmSet$status(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            }
            row$realm.getTable().setString(columnInfo.statusIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.statusIndex, value);
    }

    /**
     * Required date, so unlike every other date getter in this class there is no isNull check.
     */
    @Override
    public java.util.Date realmGet$createdAt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDate(columnInfo.createdAtIndex);
    }

    /**
     * The only date setter in this class that refuses null. This matches createdAt being the one
     * required DATE column in createExpectedObjectSchemaInfo.
     */
    @Override
    public void realmSet$createdAt(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
            }
            row$realm.getTable().setDate(columnInfo.createdAtIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
        }
        proxyState.getRow$realm().setDate(columnInfo.createdAtIndex, value);
    }

    /**
     * Nullable date read with the usual isNull check first.
     */
    @Override
    public java.util.Date realmGet$releasedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.releasedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.releasedAtIndex);
    }

    /**
     * Accepts null and clears the cell. A JSON null for releasedAt therefore succeeds in
     * createOrUpdateUsingJsonObject.
     */
    @Override
    public void realmSet$releasedAt(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.releasedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.releasedAtIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.releasedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.releasedAtIndex, value);
        }
    }

    /**
     * Nullable integer stored as long. An empty cell returns null; any other value is narrowed to
     * int.
     */
    @Override
    public java.lang.Integer realmGet$releasePowerPercent() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.releasePowerPercentIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.releasePowerPercentIndex);
    }

    /**
     * The Integer is unboxed and widened to long only in the non-null branches, so a null never
     * reaches setLong.
     */
    @Override
    public void realmSet$releasePowerPercent(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.releasePowerPercentIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.releasePowerPercentIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.releasePowerPercentIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.releasePowerPercentIndex, value);
        }
    }

    /**
     * Returns null for an empty cell; otherwise the stored long narrowed to int, like
     * releasePowerPercent.
     */
    @Override
    public java.lang.Integer realmGet$charging() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.chargingIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.chargingIndex);
    }

    /**
     * Same nullable-integer pattern as releasePowerPercent, writing to the charging column.
     */
    @Override
    public void realmSet$charging(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.chargingIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.chargingIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chargingIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.chargingIndex, value);
        }
    }

    /**
     * Nullable string read straight from getString. Unlike the nullable number and date getters,
     * there is no separate isNull check.
     */
    @Override
    public java.lang.String realmGet$model() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.modelIndex);
    }

    /**
     * Unlike the required strings (payoutCurrency, status, registration), a null model is stored
     * as an empty cell instead of throwing.
     */
    @Override
    public void realmSet$model(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.modelIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.modelIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.modelIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.modelIndex, value);
        }
    }

    /**
     * Required double column read without a null check.
     */
    @Override
    public double realmGet$latitude() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.latitudeIndex);
    }

    /**
     * Primitive parameter, so every call carries a number. JSON null for latitude is rejected by
     * the readers before reaching here.
     */
    @Override
    public void realmSet$latitude(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setDouble(columnInfo.latitudeIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.latitudeIndex, value);
    }

    /**
     * Required double column, read the same way as latitude.
     */
    @Override
    public double realmGet$longitude() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.longitudeIndex);
    }

    /**
     * Same shape as the latitude setter, on the longitude column.
     */
    @Override
    public void realmSet$longitude(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setDouble(columnInfo.longitudeIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.longitudeIndex, value);
    }

    /**
     * Required string with no null check on read.
     */
    @Override
    public java.lang.String realmGet$registration() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.registrationIndex);
    }

    /**
     * Rejects null once the value is to be written. createOrUpdateUsingJsonObject relies on this
     * to refuse a JSON null for registration.
     */
    @Override
    public void realmSet$registration(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'registration' to null.");
            }
            row$realm.getTable().setString(columnInfo.registrationIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'registration' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.registrationIndex, value);
    }

    /**
     * A required double, unlike releasePowerPercent, which is a nullable integer column.
     */
    @Override
    public double realmGet$powerPercent() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.powerPercentIndex);
    }

    /**
     * Primitive double. Under construction the value is written only when the context accepts
     * default values.
     */
    @Override
    public void realmSet$powerPercent(double value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setDouble(columnInfo.powerPercentIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.powerPercentIndex, value);
    }

    /**
     * Nullable date, checked for an empty cell before getDate.
     */
    @Override
    public java.util.Date realmGet$updatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.updatedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.updatedAtIndex);
    }

    /**
     * Null clears the updatedAt cell; a date is written through setDate.
     */
    @Override
    public void realmSet$updatedAt(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.updatedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.updatedAtIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.updatedAtIndex, value);
        }
    }

    /**
     * Nullable date read with the isNull guard.
     */
    @Override
    public java.util.Date realmGet$fetchedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.fetchedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.fetchedAtIndex);
    }

    /**
     * Last of the nullable date setters. Its logic matches updatedAt, on the fetchedAt column.
     */
    @Override
    public void realmSet$fetchedAt(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.fetchedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.fetchedAtIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fetchedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.fetchedAtIndex, value);
        }
    }

    /**
     * Describes the Bounty table as this proxy expects it; the 22 equals the number of
     * addPersistedProperty calls. The three flags after each type are primary key, indexed and
     * required. Only id sets the first two. Required is true for exactly the fields whose setters
     * either take a primitive or reject null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Bounty", 22, 0);
        // id is the only primary key and the only indexed column. copyOrUpdate, the insert methods
        // and the JSON loader all search it with findFirstLong or nativeFindFirstInt.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("regionId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("payoutValue", RealmFieldType.DOUBLE, false, false, true);
        // payoutAmount is optional (last flag false) while payoutValue above is required. The
        // getters mirror this: one has an isNull check and the other does not.
        builder.addPersistedProperty("payoutAmount", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("payoutCurrency", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("reservedBy", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("reservedUntil", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("capturedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("releaseBy", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("paidAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("status", RealmFieldType.STRING, false, false, true);
        // createdAt is the only required DATE column. Its setter rejects null and its getter skips
        // the isNull check.
        builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("releasedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("releasePowerPercent", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("charging", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("model", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("latitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("longitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("registration", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("powerPercent", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("fetchedAt", RealmFieldType.DATE, false, false, false);
        return builder.build();
    }

    /**
     * Returns the instance built at class load, so every caller shares one schema description.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh mapping on each call by resolving every Bounty column against the given
     * schema.
     */
    public static BountyColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new BountyColumnInfo(schemaInfo);
    }

    /**
     * Creates or updates one managed Bounty from a JSONObject. With update true, a stored row
     * whose id equals the JSON id is reused; otherwise, or when nothing matches, a new object is
     * created with the JSON id as primary key. Every key present in the JSON is then applied
     * through the proxy setters, so keys left out keep their stored or default values. A null on a
     * required field throws IllegalArgumentException, possibly after earlier fields were already
     * written.
     */
    public static nz.co.norronia.driver.android.map.model.Bounty createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // An empty exclusion list, handed to createObjectInternal in both creation branches below.
        final List<String> excludeFields = Collections.<String> emptyList();
        nz.co.norronia.driver.android.map.model.Bounty obj = null;
        if (update) {
            Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
            long pkColumnIndex = ((BountyColumnInfo) realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class)).idIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null id leaves rowIndex at NO_MATCH, so the update path falls through to
            // creation below.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled only for the proxy constructor and cleared in finally, so
                // a failing construction does not leave this row in the context for the next
                // proxy.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class), false, Collections.<String> emptyList());
                    obj = new io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, when the JSON id was null, or when no stored row had that
        // id.
        if (obj == null) {
            if (json.has("id")) {
                // A key that is present but null creates the object with a null primary key value
                // rather than failing.
                if (json.isNull("id")) {
                    obj = (io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy) realm.createObjectInternal(nz.co.norronia.driver.android.map.model.Bounty.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy) realm.createObjectInternal(nz.co.norronia.driver.android.map.model.Bounty.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                // A missing id key fails even in update mode, because a new object cannot be
                // created without a primary key value.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // From here on, values go through the proxy setters, which check realm validity and
        // enforce each column's null rule. The id is not set again, because its setter throws once
        // construction has finished.
        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface objProxy = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) obj;
        if (json.has("regionId")) {
            if (json.isNull("regionId")) {
                // A null for regionId is refused here rather than stored, matching its required
                // INTEGER column.
                throw new IllegalArgumentException("Trying to set non-nullable field 'regionId' to null.");
            } else {
                objProxy.realmSet$regionId((int) json.getInt("regionId"));
            }
        }
        if (json.has("payoutValue")) {
            if (json.isNull("payoutValue")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'payoutValue' to null.");
            } else {
                objProxy.realmSet$payoutValue((double) json.getDouble("payoutValue"));
            }
        }
        if (json.has("payoutAmount")) {
            if (json.isNull("payoutAmount")) {
                // A JSON null clears the amount, since payoutAmount is nullable.
                objProxy.realmSet$payoutAmount(null);
            } else {
                objProxy.realmSet$payoutAmount((double) json.getDouble("payoutAmount"));
            }
        }
        if (json.has("payoutCurrency")) {
            if (json.isNull("payoutCurrency")) {
                // payoutCurrency is required, so this null is turned into IllegalArgumentException
                // by realmSet$payoutCurrency, not by this method.
                objProxy.realmSet$payoutCurrency(null);
            } else {
                objProxy.realmSet$payoutCurrency((java.lang.String) json.getString("payoutCurrency"));
            }
        }
        if (json.has("reservedBy")) {
            if (json.isNull("reservedBy")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'reservedBy' to null.");
            } else {
                objProxy.realmSet$reservedBy((long) json.getLong("reservedBy"));
            }
        }
        // Dates accept two forms. A string goes through JsonUtils.stringToDate; any other value is
        // read as milliseconds since the epoch, so 0 becomes the epoch itself.
        if (json.has("reservedUntil")) {
            if (json.isNull("reservedUntil")) {
                objProxy.realmSet$reservedUntil(null);
            } else {
                Object timestamp = json.get("reservedUntil");
                if (timestamp instanceof String) {
                    objProxy.realmSet$reservedUntil(JsonUtils.stringToDate((String) timestamp));
                } else {
                    // A value that is neither a string nor a number, such as a boolean, makes
                    // getLong throw JSONException.
                    objProxy.realmSet$reservedUntil(new Date(json.getLong("reservedUntil")));
                }
            }
        }
        if (json.has("capturedAt")) {
            if (json.isNull("capturedAt")) {
                objProxy.realmSet$capturedAt(null);
            } else {
                Object timestamp = json.get("capturedAt");
                if (timestamp instanceof String) {
                    objProxy.realmSet$capturedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$capturedAt(new Date(json.getLong("capturedAt")));
                }
            }
        }
        if (json.has("releaseBy")) {
            if (json.isNull("releaseBy")) {
                objProxy.realmSet$releaseBy(null);
            } else {
                Object timestamp = json.get("releaseBy");
                if (timestamp instanceof String) {
                    objProxy.realmSet$releaseBy(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$releaseBy(new Date(json.getLong("releaseBy")));
                }
            }
        }
        if (json.has("paidAt")) {
            if (json.isNull("paidAt")) {
                objProxy.realmSet$paidAt(null);
            } else {
                Object timestamp = json.get("paidAt");
                if (timestamp instanceof String) {
                    objProxy.realmSet$paidAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$paidAt(new Date(json.getLong("paidAt")));
                }
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                // status is required; the null is passed on and realmSet$status throws.
                objProxy.realmSet$status(null);
            } else {
                objProxy.realmSet$status((java.lang.String) json.getString("status"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                // createdAt is the only date whose null this method hands to a setter that refuses
                // it.
                objProxy.realmSet$createdAt(null);
            } else {
                Object timestamp = json.get("createdAt");
                if (timestamp instanceof String) {
                    objProxy.realmSet$createdAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$createdAt(new Date(json.getLong("createdAt")));
                }
            }
        }
        if (json.has("releasedAt")) {
            if (json.isNull("releasedAt")) {
                objProxy.realmSet$releasedAt(null);
            } else {
                Object timestamp = json.get("releasedAt");
                if (timestamp instanceof String) {
                    objProxy.realmSet$releasedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$releasedAt(new Date(json.getLong("releasedAt")));
                }
            }
        }
        if (json.has("releasePowerPercent")) {
            if (json.isNull("releasePowerPercent")) {
                objProxy.realmSet$releasePowerPercent(null);
            } else {
                objProxy.realmSet$releasePowerPercent((int) json.getInt("releasePowerPercent"));
            }
        }
        if (json.has("charging")) {
            if (json.isNull("charging")) {
                objProxy.realmSet$charging(null);
            } else {
                objProxy.realmSet$charging((int) json.getInt("charging"));
            }
        }
        if (json.has("model")) {
            if (json.isNull("model")) {
                objProxy.realmSet$model(null);
            } else {
                objProxy.realmSet$model((java.lang.String) json.getString("model"));
            }
        }
        // Coordinates are required doubles, so null is refused here before any setter is called.
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
            } else {
                objProxy.realmSet$latitude((double) json.getDouble("latitude"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
            } else {
                objProxy.realmSet$longitude((double) json.getDouble("longitude"));
            }
        }
        if (json.has("registration")) {
            if (json.isNull("registration")) {
                // registration is required, so the setter will throw for this null.
                objProxy.realmSet$registration(null);
            } else {
                objProxy.realmSet$registration((java.lang.String) json.getString("registration"));
            }
        }
        if (json.has("powerPercent")) {
            if (json.isNull("powerPercent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'powerPercent' to null.");
            } else {
                objProxy.realmSet$powerPercent((double) json.getDouble("powerPercent"));
            }
        }
        if (json.has("updatedAt")) {
            if (json.isNull("updatedAt")) {
                objProxy.realmSet$updatedAt(null);
            } else {
                Object timestamp = json.get("updatedAt");
                if (timestamp instanceof String) {
                    objProxy.realmSet$updatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$updatedAt(new Date(json.getLong("updatedAt")));
                }
            }
        }
        if (json.has("fetchedAt")) {
            if (json.isNull("fetchedAt")) {
                objProxy.realmSet$fetchedAt(null);
            } else {
                Object timestamp = json.get("fetchedAt");
                if (timestamp instanceof String) {
                    objProxy.realmSet$fetchedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$fetchedAt(new Date(json.getLong("fetchedAt")));
                }
            }
        }
        // In update mode with a match this is a fresh proxy over the existing row; otherwise it is
        // the newly created object.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged Bounty, then copies it into the realm
     * with copyToRealm. Because obj is a plain Bounty and not a proxy, the realmSet$ calls go to
     * the model's own methods rather than to the row-backed setters in this class. Keys may come
     * in any order. The id must appear somewhere, otherwise the object is rejected after the whole
     * object has been read.
     */
    @SuppressWarnings("cast")
    public static nz.co.norronia.driver.android.map.model.Bounty createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Records that an id key was read. It is checked only after endObject, because keys can
        // arrive in any order.
        boolean jsonHasPrimaryKey = false;
        final nz.co.norronia.driver.android.map.model.Bounty obj = new nz.co.norronia.driver.android.map.model.Bounty();
        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface objProxy = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // skipValue consumes the null token before the exception is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    // Setting the id is allowed here because obj is a plain Bounty; the
                    // RealmException in this class's realmSet$id applies only to proxies.
                    objProxy.realmSet$id((int) reader.nextInt());
                    jsonHasPrimaryKey = true;
                }
            } else if (name.equals("regionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'regionId' to null.");
                } else {
                    objProxy.realmSet$regionId((int) reader.nextInt());
                }
            } else if (name.equals("payoutValue")) {
                // A null payoutValue is refused, since the field is a required double.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'payoutValue' to null.");
                } else {
                    objProxy.realmSet$payoutValue((double) reader.nextDouble());
                }
            } else if (name.equals("payoutAmount")) {
                // Nullable fields check the token first. A non-null token is read as a number, and
                // a null token is consumed and stored as null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$payoutAmount((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$payoutAmount(null);
                }
            } else if (name.equals("payoutCurrency")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$payoutCurrency((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$payoutCurrency(null);
                }
            } else if (name.equals("reservedBy")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'reservedBy' to null.");
                } else {
                    // nextLong reads the full 64-bit value, matching the long type of reservedBy.
                    objProxy.realmSet$reservedBy((long) reader.nextLong());
                }
            } else if (name.equals("reservedUntil")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$reservedUntil(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$reservedUntil(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    objProxy.realmSet$reservedUntil(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("capturedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$capturedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$capturedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$capturedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("releaseBy")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$releaseBy(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$releaseBy(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$releaseBy(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("paidAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$paidAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$paidAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$paidAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("status")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The string is passed through unchanged; a JSON null in the else branch is
                    // passed on as null.
                    objProxy.realmSet$status((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$status(null);
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$createdAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$createdAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$createdAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("releasedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$releasedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$releasedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$releasedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("releasePowerPercent")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt reads the value as an int for the nullable Integer field; a null
                    // token goes to the else branch instead.
                    objProxy.realmSet$releasePowerPercent((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$releasePowerPercent(null);
                }
            } else if (name.equals("charging")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$charging((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$charging(null);
                }
            } else if (name.equals("model")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$model((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$model(null);
                }
            } else if (name.equals("latitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
                } else {
                    // Required double, read with nextDouble. Null was refused in the branch above.
                    objProxy.realmSet$latitude((double) reader.nextDouble());
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
                } else {
                    objProxy.realmSet$longitude((double) reader.nextDouble());
                }
            } else if (name.equals("registration")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$registration((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$registration(null);
                }
            } else if (name.equals("powerPercent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'powerPercent' to null.");
                } else {
                    objProxy.realmSet$powerPercent((double) reader.nextDouble());
                }
            } else if (name.equals("updatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$updatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$updatedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$updatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("fetchedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fetchedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$fetchedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$fetchedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown keys are skipped together with their values, so extra keys do not stop
                // parsing.
                reader.skipValue();
            }
        }
        // Closes the object so the reader sits after it, for any caller that keeps reading the
        // same stream.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm turns the filled unmanaged object into a managed one. The returned object is
        // that managed copy, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an already created row in a new proxy. The context is filled just for the constructor,
     * which reads it through realm$injectObjectContext, and cleared right after so it does not
     * carry into the next construction. acceptDefaultValue is false, so any setter call during
     * construction is ignored and the values the builder wrote stay intact.
     */
    private static nz_co_norronia_driver_android_map_model_BountyRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class), false, Collections.<String>emptyList());
        io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy obj = new io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for bringing a Bounty into this realm. An object already managed by a realm with
     * the same path is returned unchanged, and one managed on another thread is refused. With
     * update true, the id is looked up first: a match gets a proxy over that row, whose columns
     * update then overwrites. Without a match, or with update false, copy adds a new row.
     */
    public static nz.co.norronia.driver.android.map.model.Bounty copyOrUpdate(Realm realm, BountyColumnInfo columnInfo, nz.co.norronia.driver.android.map.model.Bounty object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from another thread
                // is refused even if it lives in the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object already belongs to this realm, so no
                // copy is made. An object from a different file on this thread falls through and
                // is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts for one copy operation, so
        // the same source met twice yields a single managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (nz.co.norronia.driver.android.map.model.Bounty) cachedRealmObject;
        }

        nz.co.norronia.driver.android.map.model.Bounty realmObject = null;
        // Starts as update and drops to false when no row has this id, which turns the call into a
        // plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = table.findFirstLong(pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy();
                    // Cached before update runs, so this source resolves to the same proxy if it
                    // is met again in the same operation.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Chooses between overwriting the matched row and adding a new one. update returns the
        // proxy over the matched row; copy returns a proxy over a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Adds a new row from newObject's current values. Every column, id included, is staged in an
     * OsObjectBuilder, and createNewObject writes them as one new object. The caller's flags go to
     * the builder unchanged.
     */
    public static nz.co.norronia.driver.android.map.model.Bounty copy(Realm realm, BountyColumnInfo columnInfo, nz.co.norronia.driver.android.map.model.Bounty newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source already copied in this operation returns its earlier copy, so no second row is
        // created.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (nz.co.norronia.driver.android.map.model.Bounty) cachedRealmObject;
        }

        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface objProxy = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) newObject;
        Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.idIndex, objProxy.realmGet$id());
        // Getters are called on newObject whatever it is: a plain Bounty, or a proxy from another
        // file whose getters read that other row.
        builder.addInteger(columnInfo.regionIdIndex, objProxy.realmGet$regionId());
        builder.addDouble(columnInfo.payoutValueIndex, objProxy.realmGet$payoutValue());
        // Nullable values are passed as boxed objects, so a null amount reaches the builder as
        // null rather than being unboxed.
        builder.addDouble(columnInfo.payoutAmountIndex, objProxy.realmGet$payoutAmount());
        builder.addString(columnInfo.payoutCurrencyIndex, objProxy.realmGet$payoutCurrency());
        builder.addInteger(columnInfo.reservedByIndex, objProxy.realmGet$reservedBy());
        builder.addDate(columnInfo.reservedUntilIndex, objProxy.realmGet$reservedUntil());
        builder.addDate(columnInfo.capturedAtIndex, objProxy.realmGet$capturedAt());
        builder.addDate(columnInfo.releaseByIndex, objProxy.realmGet$releaseBy());
        builder.addDate(columnInfo.paidAtIndex, objProxy.realmGet$paidAt());
        builder.addString(columnInfo.statusIndex, objProxy.realmGet$status());
        builder.addDate(columnInfo.createdAtIndex, objProxy.realmGet$createdAt());
        builder.addDate(columnInfo.releasedAtIndex, objProxy.realmGet$releasedAt());
        builder.addInteger(columnInfo.releasePowerPercentIndex, objProxy.realmGet$releasePowerPercent());
        builder.addInteger(columnInfo.chargingIndex, objProxy.realmGet$charging());
        builder.addString(columnInfo.modelIndex, objProxy.realmGet$model());
        builder.addDouble(columnInfo.latitudeIndex, objProxy.realmGet$latitude());
        builder.addDouble(columnInfo.longitudeIndex, objProxy.realmGet$longitude());
        builder.addString(columnInfo.registrationIndex, objProxy.realmGet$registration());
        builder.addDouble(columnInfo.powerPercentIndex, objProxy.realmGet$powerPercent());
        builder.addDate(columnInfo.updatedAtIndex, objProxy.realmGet$updatedAt());
        builder.addDate(columnInfo.fetchedAtIndex, objProxy.realmGet$fetchedAt());

        // The row is created only here, after all values are staged, so a getter failing above
        // leaves no half-filled row behind.
        Row row = builder.createNewObject();
        io.realm.nz_co_norronia_driver_android_map_model_BountyRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Recorded after creation, so later references to newObject in the same operation reuse
        // realmObjectCopy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes one Bounty straight into the table through native setters and returns its row index,
     * without creating a proxy. An id that is already stored makes
     * throwDuplicatePrimaryKeyException fail the call. For a new row, null values are skipped, so
     * those columns keep whatever the new row starts with. An object already managed in the same
     * file just returns its existing row index.
     */
    public static long insert(Realm realm, nz.co.norronia.driver.android.map.model.Bounty object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
        long tableNativePtr = table.getNativePtr();
        BountyColumnInfo columnInfo = (BountyColumnInfo) realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        // The int id is boxed here, so primaryKeyValue is never null and the lookup below always
        // runs.
        Object primaryKeyValue = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // createRowWithPrimaryKey adds the row with its id already set, which is why no later
            // step writes the id column.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
        } else {
            // An existing id is an error here, so insert never overwrites a row. insertOrUpdate is
            // the variant that reuses the row instead.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Maps the object to its row index before the column writes.
        cache.put(object, rowIndex);
        // The trailing false is the same flag that the construction-time setters pass as true, so
        // these count as ordinary writes.
        Table.nativeSetLong(tableNativePtr, columnInfo.regionIdIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$regionId(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.payoutValueIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutValue(), false);
        Double payoutAmount = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutAmount();
        if (payoutAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.payoutAmountIndex, rowIndex, payoutAmount, false);
        }
        String realmGet$payoutCurrency = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutCurrency();
        if (realmGet$payoutCurrency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.payoutCurrencyIndex, rowIndex, realmGet$payoutCurrency, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.reservedByIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedBy(), false);
        java.util.Date realmGet$reservedUntil = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedUntil();
        if (realmGet$reservedUntil != null) {
            // Dates are stored as their getTime() milliseconds; a Date 1500 ms after the epoch is
            // written as 1500.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.reservedUntilIndex, rowIndex, realmGet$reservedUntil.getTime(), false);
        }
        java.util.Date realmGet$capturedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$capturedAt();
        if (realmGet$capturedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.capturedAtIndex, rowIndex, realmGet$capturedAt.getTime(), false);
        }
        java.util.Date realmGet$releaseBy = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releaseBy();
        if (realmGet$releaseBy != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.releaseByIndex, rowIndex, realmGet$releaseBy.getTime(), false);
        }
        java.util.Date realmGet$paidAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$paidAt();
        if (realmGet$paidAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.paidAtIndex, rowIndex, realmGet$paidAt.getTime(), false);
        }
        String realmGet$status = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$status();
        if (realmGet$status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$status, false);
        }
        java.util.Date realmGet$createdAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        }
        java.util.Date realmGet$releasedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasedAt();
        if (realmGet$releasedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.releasedAtIndex, rowIndex, realmGet$releasedAt.getTime(), false);
        }
        // Read as a Number so that longValue() widens it for nativeSetLong; for example, 85
        // becomes 85L.
        Number realmGet$releasePowerPercent = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasePowerPercent();
        if (realmGet$releasePowerPercent != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.releasePowerPercentIndex, rowIndex, realmGet$releasePowerPercent.longValue(), false);
        }
        Number realmGet$charging = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$charging();
        if (realmGet$charging != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.chargingIndex, rowIndex, realmGet$charging.longValue(), false);
        }
        String realmGet$model = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$model();
        if (realmGet$model != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$longitude(), false);
        String realmGet$registration = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$registration();
        if (realmGet$registration != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.registrationIndex, rowIndex, realmGet$registration, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.powerPercentIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$powerPercent(), false);
        java.util.Date realmGet$updatedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        }
        java.util.Date realmGet$fetchedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$fetchedAt();
        if (realmGet$fetchedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.fetchedAtIndex, rowIndex, realmGet$fetchedAt.getTime(), false);
        }
        // Returns the index of the newly created row.
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, native pointer and column info are resolved once, then each
     * object gets the same treatment as in the single insert. Objects already in the cache are
     * skipped, so an instance that appears twice in the iterator is written once. A different
     * instance with an id already stored still hits the duplicate check and throws.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
        long tableNativePtr = table.getNativePtr();
        BountyColumnInfo columnInfo = (BountyColumnInfo) realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class);
        long pkColumnIndex = columnInfo.idIndex;
        nz.co.norronia.driver.android.map.model.Bounty object = null;
        while (objects.hasNext()) {
            object = (nz.co.norronia.driver.android.map.model.Bounty) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object in this file only has its row index recorded, so later
                    // cache lookups find it without anything being written.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
                } else {
                    // Duplicate ids throw here exactly as in the single-object insert.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.regionIdIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$regionId(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.payoutValueIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutValue(), false);
                Double payoutAmount = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutAmount();
                if (payoutAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.payoutAmountIndex, rowIndex, payoutAmount, false);
                }
                String realmGet$payoutCurrency = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutCurrency();
                if (realmGet$payoutCurrency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.payoutCurrencyIndex, rowIndex, realmGet$payoutCurrency, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.reservedByIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedBy(), false);
                java.util.Date realmGet$reservedUntil = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedUntil();
                if (realmGet$reservedUntil != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.reservedUntilIndex, rowIndex, realmGet$reservedUntil.getTime(), false);
                }
                java.util.Date realmGet$capturedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$capturedAt();
                if (realmGet$capturedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.capturedAtIndex, rowIndex, realmGet$capturedAt.getTime(), false);
                }
                java.util.Date realmGet$releaseBy = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releaseBy();
                if (realmGet$releaseBy != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.releaseByIndex, rowIndex, realmGet$releaseBy.getTime(), false);
                }
                java.util.Date realmGet$paidAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$paidAt();
                if (realmGet$paidAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.paidAtIndex, rowIndex, realmGet$paidAt.getTime(), false);
                }
                String realmGet$status = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$status();
                if (realmGet$status != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$status, false);
                }
                java.util.Date realmGet$createdAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$createdAt();
                if (realmGet$createdAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
                }
                java.util.Date realmGet$releasedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasedAt();
                if (realmGet$releasedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.releasedAtIndex, rowIndex, realmGet$releasedAt.getTime(), false);
                }
                Number realmGet$releasePowerPercent = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasePowerPercent();
                if (realmGet$releasePowerPercent != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.releasePowerPercentIndex, rowIndex, realmGet$releasePowerPercent.longValue(), false);
                }
                Number realmGet$charging = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$charging();
                if (realmGet$charging != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.chargingIndex, rowIndex, realmGet$charging.longValue(), false);
                }
                String realmGet$model = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$model();
                if (realmGet$model != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$latitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$longitude(), false);
                String realmGet$registration = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$registration();
                if (realmGet$registration != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.registrationIndex, rowIndex, realmGet$registration, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.powerPercentIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$powerPercent(), false);
                java.util.Date realmGet$updatedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$updatedAt();
                if (realmGet$updatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
                }
                java.util.Date realmGet$fetchedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$fetchedAt();
                if (realmGet$fetchedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.fetchedAtIndex, rowIndex, realmGet$fetchedAt.getTime(), false);
                }
            }
        }
    }

    /**
     * Like insert, but a matching id reuses the existing row instead of throwing, and every
     * nullable column is written explicitly, with nativeSetNull when the value is null. An
     * overwritten row therefore keeps no stale values. For example, a stored row with paidAt set,
     * updated from an object whose paidAt is null, ends with paidAt empty.
     */
    public static long insertOrUpdate(Realm realm, nz.co.norronia.driver.android.map.model.Bounty object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
        long tableNativePtr = table.getNativePtr();
        BountyColumnInfo columnInfo = (BountyColumnInfo) realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        // Integer.valueOf never returns null, so the id lookup always runs.
        if (Integer.valueOf(((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id()) != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // A new row is created only when no row has this id; otherwise rowIndex points at the
            // row being overwritten.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.regionIdIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$regionId(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.payoutValueIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutValue(), false);
        Double payoutAmount = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutAmount();
        if (payoutAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.payoutAmountIndex, rowIndex, payoutAmount, false);
        } else {
            // This explicit null write is what separates insertOrUpdate from insert: on a reused
            // row, skipping it would keep the old amount.
            Table.nativeSetNull(tableNativePtr, columnInfo.payoutAmountIndex, rowIndex, false);
        }
        String realmGet$payoutCurrency = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutCurrency();
        if (realmGet$payoutCurrency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.payoutCurrencyIndex, rowIndex, realmGet$payoutCurrency, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.payoutCurrencyIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.reservedByIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedBy(), false);
        java.util.Date realmGet$reservedUntil = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedUntil();
        if (realmGet$reservedUntil != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.reservedUntilIndex, rowIndex, realmGet$reservedUntil.getTime(), false);
        } else {
            // Clearing instead of skipping, for the same reason as payoutAmount: the row may
            // already hold a reservedUntil from an earlier write.
            Table.nativeSetNull(tableNativePtr, columnInfo.reservedUntilIndex, rowIndex, false);
        }
        java.util.Date realmGet$capturedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$capturedAt();
        if (realmGet$capturedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.capturedAtIndex, rowIndex, realmGet$capturedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.capturedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$releaseBy = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releaseBy();
        if (realmGet$releaseBy != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.releaseByIndex, rowIndex, realmGet$releaseBy.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.releaseByIndex, rowIndex, false);
        }
        java.util.Date realmGet$paidAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$paidAt();
        if (realmGet$paidAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.paidAtIndex, rowIndex, realmGet$paidAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paidAtIndex, rowIndex, false);
        }
        String realmGet$status = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$status();
        if (realmGet$status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$status, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.statusIndex, rowIndex, false);
        }
        java.util.Date realmGet$createdAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$releasedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasedAt();
        if (realmGet$releasedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.releasedAtIndex, rowIndex, realmGet$releasedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.releasedAtIndex, rowIndex, false);
        }
        Number realmGet$releasePowerPercent = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasePowerPercent();
        if (realmGet$releasePowerPercent != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.releasePowerPercentIndex, rowIndex, realmGet$releasePowerPercent.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.releasePowerPercentIndex, rowIndex, false);
        }
        Number realmGet$charging = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$charging();
        if (realmGet$charging != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.chargingIndex, rowIndex, realmGet$charging.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chargingIndex, rowIndex, false);
        }
        String realmGet$model = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$model();
        if (realmGet$model != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.modelIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$longitude(), false);
        String realmGet$registration = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$registration();
        if (realmGet$registration != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.registrationIndex, rowIndex, realmGet$registration, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.registrationIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.powerPercentIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$powerPercent(), false);
        java.util.Date realmGet$updatedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$fetchedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$fetchedAt();
        if (realmGet$fetchedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.fetchedAtIndex, rowIndex, realmGet$fetchedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fetchedAtIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, resolving the table and column info once. Objects already in
     * the cache are skipped, managed objects in this file only record their row index, and every
     * other object either overwrites the row with its id or gets a new one.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
        long tableNativePtr = table.getNativePtr();
        BountyColumnInfo columnInfo = (BountyColumnInfo) realm.getSchema().getColumnInfo(nz.co.norronia.driver.android.map.model.Bounty.class);
        long pkColumnIndex = columnInfo.idIndex;
        nz.co.norronia.driver.android.map.model.Bounty object = null;
        while (objects.hasNext()) {
            object = (nz.co.norronia.driver.android.map.model.Bounty) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                // As in the single-object version, the boxed id is never null, so each object is
                // looked up by id.
                if (Integer.valueOf(((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id()) != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.regionIdIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$regionId(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.payoutValueIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutValue(), false);
                Double payoutAmount = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutAmount();
                if (payoutAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.payoutAmountIndex, rowIndex, payoutAmount, false);
                } else {
                    // Explicit null writes keep reused rows from holding values that the incoming
                    // object no longer has.
                    Table.nativeSetNull(tableNativePtr, columnInfo.payoutAmountIndex, rowIndex, false);
                }
                String realmGet$payoutCurrency = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$payoutCurrency();
                if (realmGet$payoutCurrency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.payoutCurrencyIndex, rowIndex, realmGet$payoutCurrency, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.payoutCurrencyIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.reservedByIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedBy(), false);
                java.util.Date realmGet$reservedUntil = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$reservedUntil();
                if (realmGet$reservedUntil != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.reservedUntilIndex, rowIndex, realmGet$reservedUntil.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.reservedUntilIndex, rowIndex, false);
                }
                java.util.Date realmGet$capturedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$capturedAt();
                if (realmGet$capturedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.capturedAtIndex, rowIndex, realmGet$capturedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.capturedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$releaseBy = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releaseBy();
                if (realmGet$releaseBy != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.releaseByIndex, rowIndex, realmGet$releaseBy.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.releaseByIndex, rowIndex, false);
                }
                java.util.Date realmGet$paidAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$paidAt();
                if (realmGet$paidAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.paidAtIndex, rowIndex, realmGet$paidAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.paidAtIndex, rowIndex, false);
                }
                String realmGet$status = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$status();
                if (realmGet$status != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$status, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.statusIndex, rowIndex, false);
                }
                java.util.Date realmGet$createdAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$createdAt();
                if (realmGet$createdAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$releasedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasedAt();
                if (realmGet$releasedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.releasedAtIndex, rowIndex, realmGet$releasedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.releasedAtIndex, rowIndex, false);
                }
                Number realmGet$releasePowerPercent = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$releasePowerPercent();
                if (realmGet$releasePowerPercent != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.releasePowerPercentIndex, rowIndex, realmGet$releasePowerPercent.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.releasePowerPercentIndex, rowIndex, false);
                }
                Number realmGet$charging = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$charging();
                if (realmGet$charging != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.chargingIndex, rowIndex, realmGet$charging.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chargingIndex, rowIndex, false);
                }
                String realmGet$model = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$model();
                if (realmGet$model != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.modelIndex, rowIndex, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$latitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$longitude(), false);
                String realmGet$registration = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$registration();
                if (realmGet$registration != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.registrationIndex, rowIndex, realmGet$registration, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.registrationIndex, rowIndex, false);
                }
                Table.nativeSetDouble(tableNativePtr, columnInfo.powerPercentIndex, rowIndex, ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$powerPercent(), false);
                java.util.Date realmGet$updatedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$updatedAt();
                if (realmGet$updatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$fetchedAt = ((nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface)object).realmGet$fetchedAt();
                if (realmGet$fetchedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.fetchedAtIndex, rowIndex, realmGet$fetchedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fetchedAtIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds a plain, unmanaged Bounty holding the current values of a managed one. Depth limits
     * come from the caller: past maxDepth, or for a null source, it returns null. The cache keeps
     * one copy per source. For example, a source first copied at depth 2 and met again at depth 1
     * reuses that copy, lowers its recorded minDepth to 1 and refills it; met at depth 3, the copy
     * is returned as it is.
     */
    public static nz.co.norronia.driver.android.map.model.Bounty createDetachedCopy(nz.co.norronia.driver.android.map.model.Bounty realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        nz.co.norronia.driver.android.map.model.Bounty unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new nz.co.norronia.driver.android.map.model.Bounty();
            // Registered before the fields are copied, so a reference back to this source met
            // during copying finds this copy.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (nz.co.norronia.driver.android.map.model.Bounty)cachedObject.object;
            }
            unmanagedObject = (nz.co.norronia.driver.android.map.model.Bounty)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface unmanagedCopy = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) unmanagedObject;
        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface realmSource = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) realmObject;
        // Each getter on realmSource checks realm validity, so the source's realm must still be
        // open. The id setter is called on a plain Bounty, not a proxy, so it does not throw.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$regionId(realmSource.realmGet$regionId());
        unmanagedCopy.realmSet$payoutValue(realmSource.realmGet$payoutValue());
        unmanagedCopy.realmSet$payoutAmount(realmSource.realmGet$payoutAmount());
        unmanagedCopy.realmSet$payoutCurrency(realmSource.realmGet$payoutCurrency());
        unmanagedCopy.realmSet$reservedBy(realmSource.realmGet$reservedBy());
        unmanagedCopy.realmSet$reservedUntil(realmSource.realmGet$reservedUntil());
        unmanagedCopy.realmSet$capturedAt(realmSource.realmGet$capturedAt());
        unmanagedCopy.realmSet$releaseBy(realmSource.realmGet$releaseBy());
        unmanagedCopy.realmSet$paidAt(realmSource.realmGet$paidAt());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());
        unmanagedCopy.realmSet$createdAt(realmSource.realmGet$createdAt());
        unmanagedCopy.realmSet$releasedAt(realmSource.realmGet$releasedAt());
        unmanagedCopy.realmSet$releasePowerPercent(realmSource.realmGet$releasePowerPercent());
        unmanagedCopy.realmSet$charging(realmSource.realmGet$charging());
        unmanagedCopy.realmSet$model(realmSource.realmGet$model());
        unmanagedCopy.realmSet$latitude(realmSource.realmGet$latitude());
        unmanagedCopy.realmSet$longitude(realmSource.realmGet$longitude());
        unmanagedCopy.realmSet$registration(realmSource.realmGet$registration());
        unmanagedCopy.realmSet$powerPercent(realmSource.realmGet$powerPercent());
        unmanagedCopy.realmSet$updatedAt(realmSource.realmGet$updatedAt());
        unmanagedCopy.realmSet$fetchedAt(realmSource.realmGet$fetchedAt());

        // Returns the same unmanaged instance that the cache holds for this source.
        return unmanagedObject;
    }

    /**
     * Overwrites the stored object's columns with newObject's values. Every column, id included,
     * is staged in a builder, and updateExistingObject applies them instead of adding a row. The
     * returned object is the realmObject passed in, the proxy that copyOrUpdate created for the
     * matching row.
     */
    static nz.co.norronia.driver.android.map.model.Bounty update(Realm realm, BountyColumnInfo columnInfo, nz.co.norronia.driver.android.map.model.Bounty realmObject, nz.co.norronia.driver.android.map.model.Bounty newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface realmObjectTarget = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) realmObject;
        nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface realmObjectSource = (nz_co_norronia_driver_android_map_model_BountyRealmProxyInterface) newObject;
        Table table = realm.getTable(nz.co.norronia.driver.android.map.model.Bounty.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // id is staged like every other column. It equals the matched row's id, because
        // copyOrUpdate found that row by this same value.
        builder.addInteger(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.regionIdIndex, realmObjectSource.realmGet$regionId());
        builder.addDouble(columnInfo.payoutValueIndex, realmObjectSource.realmGet$payoutValue());
        builder.addDouble(columnInfo.payoutAmountIndex, realmObjectSource.realmGet$payoutAmount());
        builder.addString(columnInfo.payoutCurrencyIndex, realmObjectSource.realmGet$payoutCurrency());
        builder.addInteger(columnInfo.reservedByIndex, realmObjectSource.realmGet$reservedBy());
        builder.addDate(columnInfo.reservedUntilIndex, realmObjectSource.realmGet$reservedUntil());
        builder.addDate(columnInfo.capturedAtIndex, realmObjectSource.realmGet$capturedAt());
        builder.addDate(columnInfo.releaseByIndex, realmObjectSource.realmGet$releaseBy());
        builder.addDate(columnInfo.paidAtIndex, realmObjectSource.realmGet$paidAt());
        builder.addString(columnInfo.statusIndex, realmObjectSource.realmGet$status());
        builder.addDate(columnInfo.createdAtIndex, realmObjectSource.realmGet$createdAt());
        builder.addDate(columnInfo.releasedAtIndex, realmObjectSource.realmGet$releasedAt());
        builder.addInteger(columnInfo.releasePowerPercentIndex, realmObjectSource.realmGet$releasePowerPercent());
        builder.addInteger(columnInfo.chargingIndex, realmObjectSource.realmGet$charging());
        builder.addString(columnInfo.modelIndex, realmObjectSource.realmGet$model());
        builder.addDouble(columnInfo.latitudeIndex, realmObjectSource.realmGet$latitude());
        builder.addDouble(columnInfo.longitudeIndex, realmObjectSource.realmGet$longitude());
        builder.addString(columnInfo.registrationIndex, realmObjectSource.realmGet$registration());
        builder.addDouble(columnInfo.powerPercentIndex, realmObjectSource.realmGet$powerPercent());
        builder.addDate(columnInfo.updatedAtIndex, realmObjectSource.realmGet$updatedAt());
        builder.addDate(columnInfo.fetchedAtIndex, realmObjectSource.realmGet$fetchedAt());
        // The writes happen only here, after all columns are staged.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Lets copyOrUpdate and the insert methods reach another object's realm and row through the
     * RealmObjectProxy interface.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes where the object is stored, not its field values, combining path, table name and row
     * index with 17 and 31. The row index is folded to 32 bits by XOR-ing its high half into its
     * low half. For example, row 5 gives 5, and row 4294967297 gives 4294967297 ^ 1 = 4294967296,
     * whose low 32 bits are 0.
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
     * Equality by storage location, consistent with hashCode: same file path, same table name and
     * same row index.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a plain Bounty never equals a proxy, even with identical field
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        nz_co_norronia_driver_android_map_model_BountyRealmProxy aBounty = (nz_co_norronia_driver_android_map_model_BountyRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aBounty.proxyState.getRealm$realm().getPath();
        // Comparison that tolerates null: two null paths count as equal, while a null and a
        // non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aBounty.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last; proxies matching on path, table and row are equal.
        if (proxyState.getRow$realm().getIndex() != aBounty.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the same name used for the schema lookup in BountyColumnInfo, for the schema builder
     * and in ClassNameHelper; all of these must agree.
     */
    @SuppressWarnings("all")
    public static String getSimpleClassName() {
        return "Bounty";
    }

    /**
     * Exposes the Bounty class name used in the schema as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Bounty";
    }
}
