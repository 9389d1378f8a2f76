/*
 * Holds the state shared while generating cube DDL for one or more changed objects: a DB object
 * provider, an optional application database and schema, a list of CubeDDLStatements, and a
 * free-form property map. Most list accessors work on the first entry only. That entry's original
 * and updated objects feed a lazily computed diff from the provider's diff engine, which
 * isModified queries per property. Constructors without DDL leave the list null, so list-based
 * calls need a DDL-taking constructor.
 */
package oracle.olap.cubexml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class MetadataContext {
  private Database db;
  private AbstractDBObjectProvider pro;
  private Schema schema;
  private Difference diffrs;
  private Map<String, Object> properties;

  /**
   * Null unless a DDL-taking constructor ran; isMultiObject reports only that it was set, not how
   * many entries it holds.
   */
  private List<CubeDDLStatements> multipleObjectDDLList;

  public MetadataContext(
    oracle.javatools.db.Database database) {
    // The given Database must also be an AbstractDBObjectProvider, otherwise the cast throws
    // ClassCastException.
    pro =
      (AbstractDBObjectProvider) database;
    properties = new HashMap<>();
  }

  public MetadataContext(
    AbstractDBObjectProvider pro) {
    this.pro = pro;
    properties = new HashMap<>();
  }
  
  public MetadataContext(
    oracle.javatools.db.Database database, CubeDDLStatements ddl) {
    pro =
      (AbstractDBObjectProvider) database;
    multipleObjectDDLList = new ArrayList<>();
    multipleObjectDDLList.add(ddl);
    properties = new HashMap<>();
  }
  
  public MetadataContext(
    oracle.olap.app.db.Database database, CubeDDLStatements ddl) {
    // Only this constructor leaves the provider null, so getDiff returns null here and isModified
    // treats every property as modified.
    this.db = database;
    multipleObjectDDLList = new ArrayList<>();
    multipleObjectDDLList.add(ddl);
    properties = new HashMap<>();
  }

  public MetadataContext(
    AbstractDBObjectProvider pro, CubeDDLStatements ddl) {
    this.pro = pro;
    multipleObjectDDLList = new ArrayList<>();
    multipleObjectDDLList.add(ddl);
    properties = new HashMap<>();
  }

  public MetadataContext(
    oracle.javatools.db.Database database,
    List<CubeDDLStatements> multipleObjectDDLList) {
    pro = (AbstractDBObjectProvider) database;
    this.multipleObjectDDLList =
        multipleObjectDDLList;
    properties = new HashMap<>();
  }
  
  public AbstractDBObjectProvider getProvider() {
    return pro;
  }

  /**
   * Uses the first DDL entry, and returns null when the list is empty.
   */
  public SystemObject getOriginalObject() {
    return (multipleObjectDDLList.size() > 0)
        ? multipleObjectDDLList.get(0).getOriginalObject()
        : null;
  }

  public SystemObject getUpdatedObject() {
    return (multipleObjectDDLList.size() > 0)
        ? multipleObjectDDLList.get(0).getUpdatedObject()
        : null;
  }

  public List<CubeDDLStatements> getMultipleObjectDDLList() {
    return multipleObjectDDLList;
  }

  public boolean isMultiObject() {
    return multipleObjectDDLList != null;
  }

  public void setCubeDDL(String cubeDDL) {
    if (multipleObjectDDLList.size() > 0)
      multipleObjectDDLList.get(0).setCubeDDL(cubeDDL);

  }

  public Collection<String> getCubeDDLStatements() {
    if (multipleObjectDDLList.size() > 0) {
      return multipleObjectDDLList.get(0).getCubeDDLs();
    }
    return null;
  }

  /**
   * Walks the entries in order and returns the name from the first updated object that is an
   * AbstractSchemaObjectWithDesc, or null if none is.
   */
  public String getFullAWName() {
    for (CubeDDLStatements ddl : multipleObjectDDLList)
      if (ddl.getUpdatedObject() != null
          && (ddl.getUpdatedObject() instanceof AbstractSchemaObjectWithDesc))
        return ((AbstractSchemaObjectWithDesc) ddl.getUpdatedObject())
            .getFullAWName();
    return null;
  }

  public Difference getDiff() {
    // The diff is cached only when non-null, and it compares the first entry's objects as they
    // were at the first call.
    if (diffrs == null && pro != null) {
      diffrs =
          pro.getDiffEngine()
              .diff(getOriginalObject(), getUpdatedObject())
              .getResult();
    }

    return diffrs;
  }

  public void setSchema(Schema schema) {
    this.schema = schema;
  }

  public Schema getSchema() {
    return schema;
  }

  public void setDatabase(Database db) {
    this.db = db;
  }

  public Database getDatabase() {
    return db;
  }

  public boolean isModified(String propName) {
    // Without a diff (no provider) nothing can be compared, so every property counts as modified,
    // as when there is no original object.
    if (getDiff() == null)
      return true;
    // A new DiffUtil is built on each call, but it wraps the same cached diff.
    DiffUtil du = new DiffUtil(getDiff());
    return du.isPropertyModified(propName);
  }

  public void put(String key, Object obj) {
    // A later put with the same key replaces the earlier value; get returns null both for absent
    // keys and stored nulls.
    properties.put(key, obj);
  }

  public Object get(String key) {
    return properties.get(key);
  }
}
