package oracle.olap.cube.model;

import oracle.javatools.db.property.Internal;
import oracle.olap.db.model.AbstractChildObjectWithDesc;

/**
 * <h3>CubeCalculatedMeasure API</h3>
 * <p>
 * A CubeCalculatedMeasure represents a calculated measure for cube.
 * </p>
 */
public class CubeCalculatedMeasure extends AbstractChildObjectWithDesc
{
  // The type of the object.
  public static final String TYPE = "CALCULATED_MEASURE";

  /**
   * Leaves the name unset.
   */
  public CubeCalculatedMeasure()
  {}

  public CubeCalculatedMeasure(String name)
  { super(name); }

  /** Returns the type of the object.
   *
   *  @return The type of the object.
   */
  public String getType()
  { return( TYPE ); }

  /**
   * Get the cube for this calculated measure.
   *
   * @return cube
   */
  @Internal
  public Cube getCube()
  { return( (Cube)getParent() ); }

  /**
   * Set the cube for this calculated measure.
   *
   * @param cube The cube which will own the calculated measure.
   */
  public void setCube(Cube cube)
  { setParent(cube); }
  
  /**
   * Cube.getMeasureDependencies searches this text with a plain substring match. Measure names
   * inside it are found without parsing.
   */
  public void setMeasureExpression(String value)
  { setProperty("measureExpression",value); }

  /**
   * Get the measure expression.
   *
   */
  public String getMeasureExpression()
  { return( (String) getProperty("measureExpression") ); }
   
  /**
   * Stored under "measureType", not "calculatedMeasureType"; the getter must use the same key.
   */
  public void setCalculatedMeasureType(String value)
  { setProperty("measureType",value); }

  public String getCalculatedMeasureType()
  { return( (String) getProperty("measureType") ); }

}
