/*
 * Picks the XML renderer for a metadata object by its runtime type and returns null for any other
 * type. The created-model types are tested before the catalog types, so an object matching both
 * gets the created-model constructor. The schema is passed only to the metadata-property renderer.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.cubeddl.model.CubeCreate;
import oracle.olap.app.cubeddl.model.CubeDimensionCreate;
import oracle.olap.app.cubeddl.model.MetadataProperty;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.NamedObject;
import oracle.olap.app.olapmetadata.Schema;

public class CubeFactoryX {

  public CubeFactoryX() {
    super();
  }

  public static NamedObjectX getObjectX(Schema schema, NamedObject obj) {
    if (obj instanceof CubeCreate) {
      return new CubeX((CubeCreate)obj);
    } else if (obj instanceof CubeDimensionCreate) {
      return new CubeDimensionX((CubeDimensionCreate)obj);
    } else if (obj instanceof Cube) {
      return new CubeX((Cube)obj);
    } else if (obj instanceof Dimension) {
      return new CubeDimensionX((Dimension)obj);
    } else if (obj instanceof MetadataProperty) {
      return new MetadataPropertyX(schema, (MetadataProperty)obj);
    }
    return null;
  }
}
