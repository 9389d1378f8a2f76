/*
 * Exercises the cube template code: exporting dimensions, cubes and workspaces to XML or PL/SQL
 * scripts, importing them back under new names through the conflict dialog, the table of saved
 * templates, and pieces of the template and condition views. Actions that open a dialog are
 * started off the test thread, on a worker thread or with invokeLater, and the test then waits for
 * the dialog with await, so it stays free to drive it; Swing state is read and changed inside
 * invokeAndWait. Many tests share the TEMPLATES connection on schema TEMPL, seeded once from XML,
 * while tests that drop, import into or build a workspace open their own database under another
 * name. Tests that open windows dispose of them all in finally, so a failed step leaves no dialog
 * for the next test.
 */
package oracle.olap.cubetemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.find;

import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPResources;
import oracle.olap.actions.ConfirmDialog;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.MetadataChange;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templateview.BaseTemplateHyperView;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templateview.TemplateGroupHyperView;
import oracle.olap.app.templates.templateview.TemplateHyperParamFactory;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.cubeviewer.CubeDimensionConditionPanel;
import oracle.olap.data.CubeMetadataContextImpl;
import oracle.olap.hierarchyviewer.DimensionMetadataContextImpl;
import oracle.olap.security.DimensionMemberSelectionPanel;
import oracle.olap.cubetemplateimpl.TemplateFactory;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class TemplateTest {
    /**
     * Connection name, also the root label of the navigator path in the menu tests.
     */
    private static final String CONN = "TEMPLATES";
    /**
     * Seed: workspace SALESAW, dimension PRODUCT with one level ITEM in hierarchy H, and
     * SALES_CUBE holding measure SALES dimensioned by PRODUCT; several tests reuse it for
     * databases of their own.
     */
    private static final String XML = "<Metadata Version=\"1.3\" MinimumDatabaseVersion=\"11.2.0.2\">"
            + "<AW Name=\"SALESAW\"/>"
            + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/></Organization>"
            + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"H\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/></LevelHierarchy></Hierarchy></StandardDimension>"
            + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
            + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure><Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/></Cube>"
            + "</Metadata>";
    /**
     * Set once in connect and used by the tests that work in TEMPL on the shared database.
     */
    private static Connection conn;
    private static final OLAPResources RES = new OLAPResources();

    @BeforeAll
    static void connect() throws Exception {
        conn = ViewerFixture.connect(CONN, "TEMPL", XML);
        // ObjectType keeps the resources statically, so they are set before any test builds
        // template objects.
        ObjectType.setResources(RES);
    }

    /**
     * A navigator node of the type and name in TEMPL on the shared connection.
     */
    private static DBObject object(String type, String name) {
        return ViewerFixture.object(CONN, "TEMPL", type, name);
    }

    private static List<String> names(String sql) throws Exception {
        return names(sql, conn);
    }

    /**
     * The first column of each row is cast to String, so the query must return text there; a
     * number would throw ClassCastException.
     */
    private static List<String> names(String sql, Connection conn, Object... binds) throws Exception {
        List<String> out = new ArrayList<String>();
        for (Object row : DatabaseUtils.ExecuteSQL(conn, sql, binds))
            out.add((String) ((List<?>) row).get(0));
        return out;
    }

    @Test
    void dimensionAndCubeExportedToXmlAreImportedUnderNewNames() throws Exception {
        CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), conn);
        List<Object> objs = new ArrayList<Object>();
        objs.add(object("CUBE DIMENSION", "PRODUCT"));
        objs.add(object("CUBE", "SALES_CUBE"));
        StringWriter xml = new StringWriter();
        // The exported text must hold the workspace placeholder and no Owner attribute, so it can
        // be imported into another workspace or schema.
        ctm.saveToXML(objs, false, "NON_OWNER_MAPPED_QUALIFIED", true, "12.2", xml);
        assertTrue(xml.toString().contains("AW=\"__AW_NAME__\""), xml.toString());
        assertFalse(xml.toString().contains("Owner="), xml.toString());

        // The reader is set for all object types with SALESAW as the target workspace; loadXml
        // reports success, and a dimension plus a cube makes the template type ALL.
        ReadTemplAccessoryPanel read = new ReadTemplAccessoryPanel(ObjectType.ALL, "SALESAW", null, RES);
        assertTrue(read.loadXml(new String[] { xml.toString() }));
        assertEquals(ObjectType.ALL, read.getPreprocessor().getTemplateType());

        // createFromXML opens the conflict dialog and waits for an answer, so it runs on its own
        // thread while this one awaits the dialog.
        Thread importer = new Thread(() -> ctm.createFromXML("TEMPL", "SALESAW", read.getPreprocessor(), false, false, null));
        importer.start();
        ImportConflictDialog dialog = await(ImportConflictDialog.class);
        JTable grid = (JTable) find(dialog, "grid");
        JButton ok = (JButton) find(dialog, "ok");
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(ok.isEnabled());
            // Rows whose column 0 is not TRUE clash with an existing name; their column 3 is
            // renamed, e.g. PRODUCT becomes PRODUCT_COPY, and OK turns enabled only once none
            // clash.
            for (int row = 0; row < grid.getModel().getRowCount(); row++) {
                Object name = grid.getModel().getValueAt(row, 3);
                if (!Boolean.TRUE.equals(grid.getModel().getValueAt(row, 0)))
                    grid.getModel().setValueAt(name + "_COPY", row, 3);
            }
            assertTrue(ok.isEnabled());
            ok.doClick();
        });
        // The join is bounded at a minute; the copy cube must be dimensioned by the copy
        // dimension, so renames reach references as well as names.
        importer.join(60000);
        assertEquals(List.of("PRODUCT", "PRODUCT_COPY"), names("select dimension_name from all_cube_dimensions where owner = 'TEMPL' order by 1"));
        assertEquals(List.of("SALES_CUBE", "SALES_CUBE_COPY"), names("select cube_name from all_cubes where owner = 'TEMPL' order by 1"));
        assertEquals(List.of("PRODUCT_COPY"), names("select dimension_name from all_cube_dimensionality where cube_name = 'SALES_CUBE_COPY'"));
    }

    @Test
    void plsqlScriptOfADimensionRecreatesIt() throws Exception {
        CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), conn);
        StringWriter script = new StringWriter();
        ctm.saveToPLSQL(new ArrayList<Object>(List.of(object("CUBE DIMENSION", "PRODUCT"))), false, "NON_OWNER_MAPPED_QUALIFIED", true, "12.2", script);
        // Every quoted PRODUCT becomes PRODUCT_SQL and the placeholder becomes SALESAW, so the
        // block runs in the same schema without a name clash.
        String block = script.toString().replace("\"PRODUCT\"", "\"PRODUCT_SQL\"").replace("__AW_NAME__", "SALESAW");
        assertTrue(block.strip().endsWith("END;\n/"), block);
        // The trailing slash line ends the script as a file but is not part of the PL/SQL block,
        // so it is cut before the call.
        conn.prepareCall(block.substring(0, block.lastIndexOf('/'))).execute();
        assertEquals(List.of("SALESAW"), names("select aw_name from all_cube_dimensions where dimension_name = 'PRODUCT_SQL'"));
    }

    @Test
    void workspaceTemplateCarriesItsDmlPrograms() throws Exception {
        // Defines a DML program GREET in the workspace and commits it; the finally removes it so
        // later exports of SALESAW do not carry it.
        DatabaseUtils.ExecuteSPL(conn, "aw attach TEMPL.SALESAW rw; define GREET program\nprogram\nshow 'hi'\nend; update; commit; aw detach TEMPL.SALESAW");
        CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), conn);
        StringWriter xml = new StringWriter();
        try {
            ctm.saveToXML(new ArrayList<Object>(List.of(object("OLAPAW", "SALESAW"))), false, "NON_OWNER_MAPPED_QUALIFIED", true, "12.2", xml);
        } finally {
            DatabaseUtils.ExecuteSPL(conn, "aw attach TEMPL.SALESAW rw; delete GREET; update; commit; aw detach TEMPL.SALESAW");
        }
        assertTrue(xml.toString().contains("<AW Name=\"SALESAW\""), xml.toString());
        // getDMLFromXML maps each object name to its DML text, so the program's body must appear
        // under GREET.
        assertTrue(DMLTemplate.getDMLFromXML(xml.toString()).get("GREET").contains("show 'hi'"), xml.toString());
    }

    @Test
    void workspaceTemplateCarriesTheWorkspaceObjectsOfItsDimensionAndCube() throws Exception {
        CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), conn);
        StringWriter xml = new StringWriter();
        ctm.saveToXML(new ArrayList<Object>(List.of(object("OLAPAW", "SALESAW"))), false, "NON_OWNER_MAPPED_QUALIFIED", true, "12.2", xml);
        Map<String, String> dml = DMLTemplate.getDMLFromXML(xml.toString());
        // Besides programs, the workspace template holds the definitions of the dimension's and
        // cube's own workspace objects, e.g. the parent relation and the stored measure variable.
        assertTrue(dml.get("PRODUCT_PARENTREL").contains("RELATION PRODUCT <PRODUCT PRODUCT_HIERLIST>"), xml.toString());
        assertTrue(dml.get("SALES_CUBE_SALES_STORED").contains("VARIABLE NUMBER <PRODUCT>"), xml.toString());
    }

    @Test
    void errorOfASaveToTemplateShowsItsMessageAndOkOnTheScreen() throws Exception {
        // An empty folder, so the final count shows whether any file was written.
        java.io.File dir = java.nio.file.Files.createTempDirectory("templates").toFile();
        try {
            JTree tree = UiFixture.navigator();
            // The menu label is read from the same resource key the add-in uses.
            JMenuItem item = UiFixture.contextMenu(tree, CONN, "TEMPL", "Analytic Workspaces", "SALESAW")
                .get(oracle.olap.OLAPArb.getString("MULTIPLE_OBJECT_MENU_SAVE_TEMPLATE"));
            SwingUtilities.invokeLater(item::doClick);
            CubeCatalogDialog dialog = await(CubeCatalogDialog.class);
            // A 300-character file name is longer than the file system allows, so opening it fails
            // with FileNotFoundException ending "(File name too long)".
            SwingUtilities.invokeAndWait(() -> find(dialog, javax.swing.JFileChooser.class).setSelectedFile(new java.io.File(dir, "S".repeat(300))));
            // OK is clicked with invokeLater because it leads to the error dialog, which this
            // thread then waits for by title.
            SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
            JDialog error = UiFixture.dialog("java.io.FileNotFoundException");
            SwingUtilities.invokeAndWait(() -> {
                java.awt.Rectangle screen = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
                // The error dialog must lie wholly within the screen and show the message; OK then
                // closes it.
                assertTrue(screen.contains(error.getBounds()), error.getBounds() + " off " + screen);
                assertTrue(find(error, javax.swing.JTextArea.class).getText().endsWith("(File name too long)"));
                button(error, "OK").doClick();
            });
            assertEquals(0, dir.list().length);
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void templateRowIsSavedReadAndDeleted() throws Exception {
        CubeCatalogManager ccm = new CubeCatalogManager(conn);
        // The second call on an existing table must also return true.
        assertTrue(ccm.createTableifNotExists("TEMPL"));
        assertTrue(ccm.createTableifNotExists("TEMPL"));
        CubeTemplate t = new CubeTemplate();
        t.setTemplateName("T1");
        t.setType("DIMENSION");
        t.setComments("first");
        t.setXmlTemplate("<Metadata/>");
        ccm.persist(t);
        t.setComments("second");
        // Persisting the same name twice updates the one row, so the count is 1 with all types
        // ("%").
        ccm.persist(t);
        assertEquals(1, ccm.countBatch("TEMPL", "", "%"));
        // The second argument is appended to the query's condition; no template is named X.
        assertEquals(0, ccm.countBatch("TEMPL", " AND NAME = 'X'", "%"));
        CubeTemplate r = new CubeTemplate();
        r.setTemplateName("T1");
        // The row is read by name and modified time, so r takes the time of the last persist.
        r.setModified(t.getModified());
        ccm.read(r, "TEMPL");
        assertEquals("second", r.getComments());
        assertEquals("<Metadata/>", r.getXmlTemplate());
        ccm.delete(r);
        // After delete no DIMENSION template is left.
        assertEquals(0, ccm.countBatch("TEMPL", "", "DIMENSION"));
    }

    @Test
    void conflictTableFlagsNamesUsedInTheSchemaOrByAnotherEntry() throws Exception {
        ConflictRenameMap map = new ConflictRenameMap();
        // Entries are type, name and, for a measure, its cube; PRODUCT and SALES exist in TEMPL,
        // CHANNEL does not.
        map.addEntry(ObjectType.DIMENSION, "PRODUCT", null);
        map.addEntry(ObjectType.DIMENSION, "CHANNEL", null);
        map.addEntry(ObjectType.MEASURE, "SALES", "SALES_CUBE");
        ConflictTableModel model = new ConflictTableModel(map, new NamespaceValidator(conn, "TEMPL"), RES);
        // Column 0 is false for a clash and column 4 gives the reason; the measure's column 1
        // reads 5, the type code also passed to getRenameEntry.
        assertEquals(false, model.getValueAt(0, 0));
        assertEquals(RES.getString("NAMESPACE_CONFLICT_WITH_DIMENSION_ERR_MSG"), model.getValueAt(0, 4));
        assertEquals(true, model.getValueAt(1, 0));
        assertEquals(false, model.getValueAt(2, 0));
        assertEquals(5, model.getValueAt(2, 1));
        // Renaming to "channel" clashes with the CHANNEL entry even in lower case, which gives the
        // rename message.
        model.setValueAt("channel", 0, 3);
        assertEquals(RES.getString("NAMESPACE_CONFLICT_WITH_RENAME_ERR_MSG"), model.getValueAt(0, 4));
        // An empty rename puts the row back in conflict.
        model.setValueAt("", 0, 3);
        assertEquals(false, model.getValueAt(0, 0));
        model.setValueAt("PRODUCT2", 0, 3);
        model.setValueAt("SALES2", 2, 3);
        // Once both clashing rows are renamed the model is fixed and the map answers the renames;
        // an unchanged entry maps to its own name.
        assertTrue(model.isFixed());
        assertEquals("PRODUCT2", map.getRenameEntry(1, "PRODUCT"));
        assertEquals("SALES2", map.getRenameEntry(5, "SALES_CUBE", "SALES"));
        assertEquals("CHANNEL", map.getRenameEntry(1, null, "CHANNEL"));
    }

    @Test
    void measureTemplateAsksForNewMeasureNamesUnderTheirCube() throws Exception {
        // A template holding only measures of one cube is typed MEASURE.
        TemplatePreprocessor pp = new TemplatePreprocessor(null, null);
        pp.preprocessDocument(new java.io.StringReader("<Metadata><Cube Name=\"SALES_CUBE\"><Measure><BaseMeasure Name=\"SALES\"/></Measure>"
                + "<Measure><BaseMeasure Name=\"MARGIN\"/></Measure></Cube></Metadata>"));
        assertEquals(ObjectType.MEASURE, pp.getTemplateType());
        ImportNameConflictResolver resolver = new ImportNameConflictResolver(new NamespaceValidator(conn, "TEMPL"), pp, null, RES,
                new oracle.olap.util.OLAPHelpProvider());
        // A one-element array lets the worker thread hand back its result; null means the dialog
        // was cancelled.
        ConflictRenameMap[] result = { new ConflictRenameMap() };
        // resolveConflict shows the dialog and blocks until it closes, so it runs on its own
        // thread.
        Thread t = new Thread(() -> {
            try {
                result[0] = resolver.resolveConflict(false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        ImportConflictDialog dialog = await(ImportConflictDialog.class);
        JTable grid = (JTable) find(dialog, "grid");
        SwingUtilities.invokeAndWait(() -> {
            // The measure dialog has five columns, with each measure's cube in column 2; SALES
            // clashes and MARGIN does not, so OK stays disabled.
            assertEquals(5, grid.getColumnCount());
            assertEquals(List.of("SALES_CUBE", "SALES_CUBE"), List.of(grid.getModel().getValueAt(0, 2), grid.getModel().getValueAt(1, 2)));
            assertEquals(List.of(false, true), List.of(grid.getModel().getValueAt(0, 0), grid.getModel().getValueAt(1, 0)));
            assertFalse(find(dialog, "ok").isEnabled());
            ((JButton) find(dialog, "cancel")).doClick();
        });
        t.join(10000);
        assertEquals(null, result[0]);
    }

    @Test
    void definitionWithOnlyADefaultNamesItsTypeWithoutTheDefault() {
        // With a single part, "TIME" is the default and "dimension" serves as both the type and
        // the name.
        String[] parts = TemplateHyperParamFactory.splitDefinition("dimension:TIME");
        assertEquals(List.of("TIME", "dimension", "dimension"), List.of(parts[TemplateHyperParamFactory.DEF_VALUE_INDEX],
                parts[TemplateHyperParamFactory.TYPE_INDEX], parts[TemplateHyperParamFactory.NAME_INDEX]));
    }

    @Test
    void downArrowOfTheLastRowMovesItBelowAStepAddedToAnOrderedList() throws Exception {
        // An ordered list group of two templates, A and B, whose row labels read StepA and StepB.
        TemplateGroup steps = new TemplateGroup();
        steps.setName("STEPS");
        steps.setContext("list");
        steps.setOrdered(true);
        for (String name : List.of("A", "B")) {
            Template t = new Template();
            t.setName(name);
            t.setUi("Step" + name);
            steps.addTemplate(t);
        }
        TemplateContext context = new TemplateContext();
        TemplateHyperContextImpl hyperContext = new TemplateHyperContextImpl(null, RES, new OLAPFetchIcon());
        TemplateGroupHyperView view = new TemplateGroupHyperView(null, context, hyperContext, steps);
        JPanel group = view.getPanel(0);
        new JPanel().add(group);
        // Adds a view for template A to the group, so two rows now show StepA.
        view.addNewTemplateView(steps.getTemplates().get(0), context, hyperContext, steps, null);
        // The label reached by this path is the second control of the first component of the
        // group's row at index 1, taken as its down arrow.
        JLabel down = (JLabel) ((Container) ((Container) group.getComponent(1)).getComponent(0)).getComponent(1);
        // The arrow's listeners are called directly with a single synthetic click.
        for (MouseListener l : down.getMouseListeners())
            l.mouseClicked(new MouseEvent(down, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false));
        List<String> shown = new ArrayList<String>();
        List<String> order = new ArrayList<String>();
        for (Component row : group.getComponents())
            shown.add(step(row));
        for (BaseTemplateHyperView v : view.getAllTemplateViews())
            order.add(v.getTemplate() == null ? "null" : "Step" + v.getTemplate().getName());
        // The views' order and the labels shown must both read StepA, StepA, StepB, then a row
        // with no template.
        assertEquals(List.of("StepA", "StepA", "StepB", "null"), order);
        assertEquals(order, shown);
    }

    /** The text of the first "Step" label in the row, or "null". */
    private static String step(Component c) {
        // Searches depth first and returns the first label whose text starts with "Step".
        if (c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith("Step"))
            return ((JLabel) c).getText();
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                if (!"null".equals(step(k)))
                    return step(k);
        return "null";
    }

    /** The first view of the group, or of its groups, that is not a group. */
    private static BaseTemplateHyperView leaf(BaseTemplateHyperView v) {
        // Descends through the first view of each nested group until it reaches a view that is not
        // a group.
        return v instanceof TemplateGroupHyperView ? leaf(((TemplateGroupHyperView) v).getAllTemplateViews().get(0)) : v;
    }

    @Test
    @SuppressWarnings("unchecked")
    void conditionsHearUpdatesWhileTheirDialogIsOpenSoAWorkspaceDroppedLaterIsImportedAgain() throws Exception {
        // A database of its own, as this test drops its workspace.
        Connection c = ViewerFixture.connect("TEMPLDROP", "TEMPLD", XML);
        Schema schema = OLAPMetadataCache.getUpdatedSchema("TEMPLDROP", "TEMPLD");
        OracleDatabaseImpl db = new OracleDatabaseImpl("TEMPLDROP", c);
        JDialog dialog = new JDialog();
        DimensionMemberSelectionPanel[] members = new DimensionMemberSelectionPanel[1];
        try {
            // a cube's condition, as the data viewer shows it, and a dimension's, as the realm editor does
            SwingUtilities.invokeAndWait(() -> {
                try {
                    members[0] = new DimensionMemberSelectionPanel(new DimensionMetadataContextImpl(db, schema.findDimension("PRODUCT")), RES,
                                                                   new OLAPFetchIcon());
                    dialog.add(new CubeDimensionConditionPanel(new CubeMetadataContextImpl(db, schema.findCube("SALES_CUBE")), RES, new OLAPFetchIcon()),
                               BorderLayout.NORTH);
                    dialog.add(members[0], BorderLayout.SOUTH);
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // a change of the cube, as a commit records it, reaches the contexts shown
            OLAPMetadataCache.recordMetadataChange("TEMPLDROP", "TEMPLD", new MetadataChange("SALES_CUBE", Type.CUBE));
            OLAPMetadataCache.getUpdatedSchema("TEMPLDROP", "TEMPLD");
            // The member panel's template context is reached through its private fields and the
            // first leaf view of its first group.
            TemplateContext member = leaf(((List<TemplateGroupHyperView>) UiFixture.field(UiFixture.field(members[0], "templateListHyperView"),
                                                                                          "templateGroupHyperViews")).get(0)).getTemplateContext();
            Object heard = member.getUpdatedDMLPrograms();
            assertNotNull(heard, "the dimension's context hears the update while its dialog is open");
            SwingUtilities.invokeAndWait(dialog::dispose);
            OLAPMetadataCache.recordMetadataChange("TEMPLDROP", "TEMPLD", new MetadataChange("SALES_CUBE", Type.CUBE));
            OLAPMetadataCache.getUpdatedSchema("TEMPLDROP", "TEMPLD");
            // After the dialog closes, a second change must leave the same object, so the context
            // is no longer listening.
            assertSame(heard, member.getUpdatedDMLPrograms(), "and no longer once it is closed");

            JTree tree = UiFixture.navigator();
            // Drops the workspace through the navigator and confirms with Apply.
            JMenuItem drop = UiFixture.contextMenu(tree, "TEMPLDROP", "TEMPLD", "Analytic Workspaces", "SALESAW").get("Drop...");
            SwingUtilities.invokeLater(drop::doClick);
            ConfirmDialog confirm = await(ConfirmDialog.class);
            SwingUtilities.invokeAndWait(() -> button(confirm, "Apply").doClick());
            // Polls every 50 ms, at most 200 times (about 10 s), until the drop has removed the
            // workspace.
            for (int i = 0; i < 200 && !names("select aw_name from all_aws", c).isEmpty(); i++)
                Thread.sleep(50);
            assertEquals(List.of(), names("select aw_name from all_aws", c));

            CubeTemplateManager ctm = TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), c);
            ReadTemplAccessoryPanel read = new ReadTemplAccessoryPanel(ObjectType.ALL, "SALESAW", null, RES);
            assertTrue(read.loadXml(new String[] { XML }));
            // Importing the same seed again must not open an exception dialog and must bring the
            // cube back.
            Thread importer = new Thread(() -> ctm.createFromXML("TEMPLD", "SALESAW", read.getPreprocessor(), false, false, null));
            importer.start();
            importer.join(60000);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    assertFalse(((JDialog) w).getTitle().contains("Exception"), ((JDialog) w).getTitle());
            assertEquals(List.of("SALES_CUBE"), names("select cube_name from all_cubes", c));
        } finally {
            UiFixture.disposeWindows();
        }
    }
    @Test
    void savedDimensionAndCubeTemplatesAreImportedFromTheFoldersOfAnotherWorkspace() throws Exception {
        // The seed gains a second, empty workspace OTHERAW to import into.
        Connection c = ViewerFixture.connect("TEMPLMOVE", "TEMPLM", XML.replace("<AW Name=\"SALESAW\"/>", "<AW Name=\"SALESAW\"/><AW Name=\"OTHERAW\"/>"));
        java.io.File dir = java.nio.file.Files.createTempDirectory("templates").toFile();
        try {
            // Each row is the navigator type, object name, folder label under the workspace and
            // the word in the import dialog's title.
            String[][] templates = { { "CUBE DIMENSION", "PRODUCT", "Cube Dimensions", "Dimension" }, { "CUBE", "SALES_CUBE", "Cubes", "Cube" } };
            for (String[] t : templates) {
                // Each object is saved to its own file named after it.
                try (java.io.Writer w = new java.io.FileWriter(new java.io.File(dir, t[1] + ".xml"))) {
                    TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), c)
                        .saveToXML(new ArrayList<Object>(List.of(ViewerFixture.object("TEMPLMOVE", "TEMPLM", t[0], t[1]))), false,
                                  "NON_OWNER_MAPPED_QUALIFIED", true, "12.2", w);
                }
            }
            JTree tree = UiFixture.navigator();
            for (String[] t : templates) {
                java.io.File file = new java.io.File(dir, t[1] + ".xml");
                // The import item must be offered on the folder of OTHERAW, not only on the
                // workspace.
                JMenuItem item = UiFixture.contextMenu(tree, "TEMPLMOVE", "TEMPLM", "Analytic Workspaces", "OTHERAW", t[2])
                    .get(oracle.olap.OLAPArb.getString("ACTION_MENU_IMPORT_XML"));
                assertNotNull(item, "no import item on the " + t[2] + " folder");
                // Expands the node the menu selected, so the folder is already open when the
                // import adds to it.
                SwingUtilities.invokeAndWait(() -> tree.expandPath(tree.getSelectionPath()));
                SwingUtilities.invokeLater(item::doClick);
                CubeCatalogDialog dialog = await(CubeCatalogDialog.class);
                assertEquals("Create " + t[3] + " from Template", dialog.getTitle());
                choose(dialog, file);
                SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
                ImportConflictDialog conflict = await(ImportConflictDialog.class);
                JTable grid = (JTable) find(conflict, "grid");
                SwingUtilities.invokeAndWait(() -> {
                    // The original names exist in the schema, so row 0 is renamed with a "_2"
                    // suffix before OK.
                    grid.getModel().setValueAt(t[1] + "_2", 0, 3);
                    ((JButton) find(conflict, "ok")).doClick();
                });
                // The name is built into the text, e.g. PRODUCT_2, so the poll and the check look
                // up the object just imported.
                String sql = t[0].equals("CUBE") ? "select aw_name from all_cubes where cube_name = '" + t[1] + "_2'"
                                                 : "select aw_name from all_cube_dimensions where dimension_name = '" + t[1] + "_2'";
                for (int i = 0; i < 200 && names(sql, c).isEmpty(); i++)
                    Thread.sleep(50);
                // The object lands in OTHERAW, the workspace of the folder the import started
                // from.
                assertEquals(List.of("OTHERAW"), names(sql, c));
                // Waits for the catalog dialog to close before disposing of it.
                for (int i = 0; i < 200 && dialog.isShowing(); i++)
                    Thread.sleep(50);
                SwingUtilities.invokeAndWait(dialog::dispose);
                // the folder, open before the import, shows the new object
                UiFixture.contextMenu(tree, "TEMPLMOVE", "TEMPLM", "Analytic Workspaces", "OTHERAW", t[2], t[1] + "_2");
            }
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void emptyWorkspaceSavedToTemplateIsImportedAsAnEmptyWorkspace() throws Exception {
        // A database whose seed is one empty workspace.
        Connection c = ViewerFixture.connect("TEMPLEMPTY", "TEMPLE", "<Metadata Version=\"1.3\"><AW Name=\"BLANKAW\"/></Metadata>");
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("templates").toFile(), "BLANKAW.xml");
        try {
            JTree tree = UiFixture.navigator();
            JMenuItem save = UiFixture.contextMenu(tree, "TEMPLEMPTY", "TEMPLE", "Analytic Workspaces", "BLANKAW").get("Save to Template...");
            SwingUtilities.invokeLater(save::doClick);
            CubeCatalogDialog saving = await(CubeCatalogDialog.class);
            SwingUtilities.invokeAndWait(() -> find(saving, javax.swing.JFileChooser.class).setSelectedFile(file));
            SwingUtilities.invokeLater(() -> button(saving, "OK").doClick());
            // Polls until the save dialog closes before checking that the file was written.
            for (int i = 0; i < 200 && saving.isShowing(); i++)
                Thread.sleep(50);
            assertTrue(file.exists(), "no template written");
            // programs beside the template, which the user declines
            java.nio.file.Files.writeString(new java.io.File(file.getParent(), "BLANKAW.dml").toPath(), "define GREET program\nprogram\nshow 'hi'\nend");

            JMenuItem item = UiFixture.contextMenu(tree, "TEMPLEMPTY", "TEMPLE", "Analytic Workspaces").get(oracle.olap.OLAPArb.getString("ACTION_MENU_IMPORT_XML"));
            SwingUtilities.invokeLater(item::doClick);
            CubeCatalogDialog dialog = await(CubeCatalogDialog.class);
            choose(dialog, file);
            SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
            JDialog ask = UiFixture.dialog(RES.getString("XML.IMPORT.CREATE.DML.TITLE"));
            // Answering No must leave the new workspace with no DML objects.
            SwingUtilities.invokeLater(() -> button(ask, "No").doClick());
            ImportConflictDialog conflict = await(ImportConflictDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                ((JTable) find(conflict, "grid")).getModel().setValueAt("BLANKAW_2", 0, 3);
                ((JButton) find(conflict, "ok")).doClick();
            });
            for (int i = 0; i < 200 && dialog.isShowing(); i++)
                Thread.sleep(50);
            assertEquals(List.of("BLANKAW", "BLANKAW_2"), names("select aw_name from all_aws order by 1", c));
            assertEquals(List.of(), names("select obj_name from sys.olap_dml_objects where aw_name = 'BLANKAW_2'", c));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void workspaceImportedWithNewDimensionNamesGivesAMeasuresOwnRuleTheNewNames() throws Exception {
        // The seed gains a CHANNEL dimension with levels TOTAL and OUTLET in hierarchy CH, a
        // measure UNITS with its own solve rule and maps, CHANNEL in the cube's dimensionality and
        // a solve rule for the cube.
        Connection c = ViewerFixture.connect("TEMPLRULE", "TEMPLR", ViewerFixture.XML
            .replace("</StandardDimension>", "</StandardDimension><StandardDimension Name=\"CHANNEL\"><Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/>"
                     + "</Organization><DimensionLevel Name=\"TOTAL\"><MemberListMap Query=\"CHANNELS\" KeyExpression=\"CHANNELS.TOTAL_ID\"/></DimensionLevel>"
                     + "<DimensionLevel Name=\"OUTLET\"><MemberListMap Query=\"CHANNELS\" KeyExpression=\"CHANNELS.CHANNEL_ID\"/></DimensionLevel><Hierarchy>"
                     + "<LevelHierarchy Name=\"CH\"><HierarchyLevel Name=\"TOTAL\" DimensionLevel=\"TOTAL\"/><HierarchyLevel Name=\"OUTLET\" DimensionLevel=\"OUTLET\"/>"
                     + "</LevelHierarchy></Hierarchy></StandardDimension>")
            .replace("</Measure>", "</Measure><Measure><BaseMeasure Name=\"UNITS\" SQLDataType=\"NUMBER\">"
                     + "<ConsistentSolve>SOLVE (SUM OVER PRODUCT, MINIMUM OVER CHANNEL HIERARCHIES (CH))</ConsistentSolve></BaseMeasure></Measure>")
            .replace("<CubeMap", "<Dimensionality Name=\"CHANNEL\" Dimension=\"CHANNEL\"/><CubeMap")
            .replace("</CubeMap>", "<MeasureMap Measure=\"UNITS\" Expression=\"SALES.UNITS\"/>"
                     + "<CubeDimensionalityMap Dimensionality=\"CHANNEL\" Expression=\"SALES.CHANNEL_ID\"/></CubeMap>")
            .replace("</Cube>", "<ConsistentSolve>SOLVE (MAXIMUM OVER PRODUCT HIERARCHIES (H), SUM OVER CHANNEL)</ConsistentSolve></Cube>"));
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("templates").toFile(), "SALESAW.xml");
        try (java.io.Writer w = new java.io.FileWriter(file)) {
            TemplateFactory.getCubeTemplateManagerInstance(RES, new OLAPErrorDisplay(), c)
                .saveToXML(new ArrayList<Object>(List.of(ViewerFixture.object("TEMPLRULE", "TEMPLR", "OLAPAW", "SALESAW"))), false,
                           "NON_OWNER_MAPPED_QUALIFIED", true, "12.2", w);
        }
        try {
            JMenuItem item = UiFixture.contextMenu(UiFixture.navigator(), "TEMPLRULE", "TEMPLR", "Analytic Workspaces")
                .get(oracle.olap.OLAPArb.getString("ACTION_MENU_IMPORT_XML"));
            SwingUtilities.invokeLater(item::doClick);
            CubeCatalogDialog dialog = await(CubeCatalogDialog.class);
            choose(dialog, file);
            SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
            ImportConflictDialog conflict = await(ImportConflictDialog.class);
            JTable grid = (JTable) find(conflict, "grid");
            SwingUtilities.invokeAndWait(() -> {
                // Each clashing row gets "2" appended, e.g. PRODUCT becomes PRODUCT2, and OK is
                // clicked.
                for (int row = 0; row < grid.getModel().getRowCount(); row++)
                    if (!Boolean.TRUE.equals(grid.getModel().getValueAt(row, 0)))
                        grid.getModel().setValueAt(grid.getModel().getValueAt(row, 3) + "2", row, 3);
                ((JButton) find(conflict, "ok")).doClick();
            });
            for (int i = 0; i < 200 && dialog.isShowing(); i++)
                Thread.sleep(50);
        } finally {
            UiFixture.disposeWindows();
        }
        // The copy's UNITS rule must name PRODUCT2 and CHANNEL2 while the hierarchy name CH stays,
        // and the original rule is unchanged.
        assertEquals(List.of("SALES_CUBE SOLVE (SUM OVER PRODUCT, MINIMUM OVER CHANNEL HIERARCHIES (CH))",
                             "SALES_CUBE2 SOLVE (SUM OVER PRODUCT2, MINIMUM OVER CHANNEL2 HIERARCHIES (CH))"),
                     names("select cube_name || ' ' || override_solve_spec from all_cube_measures where measure_name = ? order by 1", c, "UNITS"));
        // Builds the renamed dimensions and cube so their view holds solved values.
        try (java.sql.CallableStatement build = c.prepareCall("BEGIN dbms_cube.build(?); END;")) {
            build.setString(1, "PRODUCT2, CHANNEL2, SALES_CUBE2");
            build.execute();
        }
        // each of the 36 cells: the smallest over the channels of the sum over the products
        assertEquals(List.of("36 18"), names("select count(*) || ' ' || count(case when v.product2 = p.item_id and v.channel2 <> ? then null else 1 end)"
            + " from sales_cube2_view v left join products p on v.product2 = p.item_id where v.units = (select sum(s.units) from sales s, products q,"
            + " channels h where s.item_id = q.item_id and s.channel_id = h.channel_id and v.product2 in (q.item_id, q.class_id, q.total_id)"
            + " and v.channel2 in (h.channel_id, h.total_id) group by s.channel_id order by 1 fetch first row only)", c, "ALL"));
    }

    @Test
    void workspaceScriptFileRecreatesALongProgramWithQuotes() throws Exception {
        // the doubled closing quote falls on the end of the first 3500 characters of the program's piece
        String body = "show '" + "a".repeat(3463) + "'";
        Connection c = ViewerFixture.connect("TEMPLPLSQL", "TEMPLP", "<Metadata Version=\"1.3\"><AW Name=\"QAW\"/></Metadata>");
        // Defines the long program in the workspace and commits it before the script is written.
        DatabaseUtils.ExecuteSPL(c, "aw attach TEMPLP.QAW rw; define GREET program\nprogram\n" + body + "\nend; update; commit; aw detach TEMPLP.QAW");
        try {
            SwingUtilities.invokeLater(UiFixture.contextMenu(UiFixture.navigator(), "TEMPLPLSQL", "TEMPLP", "Analytic Workspaces", "QAW")
                .get(oracle.olap.OLAPArb.getString("MULTIPLE_OBJECT_MENU_PLSQL_TO_FILE"))::doClick);
            CubeCatalogDialog dialog = await(CubeCatalogDialog.class);
            java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("templates").toFile(), "QAW.sql");
            SwingUtilities.invokeAndWait(() -> find(dialog, javax.swing.JFileChooser.class).setSelectedFile(file));
            SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
            // Waits until the dialog closes, after which the script file is complete.
            UiFixture.closed(dialog);
            String script = java.nio.file.Files.readString(file.toPath());
            // A new database with the same schema and no seed, so running the script alone must
            // recreate the workspace and program.
            Connection fresh = ViewerFixture.connect("TEMPLPLSQL2", "TEMPLP", null);
            fresh.prepareCall(script.substring(0, script.lastIndexOf('/'))).execute();
            // The stored source must equal the body plus a newline, so the quote at the end of the
            // piece survives.
            assertEquals(List.of(body + "\n"), names("select source from sys.olap_dml_objects where obj_name = ?", fresh, "GREET"));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    /** Picks the files in the dialog's chooser and waits until its file list, loaded for their folder, shows them picked. */
    private static void choose(java.awt.Container dialog, java.io.File... files) throws Exception {
        // Files are set on the event thread, as the chooser is a Swing component.
        SwingUtilities.invokeAndWait(() -> find(dialog, javax.swing.JFileChooser.class).setSelectedFiles(files));
        javax.swing.JList<?> list = find(dialog, javax.swing.JList.class);
        // Polls every 50 ms, at most 200 times, until the chooser's list shows all files selected
        // once their folder has loaded.
        for (int i = 0; i < 200 && list.getSelectedValuesList().size() < files.length; i++)
            Thread.sleep(50);
        // An empty task on the event thread returns only after events queued before it have run.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Searches depth first for a JButton with exactly this text and returns null when there is
     * none.
     */
    private static JButton button(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText()))
                return (JButton) k;
            JButton b = k instanceof java.awt.Container ? button((java.awt.Container) k, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }
}
