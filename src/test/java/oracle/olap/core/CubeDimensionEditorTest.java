/*
 * Exercises the cube dimension editor and the navigator's dimension actions in two ways.
 * Model-level tests build CubeDimension objects, commit them through CubeDimensionPanelLibrary or
 * the level and description panels, and read the results back through the catalog views,
 * sys.olap_store XML or a fresh reload. Dialog-level tests build a NavigatorFixture from a
 * connection name and metadata XML, usually ViewerFixture.XML edited by string replacement, then
 * pick menu items by label and node path and click dialog buttons by text. The static db and
 * schema set up once in connect serve the model tests and the helpers dimension, commit, column,
 * reload and the attribute rename. Dialog tests wrap their steps in try/finally so disposeWindows
 * closes any leftover window even when an assertion fails.
 */
package oracle.olap.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.closed;
import static oracle.olap.util.UiFixture.dialog;
import static oracle.olap.util.UiFixture.disposeWindows;
import static oracle.olap.util.UiFixture.find;

import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.jdbc.OracleDriver;
import oracle.olap.OLAPAddin;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.cubedimension.CubeDimensionPanelLibrary;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.util.ViewerFixture;
import oracle.olap.util.UiFixture;
import oracle.olap.actions.ConfirmDialog;
import oracle.olap.actions.DropCascadeConfirmDialog;
import oracle.olap.actions.DropAttributeAction;
import oracle.olap.actions.RenameCubeDimensionAttributeAction;
import oracle.olap.actions.RenameDialog;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.cubedimension.panels.CubeDimensionDescriptionPanel;
import oracle.olap.cubedimension.panels.CubeDimensionLevelPanel;
import oracle.olap.cubexml.CubeDimensionXML;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.xmlbind.Hierarchy;
import oracle.olap.xmlbind.HierarchyLevel;
import oracle.olap.xmlbind.HierarchyLevelMap;
import oracle.olap.xmlbind.LevelHierarchy;
import oracle.olap.xmlbind.StandardDimension;
import oracle.javatools.db.Column;
import oracle.javatools.db.Table;
import oracle.ide.util.Namespace;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.app.tree.view.TreeTableModelAdapter;
import oracle.ide.panels.TraversableContext;
import oracle.olap.db.model.LanguageDescription;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.olap.cubeviewer.CubeDataViewerDialog;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test in the class fails after 120 seconds. This also bounds the polling loop in the
 * mappings test and every wait for a dialog that never appears.
 */
@Timeout(120)
class CubeDimensionEditorTest {
    /**
     * Name under which connect registers the connection; column and the attribute rename look it
     * up by this name.
     */
    static final String CONN = "CORE_DIM";
    /**
     * Filled once by connect and shared by every model-level test. Each test therefore creates its
     * dimensions under its own name (CHANNEL_DIM, GOODS_DIM, PACK_DIM and so on) in the one
     * schema.
     */
    static Database db;
    static Schema schema;

    @BeforeAll
    static void connect() throws Exception {
        // The properties carry the user and password handed to the driver each time the supplier
        // below opens the connection.
        Properties props = new Properties();
        props.setProperty("user", "CORETEST");
        props.setProperty("password", "x");
        // Connections is given a supplier rather than an open connection, so the driver's connect
        // runs only when Connections asks for one.
        Connections.getInstance().addConnection(CONN, () -> new OracleDriver().connect("jdbc:h2:mem:coredim", props));
        Connections.setActiveConnectionName(CONN);
        // The connection must be registered and made active before the Database and schema can be
        // fetched under its name.
        db = Connections.getInstance().getDatabase(CONN);
        schema = db.getSchema("CORETEST");
        // Runs once, after the connection is set up and before any test reads a cube dimension
        // from db.
        OLAPAddin.registerDBObjects();
    }

    /** A dimension as the editor makes it: levels, an attribute and a level hierarchy (bottom level first). */
    static CubeDimension dimension(String name, String... levels) {
        CubeDimension dim = new CubeDimension();
        dim.setName(name);
        dim.setSchema(schema);
        dim.setAnalyticWorkspace("COREAW");
        dim.setDimensionType("STANDARD");
        // The description is derived from the name, for example "CHANNEL_DIM description", which
        // the reload test checks.
        dim.setDescription(name + " description");
        CubeDimensionHierarchy h = new CubeDimensionHierarchy();
        h.setName("STANDARD");
        // The single hierarchy is named STANDARD and marked as a level hierarchy; the level loop
        // below fills it.
        h.setHierarchyLevelType(true);
        dim.addHierarchy(h);
        for (String l : levels) {
            CubeDimensionLevel level = new CubeDimensionLevel(l);
            dim.addLevel(level);
            // Each hierarchy level wraps the dimension's own level object, so a change made
            // through either is seen through both.
            h.addHierarchyLevel(new CubeDimensionHierarchyLevel(h, level));
        }
        CubeDimensionAttribute a = new CubeDimensionAttribute();
        a.setName("LONG_DESCRIPTION");
        a.setDataType("VARCHAR2(100)");
        dim.addAttribute(a);
        return dim;
    }

    static void commit(CubeDimension original, CubeDimension updated) {
        // A null original asks the library to create the dimension; a non-null one asks it to
        // alter the original into updated.
        DBEditorConfig config = new DBEditorConfig(db, original, updated);
        new CubeDimensionPanelLibrary().commitToProvider(config);
        // Asserting SUCCESS here stops the test at the failed commit, before later catalog queries
        // give a confusing mismatch.
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

    /**
     * Keeps the array's order, so a test can compare the result with an ordered list. An empty
     * array gives an empty list.
     */
    static List<String> names(oracle.javatools.db.DBObject[] objects) {
        List<String> out = new ArrayList<String>();
        for (oracle.javatools.db.DBObject o : objects)
            out.add(o.getName());
        return out;
    }

    /**
     * Runs the SQL with positional binds on the CONN connection and keeps only the first column of
     * each row. String.valueOf turns a SQL NULL into the text null.
     */
    static List<String> column(String sql, Object... args) throws Exception {
        List<String> out = new ArrayList<String>();
        for (Object row : DatabaseUtils.ExecuteSQL(Connections.getInstance().getConnection(CONN), sql, args))
            out.add(String.valueOf(((List<?>) row).get(0)));
        return out;
    }

    @Test
    void dimensionIsCreatedReloadedAndAltered() throws Exception {
        // Creating from a null original; the catalog query then confirms the dimension exists
        // under the test's owner.
        commit(null, dimension("CHANNEL_DIM", "CHANNEL", "TOTAL"));
        assertEquals(List.of("CHANNEL_DIM"), column("select dimension_name from all_cube_dimensions where owner = ? and dimension_name = ?", "CORETEST", "CHANNEL_DIM"));

        // Loading through db.getObject reads the dimension back as the navigator would, not from
        // the object just committed.
        CubeDimension loaded = db.getObject("CUBE DIMENSION", schema, "CHANNEL_DIM");
        assertEquals("COREAW", loaded.getAnalyticWorkspace());
        assertEquals("CHANNEL_DIM description", loaded.getDescription());
        assertEquals(2, loaded.getLevels().length);
        assertTrue(names(loaded.getAttributes()).contains("LONG_DESCRIPTION"));
        // The hierarchy keeps the order the levels were added in: CHANNEL, the bottom level, comes
        // before TOTAL.
        CubeDimensionHierarchyLevel[] hl = loaded.getHierarchies()[0].getHierarchyLevels();
        assertEquals("CHANNEL", hl[0].getLevel().getName());
        assertEquals("TOTAL", hl[1].getLevel().getName());

        // A deep copy is edited so loaded stays unchanged as the original that commit diffs
        // against.
        CubeDimension updated = (CubeDimension) loaded.copyTo(null, true);
        // REGION is added to the dimension's levels only, not to the hierarchy, yet the level
        // query below still lists it.
        CubeDimensionLevel region = new CubeDimensionLevel("REGION");
        updated.addLevel(region);
        for (CubeDimensionAttribute a : updated.getAttributes())
            if (a.getName().equals("LONG_DESCRIPTION"))
                updated.removeAttribute(a);
        updated.setDescription("Sales channels");
        // Two language descriptions are added to CHANNEL alone. Their text is derived from the
        // language, for example "Canal FRENCH".
        for (String language : List.of("FRENCH", "GERMAN")) {
            LanguageDescription d = new LanguageDescription(language);
            d.setLanguage(language);
            d.setDescription("Canal " + language);
            updated.findLevel("CHANNEL").addLanguageDescription(d);
        }
        commit(loaded, updated);
        // Rows in AMERICAN are filtered out so only the two added languages are compared. Ordering
        // by the joined text puts FRENCH before GERMAN.
        assertEquals(List.of("FRENCH Canal FRENCH", "GERMAN Canal GERMAN"),
                     column("select language || ' ' || description_value from all_cube_descriptions where object_name = ?"
                            + " and description_type = 'Description' and language <> 'AMERICAN' order by 1", "CHANNEL_DIM.CHANNEL"));

        // Order by 1 sorts the level names alphabetically, which is why REGION sits between
        // CHANNEL and TOTAL.
        assertEquals(List.of("CHANNEL", "REGION", "TOTAL"),
                     column("select level_name from all_cube_dim_levels where owner = ? and dimension_name = ? order by 1", "CORETEST", "CHANNEL_DIM"));
        // The attribute removed from the copy is dropped by the alter commit.
        assertFalse(column("select attribute_name from all_cube_attributes where owner = ? and dimension_name = ?", "CORETEST", "CHANNEL_DIM").contains("LONG_DESCRIPTION"));
        // The dimension's own description row carries the changed text, with no other row in that
        // description type.
        assertEquals(List.of("Sales channels"),
                     column("select description_value from all_cube_descriptions where owner = ? and object_name = ? and description_type = 'Description'", "CORETEST", "CHANNEL_DIM"));
    }

    @Test
    void newDimensionFromItsFolderGetsEachChildOnceAndOKRunsItsValidator() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navdim", ViewerFixture.XML);
        try {
            nav.menu("New Dimension...", "Analytic Workspaces", "SALESAW", "Cube Dimensions");
            JDialog dlg = dialog("Create Dimension");
            JTextField name = find(dlg.getContentPane(), JTextField.class);
            // A dialog opened from the Cube Dimensions folder proposes CUBE_DIMENSION as the name.
            assertEquals("CUBE_DIMENSION", name.getText());
            NavigatorFixture.edt(() -> name.setText(""));
            // An empty name makes OK show the invalid-name message instead of closing the dialog.
            NavigatorFixture.click(dlg, "OK");
            assertEquals(OLAPArb.getString("VALIDATOR_ERROR_MSG_INVALID_NAME"), NavigatorFixture.error());
            NavigatorFixture.edt(() -> name.setText("PRODUCT"));
            // A name already used by the fixture's PRODUCT dimension is refused too, and the
            // dialog stays showing for a correction.
            NavigatorFixture.click(dlg, "OK");
            assertTrue(NavigatorFixture.error().contains("PRODUCT already exists"));
            assertTrue(dlg.isShowing());
            NavigatorFixture.edt(() -> name.setText("GEO"));
            // Descending is the General page's sort direction; its effect is read back from
            // custom_order after OK.
            NavigatorFixture.click(dlg, "Descending");

            NavigatorFixture.page(dlg, "Levels");
            // Three presses of + give LEVEL_1, LEVEL_2 and LEVEL_3.
            for (int i = 0; i < 3; i++)
                NavigatorFixture.click(dlg, "+");
            JTable levels = NavigatorFixture.showing(dlg, JTable.class);
            NavigatorFixture.edt(() -> {
                // Row 1 (LEVEL_2) is selected and left in edit mode with GONE typed but not
                // committed, so the removal below happens while the editor is open.
                levels.changeSelection(1, 0, false, false);
                levels.editCellAt(1, 0);
                ((JTextField) levels.getEditorComponent()).setText("GONE");
            });
            NavigatorFixture.click(dlg, "-");
            NavigatorFixture.edt(() -> {
                // Any editing still active is stopped before reading. The check proves the removed
                // row took the uncommitted GONE with it, rather than the text landing on LEVEL_3.
                if (levels.isEditing())
                    levels.getCellEditor().stopCellEditing();
                assertEquals(List.of("LEVEL_1", "LEVEL_3"), List.of(levels.getValueAt(0, 0), levels.getValueAt(1, 0)));
            });
            NavigatorFixture.page(dlg, "Hierarchies");
            // Each + adds a hierarchy and >> moves the available levels into it, giving
            // HIERARCHY_1 and HIERARCHY_2.
            for (int i = 0; i < 2; i++) {
                NavigatorFixture.click(dlg, "+");
                NavigatorFixture.click(dlg, ">>");
            }
            // An empty event-thread task lets the events queued by the clicks be handled before
            // the table is looked up.
            NavigatorFixture.edt(() -> { });
            JTable hierarchies = NavigatorFixture.showing(dlg, JTable.class);
            NavigatorFixture.edt(() -> hierarchies.setRowSelectionInterval(0, 0));
            NavigatorFixture.click(dlg, "-");
            NavigatorFixture.edt(() -> {
                // Removing HIERARCHY_1 leaves HIERARCHY_2 with its name unchanged; the names are
                // not renumbered. Column 4 of that row still reads TRUE.
                assertEquals(1, hierarchies.getRowCount());
                assertEquals("HIERARCHY_2", hierarchies.getValueAt(0, 0));
                assertEquals(Boolean.TRUE, hierarchies.getValueAt(0, 4));
            });
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.click(dlg, ">>");
            // The next hierarchy is named HIERARCHY_3, after the highest number used, not
            // HIERARCHY_2 again.
            NavigatorFixture.edt(() -> assertEquals("HIERARCHY_3", hierarchies.getValueAt(1, 0)));
            NavigatorFixture.page(dlg, "Attributes");
            NavigatorFixture.edt(() -> {
                List<String> titles = new ArrayList<>();
                // Collects the titles of the showing components with titled borders. The
                // Attributes page must show exactly one, the attribute properties border.
                for (java.awt.Component c : NavigatorFixture.all(dlg.getContentPane()))
                    if (c.isShowing() && c instanceof javax.swing.JComponent && ((javax.swing.JComponent) c).getBorder() instanceof javax.swing.border.TitledBorder)
                        titles.add(((javax.swing.border.TitledBorder) ((javax.swing.JComponent) c).getBorder()).getTitle());
                assertEquals(List.of(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_PROPERTIES_BORDER_LABEL")), titles);
            });
            // This + adds the attribute that later reads back as ATTRIBUTE_2, beside the
            // LONG_DESCRIPTION the dialog starts with.
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.click(dlg, "OK");
            // closed waits for the dialog to go away, so the catalog is read only after OK's save
            // has finished.
            closed(dlg);
            // the sort attribute the General page starts with is stored with the order chosen there
            assertEquals(List.of("ORDER BY GEO.LONG_DESCRIPTION DESC NULLS FIRST"), nav.column("select custom_order from all_cube_dimensions where owner = ? and dimension_name = ?", "NAVDIM", "GEO"));

            // an Edit stores a changed order, and one set back to the default order
            for (String[] step : new String[][] { { "Ascending", "ORDER BY GEO.LONG_DESCRIPTION ASC NULLS FIRST" }, { "Default order", "null" } }) {
                nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "GEO");
                JDialog edit = dialog("Edit Dimension");
                // Ascending is a radio button found by its label. Default order is instead the
                // first item of the sort-attribute combo box, so that box is found by its first
                // item and set to index 0.
                if (step[0].equals("Ascending"))
                    NavigatorFixture.click(edit, step[0]);
                else
                    NavigatorFixture.edt(() -> NavigatorFixture.all(edit).stream().filter(c -> c instanceof javax.swing.JComboBox
                        && step[0].equals(((javax.swing.JComboBox<?>) c).getItemAt(0))).forEach(c -> ((javax.swing.JComboBox<?>) c).setSelectedIndex(0)));
                NavigatorFixture.click(edit, "OK");
                closed(edit);
                // The default order step expects the text null, meaning custom_order holds no
                // ORDER BY clause any more.
                assertEquals(List.of(step[1]), nav.column("select custom_order from all_cube_dimensions where owner = ? and dimension_name = ?", "NAVDIM", "GEO"));
            }
        } finally {
            disposeWindows();
        }
        // Shared suffix binding owner and dimension name and sorting by the first column. The
        // asserts using it sit after the finally block, once every window is closed.
        String where = " where owner = ? and dimension_name = ? order by 1";
        assertEquals(List.of("LEVEL_1", "LEVEL_3"), nav.column("select level_name from all_cube_dim_levels" + where, "NAVDIM", "GEO"));
        assertEquals(List.of("HIERARCHY_2", "HIERARCHY_3"), nav.column("select hierarchy_name from all_cube_hierarchies" + where, "NAVDIM", "GEO"));
        // new hierarchies start ragged and skip-level, as their page shows them
        assertEquals(List.of("1 1", "1 1"), nav.column("select is_ragged || ' ' || is_skip_level from all_cube_hierarchies" + where, "NAVDIM", "GEO"));
        // Names starting with LEVEL_ are filtered out; these are the per-level copies of the
        // attributes, such as LEVEL_1_LONG_DESCRIPTION. What remains is the attribute added on the
        // page and the starting one.
        assertEquals(List.of("ATTRIBUTE_2", "LONG_DESCRIPTION"),
                     nav.column("select attribute_name from all_cube_attributes" + where, "NAVDIM", "GEO").stream()
                         .filter(a -> !a.startsWith("LEVEL_")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void aLevelRemovedAfterTheHierarchyTookItLeavesTheHierarchiesPageAndTheSavedHierarchyWithTheOthers() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navlevelgone", ViewerFixture.XML);
        try {
            nav.menu("New Dimension...", "Analytic Workspaces", "SALESAW", "Cube Dimensions");
            JDialog dlg = dialog("Create Dimension");
            NavigatorFixture.edt(() -> find(dlg.getContentPane(), JTextField.class).setText("ZDIM"));
            NavigatorFixture.page(dlg, "Levels");
            // Three levels are added and then all moved into one hierarchy before any level is
            // removed.
            for (int i = 0; i < 3; i++)
                NavigatorFixture.click(dlg, "+");
            NavigatorFixture.page(dlg, "Hierarchies");
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.click(dlg, ">>");
            NavigatorFixture.page(dlg, "Levels");
            JTable levels = NavigatorFixture.showing(dlg, JTable.class);
            // Row 1 is LEVEL_2, the middle level, which the hierarchy already holds.
            NavigatorFixture.edt(() -> levels.setRowSelectionInterval(1, 1));
            NavigatorFixture.click(dlg, "-");
            NavigatorFixture.page(dlg, "Hierarchies");
            NavigatorFixture.edt(() -> {
                // The selected-levels list is reached through the showing label with that text and
                // the JList set as its labelFor.
                javax.swing.ListModel<?> selected = NavigatorFixture.all(dlg).stream().filter(c -> c.isShowing() && c instanceof javax.swing.JLabel
                    && OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_SELECTED_LEVELS").equals(((javax.swing.JLabel) c).getText()))
                    .map(c -> ((javax.swing.JList<?>) ((javax.swing.JLabel) c).getLabelFor()).getModel()).findFirst().get();
                assertEquals("[LEVEL_1, LEVEL_3]", selected.toString());
            });
            // A second hierarchy is added after the removal, so it can only pick up LEVEL_1 and
            // LEVEL_3.
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.click(dlg, ">>");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
        } finally {
            disposeWindows();
        }
        // The left join would still list a hierarchy that had no levels, with a null level name.
        // Each of the two hierarchies is expected with exactly the two remaining levels.
        assertEquals(List.of("HIERARCHY_1 LEVEL_1", "HIERARCHY_1 LEVEL_3", "HIERARCHY_2 LEVEL_1", "HIERARCHY_2 LEVEL_3"), nav.column("select h.hierarchy_name || ' ' || l.level_name"
            + " from all_cube_hierarchies h left join all_cube_hier_levels l on l.hierarchy_name = h.hierarchy_name where h.dimension_name = ? order by 1", "ZDIM"));
    }

    @Test
    void aDescriptionEditKeepsABuiltDimensionsMembersAndTheNextBuildOrdersThemByItsSortOrder() throws Exception {
        // The replaceAll turns each self-closing MemberListMap into one holding a LONG_DESCRIPTION
        // map. For example, KeyExpression="PRODUCTS.ITEM_ID"/> becomes a map with
        // Expression="PRODUCTS.ITEM_NAME", via the captured group. The replace then declares
        // LONG_DESCRIPTION as a base attribute just before the TOTAL level.
        String xml = ViewerFixture.XML.replaceAll("KeyExpression=\"PRODUCTS\\.(\\w+)_ID\"/>",
                "KeyExpression=\"PRODUCTS.$1_ID\"><AttributeMap Attribute=\"LONG_DESCRIPTION\" Expression=\"PRODUCTS.$1_NAME\"/></MemberListMap>")
            .replace("<DimensionLevel Name=\"TOTAL\"", "<Attribute><BaseAttribute Name=\"LONG_DESCRIPTION\" SQLDataType=\"VARCHAR2(40)\"/></Attribute><DimensionLevel Name=\"TOTAL\"");
        NavigatorFixture nav = new NavigatorFixture("navsort", xml);
        // kept joins the member counts of the dimension and cube views, is_stale and the
        // description. Since || skips a NULL in Oracle SQL, a missing description leaves the
        // trailing space in "9 9 N ".
        String build = "BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;", kept = "select (select count(*) from product_view) || ' ' "
            + "|| (select count(*) from sales_cube_view) || ' ' || is_stale || ' ' || description from all_cube_dimensions";
        // The build runs before any edit, so the edit must keep members and cube data that already
        // exist.
        Connections.getInstance().getConnection("navsort").prepareCall(build).execute();
        assertEquals(List.of("9 9 N "), nav.column(kept));
        try {
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            JDialog edit = dialog("Edit Dimension");
            NavigatorFixture.edt(() -> {
                // The Description field is taken as the component right after its label in the
                // order all returns them.
                List<java.awt.Component> all = NavigatorFixture.all(edit);
                for (int i = 0; i < all.size(); i++)
                    if (all.get(i) instanceof javax.swing.JLabel && "Description:".equals(((javax.swing.JLabel) all.get(i)).getText()))
                        ((JTextField) all.get(i + 1)).setText("Goods");
                // The sort combo box is recognised by its first item, Default order;
                // LONG_DESCRIPTION becomes the sort attribute.
                all.stream().filter(c -> c instanceof javax.swing.JComboBox && "Default order".equals(((javax.swing.JComboBox<?>) c).getItemAt(0)))
                    .forEach(c -> ((javax.swing.JComboBox<?>) c).setSelectedItem("LONG_DESCRIPTION"));
            });
            NavigatorFixture.click(edit, "Descending");
            NavigatorFixture.click(edit, "OK");
            closed(edit);
            // After the edit the dimension still has its nine members, the cube its nine rows and
            // is_stale N; only the description changed.
            assertEquals(List.of("9 9 N Goods"), nav.column(kept));
            Connections.getInstance().getConnection("navsort").prepareCall(build).execute();
            // The rebuild applies the descending sort on LONG_DESCRIPTION, so dim_order follows
            // the members' long descriptions from high to low. TOTAL is left out.
            assertEquals(List.of("SW", "HW", "PRINTER", "OFFICE", "MONITOR", "LAPTOP", "GAMES", "DESK"),
                         nav.column("select dim_key from product_view where level_name <> 'TOTAL' order by dim_order"));

            // Rename... on the sort attribute: Edit shows the order on the new name, and a build keeps it
            rename(nav, "LABEL", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Attributes", "LONG_DESCRIPTION");
            // A successful rename ends with a Message dialog, which must be dismissed before the
            // next menu action.
            NavigatorFixture.click(dialog("Message"), "OK");
            // the dimension's views keep the attribute's values under its new name
            String labels = "select (select count(%1$s) from product_view) || ' ' || (select count(%1$s) from product_h_view)";
            assertEquals(List.of("9 9"), nav.column(String.format(labels, "LABEL")));
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            JDialog again = dialog("Edit Dimension");
            // Edit now shows LABEL as the selected sort attribute, following the rename.
            NavigatorFixture.edt(() -> assertEquals(List.of("LABEL"), NavigatorFixture.all(again).stream().filter(c -> c instanceof javax.swing.JComboBox
                && "Default order".equals(((javax.swing.JComboBox<?>) c).getItemAt(0))).map(c -> ((javax.swing.JComboBox<?>) c).getSelectedItem()).toList()));
            // a rename on Edit's Attributes page keeps the order on the new name too
            NavigatorFixture.page(again, "Attributes");
            JTable attributes = NavigatorFixture.showing(again, JTable.class);
            NavigatorFixture.edt(() -> {
                // Cell (0,0) is the first attribute's name. stopCellEditing commits the typed
                // CAPTION, which the OK save needs.
                attributes.editCellAt(0, 0);
                ((JTextField) attributes.getEditorComponent()).setText("CAPTION");
                attributes.getCellEditor().stopCellEditing();
            });
            NavigatorFixture.click(again, "OK");
            closed(again);
            // custom_order has followed the rename from the Attributes page to CAPTION, keeping
            // the descending direction.
            assertEquals(List.of("ORDER BY PRODUCT.CAPTION DESC NULLS FIRST"), nav.column("select custom_order from all_cube_dimensions"));
            assertEquals(List.of("9 9"), nav.column(String.format(labels, "CAPTION")));
        } finally {
            disposeWindows();
        }
        // This build runs after all windows are closed and must give the same member order under
        // the renamed sort attribute.
        Connections.getInstance().getConnection("navsort").prepareCall(build).execute();
        assertEquals(List.of("SW", "HW", "PRINTER", "OFFICE", "MONITOR", "LAPTOP", "GAMES", "DESK"),
                     nav.column("select dim_key from product_view where level_name <> 'TOTAL' order by dim_order"));
    }

    @Test
    void editShowsALevelsDescriptionsInALanguageAfterAnotherLevelsIncompleteOnes() throws Exception {
        // Template for a FRENCH description element. CLASS gets Description and ShortDescription
        // in French but no LongDescription; ITEM gets all three.
        String fr = "<Description Type=\"%s\" Language=\"FRENCH\">%s</Description>";
        NavigatorFixture nav = new NavigatorFixture("navlangdesc", ViewerFixture.XML
            .replace("<DimensionLevel Name=\"CLASS\">", "<DimensionLevel Name=\"CLASS\">" + String.format(fr, "Description", "Classe") + String.format(fr, "ShortDescription", "Cl"))
            .replace("<DimensionLevel Name=\"ITEM\">", "<DimensionLevel Name=\"ITEM\">" + String.format(fr, "Description", "Article")
                + String.format(fr, "LongDescription", "Article vendu") + String.format(fr, "ShortDescription", "Art")));
        try {
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            JDialog edit = dialog("Edit Dimension");
            NavigatorFixture.page(edit, "Descriptions");
            List<String> french = new ArrayList<String>();
            NavigatorFixture.edt(() -> {
                JTable rows = NavigatorFixture.showing(edit, JTreeTable.class);
                // Column 2 is read for each row in order. Empty and null cells are skipped, so
                // only French values set in the metadata are gathered.
                for (int r = 0; r < rows.getRowCount(); r++)
                    if (rows.getValueAt(r, 2) != null && !"".equals(rows.getValueAt(r, 2)))
                        french.add(String.valueOf(rows.getValueAt(r, 2)));
            });
            // ITEM's three French values must appear, in Description, long, then short order.
            assertEquals(List.of("Article", "Article vendu", "Art"), french);
            // Cancel leaves the dimension unchanged; the test only reads the page.
            NavigatorFixture.click(edit, "Cancel");
            closed(edit);
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aRenamedLongDescriptionAttributeStaysTheLongDescription() throws Exception {
        // ValueDescriptionAttribute gives LONG_DESCRIPTION the long description role. The second
        // replace declares that attribute before the TOTAL level.
        NavigatorFixture nav = new NavigatorFixture("navrole", ViewerFixture.XML
            .replace("<StandardDimension Name=\"PRODUCT\">", "<StandardDimension Name=\"PRODUCT\" ValueDescriptionAttribute=\"LONG_DESCRIPTION\">")
            .replace("<DimensionLevel Name=\"TOTAL\"", "<Attribute><BaseAttribute Name=\"LONG_DESCRIPTION\" SQLDataType=\"VARCHAR2(40)\"/></Attribute><DimensionLevel Name=\"TOTAL\""));
        // Lists each attribute that has a role, with that role.
        String role = "select attribute_name || ' ' || attribute_role from all_cube_attributes where attribute_role is not null";
        try {
            rename(nav, "LABEL", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Attributes", "LONG_DESCRIPTION");
            NavigatorFixture.click(dialog("Message"), "OK");
            assertEquals(List.of("LABEL LONG_DESCRIPTION"), nav.column(role));
            // Edit shows it as the long description, and a rename on its Attributes page keeps it so
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            JDialog edit = dialog("Edit Dimension");
            NavigatorFixture.page(edit, "Attributes");
            // The role combo box is found by its first item, User. It must show Long Description
            // for the renamed attribute.
            NavigatorFixture.edt(() -> assertEquals(List.of("Long Description"), NavigatorFixture.all(edit).stream().filter(c -> c instanceof javax.swing.JComboBox
                && "User".equals(((javax.swing.JComboBox<?>) c).getItemAt(0))).map(c -> ((javax.swing.JComboBox<?>) c).getSelectedItem()).toList()));
            JTable attributes = NavigatorFixture.showing(edit, JTable.class);
            NavigatorFixture.edt(() -> {
                // Renaming from the Edit dialog's table, after the navigator rename, must also
                // keep the role.
                attributes.editCellAt(0, 0);
                ((JTextField) attributes.getEditorComponent()).setText("CAPTION");
                attributes.getCellEditor().stopCellEditing();
            });
            NavigatorFixture.click(edit, "OK");
            closed(edit);
            assertEquals(List.of("CAPTION LONG_DESCRIPTION"), nav.column(role));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aRenameToALevelAttributesNameIsRefusedWithTheDatabasesErrorAndLeavesTheDimension() throws Exception {
        // CLASS is given a visible attribute CLASS_LONG_DESCRIPTION in attribute group
        // LONG_DESCRIPTION. That makes the rename target below a name the dimension already has.
        NavigatorFixture nav = new NavigatorFixture("navdupattr", ViewerFixture.XML
            .replace("<DimensionLevel Name=\"CLASS\">", "<DimensionLevel Name=\"CLASS\"><VisibleAttribute Name=\"CLASS_LONG_DESCRIPTION\"/>")
            .replace("<DimensionLevel Name=\"TOTAL\"", "<Attribute><BaseAttribute Name=\"LONG_DESCRIPTION\" SQLDataType=\"VARCHAR2(40)\"><Classification>STAR</Classification>"
                + "</BaseAttribute></Attribute><Attribute><BaseAttribute Name=\"CLASS_LONG_DESCRIPTION\" AttributeGroupName=\"LONG_DESCRIPTION\" "
                + "SQLDataType=\"VARCHAR2(40)\"/></Attribute><DimensionLevel Name=\"TOTAL\""));
        try {
            rename(nav, "CLASS_LONG_DESCRIPTION", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Attributes", "LONG_DESCRIPTION");
            // The error shown is the database's own message, including its trailing newline.
            assertTrue(NavigatorFixture.error().contains("XOQ-01600: the dimension PRODUCT already has an attribute named CLASS_LONG_DESCRIPTION\n"));
            // Both attributes are still there under their old names, so the refused rename changed
            // nothing.
            assertEquals(List.of("CLASS_LONG_DESCRIPTION", "LONG_DESCRIPTION"), nav.column("select attribute_name from all_cube_attributes order by 1"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aDroppedShortDescriptionAttributeLeavesNoRoleNamingItAndTheCubesDataShowsAfter() throws Exception {
        // ShortValueDescriptionAttribute gives the short description role to MTAG, which the
        // second replace declares.
        NavigatorFixture nav = new NavigatorFixture("navdroprole", ViewerFixture.XML
            .replace("<StandardDimension Name=\"PRODUCT\">", "<StandardDimension Name=\"PRODUCT\" ShortValueDescriptionAttribute=\"MTAG\">")
            .replace("<DimensionLevel Name=\"TOTAL\"", "<Attribute><BaseAttribute Name=\"MTAG\" SQLDataType=\"VARCHAR2(40)\"/></Attribute><DimensionLevel Name=\"TOTAL\""));
        // A build first, so View Data has cube rows to show before and after the drop.
        Connections.getInstance().getConnection("navdroprole").prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
        try {
            // One row on the Data tab before the drop gives the baseline for the check after it.
            assertEquals(1, viewDataRows(nav));
            nav.menu("Drop...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Attributes", "MTAG");
            // Dropping an attribute asks through ConfirmDialog, answered with Apply, then reports
            // through a Message dialog.
            NavigatorFixture.click(UiFixture.await(ConfirmDialog.class), "Apply");
            NavigatorFixture.click(dialog("Message"), "OK");
            // No mention of MTAG is left anywhere in the stored XML, including the role that named
            // it.
            assertFalse(nav.column("select xml from sys.olap_store where object_name = 'PRODUCT'").get(0).contains("MTAG"));
            // the cube's View Data, read before the drop, reads the dimension without it
            assertEquals(1, viewDataRows(nav));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aCubeOfARenamedDimensionShowsItsDataOnTheCubesOwnColumnOfTheDimension() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navdimrename", ViewerFixture.XML);
        try {
            Connections.getInstance().getConnection("navdimrename").prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
            // Renames the whole dimension from its navigator node; the cube's Dimensionality still
            // uses the old name PRODUCT.
            rename(nav, "GOODS", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            NavigatorFixture.click(dialog("Message"), "OK");
            // the cube's view keeps its rows and its column PRODUCT, which View Data joins to GOODS, also when a later cube names its column GOODS
            CallableStatement later = Connections.getInstance().getConnection("navdimrename").prepareCall("BEGIN dbms_cube.import_xml(?); END;");
            // A second cube whose Dimensionality is named GOODS, imported straight into the
            // workspace rather than through the editor.
            later.setString(1, "<Metadata Version=\"1.3\"><Cube Name=\"SALES_CUBE2\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
                    + "<Measure><BaseMeasure Name=\"UNITS\" SQLDataType=\"NUMBER\"/></Measure><Dimensionality Name=\"GOODS\" Dimension=\"GOODS\"/></Cube></Metadata>");
            later.execute();
            assertEquals(1, viewDataRows(nav));
            // The hierarchy H is renamed too, and View Data must still join the cube to the
            // renamed dimension.
            rename(nav, "MAIN", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "GOODS", "Hierarchies", "H");
            NavigatorFixture.click(dialog("Message"), "OK");
            // the dimension's views keep their rows too
            assertEquals(1, viewDataRows(nav));
            // A rebuild under the new dimension name must still leave one row on the Data tab.
            Connections.getInstance().getConnection("navdimrename").prepareCall("BEGIN dbms_cube.build('GOODS, SALES_CUBE'); END;").execute();
            assertEquals(1, viewDataRows(nav));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void anEditThatChangesTheSourceAndLeavesTheKeysUnmappedStoresNoMapForTheLevels() throws Exception {
        // The MemberListMap elements are removed and each HierarchyLevel gets its own map. For
        // example, HierarchyLevel Name="ITEM" becomes DimensionLevel="ITEM" with KeyExpression
        // PRODUCTS.ITEM_ID, so the levels are mapped per hierarchy level.
        NavigatorFixture nav = new NavigatorFixture("navsource", ViewerFixture.XML.replaceAll("<MemberListMap[^>]*/>", "")
            .replaceAll("<HierarchyLevel Name=\"(\\w+)\" DimensionLevel=\"\\w+\"/>",
                        "<HierarchyLevel Name=\"$1\" DimensionLevel=\"$1\"><HierarchyLevelMap Query=\"PRODUCTS\" KeyExpression=\"PRODUCTS.$1_ID\"/></HierarchyLevel>"));
        String maps = "select level_name || ' ' || column_expression from all_cube_dim_mappings order by 1";
        // Before the edit, each of the three levels has a key map on PRODUCTS.
        assertEquals(List.of("CLASS PRODUCTS.CLASS_ID", "ITEM PRODUCTS.ITEM_ID", "TOTAL PRODUCTS.TOTAL_ID"), nav.column(maps));
        try {
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            JDialog edit = dialog("Edit Dimension");
            NavigatorFixture.page(edit, "Mappings");
            // the page shows when its entry is done
            while (NavigatorFixture.all(edit).stream().noneMatch(c -> c.isShowing() && c instanceof JButton && "Select Sources...".equals(((JButton) c).getText())))
                Thread.sleep(50);
            NavigatorFixture.click(edit, "Select Sources...");
            JDialog sources = dialog("Select Columns");
            // the mapped table back with <, another one chosen with >
            for (String[] move : new String[][] { { "PRODUCTS", "<" }, { "CHANNELS", ">" } }) {
                // Every JTree in the sources dialog is searched for a row whose node text equals
                // the table name, and that row is selected before the arrow is clicked.
                NavigatorFixture.edt(() -> NavigatorFixture.all(sources).stream().filter(c -> c instanceof javax.swing.JTree).map(c -> (javax.swing.JTree) c)
                    .forEach(t -> { for (int r = 0; r < t.getRowCount(); r++) if (move[0].equals(t.getPathForRow(r).getLastPathComponent().toString())) t.setSelectionRow(r); }));
                NavigatorFixture.click(sources, move[1]);
            }
            NavigatorFixture.click(sources, "OK");
            closed(sources);
            NavigatorFixture.click(edit, "OK");
            closed(edit);
        } finally {
            disposeWindows();
        }
        // TOTAL, mapped by the new table's column names, keeps a map; the levels left unmapped have none
        assertEquals(List.of("TOTAL CHANNELS.TOTAL_ID"), nav.column(maps));
    }

    @Test
    void aDroppedHierarchyLeavesTheDimensionsAndTheOtherHierarchysMembersAndTheCubesData() throws Exception {
        // DIRECT is made the default hierarchy, and a second LevelHierarchy DIRECT is added
        // holding only TOTAL and ITEM.
        NavigatorFixture nav = new NavigatorFixture("navdrophier", ViewerFixture.XML.replace("\"PRODUCT\">", "\"PRODUCT\" DefaultHierarchy=\"DIRECT\">")
            .replace("</LevelHierarchy>", "</LevelHierarchy></Hierarchy><Hierarchy>"
            + "<LevelHierarchy Name=\"DIRECT\"><HierarchyLevel Name=\"TOTAL\" DimensionLevel=\"TOTAL\"/><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/></LevelHierarchy>"));
        // kept joins the counts of the dimension view and the H hierarchy view with is_stale.
        String build = "BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;", kept = "select (select count(*) from product_view) || ' ' "
            + "|| (select count(*) from product_h_view) || ' ' || is_stale from all_cube_dimensions";
        Connections.getInstance().getConnection("navdrophier").prepareCall(build).execute();
        try {
            nav.menu("Drop...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Hierarchies", "DIRECT");
            // A hierarchy drop asks through DropCascadeConfirmDialog, answered with Yes.
            NavigatorFixture.click(UiFixture.await(DropCascadeConfirmDialog.class), "Yes");
            NavigatorFixture.click(dialog("Message"), "OK");
            // A cross join of hierarchies and dimensions gives a single row here: H is left as the
            // only hierarchy and is now also the default.
            assertEquals(List.of("H H"), nav.column("select h.hierarchy_name || ' ' || d.default_hierarchy_name from all_cube_hierarchies h, all_cube_dimensions d"));
            // Dropping DIRECT keeps the nine members in both views and leaves the dimension not
            // stale.
            assertEquals(List.of("9 9 N"), nav.column(kept));
            assertEquals(1, viewDataRows(nav));
            // A rebuild after the drop must keep those counts.
            Connections.getInstance().getConnection("navdrophier").prepareCall(build).execute();
            assertEquals(List.of("9 9 N"), nav.column(kept));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aConsistencyChangedInEditIsStoredAndShownByTheNextEdit() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navconsist", ViewerFixture.XML);
        try {
            // The steps run in order. The first stores SOLVE_CONSISTENT. The second opens a new
            // Edit, first checks that Solve consistent is shown as selected, then picks Not
            // consistent and expects CONSISTENT in the XML.
            for (String[] step : new String[][] { { "Solve consistent", "SOLVE_CONSISTENT" }, { "Not consistent", "CONSISTENT" } }) {
                nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
                JDialog edit = dialog("Edit Dimension");
                NavigatorFixture.page(edit, "Storage");
                if (step[1].equals("CONSISTENT"))
                    NavigatorFixture.edt(() -> assertTrue(NavigatorFixture.all(edit).stream().anyMatch(c -> c instanceof javax.swing.JRadioButton
                        && "Solve consistent".equals(((javax.swing.JRadioButton) c).getText()) && ((javax.swing.JRadioButton) c).isSelected())));
                NavigatorFixture.click(edit, step[0]);
                NavigatorFixture.click(edit, "OK");
                closed(edit);
                // HierarchyConsistencyRule in the stored XML of PRODUCT must name the step's
                // value.
                assertTrue(nav.column("select xml from sys.olap_store where object_name = 'PRODUCT'").get(0).contains("HierarchyConsistencyRule=\"" + step[1] + "\""));
            }
        } finally {
            disposeWindows();
        }
    }

    @Test
    void dropOfAHierarchyListsTheDerivedMeasuresOfEveryCubeNamingIt() throws Exception {
        // Template for a derived measure whose expression names hierarchy H of PRODUCT.
        String share = "<Measure><DerivedMeasure Name=\"%s\" MeasureExpression=\"SHARE(SALES_CUBE.SALES OF PRODUCT.H PARENT)\"/></Measure>";
        // SALES_CUBE gets SHARE before its Dimensionality. A new cube HALF_CUBE on the same
        // workspace gets HSHARE, so H is named by measures in two cubes.
        NavigatorFixture nav = new NavigatorFixture("navdropshare", ViewerFixture.XML.replace("<Dimensionality ", String.format(share, "SHARE") + "<Dimensionality ")
            .replace("</Metadata>", "<Cube Name=\"HALF_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
                     + String.format(share, "HSHARE") + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/></Cube></Metadata>"));
        try {
            nav.menu("Drop...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Hierarchies", "H");
            JTable dependents = find(UiFixture.await(DropCascadeConfirmDialog.class), JTable.class);
            List<Object> names = new ArrayList<>();
            // Reads the first column of the dependents table row by row on the event thread.
            NavigatorFixture.edt(() -> { for (int r = 0; r < dependents.getRowCount(); r++) names.add(dependents.getValueAt(r, 0)); });
            // containsAll lets other dependents be listed as well. Each measure is named as
            // cube.measure, and the list is printed if it fails.
            assertTrue(names.containsAll(List.of("SALES_CUBE.SHARE", "HALF_CUBE.HSHARE")), names.toString());
        } finally {
            disposeWindows();
        }
    }

    @Test
    void droppingTheOnlyHierarchyLeavesTheDimensionWithoutADefault() throws Exception {
        // H, the only hierarchy, is made the default before it is dropped.
        NavigatorFixture nav = new NavigatorFixture("navdroponly", ViewerFixture.XML.replace("\"PRODUCT\">", "\"PRODUCT\" DefaultHierarchy=\"H\">"));
        try {
            nav.menu("Drop...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Hierarchies", "H");
            NavigatorFixture.click(UiFixture.await(DropCascadeConfirmDialog.class), "Yes");
            NavigatorFixture.click(dialog("Message"), "OK");
            // The default hierarchy name reads back as the text null, so none is set.
            assertEquals(List.of("null"), nav.column("select default_hierarchy_name from all_cube_dimensions"));
            // The stored XML has no DefaultHierarchy attribute at all, not one with an empty
            // value.
            assertFalse(nav.column("select xml from sys.olap_store where object_name = 'PRODUCT'").get(0).contains("DefaultHierarchy"));
        } finally {
            disposeWindows();
        }
    }

    /** Rename... on the navigator's node of the path, with the new name typed and Apply clicked. */
    static void rename(NavigatorFixture nav, String newName, String... path) throws Exception {
        // The node path is passed straight to the navigator menu, for example the dimension alone
        // or one of its attributes or hierarchies.
        nav.menu("Rename...", path);
        RenameDialog rename = UiFixture.await(RenameDialog.class);
        // The field named newName is looked up by name in the RenameDialog.
        NavigatorFixture.edt(() -> ((JTextField) find(rename, "newName")).setText(newName));
        // Returns right after Apply; each caller then dismisses the Message dialog or reads the
        // error shown.
        NavigatorFixture.click(rename, "Apply");
    }

    /** The rows of the Data tab of SALES_CUBE's View Data, which is then closed. */
    static int viewDataRows(NavigatorFixture nav) throws Exception {
        nav.menu("View Data...", "Analytic Workspaces", "SALESAW", "Cubes", "SALES_CUBE");
        CubeDataViewerDialog viewer = UiFixture.await(CubeDataViewerDialog.class);
        // A one-element array lets the event-thread task return the row count.
        int[] rows = new int[1];
        NavigatorFixture.edt(() -> rows[0] = find(viewer, ResultSetTable.class).getRowCount());
        NavigatorFixture.click(viewer, "Close");
        // Waits for the viewer to close before returning, so the next menu action does not meet a
        // still-open View Data dialog.
        closed(viewer);
        return rows[0];
    }

    /** A dimension loaded afresh, as Edit and the navigator's actions load it. */
    static CubeDimension reload(String name) throws Exception {
        // Only name and schema are set before the builder fills in the rest from the database.
        CubeDimension dim = new CubeDimension();
        dim.setName(name);
        dim.setSchema(schema);
        CubeDimensionBuilder builder = new CubeDimensionBuilder((OracleDatabaseImpl) db);
        // buildProperties runs before buildDetails, matching the order in which the editor and
        // navigator actions load a dimension.
        builder.buildProperties(dim);
        builder.buildDetails(dim);
        return dim;
    }

    /** Renames the attribute through its navigator item and waits for the message that it is done. */
    static void rename(String dim, String attribute, String newName) throws Exception {
        // Builds the navigator URL for a DIMENSIONATTRIBUTE item under CONN and CORETEST, named
        // after the attribute. DIMENSION_NAME tells the action which dimension owns it.
        ObjectNode node = new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "CORETEST", "DIMENSIONATTRIBUTE"), attribute));
        node.setProperty("DIMENSION_NAME", dim);
        RenameCubeDimensionAttributeAction action = new RenameCubeDimensionAttributeAction();
        action.setContext(Context.newIdeContext(node));
        // launch is queued with invokeLater, since the rename dialog it opens is awaited from this
        // thread.
        SwingUtilities.invokeLater(action::launch);
        RenameDialog dialog = UiFixture.await(RenameDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) UiFixture.field(dialog, "newName")).setText(newName);
                ((JButton) UiFixture.field(dialog, "m_btnOK")).doClick();
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions, so a reflection failure is wrapped.
                // invokeAndWait then rethrows it as an InvocationTargetException, failing the
                // test.
                throw new RuntimeException(e);
            }
        });
        // Waits for the completion message, and disposeWindows then closes it.
        dialog("Message");
        disposeWindows();
    }

    @Test
    void attributesKeepTheirLevelsAndMapsOnReloadAndRenameAndDropWithTheirLevelCopies() throws Exception {
        // LONG_DESCRIPTION is visible at every level, as a new attribute is; COLOR only at ITEM
        CubeDimension dim = dimension("GOODS_DIM", "ITEM", "CLASS");
        CubeDimensionAttribute color = new CubeDimensionAttribute();
        color.setName("COLOR");
        color.setDataType("VARCHAR2(40)");
        // COLOR is not visible for all levels; the two calls below make it visible at ITEM only,
        // on both the level and its hierarchy level.
        color.setAttributeVisibleForAll(false);
        dim.addAttribute(color);
        CubeDimensionHierarchyLevel item = dim.getHierarchies()[0].getHierarchyLevels()[0];
        item.getLevel().addVisibleAttribute(color);
        item.addVisibleAttribute(color);
        // Each hierarchy level is mapped from PRODUCTS. For CLASS that is key PRODUCTS.CLASS_ID
        // with LONG_DESCRIPTION from PRODUCTS.CLASS_NAME; ITEM additionally maps COLOR to
        // PRODUCTS.FAMILY_NAME.
        for (CubeDimensionHierarchyLevel hl : dim.getHierarchies()[0].getHierarchyLevels()) {
            CubeDimensionMap map = new CubeDimensionMap(dim);
            map.setMapQuery("PRODUCTS");
            map.setKeyExpression("PRODUCTS." + hl.getLevel().getName() + "_ID");
            map.addAttributeMap(new CubeDimensionAttributeMap(dim.findAttribute("LONG_DESCRIPTION"), "PRODUCTS." + hl.getLevel().getName() + "_NAME"));
            if (hl == item)
                map.addAttributeMap(new CubeDimensionAttributeMap(color, "PRODUCTS.FAMILY_NAME"));
            hl.setMap(map);
        }
        commit(null, dim);

        CubeDimension loaded = reload("GOODS_DIM");
        // After the reload, the attribute created visible for all is still visible for all.
        assertTrue(loaded.findAttribute("LONG_DESCRIPTION").isAttributeVisibleForAll());
        CubeDimensionHierarchyLevel loadedItem = loaded.getHierarchies()[0].getHierarchyLevels()[0];
        assertEquals(List.of("COLOR"), names(loadedItem.getLevel().getVisibleAttributes()));
        assertEquals(List.of("COLOR"), names(loadedItem.getVisibleAttributes()));
        List<String> maps = new ArrayList<String>();
        for (CubeDimensionAttributeMap m : loadedItem.getMap().getAttributeMaps())
            maps.add(m.getAttribute().getName() + "=" + m.getMapExpression());
        // Attribute maps come back in the order they were added: LONG_DESCRIPTION first, then
        // COLOR.
        assertEquals(List.of("LONG_DESCRIPTION=PRODUCTS.ITEM_NAME", "COLOR=PRODUCTS.FAMILY_NAME"), maps);

        // Both attributes are renamed through the navigator action; each call waits for its
        // message and closes the windows.
        rename("GOODS_DIM", "COLOR", "HUE");
        rename("GOODS_DIM", "LONG_DESCRIPTION", "ITEM_TEXT");
        loaded = reload("GOODS_DIM");
        loadedItem = loaded.getHierarchies()[0].getHierarchyLevels()[0];
        // COLOR's visibility at ITEM has followed it to its new name HUE.
        assertEquals(List.of("HUE"), names(loadedItem.getLevel().getVisibleAttributes()));
        assertTrue(loaded.findAttribute("ITEM_TEXT").isAttributeVisibleForAll());
        // the level copies of a renamed attribute take its new name
        String copies = "select attribute_name from all_cube_attributes where dimension_name = 'GOODS_DIM' and attribute_name like ? order by 1";
        // A level copy is named after its level and the attribute, so CLASS and ITEM_TEXT give
        // CLASS_ITEM_TEXT. The pattern also matches ITEM_TEXT itself, which sorts last.
        assertEquals(List.of("CLASS_ITEM_TEXT", "ITEM_ITEM_TEXT", "ITEM_TEXT"), column(copies, "%ITEM_TEXT"));
        assertEquals(List.of(), column(copies, "%LONG_DESCRIPTION"));

        // dropped, it leaves no copies, maps or visible entries, and the dimension, loaded as an editor had
        // it before, is read again with the maps it had
        assertTrue(((CubeDimension) db.getObject(CubeDimension.TYPE, schema, "GOODS_DIM")).findAttribute("ITEM_TEXT") != null);
        // Same navigator URL as in the rename helper, now pointing at ITEM_TEXT for the drop
        // action.
        ObjectNode node = new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "CORETEST", "DIMENSIONATTRIBUTE"), "ITEM_TEXT"));
        node.setProperty("DIMENSION_NAME", "GOODS_DIM");
        DropAttributeAction drop = new DropAttributeAction();
        drop.setContext(Context.newIdeContext(node));
        SwingUtilities.invokeLater(drop::launch);
        ConfirmDialog confirm = UiFixture.await(ConfirmDialog.class);
        // The drop is confirmed by clicking ConfirmDialog's m_btnOK button, found by name.
        SwingUtilities.invokeAndWait(() -> ((JButton) find(confirm, "m_btnOK")).doClick());
        dialog("Message");
        disposeWindows();
        // No copy ending in ITEM_TEXT is left, and the stored XML no longer mentions the
        // attribute.
        assertEquals(List.of(), column(copies, "%ITEM_TEXT"));
        assertFalse(column("select xml from sys.olap_store where object_name = 'GOODS_DIM'").get(0).contains("ITEM_TEXT"));
        // Read through db.getObject again after the drop; ITEM's attribute maps must be down to
        // HUE's alone.
        loadedItem = ((CubeDimension) db.getObject(CubeDimension.TYPE, schema, "GOODS_DIM")).getHierarchies()[0].getHierarchyLevels()[0];
        maps.clear();
        for (CubeDimensionAttributeMap m : loadedItem.getMap().getAttributeMaps())
            maps.add(m.getAttribute().getName() + "=" + m.getMapExpression());
        assertEquals(List.of("HUE=PRODUCTS.FAMILY_NAME"), maps);
    }

    @Test
    void descriptionsPageLabelsItsRowsInWords() throws Exception {
        TraversableContext ctx = new TraversableContext(null);
        // The config has a null original, as for a dimension being created.
        ctx.put("config", new DBEditorConfig(db, null, dimension("WORDS_DIM", "ITEM")));
        CubeDimensionDescriptionPanel panel = new CubeDimensionDescriptionPanel();
        List<String> labels = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // onEntry builds the page's tree table. The first eight rows are read on the event
            // thread as label=value, with the value taken from column 1.
            panel.onEntry(ctx);
            TreeTableModelAdapter rows = (TreeTableModelAdapter) find(panel, JTreeTable.class).getModel();
            for (int r = 0; r < 8; r++)
                labels.add(rows.nodeForRow(r) + "=" + rows.getValueAt(r, 1));
        });
        // Heading rows give a null value. Description is filled from the dimension; the long and
        // short descriptions and the level Type give empty strings.
        assertEquals(List.of("Dimension=null", "Name=WORDS_DIM", "Descriptions=null", "Description=WORDS_DIM description",
                             "Long description=", "Short description=", "Levels=null", "Type="), labels);
    }

    @Test
    void editStoresAnAddedAttributeMapNoUnmappedCopyAChangedKeyAndTheHierarchyConstraints() throws Exception {
        CubeDimension dim = dimension("PACK_DIM", "ITEM", "CLASS");
        // Each level gets a key map on PRODUCTS only, with no attribute maps.
        for (CubeDimensionHierarchyLevel hl : dim.getHierarchies()[0].getHierarchyLevels()) {
            CubeDimensionMap map = new CubeDimensionMap(dim);
            map.setMapQuery("PRODUCTS");
            map.setKeyExpression("PRODUCTS." + hl.getLevel().getName() + "_ID");
            hl.setMap(map);
        }
        // Only NotSkipLevel is set, so the stored hierarchy reads is_ragged 1 and is_skip_level 0.
        dim.getHierarchies()[0].setNotSkipLevel(true);
        commit(null, dim);
        String constraints = "select is_ragged || ' ' || is_skip_level from all_cube_hierarchies where dimension_name = ?";
        assertEquals(List.of("1 0"), column(constraints, "PACK_DIM"));

        CubeDimension loaded = reload("PACK_DIM");
        // The commit below diffs the reloaded dimension against this edited copy.
        CubeDimension updated = (CubeDimension) loaded.copyTo(null, true);
        CubeDimensionAttribute pack = new CubeDimensionAttribute();
        pack.setName("PACK");
        pack.setDataType("VARCHAR2(40)");
        updated.addAttribute(pack);
        CubeDimensionHierarchy h = updated.getHierarchies()[0];
        // PACK is mapped at ITEM, hierarchy-level index 0, to PRODUCTS.ITEM_PACKAGE.
        h.getHierarchyLevels()[0].getMap().addAttributeMap(new CubeDimensionAttributeMap(pack, "PRODUCTS.ITEM_PACKAGE"));
        // left unmapped at CLASS, as the Mappings page keeps a new attribute's row not given a source
        h.getHierarchyLevels()[1].getMap().addAttributeMap(new CubeDimensionAttributeMap(pack, ""));
        // CLASS's key is moved to PRODUCTS.FAMILY_ID in the same commit.
        h.getHierarchyLevels()[1].getMap().setKeyExpression("PRODUCTS.FAMILY_ID");
        // Both flags are reversed, so the stored constraints turn from "1 0" to "0 1".
        h.setNotRagged(true);
        h.setNotSkipLevel(false);
        commit(loaded, updated);

        assertEquals(List.of("0 1"), column(constraints, "PACK_DIM"));
        String maps = "select column_expression from all_cube_dim_mappings where dimension_name = ? and level_name = ? and ";
        // A map row with a null attribute name holds the level's key expression.
        assertEquals(List.of("PRODUCTS.FAMILY_ID"), column(maps + "attribute_name is null", "PACK_DIM", "CLASS"));
        assertEquals(List.of("PRODUCTS.ITEM_PACKAGE"), column(maps + "attribute_name = 'PACK'", "PACK_DIM", "ITEM"));
        // nor is its level copy mapped at CLASS
        assertEquals(List.of("ITEM_PACK"), column("select attribute_name from all_cube_dim_mappings where dimension_name = ? and attribute_name like '%_PACK'", "PACK_DIM"));
        // Reloading shows the same flags and maps the catalog reported.
        h = reload("PACK_DIM").getHierarchies()[0];
        assertTrue(h.isNotRagged());
        assertFalse(h.isNotSkipLevel());
        assertEquals("PRODUCTS.ITEM_PACKAGE", h.getHierarchyLevels()[0].getMap().findAttributeMap("PACK").getMapExpression());
        assertEquals("PRODUCTS.FAMILY_ID", h.getHierarchyLevels()[1].getMap().getKeyExpression());
    }

    @Test
    void aNameWithTheTimeWordGivenInEditKeepsTheDimensionStandard() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navtimeword", ViewerFixture.XML);
        try {
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT");
            JDialog edit = dialog("Edit Dimension");
            // The name is replaced with one containing TIME while the General page is showing.
            NavigatorFixture.edt(() -> find(edit.getContentPane(), JTextField.class).setText("PRODUCT_TIME"));
            // The Standard type stays selected after the name change.
            NavigatorFixture.edt(() -> assertTrue(NavigatorFixture.all(edit).stream().anyMatch(c -> c instanceof javax.swing.JRadioButton
                && "Standard".equals(((javax.swing.JRadioButton) c).getText()) && ((javax.swing.JRadioButton) c).isSelected())));
            NavigatorFixture.click(edit, "OK");
            closed(edit);
        } finally {
            disposeWindows();
        }
        // After OK the dimension is saved under the new name and keeps the STANDARD type.
        assertEquals(List.of("PRODUCT_TIME STANDARD"), nav.column("select dimension_name || ' ' || dimension_type from all_cube_dimensions"));
    }

    @Test
    void saveOfADimensionReadByItselfLeavesAPlainAttributeMapOut() {
        CubeDimension dim = dimension("SAVE_DIM", "ITEM");
        CubeDimensionMap map = new CubeDimensionMap(dim);
        // The only map given is for the dimension's first attribute, LONG_DESCRIPTION; there is no
        // query or key expression. It is set on the level itself, not on a hierarchy level.
        map.addAttributeMap(new CubeDimensionAttributeMap(dim.getAttributes()[0], "PRODUCTS.ITEM_NAME"));
        dim.findLevel("ITEM").setMap(map);
        StandardDimension xml = new StandardDimension();
        Hierarchy hierarchy = new Hierarchy();
        hierarchy.setLevelHierarchy(new LevelHierarchy());
        hierarchy.getLevelHierarchy().setName("STANDARD");
        HierarchyLevel level = new HierarchyLevel();
        level.setDimensionLevel("ITEM");
        // Builds by hand the XML the save writes into: a STANDARD level hierarchy whose ITEM level
        // holds one empty HierarchyLevelMap.
        level.getContent().add(new HierarchyLevelMap());
        hierarchy.getLevelHierarchy().getHierarchyLevel().add(level);
        xml.getHierarchy().add(hierarchy);
        new CubeDimensionXML(new MetadataContext(db), xml, dim).saveModel();
        // After saveModel, that HierarchyLevelMap must still have no content.
        assertTrue(((HierarchyLevelMap) level.getContent().get(0)).getContent().isEmpty());
    }

    @Test
    void aLevelCopiedFromAColumnIsMappedToIt() throws Exception {
        CubeDimension dim = dimension("COPY_DIM", "ITEM");
        CubeDimensionLevelPanel levels = new CubeDimensionLevelPanel();
        TraversableContext context = new TraversableContext(new Namespace());
        // The same dimension object is passed as both original and updated, so the panel works on
        // dim directly.
        context.put("config", new DBEditorConfig(db, dim, dim));
        NavigatorFixture.edt(() -> levels.onEntry(context));
        Column family = new Column("FAMILY_ID", null);
        // The column is given a parent table PRODUCTS in the schema, which supplies the table name
        // in the level's key expression.
        new Table("PRODUCTS", schema).addColumn(family);
        // Adding the column to the level list creates level FAMILY with a map. Its key is
        // table.column (PRODUCTS.FAMILY_ID), and the map is named after the dimension, COPY_DIM.
        levels.addRelationalColumnToList(family, "FAMILY", "NUMBER");
        CubeDimensionMap map = dim.findLevel("FAMILY").getMap();
        assertEquals("PRODUCTS.FAMILY_ID COPY_DIM", map.getKeyExpression() + " " + map.getName());
    }

    @Test
    void timeDimensionIsWrittenWithTimeKeyword() throws Exception {
        CubeDimension dim = dimension("TIME_DIM", "MONTH", "YEAR");
        // Only the type changes from the helper's STANDARD; levels and attribute stay as dimension
        // makes them.
        dim.setDimensionType("TIME");
        commit(null, dim);
        assertEquals(List.of("TIME"), column("select dimension_type from all_cube_dimensions where owner = ? and dimension_name = ?", "CORETEST", "TIME_DIM"));
        // TIME must come back both in the catalog and on the reloaded model.
        CubeDimension loaded = db.getObject("CUBE DIMENSION", schema, "TIME_DIM");
        assertEquals("TIME", loaded.getDimensionType());
    }
}
