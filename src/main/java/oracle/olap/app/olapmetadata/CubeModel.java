/*
 * Converts a cube from the cube model into this package's Cube. It registers the Cube with the
 * schema first, then builds a Dimension, with its levels, for each cube dimension and registers
 * that dimension with both the schema and the cube.
 */
package oracle.olap.app.olapmetadata;

import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;

public class CubeModel
{
  public static Cube getCube(Schema schema, oracle.olap.cube.model.Cube cubemodel, Object context)
  {
    String ansiqualName = cubemodel.getAnalyticWorkspace();
    String cubeName = cubemodel.getName();
    String description = cubemodel.getDescription();
    // The analytic workspace name is passed in the qualifier position of the Cube constructor, and
    // it is reused for every Dimension built below.
    Cube m_cube = new Cube(schema, ansiqualName, cubeName, description, null, false);
     schema.addCube(m_cube);

    CubeDimension[] m_cube_dims = cubemodel.getDimensions(context);
    for (CubeDimension cube_dim : m_cube_dims)
    {
      String cubedim_name = cube_dim.getName();
      String description_2 = cube_dim.getDescription();
      String dimension_type = cube_dim.getDimensionType();
      String dimdefaulthierarhy = cube_dim.getDimensionDefaultHierarchyName();
      Dimension m_dim = new Dimension(schema, ansiqualName, cubedim_name, description_2, dimension_type, dimdefaulthierarhy);
      schema.addDimension(m_dim);
      CubeDimensionLevel[] m_levels = cube_dim.getLevels();
      for (CubeDimensionLevel level_var : m_levels)
      {
        m_dim.addDimensionLevel(level_var.getName(), level_var.getDescription());
      }
      // The dimension's levels are filled in before it is attached to the cube.
      m_cube.addDimension(m_dim);
    }
    
    return m_cube;
  }
}
