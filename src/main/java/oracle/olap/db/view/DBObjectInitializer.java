package oracle.olap.db.view;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/** 
 * This interface provides the contract for completing initialization of various DBObjects
 *
 */
public interface DBObjectInitializer<T extends AbstractSchemaObjectWithDesc> {

  /** 
   * Completes initialization of the DBObject
   * @param dbProvider Database Provider for database connection
   * @param dbObject Object that is being initialized
   * @param origDBObject Original DBObject
   */
  public void init(DBObjectProvider dbProvider, T dbObject, T origDBObject);
  
}
