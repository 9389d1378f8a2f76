/*
 * A Swing editor panel for a cube build process: description fields on top and, below them, a
 * syntax editor holding the process's BUILD command. Each time the panel initialises it refreshes
 * the process, provider and connection. It then fills the editor from the stored build items or,
 * when there are none, from a default command covering every dimension and cube in the process's
 * analytic workspace. A listener re-runs that fill whenever the analyticWorkspace property
 * changes. On commit the text is parsed and each item's workspace is looked up with SQL read from
 * an XML file; only then is the text stored on the process.
 */
package oracle.olap.cubebuildprocess.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.db.DBUtil;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;
import oracle.olap.build.BuildObject;
import oracle.olap.cubebuildprocess.CubeBuildProcessInitializer;
import oracle.olap.cubebuildprocess.buildprocbuilder.BuildProcBuilder;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.view.GeneralBaseEditorPanel;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olapi.syntax.BuildItem;
import oracle.olapi.syntax.BuildProcess;
import oracle.olapi.syntax.SyntaxObject;

public class CubeBuildProcessGeneralPanel extends
		GeneralBaseEditorPanel<CubeBuildProcess> {
	private static final Logger LOG = Logger
			.getLogger(CubeBuildProcessGeneralPanel.class.getName());

	/**
	 * Created by the BuildProcBuilder in getBuildItemsPanel; its text is what commitPanel
	 * validates and saves.
	 */
	private SyntaxBuilderPanel buildCommandExpressionEditorPanel;
	private transient BuildProcBuilder builder;
	/**
	 * These three are reassigned on every initialisePanel call and read by
	 * populateExpressionEditor and commitPanel.
	 */
	private CubeBuildProcess cubeBuildProcess;
	private Connection conn;
	private DBObjectProvider prov;
	/**
	 * Guards the listener registration so repeated initialisePanel calls add only one listener.
	 */
	private boolean m_initialized = false;
	
	/**
	 * Static, so once loaded by getQuery it is shared by every instance of this panel.
	 */
	private static Queries queries;
	private static final String XMLFILE = "buildobjectqueries.xml";
	private static final String CUBE_AW_QUERY = "CUBE_AW";
	private static final String DIM_AW_QUERY = "DIMENSION_AW";
	/**
	 * Key read from each row map returned by the cube and dimension AW queries.
	 */
	private static final String AW_COLUMN_NAME = "AW_NAME";

	public CubeBuildProcessGeneralPanel() {
		super();

		layoutComponents();

		setDbObjectInitializer(new CubeBuildProcessInitializer());
	}

	private void layoutComponents() {
		registerDescriptionFields();

		JPanel pnlContext = new JPanel();
		pnlContext.setLayout(new java.awt.GridBagLayout());
		pnlContext.setName("pnlContext");

		JPanel pnlDetails = new JPanel();
		pnlDetails.setName("pnlDetails");

		layoutDescriptionFields(pnlContext);

		// If building the editor fails, the error is logged and the empty pnlDetails created above
		// is placed instead.
		try {
			pnlDetails = getBuildItemsPanel();
		} catch (Throwable t) {
			LOG.log(Level.SEVERE, t.getMessage(), t);
		}

		JPanel pnlCenter = new JPanel(new GridBagLayout());
		pnlCenter.setName("pnlCenter");

		pnlCenter.add(pnlContext, new GridBagConstraints(0, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0, // weightx
				0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5),
				0, // ipadx
				0 // ipdy
				));

		// Weights of 1 and BOTH fill let the editor area take all spare space, while the
		// description row keeps its natural height.
		pnlCenter.add(pnlDetails, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		setLayout(new BorderLayout());
		add(pnlCenter, "Center");
	}

	/**
	 * Creates and returns the build items panel to be added to the Edit Build
	 * Process dialog
	 * 
	 * @return the Build items panel
	 * @throws IOException
	 * @throws SQLException
	 */
	private JPanel getBuildItemsPanel() throws SQLException, IOException {
		JPanel buildItemsPanel = new JPanel();
		buildItemsPanel.setName("buildItemsPanel");
		buildItemsPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 10, 0, 0);
		gbc.weightx = 0;
		gbc.weighty = 0;
		JLabel lblBuildItems = new JLabel(
				OLAPArb.get("BUILD.SPECIFICATION.COMMANDS.LABEL"));
		lblBuildItems.setName("lblBuildItems");
		buildItemsPanel.add(lblBuildItems, gbc);

		// build items panel
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);

		// Must run during construction, because initialisePanel and commitPanel use both builder
		// and the editor panel it returns.
		builder = new BuildProcBuilder();
		buildCommandExpressionEditorPanel = builder.createBuilder();
		buildItemsPanel.add(buildCommandExpressionEditorPanel, gbc);

		return buildItemsPanel;
	}

	protected void initialisePanel() {
		super.initialisePanel();

		// The object, provider and connection are fetched before populateExpressionEditor, which
		// depends on all three.
		cubeBuildProcess = getUpdatedObject();
		prov = this.getProvider();
		conn = getConnection();

		// Registered once; later calls only refresh the fields and repopulate.
		if (m_initialized == false) {
			m_initialized = true;
			cubeBuildProcess.addObjectListener(new DBObjectListener() {

				public void objectUpdated(DBObjectChange dbObjectChange) {
					Set<String> keys = dbObjectChange.getPropertiesChanged()
							.keySet();
					for (String key : keys) {
						if (key.equals("analyticWorkspace")) {
							populateExpressionEditor();
						}
					}
				}

			});
		}

		populateExpressionEditor();
	}

	/**
	 * Returns null when the provider is not an OracleDatabaseImpl.
	 */
	private Connection getConnection() {
		Connection conn = null;

		if (prov instanceof OracleDatabaseImpl) {
			conn = ((OracleDatabaseImpl) prov).getConnection();
		}

		return conn;
	}

	/**
	 * Rejects empty text or text that does not parse as a BuildProcess, and any item whose
	 * workspace differs from the process's workspace, ignoring case. The items are stored only
	 * after every check passes, so a failed commit leaves the saved text unchanged.
	 */
	protected void commitPanel() throws TraversalException {
		super.commitPanel();

		String buildItemsSyntax = buildCommandExpressionEditorPanel.getText();
		if ((buildItemsSyntax == null) || (buildItemsSyntax.length() == 0)) {
			throw new TraversalException(OLAPArb
					.format("CUBE_BUILD_PROCESS_VALIDATE_NO_ITEMS_ERROR"));
		}

		BuildProcess bp = null;
		BuildItem[] buildItems = null;
		try {
			bp = (BuildProcess) SyntaxObject.fromSyntax(buildItemsSyntax, null);
			buildItems = bp.getBuildItems();
		} catch (Exception e) {
			throw new TraversalException(OLAPArb.format(
					"CUBE_BUILD_PROCESS_VALIDATE_SYNTAX_ERROR", cubeBuildProcess
							.getName())
					+ "  " + e.getLocalizedMessage());
		}

		// Validate that each BuildItem (cube or dim) is in the same AW as the build process
		String selectedAW = cubeBuildProcess.getAnalyticWorkspace();
		String creatorName = getUpdatedObject().getSchema().getName();
    	DBUtil dbUtil = DBUtil.getInstance(getConnection());
    	String bilQuery = null;
    	// "owner" is the process owner unless the item names its schema; "objname" is
    	// overwritten for each item.
    	Map queryParameters = new HashMap();
		
		try {
			for (BuildItem buildItem : buildItems) {
				String cubeDimName = buildItem.getBuildObjectID();
				String objectName = cubeDimName;
				String awName = null;
				// Reset on every item, so a schema named by one item does not carry over to the
				// next.
				queryParameters.put("owner", creatorName);

				// For example, "SH.SALES" queries owner SH and object SALES, while a plain "SALES"
				// keeps the process schema as owner.
				if (cubeDimName.contains(".")) {
					// qualified name: the part before the first dot is the owner
					String[] tokens = cubeDimName.split("\\.");
					queryParameters.put("owner", tokens[0]);
					objectName = tokens[1];
				}

				queryParameters.put("objname", objectName);
				// possible select for cube
				bilQuery = getQuery(CUBE_AW_QUERY);
				List list = (List) dbUtil.executeReturnList(bilQuery,
						queryParameters);
				Iterator listIter = list.iterator();
				// If several rows come back, the last row's AW_NAME wins.
				while (listIter.hasNext()) {
					Map map = (Map) (listIter.next());
					awName = (String) map.get(AW_COLUMN_NAME);
				}

				// Dimensions are tried only when no cube of that name gave a workspace.
				if (awName == null) {
					// possible select for dimension
					bilQuery = getQuery(DIM_AW_QUERY);
					list = (List) dbUtil.executeReturnList(bilQuery,
							queryParameters);
					listIter = list.iterator();
					while (listIter.hasNext()) {
						Map map = (Map) (listIter.next());
						awName = (String) map.get(AW_COLUMN_NAME);
					}
				}

				// An item found by neither query leaves awName null, which never equals the
				// selected workspace, so it is rejected.
				if (!(selectedAW.equalsIgnoreCase(awName))) {
					String vmsg = OLAPArb.format(
							"CUBE_BUILD_PROCESS_VALIDATE_AW_ERROR", objectName,
							selectedAW);
					throw new TraversalException(vmsg);
				}
			}
		} catch (TraversalException te) {
			throw te;
		}

		// Stores the editor text as typed, not the re-serialised syntax.
		cubeBuildProcess.setBuildItems(buildItemsSyntax);
	}

	/**
	 * Only when the process has no stored build items does this generate a command from the
	 * catalog views for the process schema and workspace. For dimensions TIME and PRODUCT and cube
	 * SALES it builds "BUILD TIME USING(LOAD, COMPILE), PRODUCT USING(LOAD, COMPILE), SALES
	 * USING(CLEAR, LOAD, SOLVE)", with reserved words double-quoted.
	 */
	private void populateExpressionEditor() {
		builder.initialize(conn, cubeBuildProcess);
		String buildItemsText = cubeBuildProcess.getBuildItems();

		if (buildItemsText == null || buildItemsText.length() == 0) {
			String selectedAW = cubeBuildProcess.getAnalyticWorkspace();
			String creatorName = cubeBuildProcess.getSchema().getName();
			DBUtil dbUtil = DBUtil.getInstance(getConnection());

			StringBuffer builder = new StringBuffer();
			Map queryParameters = new HashMap();
			queryParameters.put("owner", creatorName);
			queryParameters.put("awname", selectedAW);
			String queryString = "select dimension_name from all_cube_dimensions where owner = :owner and aw_name = :awname";
			List list = (List) dbUtil.executeReturnList(queryString,
					queryParameters);

			// iterate through the dimensions and build the build command
			Iterator listIter = list.iterator();
			// Counts items across both loops, so the comma goes before every item except the
			// first, even when a workspace has cubes but no dimensions.
			int id = 0;
			builder.append("BUILD ");
			while (listIter.hasNext()) {
				Map map = (Map) listIter.next();
				String dimensionName = (String) map.get("DIMENSION_NAME");
				if (id > 0) {
					builder.append(", ");
				}
				if(ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(dimensionName))
					dimensionName = String.format("\"%s\"", dimensionName);
				builder.append(dimensionName);
				builder.append(" USING(LOAD, COMPILE)");
				++id;
			}

			queryParameters = new HashMap();
			queryParameters.put("owner", creatorName);
			queryParameters.put("awname", selectedAW);
			queryString = "select cube_name from all_cubes where owner = :owner and aw_name = :awname";
			list = (List) dbUtil.executeReturnList(queryString, queryParameters);

			// iterate through the cube and build the build command
			listIter = list.iterator();
			while (listIter.hasNext()) {
				Map map = (Map) listIter.next();
				String cubeName = (String) map.get("CUBE_NAME");
				if (id > 0) {
					builder.append(", ");
				}
				if(ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(cubeName))
					cubeName = String.format("\"%s\"", cubeName);
				builder.append(cubeName);
				builder.append(" USING(CLEAR, LOAD, SOLVE)");
				++id;
			}

			// The generated text is parsed and turned back into syntax so the editor shows the
			// parser's normal form; with no objects found the editor is cleared.
			if (id > 0) {
				BuildProcess bp = (BuildProcess) SyntaxObject.fromSyntax(
						builder.toString(), null);

				buildItemsText = bp.toSyntax();
			} else {
				buildItemsText = "";
			}
		}

		buildCommandExpressionEditorPanel.setText(buildItemsText);
	}

	/**
	 * On first use, loads the query file and binds it with this panel as target, then reads the
	 * named SQL from the static queries field that addQueries sets.
	 */
	private String getQuery(String name) {
		if (CubeBuildProcessGeneralPanel.queries == null) {
			try {
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(
						new BuildObject().getClass(), XMLFILE),
						"oracle.olap.app.table", this);
			} catch (Exception e) {
				// ignored
			}
		}

		return queries.getSQL(name);
	}

	public void addQueries(Queries q) {
		CubeBuildProcessGeneralPanel.queries = q;
	}
}
