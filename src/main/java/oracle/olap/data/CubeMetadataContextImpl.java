/*
 * Holds a database and a cube and answers metadata queries by reading the cube, optionally marking
 * some of its measures as selected when it is built. Measures and dimensions are fetched from the
 * cube on each call, and the type is always CUBE.
 */
package oracle.olap.data;

import java.util.List;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;

public class CubeMetadataContextImpl implements CubeMetadataContext
{


  public CubeMetadataContextImpl( OracleDatabaseImpl db, Cube cube )
  {
    this.db = db;
    this.cube = cube;
    objType = CubeMetadataType.CUBE;
  }

  /**
   * Chains to the two-argument constructor first, so the cube is set before selectMeasures reads
   * its measures.
   */
  public CubeMetadataContextImpl( OracleDatabaseImpl db, Cube cube, boolean preselectMeasures )
  {
    this( db, cube );

    this.db = db;

    if( preselectMeasures )
    {
      selectMeasures();
    }
  }

  /**
   * Only ever sets flags to true and never clears them. With 9 measures all 9 are selected; with
   * 12 measures of which 4 are derived, the other 8 are selected.
   */
  private void selectMeasures()
  {
    // If there are fewer than 10 measures, select all of them.
    // Otherwise, select only the non-derived measures.
    

    if( getMeasures().size() < 10 )
    {
      for( Measure m : getMeasures() )
      {
        m.setSelected( true );
      }
    }
    else
    {
      for( Measure m : getMeasures() )
      {
        if( !m.isDerived() )
        {
          m.setSelected( true );
        }
      }
    }
  }

  public OracleDatabaseImpl getDatabase()
  {
    return db;
  }

  public DBObjectID getObject()
  {
    return objID;
  }

  public Cube getCube()
  {
    return cube;
  }

  public CubeMetadataType getType()
  {
    return objType;
  }

  public String getOwner()
  {
    return cube.getSchema().getName();
  }

  public String getName()
  {
    return objName;
  }
  
  public List<Measure> getMeasures()
  {
    return cube.getMeasures();
  }

  public List<Dimension> getCubeDimensions()
  {
    return cube.getDimensions();
  }

  private String objName;
  private CubeMetadataType objType;
  private DBObjectID objID;
  private Cube cube;

  private OracleDatabaseImpl db;

}
