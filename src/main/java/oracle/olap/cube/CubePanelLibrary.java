/*
 * Defines the editor panels for a cube. The constructor registers each panel with its localized
 * title, panel class and help ID, and nests the measure aggregation rules panel under the measures
 * panel. The normal-mode and simple-mode title lists choose which panels appear and in what order.
 * Both lists here are identical and leave out the measure aggregation rules and calculated
 * measures titles. The library also supplies the create and edit titles, one verifier, the header
 * panel class, a fixed size, the DDL help ID and a properties map taken from the namespace.
 */
package oracle.olap.cube;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.olap.OLAPArb;
import oracle.olap.cube.panels.CubeAggregationPanel;
import oracle.olap.cube.panels.CubeAggregationPreComputePanel;
import oracle.olap.cube.panels.CubeBuildSpecificationTablePanel;
import oracle.olap.cube.panels.CubeDescriptionPanel;
import oracle.olap.cube.panels.CubeGeneralPanel;
import oracle.olap.cube.panels.CubeMapPanel;
import oracle.olap.cube.panels.CubeMeasureAggregationPanel;
import oracle.olap.cube.panels.CubeMeasureTablePanel;
import oracle.olap.cube.panels.CubePartitionPanel;
import oracle.olap.cube.panels.CubeStoragePanel;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.db.view.AWPanel;

/**
 * CubePanelLibrary is responsible for maintaining all the panels of Cube. 
 * All the panels are added in the constructor in the order they are to be 
 * rendered.
 */

public class CubePanelLibrary extends BasePanelLibrary
{
  /**
   * Each title is looked up once, when the class loads, and the same string is used both as the
   * panel label and as an entry in the title lists below.
   */
  private final static String GENERAL =
      OLAPArb.get("GENERAL.TITLE");
  private final static String MEASURES =
      OLAPArb.get("MEASURES.TITLE");
  private final static String CALCULATED_MEASURES =
      OLAPArb.get("DERIVEDMEASURES.TITLE");
  private final static String MEASURES_AGGREGATION_RULES =
      OLAPArb.get("MEASURE.AGGREGATION.RULES.TITLE");
  private final static String AGGREGATION_RULES =
      OLAPArb.get("AGGREGATION.RULES.TITLE");
  private final static String AGGREGATION_PRECOMPUTES =
      OLAPArb.get("AGGREGATION.PRECOMPUTES.TITLE");
  private final static String PARTITION =
      OLAPArb.get("PARTITION.TITLE");
  private final static String STORAGE =
      OLAPArb.get("STORAGE.TITLE");
  private final static String BUILD_SPECIFICATIONS =
      OLAPArb.get("BUILD.SPECIFICATION.TITLE");
  private final static String DESCRIPTION =
      OLAPArb.get("DESCRIPTIONS.TITLE");
  private final static String MAP =
      OLAPArb.get("MAP.TITLE");

  public CubePanelLibrary()
  {
    super("CUBE");

    addPanel(GENERAL, CubeGeneralPanel.class,
             "olap_create_cube_general");

    // Measure
    Navigable measurePanel = addPanel(
        MEASURES, CubeMeasureTablePanel.class,
        "olap_create_cube_measures");

    // This panel shares its help ID with the cube-level aggregation rules panel that is added
    // below it.
    Navigable aggregationPanel = addPanel(
        MEASURES_AGGREGATION_RULES, 
        CubeMeasureAggregationPanel.class,
        "olap_create_cube_aggregation_rules");

    // Making it a child of the measures panel nests it under Measures instead of adding it as its
    // own top-level entry.
    measurePanel.addChildNavigable(aggregationPanel);

    addPanel(AGGREGATION_RULES, CubeAggregationPanel.class,
             "olap_create_cube_aggregation_rules");

    addPanel(AGGREGATION_PRECOMPUTES, CubeAggregationPreComputePanel.class,
             "olap_create_cube_aggregation_precomputes");

    addPanel(STORAGE, CubeStoragePanel.class,
             "olap_create_cube_storage");
                
    addPanel(PARTITION, CubePartitionPanel.class,
             "olap_create_cube_partition");

    addPanel(BUILD_SPECIFICATIONS, CubeBuildSpecificationTablePanel.class,
             "olap_create_cube_build_specifications");

    addPanel(DESCRIPTION, CubeDescriptionPanel.class,
             "olap_create_cube_descriptions");

    addPanel(MAP, CubeMapPanel.class,
             "olap_create_edit_cube_map");
  }

  //Get the non-simple mode Titles
  protected List<String> getTitles(DBObject dBObject, DBObjectProvider mdw,
                                   boolean create)
  {
    // This order differs from the order of the addPanel calls: Measures comes after Storage here,
    // although it is added second in the constructor.
    List<String> aList = new ArrayList<String>();
    aList.add(GENERAL);
    aList.add(AGGREGATION_RULES);
    aList.add(AGGREGATION_PRECOMPUTES);
    aList.add(PARTITION);
    aList.add(STORAGE);
    aList.add(MEASURES);
    aList.add(BUILD_SPECIFICATIONS);
    aList.add(DESCRIPTION);
    aList.add(MAP);
    return aList;
  }


  protected List<String> getSimpleTitles()
  {
    List<String> aList = new ArrayList<String>();
    aList.add(GENERAL);
    aList.add(AGGREGATION_RULES);
    aList.add(AGGREGATION_PRECOMPUTES);
    aList.add(PARTITION);
    aList.add(STORAGE);
    aList.add(MEASURES);
    aList.add(BUILD_SPECIFICATIONS);
    aList.add(DESCRIPTION);
    aList.add(MAP);
    return aList;
  }
  
  public String getCreateTitle()
  {
    return OLAPArb.get("CUBE.CREATE.TITLE");
  }

  public String getEditTitle()
  {
    return OLAPArb.get("CUBE.EDIT.TITLE");
  }

  /**
   * Any cube can be edited; neither the object nor the provider is examined.
   */
  public boolean canEditObject(DBObject object, DBObjectProvider mdw)
  {
    return true;
  }

  protected Map<String, Class> getVerifiers(boolean forChanged)
  {
    Map<String, Class> verifiers = new HashMap<String, Class>();
    // Registers CubeVerifier, which refuses to remove the default SYS_DEFAULT build specification.
    verifiers.put("BaseCubeVerifier", CubeVerifier.class);
    return verifiers;
  }

  public Class<? extends Traversable> getHeader()
  {
    return AWPanel.class;
  }


  public Dimension getSize(boolean forSimpleMode)
  {
    // Returns the same 800 by 600 size whether or not simple mode is requested.
    return new Dimension(800, 600);
  }


  @Override
  public Navigable getDDLNavigable()
  {
      // Keeps the DDL panel built by the base library and changes only its help ID.
      Navigable result = super.getDDLNavigable();
      result.setHelpID("olap_create_cube_ddl");
      return result;
  }

  @Override
  public Map<String, Object> getProperties()
 {
     // When there is no namespace, the returned map stays empty.
     Map<String, Object> props = new HashMap<String, Object>();
     // Passes the namespace "dimensions" entry through, when a validation has stored the namespace.
     // The cast throws ClassCastException if that entry is not a List.
     if (getNamespace() != null)
       props.put("dimensions",
                 (List)getNamespace().get("dimensions"));
     return props;
 }
}
