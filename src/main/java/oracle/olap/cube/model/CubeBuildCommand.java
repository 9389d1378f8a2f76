package oracle.olap.cube.model;

import oracle.javatools.db.AbstractChildDBObject;

/**
 * Support for the following features:
 * <ul>
 * <li>Creating a new build command.</li>
 * </ul>
 */
public class CubeBuildCommand extends AbstractChildDBObject
{
  // The type of the command.
  public static final String TYPE_LOAD = "LOAD";
  /**
   * These values are stored as the command type, and getType returns whichever one was set.
   */
  public static final String TYPE_CLEAR = "CLEAR";
  public static final String TYPE_SOLVE = "SOLVE";
  public static final String TYPE_ANALYZE = "ANALYZE";
  /**
   * This value contains a space.
   */
  public static final String TYPE_OLAPDML = "OLAP DML";
  public static final String TYPE_PLSQL = "PLSQL";
  
  // Used to indicate that no option applies
  public static final String OPTION_DEFAULT = "";
  
  // The generic command options.
  public static final String OPTION_SERIAL = "SERIAL";
  public static final String OPTION_PARALLEL = "PARALLEL";

  // Load command modifiers
  public static final String LOAD_OPTION_SYNCH = "SYNCH";
  /**
   * This value contains a space.
   */
  public static final String LOAD_OPTION_NOSYNCH = "NO SYNCH";
  public static final String LOAD_OPTION_PRUNE = "PRUNE";

  // Clear command modifiers
  public static final String CLEAR_OPTION_AGGREGATES = "AGGREGATES";
  /**
   * Composed values, e.g. "AGGREGATES PARALLEL", "ALL AGGREGATES SERIAL", "STALE AGGREGATES
   * PARALLEL".
   */
  public static final String CLEAR_OPTION_AGGREGATES_PARALLEL = CLEAR_OPTION_AGGREGATES + " " + OPTION_PARALLEL;
  public static final String CLEAR_OPTION_AGGREGATES_SERIAL = CLEAR_OPTION_AGGREGATES + " " + OPTION_SERIAL;
  public static final String CLEAR_OPTION_ALL_AGGREGATES = "ALL " + CLEAR_OPTION_AGGREGATES;
  public static final String CLEAR_OPTION_ALL_AGGREGATES_PARALLEL = CLEAR_OPTION_ALL_AGGREGATES + " " + OPTION_PARALLEL;
  public static final String CLEAR_OPTION_ALL_AGGREGATES_SERIAL = CLEAR_OPTION_ALL_AGGREGATES + " " + OPTION_SERIAL;
  public static final String CLEAR_OPTION_STALE_AGGREGATES = "STALE " + CLEAR_OPTION_AGGREGATES;
  public static final String CLEAR_OPTION_STALE_AGGREGATES_PARALLEL = CLEAR_OPTION_STALE_AGGREGATES + " " + OPTION_PARALLEL;
  public static final String CLEAR_OPTION_STALE_AGGREGATES_SERIAL = CLEAR_OPTION_STALE_AGGREGATES + " " + OPTION_SERIAL;
  public static final String CLEAR_OPTION_LEAVES = "LEAVES";
  public static final String CLEAR_OPTION_LEAVES_PARALLEL = CLEAR_OPTION_LEAVES + " " + OPTION_PARALLEL;
  public static final String CLEAR_OPTION_LEAVES_SERIAL = CLEAR_OPTION_LEAVES + " " + OPTION_SERIAL;
  public static final String CLEAR_OPTION_VALUES = "VALUES";
  public static final String CLEAR_OPTION_VALUES_PARALLEL = CLEAR_OPTION_VALUES + " " + OPTION_PARALLEL;
  public static final String CLEAR_OPTION_VALUES_SERIAL = CLEAR_OPTION_VALUES + " " + OPTION_SERIAL;

  /**
   * Leaves the command type unset until setType is called.
   */
  public CubeBuildCommand()
  {}

  // Constructs default values.
  public CubeBuildCommand(String type)
  {
    //Example
    //(LOAD COMMAND '') ON Cube(MEASURE(Sales), DIMENSION(Time WHERE (Time.Cal_Month IN ('1180','1183'))))
    //(LOAD COMMAND 'SYNCH') ON Cube(MEASURE(Sales))
    
    setProperty("buildCommandType",type);
  }

  /** Returns the type of the object.
   *
   *  @return The type of the object.
   */
   public String getType()
   { return( (String)getProperty("buildCommandType") ); }
   /**
    * Unlike the other model classes, getType returns the stored command kind rather than a fixed
    * TYPE constant.
    */
   public void setType(String value)
   { setProperty("buildCommandType",value); }

  /** Returns the option expression of the build command.
   *
   *  @return The option expression of the build command.
   */
  public String getOption()
  { return( (String)getProperty("buildCommandOption") ); }
  public void setOption(String value)
  {
    setProperty("buildCommandOption", value);
  }
  
  /** Returns the build expression of the build command.
   *
   *  @return The build expression of the build command.
   */
  public String getExpression()
  { return( (String)getProperty("buildCommandExpression") ); }
  public void setExpression(String value)
  {
    setProperty("buildCommandExpression", value);
  }
  
  /** Returns the build measure selection of the build command.
   *
   *  @return The build measure selection of the build command.
   */
  public String getMeasureSelection()
  { return( (String)getProperty("buildCommandMeasureSelection") ); }
  public void setMeasureSelection(String value)
  {
    setProperty("buildCommandMeasureSelection", value);
  }
  
  /** Returns the build dimension condition configuration of the build command.
   *
   *  @return The build dimension condition configuration of the build command.
   */
  public String getDimensionCondition()
  { return( (String)getProperty("buildCommandDimensionCondition") ); }
  public void setDimensionCondition(String value)
  {
    setProperty("buildCommandDimensionCondition", value);
  }
}
