package oracle.olap.cube;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.panels.aggregation.AggregationSyntaxChecker;
import oracle.olap.db.AbstractSchemaObjectValidator;
import oracle.olap.db.model.LanguageDescription;
import oracle.olapi.syntax.SyntaxObject;

public class CubeValidator extends AbstractSchemaObjectValidator<Cube>
{
  public CubeValidator(DBObjectProvider realProvider)
  {
    super(realProvider);
  }


  /**
   * overridden to skip the analyticWorkspace, partition* and description
   * properties. Validation will be handled elsewhere.
   */
  public void validateObjectProperty(Cube oldObj, Cube newObj, String propertyName)
              throws ValidationException
  {
      // When the skip flag is set, every property check is bypassed, including the language
      // description check.
      if (newObj.isSkipValidation())
      {
          return;
      }

      // Property names are compared without regard to case.
      if (propertyName.equalsIgnoreCase("analyticWorkspace"))
      {
          return;
      }
      else if (propertyName.equalsIgnoreCase("partitionDimension"))
      {
          return;
      }
      else if (propertyName.equalsIgnoreCase("partitionHierarchy"))
      {
          return;
      }
      else if (propertyName.equalsIgnoreCase("partitionLevel"))
      {
          return;
      }
      else if (propertyName.equalsIgnoreCase("languageDescriptions"))
      {
        //Each time we insert, delete, or undo a language definition-the changed
        //lang definition goes through the validator. So if additions were made
        //language definitions are at other layers of the cube. The 
        //validateLanguageDescriptions() compiles the languages defined at the 
        //different levels and pass those to the 
        //validateLanguageDescriptionsForObject(). This is so that 2 languages 
        //cannot be assigned to the same locale from 2 different layers of the cube. 
        validateLanguageDescriptions(oldObj, newObj);
      }
      else if (propertyName.toLowerCase().indexOf("description")!= -1)
      {
          // This catch-all must stay after the languageDescriptions branch. "languagedescriptions"
          // contains "description" and would otherwise be skipped.
          return;
      }
      else
      {
          // Every property not listed above goes to the base implementation.
          super.validateObjectProperty(oldObj, newObj, propertyName);
      }
  }

  @DBObjectValidator.PropertyValidator("calculatedMeasures")
  public void validateCalculatedMeasures(Cube oldCube, Cube cube) throws
      ValidationException
  {
      DatabaseImpl db = new DatabaseImpl();
      Connection conn = ((OracleDatabaseImpl)getProvider()).getConnection();
      db.setConnection(conn);

  }

  /**
   * validates to ensure that a cube contains at least one measure
   *
   * @param oldCube Cube
   * @param cube Cube
   * @throws ValidationException when no measures are defined in the cube.
   */
  @DBObjectValidator.PropertyValidator("measures")
        public void validateMeasures(Cube oldCube, Cube cube) throws
        ValidationException
  {
    // CubeInitializer adds MEASURE1 to a cube with no measures, so a freshly initialized cube
    // passes this check.
    CubeMeasure[] measures = cube.getMeasures();

    if (measures.length == 0)
    {
      String message = OLAPArb.get("CUBE.VALIDATE.MEASURES.ERROR");

      throw new ValidationException(cube, message);
    }
  }


  /**
   * validates to ensure that a cube contains at least one dimension
   *
   * @param oldCube Cube
   * @param cube Cube
   * @throws ValidationException when no dimensions are defined in the cube.
   */
  @DBObjectValidator.PropertyValidator("dimensions")
  public void validateDimensions(Cube oldCube, Cube cube) throws
      ValidationException
  {
    if (cube.getDimensions().length == 0)
    {
      String message = OLAPArb.get("CUBE.VALIDATE.DIMENSIONS.ERROR");

      throw new ValidationException(cube, message);
    }
  }


  /**
   * validateBuildSpecifications
   *
   * validates build specifications of a cube which include validating
   * build scripts, default build specification of a cube with sys_default
   * command if a materialized view is on.
   *
   * @param oldCube cube
   * @param cube newCube
   * @throws ValidationException when build specifications are not syntactically correct.
   */
  @DBObjectValidator.PropertyValidator("buildSpecifications")
  public void validateBuildSpecifications(Cube oldCube, Cube cube) throws
      ValidationException
  {
    // The SYS_DEFAULT naming rule below applies only while this flag is true.
    boolean bLocal = cube.isMVOn();

    String name = null;

    boolean isDefault = false;
    // Holds names already seen. contains() is case-sensitive, so "Spec" and "SPEC" are not caught
    // as duplicates, while the SYS_DEFAULT check ignores case.
    List<String> aList = new ArrayList<String>();

    CubeBuildSpecification[] specs =
        cube.getBuildSpecifications();
    for (CubeBuildSpecification spec : specs)
    {
      name = spec.getName();
      isDefault = spec.isDefault();

      // check invalid name

      try
      {
        DBObjectProvider provider = getProvider();
        // The name is checked before the duplicate check. The first failing spec throws, so later
        // specs are not examined.
        provider.validateName("BUILDSPECIFICATION", name);
      }
      catch (InvalidNameException e)
      {
        String msg = OLAPArb.format(
            "CUBE_VALIDATE_BUILDSPECS_NAME_ERROR",
            name) + "  " + e.getMessage();

        throw new ValidationException(cube, msg);
      }

      // check duplicates

      if (aList.contains(name))
      {
        throw new ValidationException(cube,
                                      OLAPArb.format(
                                          "CUBE_VALIDATE_BUILDSPECS_DUPLICATE_NAME_ERROR",
                                          name));
      }
      aList.add(name);

      // check BUILD SPEC SYS_DEFAULT only when a materialized view is on.

      if (isDefault && bLocal)
      {
        // Every spec flagged default must have this name, so two default specs pass only if both
        // are named SYS_DEFAULT.
        if (false == name.equalsIgnoreCase("SYS_DEFAULT"))
        {
          throw new ValidationException(cube,
                                        OLAPArb.format(
                                            "CUBE_VALIDATE_BUILDSPECS_DEFAULT_NAME_ERROR",
                                            name));
        }
      }

      // check commands

      CubeBuildCommand[] cmds = spec.getBuildCommands();
      int nCmdCount = cmds.length;
      // A spec with no commands is rejected before its commands are inspected.
      if (nCmdCount == 0)
      {
        throw new ValidationException(cube,
                                      OLAPArb.format(
                                          "CUBE_VALIDATE_BUILDSPECS_NO_COMMAND_ERROR",
                                          name));
      }

      for (int i = 0; i < nCmdCount; i++)
      {
        CubeBuildCommand cmd = cmds[i];
        String expr = null;

        String type = cmd.getType();
        // Only these two command types need an expression. Commands of any other type pass without
        // a check.
        if (type.equalsIgnoreCase("OLAP DML") ||
            type.equalsIgnoreCase("PLSQL"))
        {
          expr = cmd.getExpression();
          // A null or whitespace-only expression counts as empty, so "   " fails.
          if ((expr != null && expr.trim().length() == 0) ||
              expr == null)
          {
            if (type.equalsIgnoreCase("OLAP DML"))
            {
              throw new ValidationException(cube,
                                            OLAPArb.format(
                                                "CUBE_VALIDATE_BUILDSPECS_OLAPDML_COMMAND_ERROR",
                                                name));
            }
            else
            {
              throw new ValidationException(cube,
                                            OLAPArb.format(
                                                "CUBE_VALIDATE_BUILDSPECS_PLSQL_COMMAND_ERROR",
                                                name));
            }
          }
        }
      }
    }

    
  }

  /** 
   * Check that the given WHERE clause is a valid syntax.
   * If it is, do nothing.
   * If it is not, a ValidationException is thrown with informative text.
   */
  @DBObjectValidator.PropertyValidator("mapWhereClause")
  public void validateWhereClause(Cube oldCube, Cube currCube) throws ValidationException
  {
    String where = currCube.getMapWhereClause();
    if (where != null)
    {
      try
      {
        // The parse result is discarded. Catching Throwable turns any parse failure, including
        // runtime errors, into a ValidationException.
        SyntaxObject.fromSyntax(where, null);
      }
      catch (Throwable t)
      {
        String msg = t.getMessage();
        throw new ValidationException(currCube, OLAPArb.format("VALIDATION_WHERE_MSG", msg));
      }
    }
  }

  /** 
   * Check that the consistent solve specification is a valid syntax.
   * If it is, do nothing.
   * If it is not, a ValidationException is thrown with informative text.
   */
  @DBObjectValidator.PropertyValidator("consistentSolveSpec")
  public void validateConsistentSolveSpec(Cube oldCube, Cube currCube) throws
      ValidationException
  {
    Cube cube = currCube;
      
    String consistentSolveSpec = cube.getConsistentSolveSpec();
    String message = null;
    AggregationSyntaxChecker syntaxChecker =
    new AggregationSyntaxChecker(cube);
    
    // A null result means the spec is valid. Any other value is the error text.
    message = syntaxChecker.isValid(consistentSolveSpec);

    if (message != null)
    {
      throw new ValidationException(cube, message);
    }
  }
  
  @DBObjectValidator.PropertyValidator("languageDescriptions")
  public void validateLanguageDescriptions(Cube oldCube, Cube cube) throws ValidationException
  {
    // The array only signals that the cube, a measure or a calculated measure has descriptions.
    // Its contents are not used further.
    LanguageDescription[] lds = getAddedLanguageDescriptions(cube);
    if (lds.length > 0)
    {
      /* key into hashmap is locale
      value is the Cube/CubeMeasure/CubeCalculatedMeasure with the 
      non-empty name and short name for the locale
      */
      HashMap definedLangs = new HashMap();

      // One map is shared by the cube and all its measures, so a locale defined on two different
      // layers is caught.
      validateLanguageDescriptionsForObject(definedLangs, cube);
      
      CubeMeasure[] cmArray = cube.getMeasures();
      
      for (CubeMeasure cm : cmArray)
      {
          validateLanguageDescriptionsForObject(definedLangs, cm);
      }
          
      CubeCalculatedMeasure[] ccmArray = cube.getCalculatedMeasures();
      
      for (CubeCalculatedMeasure ccm : ccmArray)
      {
        validateLanguageDescriptionsForObject(definedLangs, ccm);
      }
          
      if (false == areLanguageDescriptionsValid(definedLangs))
      {
        throw new ValidationException(
            cube, OLAPArb.getString("DESCRIPTION_PANEL_EMPTY_DESCRIPTIONS_ERROR"));
      }
    }
  }
    
  /** Checks if language descriptions have been added to this or another 
   * object tracked by the validator.
   * @param cube Cube
   * @return LanguageDescription[]
   */
  private LanguageDescription[] getAddedLanguageDescriptions(Cube cube)
  {
    // Returns the first non-empty array found. If none is found, the array returned is empty.
    LanguageDescription[] lds = cube.getLanguageDescriptions();
    if (lds.length > 0)
    {
      return lds;
    }
    CubeMeasure[] cmArray = cube.getMeasures();
    for (CubeMeasure cm : cmArray)
    {
      lds = cm.getLanguageDescriptions();
      if (lds.length>0)
      {
        return lds;
      }
    }
    CubeCalculatedMeasure[] ccmArray = cube.getCalculatedMeasures();
    for (CubeCalculatedMeasure ccm : ccmArray)
    {
      lds = ccm.getLanguageDescriptions();
      if (lds.length>0)
      {
        return lds;
      }
    }
    return lds;
  }

  @Override
  public DBObjectValidator.NamespaceType getNamespaceType()
  {
    // Cube names must be unique within the schema.
    return DBObjectValidator.NamespaceType.SCHEMA;
  }


  @Override
  public void validateName(Cube cube) throws InvalidNameException
  {
    validateName("CUBE", cube.getName());
  }
}
