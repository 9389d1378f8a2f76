package oracle.olap.syntax;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.cube.model.Cube;
import oracle.olap.cubedimension.model.CubeDimensionLevel;

/**
 * This class represents an implementation of the PRECOMPUTE<br/>
 *  Clause of the Cube statement.  This class can be used to create a<br/>
 *  Cube Precompute Dimension that can be added to and used within a<br/>
 *  CubeSpecification object.  The values that can be set will add the<br/>
 *  necessary syntax to the PRECOMPUTE Dimension.
 */
public class CubePrecomputeDimension
{
	
  /**
   * Reference to the Cube  
   */
	private Cube _cube = null;
	
	/**
	 * The unique identifier name of the dimension
	 */
	private String _dimensionID = null;
	
	/**
	 * The internally stored properties of the precompute dimension
	 */
	private Map<String, Object> _properties = new HashMap<String, Object>();
	
	/**
	 * constant for the property to set the precompute levels for the dimension
	 */
	private static final String PRECOMPUTE_LEVELS = "precomputeLevels";
	
	
	/**
	 * Constructs a new cube precompute dimension specification that
   * is to be used to precompute a dimension.
   * The dimension to be precomputed must be specified when constructing the 
   * Cube Column Dimension.
	 */
	public CubePrecomputeDimension(Cube cube, String dimensionID)
  {
	  // Neither argument is checked here, so either may be null.
	  super();
		_dimensionID = dimensionID;
		_cube = cube;
	}

	/**
   * Returns the cube dimension identifier specified for the dimension.
	 * @return The dimension
	 */
	public String getName()
  {
		return _dimensionID;
	}

	/**
   * Sets the name of the cube dimension's identifier.
	 * The dimension's identifier must refer to a valid dimension
   * defined in the given Cube. 
	 */
	public void setName(String dimensionID)
  {
		_dimensionID = dimensionID;
	}
	
  /**
   * Provides access to the base Cube object
   * @return the cube
   */
  public Cube getCube()
  {
    return _cube;
  }

  /**
   * Returns the list of precompute levels set for the dimension, or null if none were set.
   */
  @SuppressWarnings("unchecked")
  public List<CubeDimensionLevel> getPrecomputeLevels()
  {
    // The cast cannot fail in practice, because only setPrecomputeLevels writes this key. The
    // result is the stored list itself, or null when never set.
    return (List<CubeDimensionLevel>) _getProperty(PRECOMPUTE_LEVELS);
  }

  /**
   * Convenience method for adding a List of levels
   * @param levels - Collection of CubeDimensionLevel objects 
   */
  public void setPrecomputeLevels(List<CubeDimensionLevel> levels)
  {
    // Stores the list reference and replaces any earlier one. Passing null makes the getter return
    // null.
    _setProperty(PRECOMPUTE_LEVELS,levels);
  }


  /**
   * Properties are kept by key in one map. PRECOMPUTE_LEVELS is currently the only key written.
   */
  private void _setProperty(String key, Object property)
  {
    _properties.put(key,property);
  }

  private Object _getProperty(String key)
  {
    return _properties.get(key);
  }
  

}
