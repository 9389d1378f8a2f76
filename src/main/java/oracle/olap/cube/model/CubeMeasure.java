/*
 * Describes a cube measure as a child object with a description. Its data type, solve spec, map
 * expression and two flags live in the inherited property map, and its owning Cube is reached
 * through the parent link.
 */
package oracle.olap.cube.model;

import oracle.javatools.db.property.Internal;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.DataTypeProperty;

public class CubeMeasure extends AbstractChildObjectWithDesc implements DataTypeProperty
{
  public static final String TYPE="MEASURE";
  
  public String getType()
  {
    return TYPE;
  }

  public CubeMeasure()
  {
  }
  
  public CubeMeasure(String name)
  {
    super(name);
  }
  
  @Internal
  public Cube getCube()
  {
    // Casts the parent, so the parent must be a Cube, as setCube stores it.
    return (Cube) getParent();
  }

  public void setCube(Cube cube)
  {
    setParent(cube);
  }

  @Override
  public void setDataType(String datatype)
  {
    setProperty("dataType", datatype);
  }

  @Override
  public String getDataType()
  {
    // Implements DataTypeProperty by reading the same "dataType" key that setDataType writes.
    return (String)getProperty("dataType");
  }

  public boolean isMeasureAllowAutoDataTypeChange()
  {
    // A flag that was never set reads as false, because null falls through to the default.
    Boolean val = (Boolean)getProperty("measureAllowAutoDataTypeChange");
    if (val != null)
      return val.booleanValue();
    return false;
  }

  public void setMeasureAllowAutoDataTypeChange(boolean dataTypeChange)
  {
    setProperty("measureAllowAutoDataTypeChange", dataTypeChange);
  }
  
  public boolean isDefault()
  {
    // Uses the same null-to-false default as the auto data type flag.
    Boolean val = (Boolean)getProperty("measureDefault");
    if (val != null)
      return val.booleanValue();
    return false;
  }

  public void setDefault(boolean isDefault)
  {
    setProperty("measureDefault", isDefault);
  }

  public String getConsistentSolveSpec()
  {
    return (String)getProperty("consistentSolveSpec");
  }

  public void setConsistentSolveSpec(String spec)
  {
    setProperty("consistentSolveSpec", spec);
  }

  public void setMapExpression(String mapExpression)
  {
    setProperty("mapExpression", mapExpression);
  }

  public String getMapExpression()
  {
    return (String)getProperty("mapExpression");
  }
}
