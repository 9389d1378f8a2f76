/*
 * Editor base that shows a table of calculated measures for the cube and measure named by the
 * selected navigator node. open first runs init, which reads the connection and schema names from
 * the node URL, opens a database wrapper on that connection and builds a syntax parser over the
 * cached schema. Only after that does open ask the subclass for its panel, so subclass code can
 * rely on those values. refresh clears and repopulates the cached schema through the same database
 * wrapper, then asks the subclass for a new measure list.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.Component;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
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
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.syntaxbuilder.MetadataCache;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

public abstract class AbstractCalculatedMeasureTable extends Editor {

	private Node node;
	private URL url;
	private Database database;
	private OLAPISyntaxParser parser;
	private String cubeName;
	private String measureName;
	private String connectionName;
	private String schemaName;
	private CalculatedMeasureTablePanel calculatedMeasureTable = null;
	private Toolbar toolbar;

	public void open() {
		// This must come before getCalculatedMeasureTable because subclasses read the cube name,
		// measure name and parser that init sets.
		init();
		calculatedMeasureTable = getCalculatedMeasureTable();
		IdeAction refreshCalculatedMeasureTable = IdeAction.findOrCreate(
				CalculatedMeasureTableRefreshAction.REFRESH_CALCULATED_MEASURE_TABLE, null, OLAPArb
						.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), null, null, null, null, true)
				.newLocalAction(this);
		refreshCalculatedMeasureTable.putValue(IdeAction.SMALL_ICON, OracleIcons.getIcon("refresh.png"));
		refreshCalculatedMeasureTable.addController(new CalculatedMeasureTableRefreshAction(this));
		Toolbar toolbar = getFixedTopMargin();
		// The toolbar is kept in a field, so a later open finds it populated and does not add a
		// second refresh button.
		if (toolbar.getComponentCount() == 0) {
			toolbar.add(refreshCalculatedMeasureTable);
		}
	}

	public Toolbar getFixedTopMargin() {
		if (toolbar == null) {
			toolbar = new Toolbar();
		}
		return toolbar;
	}

	public Component getGUI() {
		return calculatedMeasureTable;
	}

	public void update(Object arg0, UpdateMessage arg1) {
	}

	protected void init() {
		node = getContext().getNode();
		url = node.getURL();
		connectionName = DBURLFormatHelper.getConnectionName(url);
		schemaName = DBURLFormatHelper.getSchema(url);
		// Cube and measure names stay null unless the node is a CalculatedMeasureNode.
		loadCubeAndMeasureName();
		// If the connection lookup throws, the failure is passed on rather than giving the database
		// a null connection.
		Connection conn = null;
		try {
			conn = getConnection();
		} catch (DBException e) {
			throw new IllegalStateException(e);
		}

		database = new DatabaseImpl();
		database.setConnection(conn);

		initializeOLAPISyntaxParser();
	}

	private void loadCubeAndMeasureName() {
		if (node instanceof CalculatedMeasureNode) {
			CalculatedMeasureNode measureNode = (CalculatedMeasureNode) node;
			cubeName = measureNode.getCubeName();
			measureName = measureNode.getMeasureName();
		}
	}

	private Connection getConnection() throws DBException {
		return Connections.getInstance().getConnection(DBURLFormatHelper.getConnectionName(url));
	}

	private void initializeOLAPISyntaxParser() {
		Schema schema = getSchema();
		parser = new OLAPISyntaxParser(schema, new Properties());
	}

	private Schema getSchema() {
		return MetadataCache.getSchema(connectionName, schemaName);
	}

	private String getSchemaName() {
		return DBURLFormatHelper.getSchema(url);
	}

	/**
	 * Collects every cube of the cached schema whose analytic workspace name matches the one the
	 * data dictionary records for this cube.
	 */
	protected AnalyticWorkspace loadAW() throws Exception {
		String aw = findAWName();
		Schema schema = getSchema();
		AnalyticWorkspace ret = new AnalyticWorkspace(schema.getName(), aw);
		for (Cube cube : schema.getCubes()) {
			if (cube.getAWName().equals(aw)) {
				ret.addCube(cube);
			}
		}
		return ret;
	}

	/**
	 * Looks up the cube's workspace in ALL_CUBES through bind variables. The owner comes from the
	 * URL's schema and the cube name comes from the node.
	 */
	private String findAWName() throws Exception {
		String ret = "";
		DBUtil db = DBUtil.getInstance(getConnection());

		Map<String, String> binds = new HashMap<String, String>();
		binds.put("owner", getSchemaName());
		binds.put("name", cubeName);
		ret = db.executeReturnOneCol("select aw_name from all_cubes where owner = :owner and cube_name = :name", binds);

		return ret;
	}

	protected abstract CalculatedMeasureTablePanel getCalculatedMeasureTable();

	/**
	 * Fresh empty properties are passed to populateSchema. calculatedMeasureTable is set only by
	 * open, so open must run before refresh.
	 */
	public void refresh() throws Exception {
		Properties props = new Properties();

		Schema schema = getSchema();
		// The schema is emptied before repopulating, so it holds only what populateSchema reads
		// from the live connection.
		schema.clear();
		SyntaxBuilderLauncher.populateSchema(schema, props, null, database);

		List<Measure> measures = getMeasuresList();
		calculatedMeasureTable.refresh(measures);
	}

	/**
	 * Supplies the measures shown after a refresh; in this class only refresh calls it.
	 */
	protected abstract List<Measure> getMeasuresList() throws Exception;

	protected String getCubeName() {
		return cubeName;
	}

	protected String getMeasureName() {
		return measureName;
	}

	protected OLAPISyntaxParser getParser() {
		return parser;
	}
}
