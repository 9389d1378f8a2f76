/*
 * Builds an IDE editor that lists, in a table, measures tied to the calculated measure behind the
 * opened node, with a refresh button in its top toolbar. open() first runs init(), which reads
 * connection and schema names from the node's URL, takes cube and measure names from a
 * CalculatedMeasureNode, binds a DatabaseImpl to the connection and builds the syntax parser from
 * the cached schema. Only after that does it ask the subclass for its panel, whose measure lookup
 * relies on those fields through loadAW() and getSyntaxParser(). refresh() reloads the cached
 * schema through the database and passes the subclass's new measure list to the same panel.
 */
package oracle.olap.syntaxbuilder.details;

import java.awt.Component;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.DBException;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

abstract public class AbstractCalculatedMeasureTable extends Editor {

  private Node node;
  private URL url;
  private Database database;
  private OLAPISyntaxParser parser;
  
  private String cubeName;
  private String measureName;
  private String connectionName;
  private String schemaName;
  /**
   * Stays null until open() runs, so getGUI() returns null before that.
   */
  private CalculatedMeasureTablePanel calculatedMeasureTable = null; 
  private Toolbar toolbar;

  @Override
  public void open() {
    
    // Must come before getCalculatedMeasureTable(), because subclasses compute their list from the
    // cube name, the measure name and the parser that init() sets.
    init();    
    calculatedMeasureTable = getCalculatedMeasureTable();
    
    // add refresh toolbar
    IdeAction refreshAction =
        IdeAction.findOrCreate(CalculatedMeasureTableRefreshAction.REFRESH_CALCULATED_MEASURE_TABLE, null,
                               OLAPArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), null, null, null, null, true).newLocalAction(this);
    
    refreshAction.putValue(IdeAction.SMALL_ICON, OracleIcons.getIcon("refresh.png"));
    
    CalculatedMeasureTableRefreshAction controller = new CalculatedMeasureTableRefreshAction(this);
    refreshAction.addController(controller);
    
    // This local shadows the field; getFixedTopMargin() creates the toolbar on first use and
    // returns the same instance afterwards.
    Toolbar toolbar = this.getFixedTopMargin();
    // The refresh button is added only to an empty toolbar, so opening the editor again does not
    // add a second one.
    if (toolbar.getComponentCount() == 0) {
      toolbar.add(refreshAction);
    }
  }
  
  @Override
  public Toolbar getFixedTopMargin() {
    if (toolbar == null) {
      toolbar = new Toolbar();
    }
    return toolbar;
  }

  public Component getGUI() {
    return calculatedMeasureTable;
  }
  
  public void update(Object observable, UpdateMessage message) {}
  
  protected void init() {

    node = getContext().getNode();
    url = node.getURL();
    connectionName = DBURLFormatHelper.getConnectionName(url);
    schemaName = DBURLFormatHelper.getSchema(url);
    
    loadCubeAndMeasureName();
            
    Connection connection = null;
    try {
      // If the lookup throws, the failure is passed on rather than giving the database a null
      // connection.
      connection = this.getConnection();
    } catch (DBException dbe) {
      // The checked DBException is rethrown unchecked, which aborts init() before a database or
      // parser is built.
      throw new IllegalStateException(dbe);
    }   
   
    database = new DatabaseImpl();
    database.setConnection(connection);
    
    initializeOLAPISyntaxParser();
  }
  
  private void loadCubeAndMeasureName() {
    // For any other node type, cubeName and measureName keep their previous values, null on a
    // first call.
    if (node instanceof CalculatedMeasureNode) {
      CalculatedMeasureNode calculatedMeasureNode = (CalculatedMeasureNode)node;
      cubeName = calculatedMeasureNode.getCubeName();
      measureName = calculatedMeasureNode.getMeasureName();
    }
  }
  
  private Connection getConnection() throws DBException {
    Connections connections = Connections.getInstance();    
    // Looks the connection up by the name parsed from the URL, the same value init() stores in
    // connectionName.
    return connections.getConnection(DBURLFormatHelper.getConnectionName(url));
  }

  private void initializeOLAPISyntaxParser() {

    Schema schema = null;
    try {
      // Waits for the load that opening the measure's editor started, else loads the schema.
      schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName);
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
    Properties props = new Properties();
    // The parser gets an empty Properties object.
    parser = new OLAPISyntaxParser(schema, props);
  }

  private String getSchemaName() {
    return DBURLFormatHelper.getSchema(url);
  }

  /**
   * Asks the database which analytic workspace owns the cube, then gathers every cube of the
   * cached schema that reports that workspace name. For example, with cube SALES stored in
   * workspace AW1, all cached cubes whose getAWName() is AW1 are added to the result.
   */
  protected AnalyticWorkspace loadAW() throws Exception {

    String analyticWorkspaceName = findAWName();
    Schema schema = OLAPMetadataCache.getSchema(connectionName, schemaName);
    AnalyticWorkspace analyticWorkspace = new AnalyticWorkspace(schema.getName(), analyticWorkspaceName);
    Iterator cubes = schema.getCubes().iterator();
    while (cubes.hasNext()) {
      Cube cube = (Cube)cubes.next();
      if (cube.getAWName().equals(analyticWorkspaceName)) {
        analyticWorkspace.addCube(cube);
      }
    }

    return analyticWorkspace;
  }
  
  private String findAWName() throws Exception {

    // The empty string is replaced by whatever the query returns.
    String awName = "";
    
    DBUtil dbUtil = DBUtil.getInstance(getConnection());
    Map params = new HashMap();
    params.put("owner", getSchemaName());
    params.put("name", cubeName);
    // Binds the schema from the URL as owner and the stored cube name as name, and takes the
    // single aw_name column of the result.
    awName = dbUtil.executeReturnOneCol("select aw_name from all_cubes where owner = :owner and cube_name = :name", params);
    
    return awName;
  }
 
  protected abstract CalculatedMeasureTablePanel getCalculatedMeasureTable();
  
  /**
   * Reloads metadata and then rebuilds the rows shown by the existing panel; any exception from
   * loading or from the subclass's lookup is passed on to the caller.
   */
  public void refresh() throws Exception {
    Properties props = new Properties();
    Schema schema = OLAPMetadataCache.getSchema(connectionName, schemaName);
    // The cached schema object is cleared and filled in place, so later getSchema calls, such as
    // the one in loadAW(), see the reloaded cubes.
    schema.clear();
    SyntaxBuilderLauncher.populateSchema(schema, props, null, database);

    List measuresList = getMeasuresList();
    calculatedMeasureTable.refresh(measuresList);
  }
  
  protected abstract List<Measure> getMeasuresList() throws Exception;
  
  protected String getCubeName() {
    return this.cubeName;
  }
  
  protected String getMeasureName() {
    return this.measureName;
  }
  
  protected OLAPISyntaxParser getSyntaxParser() {
    return this.parser;
  }
 
}
