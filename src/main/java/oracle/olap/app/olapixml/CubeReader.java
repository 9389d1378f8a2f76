/*
 * For each dimension column of a cube, builds a new dimension model from the column's dimension
 * name, fills it through CubeDimensionReader, and adds it to the cube.
 */
package oracle.olap.app.olapixml;

import java.io.IOException;
import java.sql.SQLException;

import oracle.olap.app.cubeddl.model.CubeColumn;
import oracle.olap.app.cubeddl.model.CubeCreate;
import oracle.olap.app.cubeddl.model.CubeDimensionCreate;
import oracle.olap.app.db.Database;

public class CubeReader {

  public static void Read(Database db, CubeCreate cube) throws SQLException, IOException {
    for(CubeColumn c:cube.getDimensions()){
      CubeDimensionCreate cubeDim = new CubeDimensionCreate(c.getDimension());
      CubeDimensionReader.Read(db, cubeDim);
      cube.addDimension(cubeDim);
    }
  }

}
