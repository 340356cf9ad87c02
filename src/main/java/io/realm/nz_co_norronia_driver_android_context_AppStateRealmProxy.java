/*
 * Backs the AppState model with a row in a Realm table: each getter and setter reads or writes one
 * column of the bound row through proxyState, using the column indexes cached in
 * AppStateColumnInfo. The static members move data into and out of that table: schema and column
 * lookup, JSON import from an object or a stream, copying an unmanaged instance into a new managed
 * row, bulk row inserts, and detached copies back out. A proxy becomes usable only after
 * realm$injectObjectContext has pulled the Realm, row, column info and default-value flag from the
 * thread's object context. newProxyInstance fills that context just before constructing a proxy
 * and clears it right after. Nine required columns are kept: two integers, one boolean and six
 * dates.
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
import java.util.Map;
import java.util.Set;

import nz.co.norronia.driver.android.context.AppState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of AppState whose accessors are redirected to a table row instead of Java fields.
 * Identity in equals and hashCode comes from the Realm file path, the table name and the row
 * index, not from field values.
 */
public class nz_co_norronia_driver_android_context_AppStateRealmProxy extends AppState
  implements RealmObjectProxy, nz_co_norronia_driver_android_context_AppStateRealmProxyInterface
{
  /**
   * Built once when the class loads, so every call to getExpectedObjectSchemaInfo returns this
   * same instance describing the nine columns.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  /**
   * Column indexes for the Realm this proxy is bound to. It is set in realm$injectObjectContext
   * and read by every accessor, so no accessor may run before injection.
   */
  private AppStateColumnInfo columnInfo;
  /**
   * Holds the Realm, the row and the construction and default-value flags. It stays null until
   * realm$injectObjectContext runs, and every accessor dereferences it.
   */
  private ProxyState<AppState> proxyState;
  
  /**
   * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
   * before this line runs; newProxyInstance loads the thread's object context just before calling
   * this for that reason. Marking construction finished switches every setter from the
   * default-value path to ordinary row writes.
   */
  nz_co_norronia_driver_android_context_AppStateRealmProxy()
  {
    proxyState.setConstructionFinished();
  }
  
  /**
   * Binds the proxy at most once: the null check turns later calls into no-ops, so a proxy keeps
   * the Realm and row it was first given. Every value is copied from the thread-local object
   * context, which must have been set, as newProxyInstance does, before the call.
   */
  @Override
  public void realm$injectObjectContext()
  {
    if (proxyState != null) {
      return;
    }
    // The context is held per thread, so binding only picks up the values set on the thread that
    // constructs the proxy.
    BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    columnInfo = ((AppStateColumnInfo)context.getColumnInfo());
    proxyState = new ProxyState<AppState>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    // Read by every setter while the proxy is still under construction. newProxyInstance passes
    // false, so field values assigned during construction are dropped instead of overwriting the
    // existing row.
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }
  
  /**
   * Reads the 64-bit integer column and narrows it to int. The shown setters write only int
   * values, but a stored value outside the int range would wrap; for example, 2147483648 reads
   * back as -2147483648.
   */
  @Override
  public int realmGet$currentRegionId()
  {
    // Throws before the row is touched if the Realm instance is closed or is used from the wrong
    // thread.
    proxyState.getRealm$realm().checkIfValid();
    return (int)proxyState.getRow$realm().getLong(columnInfo.currentRegionIdIndex);
  }
  
  /**
   * Has two paths. While the proxy is under construction, the value goes to the table as a
   * default, and only if defaults are accepted. After construction it is an ordinary row write,
   * made only after a validity check.
   */
  @Override
  public void realmSet$currentRegionId(int value)
  {
    if (proxyState.isUnderConstruction())
    {
      // Discards the value without error when defaults are refused, so initial values set during
      // construction never replace data already in the row.
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      // The trailing true marks this write as a default value, not as a change made by the caller.
      row.getTable().setLong(columnInfo.currentRegionIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    // Widened to long because the column stores 64-bit integers.
    proxyState.getRow$realm().setLong(columnInfo.currentRegionIdIndex, value);
  }
  
  /**
   * Narrows the stored long to int in the same way as realmGet$currentRegionId, after the same
   * validity check.
   */
  @Override
  public int realmGet$currentTrainingId()
  {
    proxyState.getRealm$realm().checkIfValid();
    return (int)proxyState.getRow$realm().getLong(columnInfo.currentTrainingIdIndex);
  }
  
  /**
   * Uses the same construction-time and normal paths as realmSet$currentRegionId, applied to the
   * currentTrainingId column.
   */
  @Override
  public void realmSet$currentTrainingId(int value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.currentTrainingIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.currentTrainingIdIndex, value);
  }
  
  /**
   * Returns the row's boolean column directly, after the validity check.
   */
  @Override
  public boolean realmGet$isTrainingFollowed()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getBoolean(columnInfo.isTrainingFollowedIndex);
  }
  
  /**
   * Uses the same two-path scheme as the integer setters. During construction the value is written
   * only when defaults are accepted, and it is flagged as a default.
   */
  @Override
  public void realmSet$isTrainingFollowed(boolean value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      row.getTable().setBoolean(columnInfo.isTrainingFollowedIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.isTrainingFollowedIndex, value);
  }
  
  /**
   * Returns the row's timestamp for this column as a Date, after the validity check.
   */
  @Override
  public Date realmGet$regionUpdatedAt()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getDate(columnInfo.regionUpdatedAtIndex);
  }
  
  /**
   * Rejects null on both paths, matching the required flag given to this column in
   * createExpectedObjectSchemaInfo. On the construction path the null check comes after the
   * default-value gate, so when defaults are refused a null is ignored, not rejected.
   */
  @Override
  public void realmSet$regionUpdatedAt(Date value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'regionUpdatedAt' to null.");
      }
      row.getTable().setDate(columnInfo.regionUpdatedAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'regionUpdatedAt' to null.");
    }
    proxyState.getRow$realm().setDate(columnInfo.regionUpdatedAtIndex, value);
  }
  
  /**
   * Reads the supportUpdatedAt timestamp of the bound row, with the same validity check as the
   * other getters.
   */
  @Override
  public Date realmGet$supportUpdatedAt()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getDate(columnInfo.supportUpdatedAtIndex);
  }
  
  /**
   * Follows realmSet$regionUpdatedAt: null throws IllegalArgumentException, except during
   * construction when defaults are refused and the call returns first.
   */
  @Override
  public void realmSet$supportUpdatedAt(Date value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'supportUpdatedAt' to null.");
      }
      row.getTable().setDate(columnInfo.supportUpdatedAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'supportUpdatedAt' to null.");
    }
    proxyState.getRow$realm().setDate(columnInfo.supportUpdatedAtIndex, value);
  }
  
  /**
   * Reads the trainingUpdatedAt timestamp of the bound row.
   */
  @Override
  public Date realmGet$trainingUpdatedAt()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getDate(columnInfo.trainingUpdatedAtIndex);
  }
  
  /**
   * Same default-value gate and null rejection as the other date setters, here for
   * trainingUpdatedAt.
   */
  @Override
  public void realmSet$trainingUpdatedAt(Date value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'trainingUpdatedAt' to null.");
      }
      row.getTable().setDate(columnInfo.trainingUpdatedAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'trainingUpdatedAt' to null.");
    }
    proxyState.getRow$realm().setDate(columnInfo.trainingUpdatedAtIndex, value);
  }
  
  /**
   * Reads the userUpdatedAt timestamp of the bound row.
   */
  @Override
  public Date realmGet$userUpdatedAt()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getDate(columnInfo.userUpdatedAtIndex);
  }
  
  /**
   * Same default-value gate and null rejection as the other date setters, here for userUpdatedAt.
   */
  @Override
  public void realmSet$userUpdatedAt(Date value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userUpdatedAt' to null.");
      }
      row.getTable().setDate(columnInfo.userUpdatedAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'userUpdatedAt' to null.");
    }
    proxyState.getRow$realm().setDate(columnInfo.userUpdatedAtIndex, value);
  }
  
  /**
   * Reads the vouchersUpdatedAt timestamp of the bound row.
   */
  @Override
  public Date realmGet$vouchersUpdatedAt()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getDate(columnInfo.vouchersUpdatedAtIndex);
  }
  
  /**
   * Same default-value gate and null rejection as the other date setters, here for
   * vouchersUpdatedAt.
   */
  @Override
  public void realmSet$vouchersUpdatedAt(Date value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'vouchersUpdatedAt' to null.");
      }
      row.getTable().setDate(columnInfo.vouchersUpdatedAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'vouchersUpdatedAt' to null.");
    }
    proxyState.getRow$realm().setDate(columnInfo.vouchersUpdatedAtIndex, value);
  }
  
  /**
   * Reads the ridesUpdatedAt timestamp of the bound row.
   */
  @Override
  public Date realmGet$ridesUpdatedAt()
  {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getDate(columnInfo.ridesUpdatedAtIndex);
  }
  
  /**
   * Same default-value gate and null rejection as the other date setters, here for ridesUpdatedAt.
   */
  @Override
  public void realmSet$ridesUpdatedAt(Date value)
  {
    if (proxyState.isUnderConstruction())
    {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'ridesUpdatedAt' to null.");
      }
      row.getTable().setDate(columnInfo.ridesUpdatedAtIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'ridesUpdatedAt' to null.");
    }
    proxyState.getRow$realm().setDate(columnInfo.ridesUpdatedAtIndex, value);
  }
  
  /**
   * Declares the table as AppState with nine persisted properties and no computed ones. For each
   * property the three flags are primary key, indexed and required. No column is a key or indexed,
   * and every column is required, which is why the date setters refuse null.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo()
  {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AppState", 9, 0);
    builder.addPersistedProperty("currentRegionId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("currentTrainingId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("isTrainingFollowed", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("regionUpdatedAt", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("supportUpdatedAt", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("trainingUpdatedAt", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("userUpdatedAt", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("vouchersUpdatedAt", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("ridesUpdatedAt", RealmFieldType.DATE, false, false, true);
    return builder.build();
  }
  
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo()
  {
    return expectedObjectSchemaInfo;
  }
  
  /**
   * Resolves column indexes against the schema actually opened. Accessors and copy always go
   * through these resolved indexes, never through fixed positions.
   */
  public static AppStateColumnInfo createColumnInfo(OsSchemaInfo schemaInfo)
  {
    return new AppStateColumnInfo(schemaInfo);
  }
  
  /**
   * Creates a new managed row first and then sets only the keys present in json, so any absent key
   * keeps the new row's starting value. An integer or boolean key holding JSON null throws. A date
   * key holding null is passed to the setter, which throws for these required columns. Because the
   * row already exists, a throw part-way leaves it holding the values set before the failure.
   */
  public static AppState createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
    throws JSONException
  {
    // The result is cast to the proxy interface so that the realmSet$ calls below write straight
    // to the new row.
    AppState obj = (AppState)realm.createObjectInternal(AppState.class, true, Collections.<String>emptyList());
    nz_co_norronia_driver_android_context_AppStateRealmProxyInterface proxyInterface = (nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)obj;
    if (json.has("currentRegionId"))
    {
      // Checked before getInt, so a JSON null produces this message rather than a JSONException
      // from the conversion.
      if (json.isNull("currentRegionId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'currentRegionId' to null.");
      }
      proxyInterface.realmSet$currentRegionId(json.getInt("currentRegionId"));
    }
    if (json.has("currentTrainingId"))
    {
      if (json.isNull("currentTrainingId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'currentTrainingId' to null.");
      }
      proxyInterface.realmSet$currentTrainingId(json.getInt("currentTrainingId"));
    }
    if (json.has("isTrainingFollowed"))
    {
      if (json.isNull("isTrainingFollowed")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'isTrainingFollowed' to null.");
      }
      proxyInterface.realmSet$isTrainingFollowed(json.getBoolean("isTrainingFollowed"));
    }
    if (json.has("regionUpdatedAt"))
    {
      if (json.isNull("regionUpdatedAt"))
      {
        // Passes null on to the setter, whose required-column check throws
        // IllegalArgumentException.
        proxyInterface.realmSet$regionUpdatedAt(null);
      }
      else
      {
        // json.get returns the raw value so a string can be told apart from a number. A string is
        // parsed by JsonUtils.stringToDate; anything else is read again with getLong as
        // milliseconds since the epoch, so 0 becomes the epoch itself.
        Object timestamp = json.get("regionUpdatedAt");
        if ((timestamp instanceof String)) {
          proxyInterface.realmSet$regionUpdatedAt(JsonUtils.stringToDate((String)timestamp));
        } else {
          proxyInterface.realmSet$regionUpdatedAt(new Date(json.getLong("regionUpdatedAt")));
        }
      }
    }
    if (json.has("supportUpdatedAt"))
    {
      if (json.isNull("supportUpdatedAt"))
      {
        proxyInterface.realmSet$supportUpdatedAt(null);
      }
      else
      {
        // Same string-or-number rule as regionUpdatedAt.
        Object timestamp = json.get("supportUpdatedAt");
        if ((timestamp instanceof String)) {
          proxyInterface.realmSet$supportUpdatedAt(JsonUtils.stringToDate((String)timestamp));
        } else {
          proxyInterface.realmSet$supportUpdatedAt(new Date(json.getLong("supportUpdatedAt")));
        }
      }
    }
    if (json.has("trainingUpdatedAt"))
    {
      if (json.isNull("trainingUpdatedAt"))
      {
        proxyInterface.realmSet$trainingUpdatedAt(null);
      }
      else
      {
        // Same string-or-number rule as regionUpdatedAt.
        Object timestamp = json.get("trainingUpdatedAt");
        if ((timestamp instanceof String)) {
          proxyInterface.realmSet$trainingUpdatedAt(JsonUtils.stringToDate((String)timestamp));
        } else {
          proxyInterface.realmSet$trainingUpdatedAt(new Date(json.getLong("trainingUpdatedAt")));
        }
      }
    }
    if (json.has("userUpdatedAt"))
    {
      if (json.isNull("userUpdatedAt"))
      {
        proxyInterface.realmSet$userUpdatedAt(null);
      }
      else
      {
        // Same string-or-number rule as regionUpdatedAt.
        Object timestamp = json.get("userUpdatedAt");
        if ((timestamp instanceof String)) {
          proxyInterface.realmSet$userUpdatedAt(JsonUtils.stringToDate((String)timestamp));
        } else {
          proxyInterface.realmSet$userUpdatedAt(new Date(json.getLong("userUpdatedAt")));
        }
      }
    }
    if (json.has("vouchersUpdatedAt"))
    {
      if (json.isNull("vouchersUpdatedAt"))
      {
        proxyInterface.realmSet$vouchersUpdatedAt(null);
      }
      else
      {
        // Same string-or-number rule as regionUpdatedAt.
        Object timestamp = json.get("vouchersUpdatedAt");
        if ((timestamp instanceof String)) {
          proxyInterface.realmSet$vouchersUpdatedAt(JsonUtils.stringToDate((String)timestamp));
        } else {
          proxyInterface.realmSet$vouchersUpdatedAt(new Date(json.getLong("vouchersUpdatedAt")));
        }
      }
    }
    if (json.has("ridesUpdatedAt"))
    {
      if (json.isNull("ridesUpdatedAt"))
      {
        proxyInterface.realmSet$ridesUpdatedAt(null);
      }
      else
      {
        // Same string-or-number rule as regionUpdatedAt.
        Object timestamp = json.get("ridesUpdatedAt");
        if ((timestamp instanceof String)) {
          proxyInterface.realmSet$ridesUpdatedAt(JsonUtils.stringToDate((String)timestamp));
        } else {
          proxyInterface.realmSet$ridesUpdatedAt(new Date(json.getLong("ridesUpdatedAt")));
        }
      }
    }
    return obj;
  }
  
  /**
   * Reads one JSON object into a new unmanaged AppState and copies it into the Realm only at the
   * end, so nothing reaches the Realm unless the whole object parses. Unknown keys are skipped,
   * and a key that appears twice keeps its last value. The reader must be positioned at the start
   * of an object; beginObject and endObject consume its braces.
   */
  public static AppState createUsingJsonStream(Realm realm, JsonReader reader)
    throws IOException
  {
    AppState obj = new AppState();
    nz_co_norronia_driver_android_context_AppStateRealmProxyInterface proxyInterface = (nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)obj;
    reader.beginObject();
    while (reader.hasNext())
    {
      String name = reader.nextName();
      if (name.equals("currentRegionId"))
      {
        // The null token is consumed before throwing, so the reader is left past the offending
        // value.
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'currentRegionId' to null.");
        }
        proxyInterface.realmSet$currentRegionId(reader.nextInt());
      }
      else if (name.equals("currentTrainingId"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'currentTrainingId' to null.");
        }
        proxyInterface.realmSet$currentTrainingId(reader.nextInt());
      }
      else if (name.equals("isTrainingFollowed"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'isTrainingFollowed' to null.");
        }
        proxyInterface.realmSet$isTrainingFollowed(reader.nextBoolean());
      }
      else if (name.equals("regionUpdatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          proxyInterface.realmSet$regionUpdatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            proxyInterface.realmSet$regionUpdatedAt(new Date(timestamp));
          }
        }
        else
        {
          // Any other token is read as a string and parsed by JsonUtils.stringToDate.
          proxyInterface.realmSet$regionUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("supportUpdatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          proxyInterface.realmSet$supportUpdatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          // Same rule as regionUpdatedAt: negative values other than those above -1 are read and
          // dropped.
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            proxyInterface.realmSet$supportUpdatedAt(new Date(timestamp));
          }
        }
        else
        {
          proxyInterface.realmSet$supportUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("trainingUpdatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          proxyInterface.realmSet$trainingUpdatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          // Same rule as regionUpdatedAt: values below 0 are read and dropped.
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            proxyInterface.realmSet$trainingUpdatedAt(new Date(timestamp));
          }
        }
        else
        {
          proxyInterface.realmSet$trainingUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("userUpdatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          proxyInterface.realmSet$userUpdatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          // Same rule as regionUpdatedAt: values below 0 are read and dropped.
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            proxyInterface.realmSet$userUpdatedAt(new Date(timestamp));
          }
        }
        else
        {
          proxyInterface.realmSet$userUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("vouchersUpdatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          proxyInterface.realmSet$vouchersUpdatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          // Same rule as regionUpdatedAt: values below 0 are read and dropped.
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            proxyInterface.realmSet$vouchersUpdatedAt(new Date(timestamp));
          }
        }
        else
        {
          proxyInterface.realmSet$vouchersUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else if (name.equals("ridesUpdatedAt"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          proxyInterface.realmSet$ridesUpdatedAt(null);
        }
        else if (reader.peek() == JsonToken.NUMBER)
        {
          // Same rule as regionUpdatedAt: values below 0 are read and dropped.
          long timestamp = reader.nextLong();
          if (timestamp > -1L) {
            proxyInterface.realmSet$ridesUpdatedAt(new Date(timestamp));
          }
        }
        else
        {
          proxyInterface.realmSet$ridesUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      }
      else
      {
        // Consumes the whole value of an unknown key, including any nested object or array, so the
        // loop resumes at the next name.
        reader.skipValue();
      }
    }
    reader.endObject();
    // copyToRealm turns the unmanaged object into a managed one, and that managed object is what
    // the caller receives.
    return (AppState)realm.copyToRealm(obj);
  }
  
  /**
   * Binds a new proxy to an existing row. The thread's object context is loaded with the realm,
   * the row and the column info, the constructor injects from it, and the context is cleared
   * straight away so a later construction on this thread cannot pick up the same row. Defaults are
   * refused (false), and no fields are excluded.
   */
  private static nz_co_norronia_driver_android_context_AppStateRealmProxy newProxyInstance(BaseRealm realm, Row row)
  {
    BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(AppState.class), false, Collections.<String>emptyList());
    nz_co_norronia_driver_android_context_AppStateRealmProxy proxy = new nz_co_norronia_driver_android_context_AppStateRealmProxy();
    objectContext.clear();
    return proxy;
  }
  
  /**
   * Returns the argument unchanged when it is already managed by a Realm at the same path, and
   * refuses objects managed on another thread. Otherwise it returns a managed copy, reusing the
   * one in cache if this object was already copied during the same operation.
   */
  public static AppState copyOrUpdate(Realm realm, AppStateColumnInfo columnInfo, AppState object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags)
  {
    if ((object instanceof RealmObjectProxy))
    {
      RealmObjectProxy proxy = (RealmObjectProxy)object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null)
      {
        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // The thread check comes before the path check, so an object from the same file but
        // another thread is rejected instead of returned.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching file path means the object already lives in this Realm, so no copy is made.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.objectContext.get();
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
    if (cachedRealmObject != null) {
      return (AppState)cachedRealmObject;
    }
    return copy(realm, columnInfo, object, update, cache, flags);
  }
  
  /**
   * Builds one new row from the nine values of newObject with a single OsObjectBuilder and wraps
   * it in a proxy. Storing the result in cache, keyed by the source object, makes a repeated copy
   * of the same source within one operation return the same managed object instead of a second
   * row.
   */
  public static AppState copy(Realm realm, AppStateColumnInfo columnInfo, AppState newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags)
  {
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
    if (cachedRealmObject != null) {
      return (AppState)cachedRealmObject;
    }
    nz_co_norronia_driver_android_context_AppStateRealmProxyInterface proxyInterface = (nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)newObject;
    // maxColumnIndexValue sizes the builder so that every column index of this table fits.
    OsObjectBuilder builder = new OsObjectBuilder(realm.getTable(AppState.class), columnInfo.maxColumnIndexValue, flags);
    builder.addInteger(columnInfo.currentRegionIdIndex, Integer.valueOf(proxyInterface.realmGet$currentRegionId()));
    builder.addInteger(columnInfo.currentTrainingIdIndex, Integer.valueOf(proxyInterface.realmGet$currentTrainingId()));
    builder.addBoolean(columnInfo.isTrainingFollowedIndex, Boolean.valueOf(proxyInterface.realmGet$isTrainingFollowed()));
    builder.addDate(columnInfo.regionUpdatedAtIndex, proxyInterface.realmGet$regionUpdatedAt());
    builder.addDate(columnInfo.supportUpdatedAtIndex, proxyInterface.realmGet$supportUpdatedAt());
    builder.addDate(columnInfo.trainingUpdatedAtIndex, proxyInterface.realmGet$trainingUpdatedAt());
    builder.addDate(columnInfo.userUpdatedAtIndex, proxyInterface.realmGet$userUpdatedAt());
    builder.addDate(columnInfo.vouchersUpdatedAtIndex, proxyInterface.realmGet$vouchersUpdatedAt());
    builder.addDate(columnInfo.ridesUpdatedAtIndex, proxyInterface.realmGet$ridesUpdatedAt());
    // createNewObject writes the collected values as a new row, and newProxyInstance then binds a
    // proxy to that row.
    nz_co_norronia_driver_android_context_AppStateRealmProxy managedCopy = newProxyInstance(realm, builder.createNewObject());
    cache.put(newObject, managedCopy);
    return managedCopy;
  }
  
  /**
   * Writes the object as a new row through native table calls without creating a proxy, and
   * returns the row index. An object already managed by a Realm at the same path is not written
   * again: its existing index is returned and nothing is added to cache. Null dates are skipped,
   * so their columns keep the new row's initial value.
   */
  public static long insert(Realm realm, AppState object, Map<RealmModel, Long> cache)
  {
    if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(AppState.class);
    long tableNativePtr = table.getNativePtr();
    AppStateColumnInfo columnInfo = (AppStateColumnInfo)realm.getSchema().getColumnInfo(AppState.class);
    // A new row is created on every call, since the schema has no primary key to match an existing
    // row against.
    long rowIndex = OsObject.createRow(table);
    // Recorded before the fields are written, so the caller can map the source object to its new
    // row index.
    cache.put(object, Long.valueOf(rowIndex));
    // The trailing false on each native setter marks the value as not being a default.
    Table.nativeSetLong(tableNativePtr, columnInfo.currentRegionIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentRegionId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.currentTrainingIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentTrainingId(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.isTrainingFollowedIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$isTrainingFollowed(), false);
    Date date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$regionUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.regionUpdatedAtIndex, rowIndex, date.getTime(), false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$supportUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.supportUpdatedAtIndex, rowIndex, date.getTime(), false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$trainingUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.trainingUpdatedAtIndex, rowIndex, date.getTime(), false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$userUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.userUpdatedAtIndex, rowIndex, date.getTime(), false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$vouchersUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.vouchersUpdatedAtIndex, rowIndex, date.getTime(), false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$ridesUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.ridesUpdatedAtIndex, rowIndex, date.getTime(), false);
    }
    return rowIndex;
  }
  
  /**
   * Bulk form of insert: the table, its native pointer and the column info are looked up once for
   * all objects. Objects already in cache are skipped, so an object listed twice yields one row,
   * and objects managed at this path are only recorded with their existing index. Every element
   * must be an AppState, or the cast throws ClassCastException.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(AppState.class);
    long tableNativePtr = table.getNativePtr();
    AppStateColumnInfo columnInfo = (AppStateColumnInfo)realm.getSchema().getColumnInfo(AppState.class);
    while (objects.hasNext())
    {
      AppState object = (AppState)objects.next();
      if (!cache.containsKey(object)) {
        if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        {
          cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex()));
        }
        else
        {
          long rowIndex = OsObject.createRow(table);
          cache.put(object, Long.valueOf(rowIndex));
          Table.nativeSetLong(tableNativePtr, columnInfo.currentRegionIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentRegionId(), false);
          Table.nativeSetLong(tableNativePtr, columnInfo.currentTrainingIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentTrainingId(), false);
          Table.nativeSetBoolean(tableNativePtr, columnInfo.isTrainingFollowedIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$isTrainingFollowed(), false);
          Date date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$regionUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.regionUpdatedAtIndex, rowIndex, date.getTime(), false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$supportUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.supportUpdatedAtIndex, rowIndex, date.getTime(), false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$trainingUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.trainingUpdatedAtIndex, rowIndex, date.getTime(), false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$userUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.userUpdatedAtIndex, rowIndex, date.getTime(), false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$vouchersUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.vouchersUpdatedAtIndex, rowIndex, date.getTime(), false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$ridesUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.ridesUpdatedAtIndex, rowIndex, date.getTime(), false);
          }
        }
      }
    }
  }
  
  /**
   * Works like the single-object insert, except that a null date is written as an explicit null
   * instead of being skipped. It still creates a new row on every call instead of updating one,
   * since no primary key identifies an existing row.
   */
  public static long insertOrUpdate(Realm realm, AppState object, Map<RealmModel, Long> cache)
  {
    if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(AppState.class);
    long tableNativePtr = table.getNativePtr();
    AppStateColumnInfo columnInfo = (AppStateColumnInfo)realm.getSchema().getColumnInfo(AppState.class);
    long rowIndex = OsObject.createRow(table);
    cache.put(object, Long.valueOf(rowIndex));
    Table.nativeSetLong(tableNativePtr, columnInfo.currentRegionIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentRegionId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.currentTrainingIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentTrainingId(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.isTrainingFollowedIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$isTrainingFollowed(), false);
    Date date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$regionUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.regionUpdatedAtIndex, rowIndex, date.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.regionUpdatedAtIndex, rowIndex, false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$supportUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.supportUpdatedAtIndex, rowIndex, date.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.supportUpdatedAtIndex, rowIndex, false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$trainingUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.trainingUpdatedAtIndex, rowIndex, date.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.trainingUpdatedAtIndex, rowIndex, false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$userUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.userUpdatedAtIndex, rowIndex, date.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.userUpdatedAtIndex, rowIndex, false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$vouchersUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.vouchersUpdatedAtIndex, rowIndex, date.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.vouchersUpdatedAtIndex, rowIndex, false);
    }
    date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$ridesUpdatedAt();
    if (date != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.ridesUpdatedAtIndex, rowIndex, date.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.ridesUpdatedAtIndex, rowIndex, false);
    }
    return rowIndex;
  }
  
  /**
   * Bulk form of insertOrUpdate, with the same cache and same-path rules as the bulk insert. Null
   * dates are written explicitly, as in the single-object form.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(AppState.class);
    long tableNativePtr = table.getNativePtr();
    AppStateColumnInfo columnInfo = (AppStateColumnInfo)realm.getSchema().getColumnInfo(AppState.class);
    while (objects.hasNext())
    {
      AppState object = (AppState)objects.next();
      if (!cache.containsKey(object)) {
        if (((object instanceof RealmObjectProxy)) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        {
          cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex()));
        }
        else
        {
          long rowIndex = OsObject.createRow(table);
          cache.put(object, Long.valueOf(rowIndex));
          Table.nativeSetLong(tableNativePtr, columnInfo.currentRegionIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentRegionId(), false);
          Table.nativeSetLong(tableNativePtr, columnInfo.currentTrainingIdIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$currentTrainingId(), false);
          Table.nativeSetBoolean(tableNativePtr, columnInfo.isTrainingFollowedIndex, rowIndex, ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$isTrainingFollowed(), false);
          Date date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$regionUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.regionUpdatedAtIndex, rowIndex, date.getTime(), false);
          } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.regionUpdatedAtIndex, rowIndex, false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$supportUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.supportUpdatedAtIndex, rowIndex, date.getTime(), false);
          } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.supportUpdatedAtIndex, rowIndex, false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$trainingUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.trainingUpdatedAtIndex, rowIndex, date.getTime(), false);
          } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.trainingUpdatedAtIndex, rowIndex, false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$userUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.userUpdatedAtIndex, rowIndex, date.getTime(), false);
          } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userUpdatedAtIndex, rowIndex, false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$vouchersUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.vouchersUpdatedAtIndex, rowIndex, date.getTime(), false);
          } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vouchersUpdatedAtIndex, rowIndex, false);
          }
          date = ((nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)object).realmGet$ridesUpdatedAt();
          if (date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.ridesUpdatedAtIndex, rowIndex, date.getTime(), false);
          } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ridesUpdatedAtIndex, rowIndex, false);
          }
        }
      }
    }
  }
  
  /**
   * Makes an unmanaged AppState that holds the values of realmObject, or returns null when
   * realmObject is null or currentDepth exceeds maxDepth. The cache, keyed by the managed object,
   * records the shallowest depth at which each copy was filled. A later visit at the same or a
   * deeper level returns the existing copy; a shallower visit refills it and lowers minDepth. For
   * example, a copy cached at depth 2 is returned as is at depth 3 but refilled at depth 1.
   */
  public static AppState createDetachedCopy(AppState realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache)
  {
    if ((currentDepth <= maxDepth) && (realmObject != null))
    {
      RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
      AppState unmanagedObject;
      if (cachedObject == null)
      {
        unmanagedObject = new AppState();
        // Stored before the fields are filled, so a nested visit to the same object during this
        // call finds the copy instead of making another.
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
      }
      else
      {
        if (currentDepth >= cachedObject.minDepth) {
          return (AppState)cachedObject.object;
        }
        unmanagedObject = (AppState)cachedObject.object;
        cachedObject.minDepth = currentDepth;
      }
      nz_co_norronia_driver_android_context_AppStateRealmProxyInterface unmanagedCopy = (nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)unmanagedObject;
      nz_co_norronia_driver_android_context_AppStateRealmProxyInterface realmSource = (nz_co_norronia_driver_android_context_AppStateRealmProxyInterface)realmObject;
      // Each value is taken through the source's getter and given to the copy's setter, so all
      // nine columns are read from the row at this moment and later row changes do not reach the
      // copy.
      unmanagedCopy.realmSet$currentRegionId(realmSource.realmGet$currentRegionId());
      unmanagedCopy.realmSet$currentTrainingId(realmSource.realmGet$currentTrainingId());
      unmanagedCopy.realmSet$isTrainingFollowed(realmSource.realmGet$isTrainingFollowed());
      unmanagedCopy.realmSet$regionUpdatedAt(realmSource.realmGet$regionUpdatedAt());
      unmanagedCopy.realmSet$supportUpdatedAt(realmSource.realmGet$supportUpdatedAt());
      unmanagedCopy.realmSet$trainingUpdatedAt(realmSource.realmGet$trainingUpdatedAt());
      unmanagedCopy.realmSet$userUpdatedAt(realmSource.realmGet$userUpdatedAt());
      unmanagedCopy.realmSet$vouchersUpdatedAt(realmSource.realmGet$vouchersUpdatedAt());
      unmanagedCopy.realmSet$ridesUpdatedAt(realmSource.realmGet$ridesUpdatedAt());
      return unmanagedObject;
    }
    return null;
  }
  
  /**
   * Returns "Invalid object" when the proxy can no longer be read, so no row access is attempted.
   * Otherwise it lists every column in schema order, for example AppState =
   * proxy[{currentRegionId:3},{currentTrainingId:0},{isTrainingFollowed:false},...], with each
   * date shown by Date.toString.
   */
  @Override
  public String toString()
  {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("AppState = proxy[");
    stringBuilder.append("{currentRegionId:");
    stringBuilder.append(realmGet$currentRegionId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{currentTrainingId:");
    stringBuilder.append(realmGet$currentTrainingId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isTrainingFollowed:");
    stringBuilder.append(realmGet$isTrainingFollowed());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{regionUpdatedAt:");
    stringBuilder.append(realmGet$regionUpdatedAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{supportUpdatedAt:");
    stringBuilder.append(realmGet$supportUpdatedAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{trainingUpdatedAt:");
    stringBuilder.append(realmGet$trainingUpdatedAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{userUpdatedAt:");
    stringBuilder.append(realmGet$userUpdatedAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{vouchersUpdatedAt:");
    stringBuilder.append(realmGet$vouchersUpdatedAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{ridesUpdatedAt:");
    stringBuilder.append(realmGet$ridesUpdatedAt());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
  
  @Override
  public ProxyState<?> realmGet$proxyState()
  {
    return proxyState;
  }
  
  /**
   * Combines the Realm path, the table name and the row index, which are the same three values
   * that equals compares, so equal proxies hash alike. A null path or table name counts as 0.
   * Example: null path, null table and row 5 give ((0 + 527) * 31 + 0) * 31 + 5 = 506452.
   */
  @Override
  public int hashCode()
  {
    String realmPath = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();
    int pathHash;
    if (realmPath != null) {
      pathHash = realmPath.hashCode();
    } else {
      pathHash = 0;
    }
    int tableHash;
    if (tableName != null) {
      tableHash = tableName.hashCode();
    } else {
      tableHash = 0;
    }
    // The row index is folded to an int by XOR-ing its high and low halves. For row 4294967297
    // (2^32 + 1) both halves are 1, so the folded value is 0.
    return (((pathHash + 527) * 31 + tableHash) * 31 + (int)(rowIndex ^ rowIndex >>> 32));
  }
  
  /**
   * Two proxies are equal only if both are this exact proxy class and refer to the same row index,
   * in a table of the same name, in a Realm file at the same path. Field values are not compared,
   * so two proxies on one row are equal even when obtained from different Realm instances of the
   * same file.
   */
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    // An unmanaged AppState never equals a proxy, even with identical values, because the classes
    // differ.
    if (getClass() != other.getClass()) {
      return false;
    }
    nz_co_norronia_driver_android_context_AppStateRealmProxy otherProxy = (nz_co_norronia_driver_android_context_AppStateRealmProxy)other;
    String path = proxyState.getRealm$realm().getPath();
    String otherPath = otherProxy.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) {
      return false;
    }
    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = otherProxy.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
      return false;
    }
    return proxyState.getRow$realm().getIndex() == otherProxy.proxyState.getRow$realm().getIndex();
  }
  
  public static String getSimpleClassName()
  {
    return "AppState";
  }
  
  /**
   * Exposes the table's internal class name as a constant. It matches the name passed to the
   * schema builder and used for the column lookup.
   */
  public static final class ClassNameHelper
  {
    public static final String INTERNAL_CLASS_NAME = "AppState";
  }
  
  /**
   * Maps each field to its column index in one opened Realm's schema, so proxies use a stored
   * index instead of looking up a column by name on every access.
   */
  static final class AppStateColumnInfo
    extends ColumnInfo
  {
    long currentRegionIdIndex;
    long currentTrainingIdIndex;
    long isTrainingFollowedIndex;
    long regionUpdatedAtIndex;
    long supportUpdatedAtIndex;
    long trainingUpdatedAtIndex;
    long userUpdatedAtIndex;
    long vouchersUpdatedAtIndex;
    long ridesUpdatedAtIndex;
    /**
     * Highest column index in the table; copy passes it to OsObjectBuilder.
     */
    long maxColumnIndexValue;
    
    AppStateColumnInfo(OsSchemaInfo schemaInfo)
    {
      // 9 matches the number of columns registered below.
      super(9);
      // Looks up the AppState table in the given schema. For each column, addColumnDetails
      // receives the Java field name and the stored column name, which are identical for every
      // column here.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AppState");
      currentRegionIdIndex = addColumnDetails("currentRegionId", "currentRegionId", objectSchemaInfo);
      currentTrainingIdIndex = addColumnDetails("currentTrainingId", "currentTrainingId", objectSchemaInfo);
      isTrainingFollowedIndex = addColumnDetails("isTrainingFollowed", "isTrainingFollowed", objectSchemaInfo);
      regionUpdatedAtIndex = addColumnDetails("regionUpdatedAt", "regionUpdatedAt", objectSchemaInfo);
      supportUpdatedAtIndex = addColumnDetails("supportUpdatedAt", "supportUpdatedAt", objectSchemaInfo);
      trainingUpdatedAtIndex = addColumnDetails("trainingUpdatedAt", "trainingUpdatedAt", objectSchemaInfo);
      userUpdatedAtIndex = addColumnDetails("userUpdatedAt", "userUpdatedAt", objectSchemaInfo);
      vouchersUpdatedAtIndex = addColumnDetails("vouchersUpdatedAt", "vouchersUpdatedAt", objectSchemaInfo);
      ridesUpdatedAtIndex = addColumnDetails("ridesUpdatedAt", "ridesUpdatedAt", objectSchemaInfo);
      maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
    }
    
    /**
     * Copy constructor: the base class copies its own details according to mutable, and copy(src,
     * this) then fills in the AppState-specific indexes.
     */
    AppStateColumnInfo(ColumnInfo src, boolean mutable)
    {
      super(src, mutable);
      copy(src, this);
    }
    
    @Override
    protected final ColumnInfo copy(boolean mutable)
    {
      return new AppStateColumnInfo(this, mutable);
    }
    
    /**
     * Copies every index field by field, including maxColumnIndexValue. Both arguments must be
     * AppStateColumnInfo, or the casts throw. A column added to this class must also be copied
     * here, or copies will keep the default index 0 for it.
     */
    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst)
    {
      AppStateColumnInfo src = (AppStateColumnInfo)rawSrc;
      AppStateColumnInfo dst = (AppStateColumnInfo)rawDst;
      dst.currentRegionIdIndex = src.currentRegionIdIndex;
      dst.currentTrainingIdIndex = src.currentTrainingIdIndex;
      dst.isTrainingFollowedIndex = src.isTrainingFollowedIndex;
      dst.regionUpdatedAtIndex = src.regionUpdatedAtIndex;
      dst.supportUpdatedAtIndex = src.supportUpdatedAtIndex;
      dst.trainingUpdatedAtIndex = src.trainingUpdatedAtIndex;
      dst.userUpdatedAtIndex = src.userUpdatedAtIndex;
      dst.vouchersUpdatedAtIndex = src.vouchersUpdatedAtIndex;
      dst.ridesUpdatedAtIndex = src.ridesUpdatedAtIndex;
      dst.maxColumnIndexValue = src.maxColumnIndexValue;
    }
  }
}
