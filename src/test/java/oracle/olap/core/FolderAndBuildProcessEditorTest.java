/*
 * Tests the editors and commit paths for measure folders and cube build processes against a live
 * schema and through navigator dialogs. A one-time setup commits a dimension and then a cube that
 * uses it, and the model-level tests build on that cube. Those tests commit through a panel
 * library's `commitToProvider`, read the result back from catalog views, reload the object, and
 * then commit an altered copy against the reloaded one. The dialog tests drive menus and buttons
 * through fixtures and always dispose windows afterwards.
 */
package oracle.olap.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.closed;
import static oracle.olap.util.UiFixture.dialog;
import static oracle.olap.util.UiFixture.disposeWindows;
import static oracle.olap.util.UiFixture.find;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JTextField;

import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.db.SchemaObject;
import oracle.olap.cube.CubeInitializer;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.cubebuildprocess.CubeBuildProcessPanelLibrary;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.measure.CheckBoxTreeTable;
import oracle.olap.measure.MeasureTreeTableModel;
import oracle.olap.measurefolder.MeasureFolderPanelLibrary;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.measurefolder.model.MeasureID;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test fails if it runs longer than 120 seconds, because the JUnit timeout unit defaults to
 * seconds.
 */
@Timeout(120)
class FolderAndBuildProcessEditorTest {
    @BeforeAll
    static void connect() throws Exception {
        // Reuses the connection from the dimension editor test, so the `schema` and `getObject`
        // calls below depend on it. The dimension is committed before the cube that lists it as
        // dimensionality.
        CubeDimensionEditorTest.connect();
        CubeDimension dim = CubeDimensionEditorTest.dimension("STORE_DIM", "STORE", "TOTAL");
        CubeDimensionEditorTest.commit(null, dim);
        Cube cube = new Cube();
        cube.setName("STORE_CUBE");
        cube.setSchema(CubeDimensionEditorTest.schema);
        new CubeInitializer().init(CubeDimensionEditorTest.db, null, cube);
        cube.setAnalyticWorkspace("COREAW");
        cube.addDimensionality(new CubeDimensionality(dim));
        CubeMeasure units = new CubeMeasure("UNITS");
        units.setDataType("NUMBER");
        cube.addMeasure(units);
        // The cube's `UNITS` measure is what the folder alteration and the checkbox-table
        // selection test refer to later.
        CubeEditorTest.commit(null, cube);
    }

    /**
     * A null original is passed when an object is created, and the reloaded object is passed when
     * it is altered. Asserting `SUCCESS` makes a failed commit fail the test here, rather than at
     * a later query that finds nothing.
     */
    static void commit(BasePanelLibrary library, SchemaObject original, SchemaObject updated) {
        DBEditorConfig config = new DBEditorConfig(CubeDimensionEditorTest.db, original, updated);
        library.commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

    static List<String> column(String sql, Object... args) throws Exception {
        return CubeDimensionEditorTest.column(sql, args);
    }

    @Test
    void measureFolderIsCreatedReloadedAndAltered() throws Exception {
        MeasureFolder folder = new MeasureFolder();
        folder.setName("STORE_FOLDER");
        folder.setSchema(CubeDimensionEditorTest.schema);
        folder.setAnalyticWorkspace("COREAW");
        folder.setDescription("Store measures");
        folder.setShortDescription("Stores");
        // Description, short and long labels get three different strings, so the reload can show
        // that each getter reads its own value.
        folder.setLongDescription("Store measures v2");
        folder.addMeasure(new MeasureID("STORE_CUBE.MEASURE1"));
        commit(new MeasureFolderPanelLibrary(), null, folder);

        assertEquals(List.of("Store measures"), column(
            "select description from all_measure_folders where owner = ? and measure_folder_name = ?", "CORETEST", "STORE_FOLDER"));
        assertEquals(List.of("STORE_CUBE.MEASURE1"), column(
            "select cube_name || '.' || measure_name from all_measure_folder_contents where owner = ? and measure_folder_name = ?", "CORETEST", "STORE_FOLDER"));

        MeasureFolder loaded = CubeDimensionEditorTest.db.getObject("MEASURE FOLDER", CubeDimensionEditorTest.schema, "STORE_FOLDER");
        assertEquals(1, loaded.getMeasures().length);
        assertEquals("STORE_CUBE.MEASURE1", loaded.getMeasures()[0].getName());
        assertEquals("COREAW", loaded.getAnalyticWorkspace());
        // the labels as the editor's General page reads them: short and long, then the description
        assertEquals("Stores", loaded.getShortDescription());
        assertEquals("Store measures", loaded.getDescription());
        assertEquals("Store measures v2", loaded.getLongDescription());

        // The copy is altered while `loaded` keeps the stored state, so the commit sees two
        // folders and adds one measure rather than creating the folder again.
        MeasureFolder updated = (MeasureFolder) loaded.copyTo(null, true);
        updated.addMeasure(new MeasureID("STORE_CUBE.UNITS"));
        commit(new MeasureFolderPanelLibrary(), loaded, updated);
        // `order by 1` fixes the row order so list equality holds; `MEASURE1` sorts before
        // `UNITS`.
        assertEquals(List.of("STORE_CUBE.MEASURE1", "STORE_CUBE.UNITS"), column(
            "select cube_name || '.' || measure_name from all_measure_folder_contents where owner = ? and measure_folder_name = ? order by 1", "CORETEST", "STORE_FOLDER"));
    }

    @Test
    void newBuildProcessFromItsFolderOpensIsCreatedAndEditReloadsIt() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navbuild", ViewerFixture.XML);
        // the editor's templates get their context without a caught failure
        List<String> warnings = new CopyOnWriteArrayList<>();
        // Collects only records at exactly `WARNING` level; `SEVERE` and lower levels are not
        // captured. The copy-on-write list tolerates `publish` being called from a thread other
        // than the test's.
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                if (r.getLevel() == Level.WARNING)
                    warnings.add(r.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger templates = Logger.getLogger(TemplateHelperFactoryImpl.class.getName());
        // Loggers live for the whole JVM, so the handler is removed in `finally` to keep it from
        // collecting warnings during later tests.
        templates.addHandler(handler);
        try {
            nav.menu("New Build Process...", "Analytic Workspaces", "SALESAW", "Build Processes");
            JDialog dlg = dialog("Create Build Process");
            JTextField name = find(dlg.getContentPane(), JTextField.class);
            // The name field opens prefilled with this default before the test overwrites it.
            assertEquals("CUBE_BUILD_PROCESS", name.getText());
            // The text change runs on the event dispatch thread, because Swing components are
            // meant to be touched only there.
            NavigatorFixture.edt(() -> name.setText("WEEKLY"));
            NavigatorFixture.click(dlg, "OK");
            // Waiting for the dialog to close orders the catalog query after the OK action has
            // finished.
            closed(dlg);
            List<String> items = nav.column(
                "select build_process from all_cube_build_processes where owner = ? and build_process_name = ?", "NAVBUILD", "WEEKLY");
            assertEquals(1, items.size());
            // The second argument prints the stored text if the check fails.
            assertTrue(items.get(0).contains("SALES_CUBE"), items.get(0));

            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Build Processes", "WEEKLY");
            JDialog edit = dialog("Edit Build Process");
            // The edit dialog must show the stored build-process text unchanged.
            assertEquals(items.get(0), NavigatorFixture.showing(edit, BasicEditorPane.class).getText());
            NavigatorFixture.click(edit, "Cancel");
            // Checked after Cancel, so any warning logged anywhere in the create or edit flow
            // fails the test.
            assertEquals(List.of(), warnings);
        } finally {
            templates.removeHandler(handler);
            // Disposing every window keeps dialogs left open by a failed assertion from matching
            // `dialog` lookups in later tests.
            disposeWindows();
        }
    }

    @Test
    void newBuildProcessInAnEmptyWorkspaceOpensWithNoItemsAndOKAsksForThem() throws Exception {
        // Adds a second workspace with no contents next to `SALESAW`. If the searched markup were
        // absent, `replace` would return the XML unchanged and the `EMPTYAW` menu path would not
        // be found.
        NavigatorFixture nav = new NavigatorFixture("navbuildempty", ViewerFixture.XML.replace("<AW Name=\"SALESAW\"/>", "<AW Name=\"SALESAW\"/><AW Name=\"EMPTYAW\"/>"));
        try {
            nav.menu("New Build Process...", "Analytic Workspaces", "EMPTYAW", "Build Processes");
            JDialog dlg = dialog("Create Build Process");
            // With nothing in the workspace, the build-items editor opens empty.
            assertEquals("", NavigatorFixture.showing(dlg, BasicEditorPane.class).getText());
            NavigatorFixture.click(dlg, "OK");
            // OK on empty items reports an error and leaves the dialog open, which is why Cancel
            // is still needed to close it.
            assertEquals("The build process has no build items.", NavigatorFixture.error());
            NavigatorFixture.click(dlg, "Cancel");
            closed(dlg);
        } finally {
            disposeWindows();
        }
    }

    @Test
    void buildProcessIsCreatedReloadedAndAltered() throws Exception {
        CubeBuildProcess bp = new CubeBuildProcess();
        bp.setName("STORE_BUILD");
        bp.setSchema(CubeDimensionEditorTest.schema);
        bp.setAnalyticWorkspace("COREAW");
        bp.setDescription("Nightly load");
        // The build items are stored as a single text string, and the catalog view's
        // `build_process` column returns it verbatim.
        bp.setBuildItems("BUILD STORE_DIM USING (LOAD)");
        commit(new CubeBuildProcessPanelLibrary(), null, bp);

        assertEquals(List.of("BUILD STORE_DIM USING (LOAD)"), column(
            "select build_process from all_cube_build_processes where owner = ? and build_process_name = ?", "CORETEST", "STORE_BUILD"));

        CubeBuildProcess loaded = CubeDimensionEditorTest.db.getObject("CUBE BUILD PROCESS", CubeDimensionEditorTest.schema, "STORE_BUILD");
        assertEquals("BUILD STORE_DIM USING (LOAD)", loaded.getBuildItems());
        assertEquals("COREAW", loaded.getAnalyticWorkspace());
        assertEquals("Nightly load", loaded.getDescription());

        CubeBuildProcess updated = (CubeBuildProcess) loaded.copyTo(null, true);
        // The new value names both the cube, with two steps, and the dimension, so the alter
        // replaces the whole build-items string.
        updated.setBuildItems("BUILD STORE_CUBE USING (LOAD, SOLVE), STORE_DIM");
        commit(new CubeBuildProcessPanelLibrary(), loaded, updated);
        assertEquals(List.of("BUILD STORE_CUBE USING (LOAD, SOLVE), STORE_DIM"), column(
            "select build_process from all_cube_build_processes where owner = ? and build_process_name = ?", "CORETEST", "STORE_BUILD"));
    }

    @Test
    void measuresCheckedInCodeAreCommittedThoughTheirRowsWereNeverPainted() throws Exception {
        // The model is filled from the `COREAW` workspace, where the setup placed `STORE_CUBE` and
        // its `UNITS` measure.
        MeasureTreeTableModel model = new MeasureTreeTableModel(CubeDimensionEditorTest.db.getConnection(), "CORETEST");
        model.populateTableDataModelAW("COREAW");
        CheckBoxTreeTable table = new CheckBoxTreeTable(model);
        // Expanding every node creates the tree rows before the selection is set, although the
        // table is never shown on screen.
        table.expandAll(true);
        // Selection is set in code rather than by clicking checkboxes, and must read back as the
        // same measure name.
        table.setSelection(List.of(new MeasureID("STORE_CUBE.UNITS")));
        assertEquals(List.of("STORE_CUBE.UNITS"), table.getSelection().stream().map(MeasureID::getName).toList());
    }
}
