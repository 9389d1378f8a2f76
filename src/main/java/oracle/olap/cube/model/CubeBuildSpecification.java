package oracle.olap.cube.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.property.Internal;
import oracle.olap.OLAPArb;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.syntax.BuildSyntax;

/**
 * <h3>CubeBuildSpecification API</h3>
 * <p>
 * A CubeBuildSpecification represents a build specification for a cube.
 * The class supplies methods to allow the caller to define a build
 * specification and commands, to store the build specification, and
 * to enumerate all build commands in a build specification.
 * </p>
 */
public class CubeBuildSpecification extends AbstractChildObjectWithDesc
{
  // The type of the object.
  public static final String TYPE = "BUILDSPECIFICATION";

  // The name of the build specification
  public static final String SYSTEM_DEFAULT_NAME = "SYS_DEFAULT";
  
  // The default description and build specification.
  public static final String LOAD_AND_AGGREGATION = OLAPArb.get("CUBE.BUILD.SPEC.LOAD.AND.AGGREGATE");

  /**
   * Every constructor sets the default flag so that isDefault can unbox it without a null check.
   */
  public CubeBuildSpecification()
  { 
    setIsDefault(false);
  }
  
  // Constructs default values.
  public CubeBuildSpecification(String name)
  {
    super(name);

    setIsDefault(false);
  }

  // Constructs default values.
  public CubeBuildSpecification(
    Cube cube,
    String name,
    String buildSpecification )
  {
    super(name);
    // The parent cube must be set before initBuildSpecification, because the parser is given the
    // cube's schema name.
    setCube(cube);

    // Sets the options to the default value
    initBuildSpecification( buildSpecification );
    
    setIsDefault(false);
  }

  /** Returns the type of the object.
   *
   *  @return The type of the object.
   */
  public String getType()
  { return( TYPE ); }
  
  /**
   * Get the cube for this build specification.
   *
   * @return cube
   */
  @Internal
  public Cube getCube()
  { return( (Cube)getParent() ); }

  /**
   * Set the cube for this build specification.
   *
   * @param cube The cube which will own the build specification.
   */
  public void setCube(Cube cube)
  { setParent(cube); }
  
  /** Returns the status of the build specification.
   *
   *  @return the status of the build specification
   */
  public boolean isDefault()
  {
    // Unboxing relies on the constructors having set this flag.
    return( (Boolean) getProperty("buildSpecificationIsDefault"));
  }
  
  /** Set the status of the build specification.
   *
   *  @param value The status of the build specification.
   */
  public void setIsDefault(boolean value)
  {
    setProperty("buildSpecificationIsDefault",value);
  }
   
  /** Returns the enumeration of build command in the build specification.
   *
   *  @return The enumeration build command in the build specification.
   */
  public CubeBuildCommand[] getBuildCommands()
  {
    return((CubeBuildCommand[])getChildSupport("buildSpecificationCommands").
      getChildArray(CubeBuildCommand.class));
  }
  
  /** Returns the string representation of the build specification
   *
   *  @return The string representation of the build specification
   */
  public String getSyntax()
  {
    // The stored text has every single quote doubled, and this undoes it. "'SYNCH'" is stored as
    // "''SYNCH''" and read back as "'SYNCH'", so any text round-trips unchanged.
    String syntax = (String) getProperty("buildSpecificationSyntax");
    if (syntax != null)
    { syntax = syntax.replaceAll("''", "'"); }
    return( syntax );
  }
  
  /** Set the string representation of the build specification
   *
   *  @param value The string representation of the build specification
   */
  public void setSyntax( String value )
  {
    if(value != null)
    { value = value.replaceAll("'", "''"); }
    setProperty("buildSpecificationSyntax", value);
  }
  
  /**
   * The raw syntax is stored first, then parsed. The parsed name replaces the current name, and
   * the parsed commands replace all existing ones. If parsing throws, the failure is logged and
   * the name and commands are left as they were.
   */
  public void initBuildSpecification(
    String buildSpecification )
  {
    setSyntax( buildSpecification );
    Map parsedInfo = new HashMap();
    String schemaName = null;
    Cube cube = this.getCube();
    // Without a parent cube, null is passed to the parser as the schema name.
    if (null != cube) {
      schemaName = cube.getSchema().getName();
    }
    try 
    {
      parsedInfo = BuildSyntax.getInstance().fromSyntax(schemaName, buildSpecification);
    } 
    catch (Exception e) 
    {
      Logger.getLogger(CubeBuildSpecification.class.getName()).log(Level.WARNING, e.getMessage(), e);
      return;
    }
    String nameKey = BuildSyntax.getInstance().CUBE_BUILD_SPECIFICATION_NAME_KEY;
    setName((String)parsedInfo.get(nameKey));
    CubeBuildCommand[] array = new CubeBuildCommand[0];
    BuildSyntax syntaxInstance = BuildSyntax.getInstance();
    String objArrayKey = syntaxInstance.CUBE_BUILD_COMMANDS_KEY;
    List buildCommands = (List) parsedInfo.get(objArrayKey);
    if (buildCommands != null) {
      // Every element of the parsed list must be a CubeBuildCommand, or toArray throws
      // ArrayStoreException.
      array = (CubeBuildCommand[]) buildCommands.toArray(array);
    }
    this.setBuildCommands(array);
  }

  public void setBuildCommands(CubeBuildCommand[] buildCommands)
  {
    getChildSupport("buildSpecificationCommands").setChildArray(buildCommands);
  }
  
  /**
   * Builds the map under the same two keys that initBuildSpecification reads back, so parse and
   * generation stay symmetric.
   */
  private String _generateBuildSyntax()
  {
    CubeBuildCommand[] buildCommands = this.getBuildCommands();
    Map buildSpecInfo = new HashMap();
    List objectList = new ArrayList();
    // add build command objects
    for (int i = 0; i < buildCommands.length; i++)
    {
      objectList.add(buildCommands[i]);
    }
    
    String nameKey = BuildSyntax.getInstance().CUBE_BUILD_SPECIFICATION_NAME_KEY;
    buildSpecInfo.put(nameKey, this.getName());
    
    String objArrayKey = BuildSyntax.getInstance().CUBE_BUILD_COMMANDS_KEY;
    buildSpecInfo.put(objArrayKey, objectList);
    
    String buildSpecSyntax = BuildSyntax.getInstance().toSyntax(buildSpecInfo);
    
    return buildSpecSyntax;
  }
  
  /**
   * A cube SALES_CUBE with measures SALES and COST gives "SALES_CUBE.SALES,SALES_CUBE.COST". A
   * cube with no measures gives an empty string.
   */
  public static String getDefaultCubeMeasureSelection(Cube cube)
  {
    CubeMeasure[] cubeToMapMeasures = cube.getMeasures();
    String result="";
    String cubeName = cube.getName();
    List cubeMeasureSelection = new ArrayList();
    for (int i = 0; i < cubeToMapMeasures.length; i++)
    {
      String mapCubeMeasureSelection = cubeName + "." + cubeToMapMeasures[i].getName();
      cubeMeasureSelection.add(mapCubeMeasureSelection);
    } 
    Iterator iter = cubeMeasureSelection.iterator();
    while (iter.hasNext())
    {
      String selectedMeasure = (String)iter.next();
      if (result.length() == 0)
        result += selectedMeasure;
      else
        result += "," + selectedMeasure;
    }
  
    return result;
  }
  
  public static String getDefaultCubeDimensionCondition(Cube cube)
  {
    String result = "";

    CubeDimensionality[] cubeToMapDimensions = cube.getDimensions();      
    for(int i = 0 ; i < cubeToMapDimensions.length ; i++) {
      String dimName = cubeToMapDimensions[i].getName();
      // %1$s is reused, so dimension TIME gives "TIME WHERE TIME.DIM_KEY IS NOT NULL". Entries are
      // comma-separated, and a cube with no dimensions gives an empty string.
      String dimDefault = String.format("%1$s WHERE %1$s.DIM_KEY IS NOT NULL", dimName);
      if (result.length() == 0)
        result = result + dimDefault;
      else
        result = result + "," + dimDefault;
    }    
    return result;
  }
}
