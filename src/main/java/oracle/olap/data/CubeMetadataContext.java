/*
 * Read-only view of one cube's metadata for data tools, giving its database, object id, kind, the
 * cube itself, and the cube's measures and dimensions.
 */
package oracle.olap.data;

import java.util.List;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;

public interface CubeMetadataContext
{
  public oracle.javatools.db.ora.OracleDatabaseImpl getDatabase();

  public DBObjectID getObject();

  public CubeMetadataType getType();

  public Cube getCube();

  public List<Measure> getMeasures();

  public List<Dimension> getCubeDimensions();

}
