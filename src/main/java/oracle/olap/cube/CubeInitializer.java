package oracle.olap.cube;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.db.view.DBObjectInitializer;

/**
 * CubeInitializer presets default properties on a Cube, and adds a default
 * measure and default build specifications when the cube has none.
 */

public class CubeInitializer implements DBObjectInitializer<Cube>
{

  /**
   * Initializes default properties for the cube.
   * 
   * @param mdw DBObjectProvider
   * @param oldCube Cube
   * @param cube Cube
   */
  public void init(DBObjectProvider mdw, Cube oldCube, Cube cube)
  {
    // A cube that has not been saved before gets an analytic workspace name and default storage
    // settings.
    if (oldCube == null)
    {
      CubeAWUtil.setAWName(cube);
      cube.setCompressed();
      cube.setMeasureStorage("SHARED");
      cube.setSqlCubeStorageType("NUMBER");
    }
    // This call runs on every init, not only for a new cube.
    cube.generateDescriptions();
    createMeasure(mdw, cube);
    createBuildSpecification(mdw, cube);
  }

  private void createMeasure(DBObjectProvider mdw, Cube cube)
  {
    CubeMeasure[] measures = cube.getMeasures();
    // A default measure is added only to a cube with no measures, so running init again never adds
    // a second MEASURE1.
    if (measures.length == 0)
    {
      CubeMeasure m = (CubeMeasure)mdw.getObjectFactory().newObject(
          CubeMeasure.class, cube);
      String name = "MEASURE1"; // default name
      m.setName(name);

      m.setDefault(true);
      m.setDataType("NUMBER");
      m.setMeasureAllowAutoDataTypeChange(true);
      m.generateDescriptions();
      cube.addMeasure(m);
    }
  }

  private void createBuildSpecification(DBObjectProvider mdw, Cube cube)
  {
    CubeBuildSpecification[] bspecs = cube.getBuildSpecifications();
    // Both specs are added only when the cube has none. If any spec exists, neither is added, even
    // when SYS_DEFAULT is absent.
    if (bspecs.length == 0)
    {
      /*
       * BUILD SPEC LOAD_AND_AGGREGATE(LOAD, SOLVE)
       */
      CubeBuildSpecification bspec = (CubeBuildSpecification)mdw.
                                     getObjectFactory().newObject(
          CubeBuildSpecification.class, cube);
      bspec.initBuildSpecification("BUILD SPEC LOAD_AND_AGGREGATE(LOAD, SOLVE)");
      // Only this spec is flagged default. While cube.isMVOn() is true, CubeValidator requires a
      // default spec to be named SYS_DEFAULT.
      bspec.setIsDefault(true);
      cube.addBuildSpecification(bspec);

      /*
       * BUILD SPEC SYS_DEFAULT(CLEAR, LOAD, SOLVE)
       */
      CubeBuildSpecification bspec2 = (CubeBuildSpecification)mdw.
                                      getObjectFactory().newObject(
          CubeBuildSpecification.class, cube);
      // Expands to "BUILD SPEC SYS_DEFAULT(CLEAR, LOAD, SOLVE)". CubeVerifier blocks removing a
      // SYS_DEFAULT spec only while it is also flagged default.
      String expr2 = String.format("BUILD SPEC %s(CLEAR, LOAD, SOLVE)", "SYS_DEFAULT");
      bspec2.initBuildSpecification(expr2);
      cube.addBuildSpecification(bspec2);
    }
  }
}
