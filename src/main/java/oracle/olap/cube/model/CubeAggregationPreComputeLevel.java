package oracle.olap.cube.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.olap.cubedimension.model.CubeDimensionLevel;

/**
 * Support for the following features:
 * <ul>
 * <li>Adding a hierarchy level to the aggregation pre-compute list</li>
 * </ul>
 */
public class CubeAggregationPreComputeLevel extends AbstractChildDBObject
{
  // The type of the aggregation.
  public static final String TYPE = "aggregationPreComputeLevel";

  // Constructs default values.
  public CubeAggregationPreComputeLevel(CubeDimensionLevel dimensionHierarchyLevel)
  {
    // Only the level's name is kept, as this object's name; the level object itself is not stored.
    super(dimensionHierarchyLevel.getName());

    setProperty("aggregationPreComputeLevelSelected",false);
  }

  /** Returns the type of the object.
   *
   *  @return The type of the object.
   */
   public String getType()
   { return( TYPE ); }
   
   public boolean isSelected()
   {
     // The constructor sets this flag to false by default.
     return( (Boolean)getProperty("aggregationPreComputeLevelSelected") ); 
   }
   public void setSelected(boolean value)
   {
     setProperty("aggregationPreComputeLevelSelected",value);
   }
}
