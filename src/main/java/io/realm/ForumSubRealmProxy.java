/*
 * Binds ForumSub objects to rows of the Realm table "class_ForumSub", which has six nullable
 * string columns and uses topicId as its indexed primary key. Each instance accessor reads or
 * writes the bound row through proxyState and columnInfo. Both are taken from the thread-local
 * BaseRealm.objectContext, either in the constructor or lazily on the first accessor call, so
 * callers must set that context before constructing a proxy and clear it afterwards. The static
 * methods do four jobs: create or check the schema and table, bring data in from JSON or unmanaged
 * objects (copyOrUpdate, then copy or update), write rows directly through native calls (insert,
 * insertOrUpdate), and copy data back out (createDetachedCopy).
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.melbedex.pseudo.model.forum.ForumSub;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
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
 * Managed subclass of ForumSub. The overridden accessors below never touch the superclass fields:
 * every get and set goes to the bound row, so values live in the Realm file rather than in this
 * Java object.
 */
public class ForumSubRealmProxy extends com.melbedex.pseudo.model.forum.ForumSub
  implements RealmObjectProxy, ForumSubRealmProxyInterface {

  /**
   * Caches the table's column index for each of the six fields, resolved by name once, so that
   * each accessor can pass a plain long instead of looking the column up on every call.
   */
  static final class ForumSubColumnInfo extends ColumnInfo
        implements Cloneable {

    /**
     * Column index of topicName in the table. The five fields that follow hold the matching
     * indices of the other columns and are filled in the same way.
     */
    public long topicNameIndex;
    public long topicIdIndex;
    public long topicDescIndex;
    public long topicImgUrlIndex;
    public long topicTypeIndex;
    public long parseIdIndex;

    /**
     * Resolves each field's column by name through getValidColumnIndex, passing the Realm path and
     * the class name "ForumSub" along with it. Each index is stored both in its own field and in a
     * name-to-index map.
     */
    ForumSubColumnInfo(String path, Table table) {
      final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
      this.topicNameIndex = getValidColumnIndex(path, table, "ForumSub", "topicName");
      indicesMap.put("topicName", this.topicNameIndex);
      this.topicIdIndex = getValidColumnIndex(path, table, "ForumSub", "topicId");
      indicesMap.put("topicId", this.topicIdIndex);
      this.topicDescIndex = getValidColumnIndex(path, table, "ForumSub", "topicDesc");
      indicesMap.put("topicDesc", this.topicDescIndex);
      this.topicImgUrlIndex = getValidColumnIndex(path, table, "ForumSub", "topicImgUrl");
      indicesMap.put("topicImgUrl", this.topicImgUrlIndex);
      this.topicTypeIndex = getValidColumnIndex(path, table, "ForumSub", "topicType");
      indicesMap.put("topicType", this.topicTypeIndex);
      this.parseIdIndex = getValidColumnIndex(path, table, "ForumSub", "parseId");
      indicesMap.put("parseId", this.parseIdIndex);

      // Hands the name-to-index map to the base class only after all six entries are in it.
      setIndicesMap(indicesMap);
    }

    /**
     * Overwrites all six indices, and the indices map, with those of another instance. The cast
     * means that any ColumnInfo that is not a ForumSubColumnInfo fails with ClassCastException
     * before anything is changed.
     */
    @Override
    public final void copyColumnInfoFrom(ColumnInfo other) {
      final ForumSubColumnInfo otherInfo = (ForumSubColumnInfo) other;
      this.topicNameIndex = otherInfo.topicNameIndex;
      this.topicIdIndex = otherInfo.topicIdIndex;
      this.topicDescIndex = otherInfo.topicDescIndex;
      this.topicImgUrlIndex = otherInfo.topicImgUrlIndex;
      this.topicTypeIndex = otherInfo.topicTypeIndex;
      this.parseIdIndex = otherInfo.parseIdIndex;

      setIndicesMap(otherInfo.getIndicesMap());
    }

    /**
     * Narrows the base class clone result to this type, so callers get back an object that carries
     * the six index fields without casting.
     */
    @Override
    public final ForumSubColumnInfo clone() {
      return (ForumSubColumnInfo) super.clone();
    }

  }
  /**
   * Stays null until injectObjectContext runs, which always happens before the first row access.
   */
  private ForumSubColumnInfo columnInfo;
  /**
   * Also null until injectObjectContext runs. Because this class declares no field initializers,
   * the field stays null while the ForumSub constructor runs, and that is why every accessor
   * checks for null first.
   */
  private ProxyState proxyState;
  /**
   * Field names listed in the same order as the columns added in initTable and the properties in
   * createRealmObjectSchema. The list is wrapped as unmodifiable so callers of getFieldNames
   * cannot change it.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("topicName");
    fieldNames.add("topicId");
    fieldNames.add("topicDesc");
    fieldNames.add("topicImgUrl");
    fieldNames.add("topicType");
    fieldNames.add("parseId");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * The ForumSub constructor runs first. If it called an overridden accessor, injectObjectContext
   * has already run and the null check keeps that state. setConstructionFinished ends the phase in
   * which the setters treat writes as default values and ignore the primary key.
   */
  ForumSubRealmProxy() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.setConstructionFinished();
  }

  /**
   * Copies the realm, row, default-value flag and excluded-field list from the thread-local
   * context into a new ProxyState. It depends on a caller having called objectContext.set on this
   * thread beforehand, as the code before both proxy constructions in this class does.
   */
  private void injectObjectContext() {
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (ForumSubColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<com.melbedex.pseudo.model.forum.ForumSub>(com.melbedex.pseudo.model.forum.ForumSub.class, this);

    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

  /**
   * Checks that the Realm instance is still usable before reading. Because the column is nullable,
   * a null cell comes back as null.
   */
  @Override
  public String realmGet$topicName() {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.topicNameIndex);
  }

  /**
   * Has two write paths. During construction the value is written only when the context accepted
   * default values; otherwise it is dropped. After construction the instance is checked first and
   * then written through the row. A null value calls setNull instead of setString.
   */
  @Override
  public void realmSet$topicName(String value) {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    // Covers writes that come from the ForumSub constructor, for example a field initializer. With
    // acceptDefaultValue false, as used when wrapping an existing row, such a write is dropped so
    // it cannot overwrite stored data.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // This path writes through the row's Table with the row index and a trailing true flag,
      // instead of Row.setString, and it skips the validity check done on the normal path.
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.topicNameIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.topicNameIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.topicNameIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.topicNameIndex, value);
  }

  /**
   * Same guarded read as realmGet$topicName, on the primary key column.
   */
  @Override
  public String realmGet$topicId() {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.topicIdIndex);
  }

  /**
   * After construction this setter never writes. For this reason copy, update and the JSON
   * importers never call it on a managed object, and the key is supplied only when the row is
   * created.
   */
  @Override
  public void realmSet$topicId(String value) {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key is always ignored.
      return;
    }

    // The validity check comes first, so on a closed or invalid Realm that error is raised instead
    // of the primary key exception.
    proxyState.getRealm$realm().checkIfValid();
    // Primary Key
    throw new RealmException("Primary key field 'topicId' cannot be changed after object was created.");
  }

  /**
   * Same guarded read as realmGet$topicName, using topicDescIndex.
   */
  @Override
  public String realmGet$topicDesc() {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.topicDescIndex);
  }

  /**
   * Same two-path write as realmSet$topicName, using topicDescIndex. A null value clears the cell,
   * which initTable allows because it creates the column as nullable.
   */
  @Override
  public void realmSet$topicDesc(String value) {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.topicDescIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.topicDescIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.topicDescIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.topicDescIndex, value);
  }

  /**
   * Same guarded read as realmGet$topicName, using topicImgUrlIndex.
   */
  @Override
  public String realmGet$topicImgUrl() {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.topicImgUrlIndex);
  }

  /**
   * Same two-path write as realmSet$topicName, using topicImgUrlIndex. Default values are dropped
   * unless the context accepted them.
   */
  @Override
  public void realmSet$topicImgUrl(String value) {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.topicImgUrlIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.topicImgUrlIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.topicImgUrlIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.topicImgUrlIndex, value);
  }

  /**
   * Same guarded read as realmGet$topicName, using topicTypeIndex.
   */
  @Override
  public String realmGet$topicType() {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.topicTypeIndex);
  }

  /**
   * Same two-path write as realmSet$topicName, using topicTypeIndex.
   */
  @Override
  public void realmSet$topicType(String value) {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.topicTypeIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.topicTypeIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.topicTypeIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.topicTypeIndex, value);
  }

  /**
   * Same guarded read as realmGet$topicName, using parseIdIndex.
   */
  @Override
  public String realmGet$parseId() {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.parseIdIndex);
  }

  /**
   * Same two-path write as realmSet$topicName, using parseIdIndex. Only the construction path
   * honours acceptDefaultValue.
   */
  @Override
  public void realmSet$parseId(String value) {
    if (proxyState == null) {
      // Called from model's constructor
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.parseIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.parseIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.parseIdIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.parseIdIndex, value);
  }

  /**
   * Adds the "ForumSub" schema with its six string properties the first time it is called, and on
   * later calls returns the existing entry unchanged, so repeated calls are harmless. topicId is
   * the only property created with the two true flags, matching the primary key and search index
   * that initTable sets.
   */
  public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
    RealmObjectSchema realmObjectSchema;
    if (!realmSchema.contains("ForumSub")) {
      realmObjectSchema = realmSchema.create("ForumSub");
      realmObjectSchema.add(new Property("topicName", RealmFieldType.STRING, false, false, false));
      realmObjectSchema.add(new Property("topicId", RealmFieldType.STRING, true, true, false));
      realmObjectSchema.add(new Property("topicDesc", RealmFieldType.STRING, false, false, false));
      realmObjectSchema.add(new Property("topicImgUrl", RealmFieldType.STRING, false, false, false));
      realmObjectSchema.add(new Property("topicType", RealmFieldType.STRING, false, false, false));
      realmObjectSchema.add(new Property("parseId", RealmFieldType.STRING, false, false, false));
    } else {
      realmObjectSchema = realmSchema.get("ForumSub");
    }
    return realmObjectSchema;
  }

  /**
   * Creates the table only when it is absent: the six nullable string columns in FIELD_NAMES
   * order, then a search index on topicId, then topicId as primary key. An existing table is
   * returned without any checks; validateTable does those.
   */
  public static Table initTable(SharedRealm sharedRealm) {
    Table table;
    if (!sharedRealm.hasTable("class_ForumSub")) {
      table = sharedRealm.getTable("class_ForumSub");
      table.addColumn(RealmFieldType.STRING, "topicName", true);
      table.addColumn(RealmFieldType.STRING, "topicId", true);
      table.addColumn(RealmFieldType.STRING, "topicDesc", true);
      table.addColumn(RealmFieldType.STRING, "topicImgUrl", true);
      table.addColumn(RealmFieldType.STRING, "topicType", true);
      table.addColumn(RealmFieldType.STRING, "parseId", true);
      table.addSearchIndex(table.getColumnIndex("topicId"));
      table.setPrimaryKey("topicId");
    } else {
      table = sharedRealm.getTable("class_ForumSub");
    }
    return table;
  }

  /**
   * Rejects an existing table that does not match this class. The checks run in order: the table
   * exists, the column count is right, and each field is present, of type STRING and nullable.
   * topicId must also be the primary key and have a search index. The first failed check throws
   * RealmMigrationNeededException, and on success the resolved column indices are returned.
   */
  public static ForumSubColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
    if (!sharedRealm.hasTable("class_ForumSub")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ForumSub' class is missing from the schema for this Realm.");
    }
    Table table = sharedRealm.getTable("class_ForumSub");
    final long columnCount = table.getColumnCount();
    // A count below 6 always fails. Above 6, for example 7, the call fails when allowExtraColumns
    // is false and only logs at debug level when it is true; in that case checking continues with
    // the extra columns present.
    if (columnCount != 6) {
      if (columnCount < 6) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 6 but was " + columnCount);
      }
      if (allowExtraColumns) {
        RealmLog.debug("Field count is more than expected - expected 6 but was %1$d", columnCount);
      } else {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 6 but was " + columnCount);
      }
    }
    // Maps every column name to its type, extra columns included, so the per-field checks below
    // need only map lookups.
    Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    for (long i = 0; i < columnCount; i++) {
      columnTypes.put(table.getColumnName(i), table.getColumnType(i));
    }

    // The indices are resolved here because the nullability checks below test columns by index
    // rather than by name.
    final ForumSubColumnInfo columnInfo = new ForumSubColumnInfo(sharedRealm.getPath(), table);

    if (!columnTypes.containsKey("topicName")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'topicName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("topicName") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'topicName' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.topicNameIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'topicName' is required. Either set @Required to field 'topicName' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("topicId")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'topicId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("topicId") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'topicId' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.topicIdIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'topicId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
    }
    // Compares column indices, so the check passes only when the table's primary key column is the
    // topicId column itself.
    if (table.getPrimaryKey() != table.getColumnIndex("topicId")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'topicId' in existing Realm file. Add @PrimaryKey.");
    }
    if (!table.hasSearchIndex(table.getColumnIndex("topicId"))) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'topicId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
    }
    if (!columnTypes.containsKey("topicDesc")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'topicDesc' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("topicDesc") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'topicDesc' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.topicDescIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'topicDesc' is required. Either set @Required to field 'topicDesc' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("topicImgUrl")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'topicImgUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("topicImgUrl") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'topicImgUrl' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.topicImgUrlIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'topicImgUrl' is required. Either set @Required to field 'topicImgUrl' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("topicType")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'topicType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("topicType") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'topicType' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.topicTypeIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'topicType' is required. Either set @Required to field 'topicType' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("parseId")) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'parseId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("parseId") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'parseId' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.parseIdIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'parseId' is required. Either set @Required to field 'parseId' or migrate using RealmObjectSchema.setNullable().");
    }
    return columnInfo;
  }

  /**
   * The same "class_ForumSub" literal used by initTable and validateTable, where it is the table
   * name for this model.
   */
  public static String getTableName() {
    return "class_ForumSub";
  }

  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * With update true, looks for a row whose topicId matches the JSON value and wraps it in a
   * proxy; otherwise, or when no row matches, it creates a new row with that key. Each other field
   * is then written only if its key appears in the JSON; an explicit JSON null clears it. Fields
   * missing from the JSON keep whatever value the row already has.
   */
  public static com.melbedex.pseudo.model.forum.ForumSub createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
      throws JSONException {
    final List<String> excludeFields = Collections.emptyList();
    com.melbedex.pseudo.model.forum.ForumSub obj = null;
    if (update) {
      Table table = realm.getTable(com.melbedex.pseudo.model.forum.ForumSub.class);
      long pkColumnIndex = table.getPrimaryKey();
      long rowIndex = Table.NO_MATCH;
      // org.json's isNull is also true when the key is missing. So with update true and no topicId
      // in the JSON, this branch looks for the row with a null key, and if that row exists it is
      // updated instead of the exception below being thrown.
      if (json.isNull("topicId")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("topicId"));
      }
      if (rowIndex != Table.NO_MATCH) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          // Wraps an existing row with acceptDefaultValue false, so writes made by the ForumSub
          // constructor are dropped. The finally block clears the thread-local context even if
          // construction throws.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.melbedex.pseudo.model.forum.ForumSub.class), false, Collections.<String> emptyList());
          obj = new io.realm.ForumSubRealmProxy();
        } finally {
          objectContext.clear();
        }
      }
    }
    if (obj == null) {
      // Reached with update false, or when no row matched. The primary key has to be present, null
      // or not, because it is fixed when the row is created.
      if (json.has("topicId")) {
        if (json.isNull("topicId")) {
          obj = (io.realm.ForumSubRealmProxy) realm.createObjectInternal(com.melbedex.pseudo.model.forum.ForumSub.class, null, true, excludeFields);
        } else {
          obj = (io.realm.ForumSubRealmProxy) realm.createObjectInternal(com.melbedex.pseudo.model.forum.ForumSub.class, json.getString("topicId"), true, excludeFields);
        }
      } else {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'topicId'.");
      }
    }
    // The non-key fields are set one by one. topicId is never set here because the proxy setter
    // throws after construction.
    if (json.has("topicName")) {
      if (json.isNull("topicName")) {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicName(null);
      } else {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicName(json.getString("topicName"));
      }
    }
    if (json.has("topicDesc")) {
      if (json.isNull("topicDesc")) {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicDesc(null);
      } else {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicDesc(json.getString("topicDesc"));
      }
    }
    if (json.has("topicImgUrl")) {
      if (json.isNull("topicImgUrl")) {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicImgUrl(null);
      } else {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicImgUrl(json.getString("topicImgUrl"));
      }
    }
    if (json.has("topicType")) {
      if (json.isNull("topicType")) {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicType(null);
      } else {
        ((ForumSubRealmProxyInterface) obj).realmSet$topicType(json.getString("topicType"));
      }
    }
    if (json.has("parseId")) {
      if (json.isNull("parseId")) {
        ((ForumSubRealmProxyInterface) obj).realmSet$parseId(null);
      } else {
        ((ForumSubRealmProxyInterface) obj).realmSet$parseId(json.getString("parseId"));
      }
    }
    return obj;
  }

  /**
   * Reads one JSON object into a plain, unmanaged ForumSub and then copies it into the Realm.
   * Because obj is not a proxy, the topicId setter called here is the model's own and does not
   * throw. Unknown names are skipped.
   */
  @TargetApi(11)
  public static com.melbedex.pseudo.model.forum.ForumSub createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    boolean jsonHasPrimaryKey = false;
    com.melbedex.pseudo.model.forum.ForumSub obj = new com.melbedex.pseudo.model.forum.ForumSub();
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("topicName")) {
        // A JSON null token still has to be consumed with skipValue before the field is set to
        // null, or the reader would stay on that value and the next nextName would fail.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ForumSubRealmProxyInterface) obj).realmSet$topicName(null);
        } else {
          ((ForumSubRealmProxyInterface) obj).realmSet$topicName(reader.nextString());
        }
      } else if (name.equals("topicId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ForumSubRealmProxyInterface) obj).realmSet$topicId(null);
        } else {
          ((ForumSubRealmProxyInterface) obj).realmSet$topicId(reader.nextString());
        }
        // Set for an explicit null too, so {"topicId":null} passes the check below and produces a
        // row with a null key.
        jsonHasPrimaryKey = true;
      } else if (name.equals("topicDesc")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ForumSubRealmProxyInterface) obj).realmSet$topicDesc(null);
        } else {
          ((ForumSubRealmProxyInterface) obj).realmSet$topicDesc(reader.nextString());
        }
      } else if (name.equals("topicImgUrl")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ForumSubRealmProxyInterface) obj).realmSet$topicImgUrl(null);
        } else {
          ((ForumSubRealmProxyInterface) obj).realmSet$topicImgUrl(reader.nextString());
        }
      } else if (name.equals("topicType")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ForumSubRealmProxyInterface) obj).realmSet$topicType(null);
        } else {
          ((ForumSubRealmProxyInterface) obj).realmSet$topicType(reader.nextString());
        }
      } else if (name.equals("parseId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ForumSubRealmProxyInterface) obj).realmSet$parseId(null);
        } else {
          ((ForumSubRealmProxyInterface) obj).realmSet$parseId(reader.nextString());
        }
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
    // Checked only after endObject, so the whole object has been read even when the key turns out
    // to be missing.
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'topicId'.");
    }
    return realm.copyToRealm(obj);
  }

  /**
   * Moves an object into this Realm. It fails for objects managed by another thread's Realm and
   * returns objects already managed by this Realm file unchanged. Otherwise it reuses a cached
   * result, or with update true merges into the row that has the same topicId, and falls back to
   * copy when no such row exists.
   */
  public static com.melbedex.pseudo.model.forum.ForumSub copyOrUpdate(Realm realm, com.melbedex.pseudo.model.forum.ForumSub object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
    // The thread check runs first, so an object from the same file but another thread raises this
    // exception instead of being returned by the next check.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
      throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    }
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return object;
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache is keyed by the source object, so the same source is turned into at most one
    // managed object within one call chain.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (com.melbedex.pseudo.model.forum.ForumSub) cachedRealmObject;
    } else {
      com.melbedex.pseudo.model.forum.ForumSub realmObject = null;
      // Becomes false when no row has the key, and copy then creates the row. The caller's
      // original update flag is still passed through to copy.
      boolean canUpdate = update;
      if (canUpdate) {
        Table table = realm.getTable(com.melbedex.pseudo.model.forum.ForumSub.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        String value = ((ForumSubRealmProxyInterface) object).realmGet$topicId();
        if (value == null) {
          rowIndex = table.findFirstNull(pkColumnIndex);
        } else {
          rowIndex = table.findFirstString(pkColumnIndex, value);
        }
        if (rowIndex != Table.NO_MATCH) {
          try {
            objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.melbedex.pseudo.model.forum.ForumSub.class), false, Collections.<String> emptyList());
            realmObject = new io.realm.ForumSubRealmProxy();
            // Cached before update copies the fields, so that a later lookup of the same source in
            // this call chain finds the row already claimed.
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
  }

  /**
   * Creates a new row keyed by the source's topicId, registers it in the cache, then copies the
   * five non-key fields. The key is not copied afterwards because it was set at creation and the
   * proxy setter rejects it.
   */
  public static com.melbedex.pseudo.model.forum.ForumSub copy(Realm realm, com.melbedex.pseudo.model.forum.ForumSub newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (com.melbedex.pseudo.model.forum.ForumSub) cachedRealmObject;
    } else {
      // acceptDefaultValue is false here, so field initializers run by the ForumSub constructor do
      // not write to the new row; the values copied below are the only ones stored.
      com.melbedex.pseudo.model.forum.ForumSub realmObject = realm.createObjectInternal(com.melbedex.pseudo.model.forum.ForumSub.class, ((ForumSubRealmProxyInterface) newObject).realmGet$topicId(), false, Collections.<String>emptyList());
      cache.put(newObject, (RealmObjectProxy) realmObject);
      ((ForumSubRealmProxyInterface) realmObject).realmSet$topicName(((ForumSubRealmProxyInterface) newObject).realmGet$topicName());
      ((ForumSubRealmProxyInterface) realmObject).realmSet$topicDesc(((ForumSubRealmProxyInterface) newObject).realmGet$topicDesc());
      ((ForumSubRealmProxyInterface) realmObject).realmSet$topicImgUrl(((ForumSubRealmProxyInterface) newObject).realmGet$topicImgUrl());
      ((ForumSubRealmProxyInterface) realmObject).realmSet$topicType(((ForumSubRealmProxyInterface) newObject).realmGet$topicType());
      ((ForumSubRealmProxyInterface) realmObject).realmSet$parseId(((ForumSubRealmProxyInterface) newObject).realmGet$parseId());
      return realmObject;
    }
  }

  /**
   * Writes one object straight into the table through native calls without creating a proxy, and
   * returns its row index. An object already managed by this Realm file just returns its own row
   * index. A key that already exists raises a duplicate primary key error, and null fields are
   * left untouched on the new row.
   */
  public static long insert(Realm realm, com.melbedex.pseudo.model.forum.ForumSub object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(com.melbedex.pseudo.model.forum.ForumSub.class);
    long tableNativePtr = table.getNativeTablePointer();
    ForumSubColumnInfo columnInfo = (ForumSubColumnInfo) realm.schema.getColumnInfo(com.melbedex.pseudo.model.forum.ForumSub.class);
    long pkColumnIndex = table.getPrimaryKey();
    long rowIndex = Table.NO_MATCH;
    String primaryKeyValue = ((ForumSubRealmProxyInterface) object).realmGet$topicId();
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
    } else {
      // For example, inserting a second unmanaged object with topicId "a" while row "a" exists
      // throws here, before anything is cached or written.
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // The row index is cached before the fields are written, so callers that share this cache can
    // map the source object to its row.
    cache.put(object, rowIndex);
    String realmGet$topicName = ((ForumSubRealmProxyInterface)object).realmGet$topicName();
    if (realmGet$topicName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicNameIndex, rowIndex, realmGet$topicName, false);
    }
    String realmGet$topicDesc = ((ForumSubRealmProxyInterface)object).realmGet$topicDesc();
    if (realmGet$topicDesc != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicDescIndex, rowIndex, realmGet$topicDesc, false);
    }
    String realmGet$topicImgUrl = ((ForumSubRealmProxyInterface)object).realmGet$topicImgUrl();
    if (realmGet$topicImgUrl != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicImgUrlIndex, rowIndex, realmGet$topicImgUrl, false);
    }
    String realmGet$topicType = ((ForumSubRealmProxyInterface)object).realmGet$topicType();
    if (realmGet$topicType != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicTypeIndex, rowIndex, realmGet$topicType, false);
    }
    String realmGet$parseId = ((ForumSubRealmProxyInterface)object).realmGet$parseId();
    if (realmGet$parseId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.parseIdIndex, rowIndex, realmGet$parseId, false);
    }
    return rowIndex;
  }

  /**
   * Bulk form of insert. The table, pointer, column info and primary key index are looked up once
   * for all objects. Objects already in the cache are skipped, so a list holding the same instance
   * twice inserts it once; two different instances with the same topicId still raise the duplicate
   * key error.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.getTable(com.melbedex.pseudo.model.forum.ForumSub.class);
    long tableNativePtr = table.getNativeTablePointer();
    ForumSubColumnInfo columnInfo = (ForumSubColumnInfo) realm.schema.getColumnInfo(com.melbedex.pseudo.model.forum.ForumSub.class);
    long pkColumnIndex = table.getPrimaryKey();
    com.melbedex.pseudo.model.forum.ForumSub object = null;
    while (objects.hasNext()) {
      object = (com.melbedex.pseudo.model.forum.ForumSub) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          // Managed objects of this Realm file are only recorded with their existing row index;
          // nothing is written for them.
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((ForumSubRealmProxyInterface) object).realmGet$topicId();
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$topicName = ((ForumSubRealmProxyInterface)object).realmGet$topicName();
        if (realmGet$topicName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicNameIndex, rowIndex, realmGet$topicName, false);
        }
        String realmGet$topicDesc = ((ForumSubRealmProxyInterface)object).realmGet$topicDesc();
        if (realmGet$topicDesc != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicDescIndex, rowIndex, realmGet$topicDesc, false);
        }
        String realmGet$topicImgUrl = ((ForumSubRealmProxyInterface)object).realmGet$topicImgUrl();
        if (realmGet$topicImgUrl != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicImgUrlIndex, rowIndex, realmGet$topicImgUrl, false);
        }
        String realmGet$topicType = ((ForumSubRealmProxyInterface)object).realmGet$topicType();
        if (realmGet$topicType != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicTypeIndex, rowIndex, realmGet$topicType, false);
        }
        String realmGet$parseId = ((ForumSubRealmProxyInterface)object).realmGet$parseId();
        if (realmGet$parseId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.parseIdIndex, rowIndex, realmGet$parseId, false);
        }
      }
    }
  }

  /**
   * Like insert, except that a matching key reuses that row instead of failing. Every non-key
   * field is written, and nulls are written as explicit nulls through nativeSetNull, so values
   * left from the earlier row contents are cleared. Unlike the bulk form, this method does not
   * check the cache before writing.
   */
  public static long insertOrUpdate(Realm realm, com.melbedex.pseudo.model.forum.ForumSub object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(com.melbedex.pseudo.model.forum.ForumSub.class);
    long tableNativePtr = table.getNativeTablePointer();
    ForumSubColumnInfo columnInfo = (ForumSubColumnInfo) realm.schema.getColumnInfo(com.melbedex.pseudo.model.forum.ForumSub.class);
    long pkColumnIndex = table.getPrimaryKey();
    long rowIndex = Table.NO_MATCH;
    String primaryKeyValue = ((ForumSubRealmProxyInterface) object).realmGet$topicId();
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // A new row is added only when no row has this key, whether the key is a string or null.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
    }
    cache.put(object, rowIndex);
    String realmGet$topicName = ((ForumSubRealmProxyInterface)object).realmGet$topicName();
    if (realmGet$topicName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicNameIndex, rowIndex, realmGet$topicName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.topicNameIndex, rowIndex, false);
    }
    String realmGet$topicDesc = ((ForumSubRealmProxyInterface)object).realmGet$topicDesc();
    if (realmGet$topicDesc != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicDescIndex, rowIndex, realmGet$topicDesc, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.topicDescIndex, rowIndex, false);
    }
    String realmGet$topicImgUrl = ((ForumSubRealmProxyInterface)object).realmGet$topicImgUrl();
    if (realmGet$topicImgUrl != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicImgUrlIndex, rowIndex, realmGet$topicImgUrl, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.topicImgUrlIndex, rowIndex, false);
    }
    String realmGet$topicType = ((ForumSubRealmProxyInterface)object).realmGet$topicType();
    if (realmGet$topicType != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.topicTypeIndex, rowIndex, realmGet$topicType, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.topicTypeIndex, rowIndex, false);
    }
    String realmGet$parseId = ((ForumSubRealmProxyInterface)object).realmGet$parseId();
    if (realmGet$parseId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.parseIdIndex, rowIndex, realmGet$parseId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.parseIdIndex, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Bulk form of insertOrUpdate. Cached objects are skipped, managed objects of this file are only
   * recorded, and every other object overwrites or creates the row with its key, writing all five
   * non-key fields including nulls.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.getTable(com.melbedex.pseudo.model.forum.ForumSub.class);
    long tableNativePtr = table.getNativeTablePointer();
    ForumSubColumnInfo columnInfo = (ForumSubColumnInfo) realm.schema.getColumnInfo(com.melbedex.pseudo.model.forum.ForumSub.class);
    long pkColumnIndex = table.getPrimaryKey();
    com.melbedex.pseudo.model.forum.ForumSub object = null;
    while (objects.hasNext()) {
      object = (com.melbedex.pseudo.model.forum.ForumSub) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((ForumSubRealmProxyInterface) object).realmGet$topicId();
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$topicName = ((ForumSubRealmProxyInterface)object).realmGet$topicName();
        if (realmGet$topicName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicNameIndex, rowIndex, realmGet$topicName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.topicNameIndex, rowIndex, false);
        }
        String realmGet$topicDesc = ((ForumSubRealmProxyInterface)object).realmGet$topicDesc();
        if (realmGet$topicDesc != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicDescIndex, rowIndex, realmGet$topicDesc, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.topicDescIndex, rowIndex, false);
        }
        String realmGet$topicImgUrl = ((ForumSubRealmProxyInterface)object).realmGet$topicImgUrl();
        if (realmGet$topicImgUrl != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicImgUrlIndex, rowIndex, realmGet$topicImgUrl, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.topicImgUrlIndex, rowIndex, false);
        }
        String realmGet$topicType = ((ForumSubRealmProxyInterface)object).realmGet$topicType();
        if (realmGet$topicType != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.topicTypeIndex, rowIndex, realmGet$topicType, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.topicTypeIndex, rowIndex, false);
        }
        String realmGet$parseId = ((ForumSubRealmProxyInterface)object).realmGet$parseId();
        if (realmGet$parseId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.parseIdIndex, rowIndex, realmGet$parseId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.parseIdIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Builds an unmanaged ForumSub holding the row's six values, topicId included. It returns null
   * for a null input or once currentDepth exceeds maxDepth. The cache records the shallowest depth
   * at which each source was reached, so each source yields a single unmanaged instance.
   */
  public static com.melbedex.pseudo.model.forum.ForumSub createDetachedCopy(com.melbedex.pseudo.model.forum.ForumSub realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    com.melbedex.pseudo.model.forum.ForumSub unmanagedObject;
    // Say the cached minDepth is 2. At currentDepth 3 the cached copy is returned as it is; at
    // currentDepth 1 the same instance is refilled below and minDepth becomes 1.
    if (cachedObject != null) {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (com.melbedex.pseudo.model.forum.ForumSub)cachedObject.object;
      }
      unmanagedObject = (com.melbedex.pseudo.model.forum.ForumSub)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    } else {
      unmanagedObject = new com.melbedex.pseudo.model.forum.ForumSub();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    }
    ((ForumSubRealmProxyInterface) unmanagedObject).realmSet$topicName(((ForumSubRealmProxyInterface) realmObject).realmGet$topicName());
    ((ForumSubRealmProxyInterface) unmanagedObject).realmSet$topicId(((ForumSubRealmProxyInterface) realmObject).realmGet$topicId());
    ((ForumSubRealmProxyInterface) unmanagedObject).realmSet$topicDesc(((ForumSubRealmProxyInterface) realmObject).realmGet$topicDesc());
    ((ForumSubRealmProxyInterface) unmanagedObject).realmSet$topicImgUrl(((ForumSubRealmProxyInterface) realmObject).realmGet$topicImgUrl());
    ((ForumSubRealmProxyInterface) unmanagedObject).realmSet$topicType(((ForumSubRealmProxyInterface) realmObject).realmGet$topicType());
    ((ForumSubRealmProxyInterface) unmanagedObject).realmSet$parseId(((ForumSubRealmProxyInterface) realmObject).realmGet$parseId());
    return unmanagedObject;
  }

  /**
   * Copies the five non-key fields from newObject onto the managed object, with nulls overwriting
   * stored values. topicId is left alone because both objects are already known to share it and
   * the proxy setter would throw.
   */
  static com.melbedex.pseudo.model.forum.ForumSub update(Realm realm, com.melbedex.pseudo.model.forum.ForumSub realmObject, com.melbedex.pseudo.model.forum.ForumSub newObject, Map<RealmModel, RealmObjectProxy> cache) {
    ((ForumSubRealmProxyInterface) realmObject).realmSet$topicName(((ForumSubRealmProxyInterface) newObject).realmGet$topicName());
    ((ForumSubRealmProxyInterface) realmObject).realmSet$topicDesc(((ForumSubRealmProxyInterface) newObject).realmGet$topicDesc());
    ((ForumSubRealmProxyInterface) realmObject).realmSet$topicImgUrl(((ForumSubRealmProxyInterface) newObject).realmGet$topicImgUrl());
    ((ForumSubRealmProxyInterface) realmObject).realmSet$topicType(((ForumSubRealmProxyInterface) newObject).realmGet$topicType());
    ((ForumSubRealmProxyInterface) realmObject).realmSet$parseId(((ForumSubRealmProxyInterface) newObject).realmGet$parseId());
    return realmObject;
  }

  /**
   * Returns "Invalid object" for a deleted or closed-Realm object without touching the row.
   * Otherwise it produces text such as ForumSub = [{topicName:x},{topicId:null},...], with the
   * literal "null" for empty cells. Each getter runs twice when its value is non-null.
   */
  @Override
  public String toString() {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("ForumSub = [");
    stringBuilder.append("{topicName:");
    stringBuilder.append(realmGet$topicName() != null ? realmGet$topicName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{topicId:");
    stringBuilder.append(realmGet$topicId() != null ? realmGet$topicId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{topicDesc:");
    stringBuilder.append(realmGet$topicDesc() != null ? realmGet$topicDesc() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{topicImgUrl:");
    stringBuilder.append(realmGet$topicImgUrl() != null ? realmGet$topicImgUrl() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{topicType:");
    stringBuilder.append(realmGet$topicType() != null ? realmGet$topicType() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{parseId:");
    stringBuilder.append(realmGet$parseId() != null ? realmGet$parseId() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Other methods in this class read this to find an object's Realm and row, for example to see
   * whether it already belongs to the target Realm file.
   */
  @Override
  public ProxyState realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Hashes the same three things equals compares: Realm path, table name and row index, combined
   * with the usual 17/31 scheme. The long row index is folded into an int by XOR-ing its high and
   * low halves; for example, row 5 contributes 5.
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
   * Equality means the same row, not the same field values. Both objects must be
   * ForumSubRealmProxy with equal Realm path, table name and row index, so a plain ForumSub is
   * never equal to a proxy, and two proxies for one row are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ForumSubRealmProxy aForumSub = (ForumSubRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aForumSub.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aForumSub.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.getRow$realm().getIndex() != aForumSub.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
