/*
 * Drives the calculation factory dialog end to end against in-memory databases. Each test opens
 * the dialog from a cube node or the navigator's context menu, ticks a measure and some
 * calculations with generate, presses OK, then closes the closing message with closeMessage and
 * checks all_cube_measures. The find and await helpers walk components depth-first and poll
 * showing windows, because the dialogs appear on the event thread while the test thread waits. All
 * tests start from the shared XML: a time dimension and a cube with one base measure.
 */
package oracle.olap.app.calcfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.jdbc.OracleDriver;
import oracle.olap.actions.CalcFactoryAction;
import oracle.olap.app.calcfactory.ui.CalcFactoryDialog;
import oracle.olap.preferences.OLAPPreferenceSettings;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The calculation factory on a cube node: pick a measure and a calculation, OK adds the
 * calculated measure to the cube.
 */
@Timeout(120)
class CalcFactoryTest {
    /**
     * Used as connection name, user and the owner queried afterwards.
     */
    private static final String CONN = "APPCALC";
    /**
     * TIME has a CALENDAR hierarchy with YEAR above MONTH; the expected expressions below name
     * exactly these levels and this hierarchy.
     */
    private static final String XML = "<Metadata>"
        + "<TimeDimension Name=\"TIME\"><Organization><AWPrimaryDimensionOrganization AW=\"CALCAW\"/></Organization>"
        + "<DimensionLevel Name=\"YEAR\"/><DimensionLevel Name=\"MONTH\"/>"
        + "<Hierarchy><LevelHierarchy Name=\"CALENDAR\"><HierarchyLevel Name=\"YEAR\" DimensionLevel=\"YEAR\"/>"
        + "<HierarchyLevel Name=\"MONTH\" DimensionLevel=\"MONTH\"/></LevelHierarchy></Hierarchy></TimeDimension>"
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"CALCAW\"/></Organization>"
        + "<Dimensionality Name=\"TIME\" Dimension=\"TIME\"/>"
        + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>";

    /**
     * Depth-first search in component order that tests a component before its children and returns
     * the first match, or null when nothing matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k)))
                return type.cast(k);
            // Every Swing component is a Container, so the recursion reaches panels, scroll panes
            // and their nested children.
            if (k instanceof Container) {
                T found = find((Container) k, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Polls every 100 ms up to 600 times, about 60 seconds, within the class's 120-second timeout.
     * Only showing windows count, so windows already disposed are skipped.
     */
    private static <T extends Window> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    @Test
    void okAddsTheChosenCalculationToTheCube() throws Exception {
        // The connection is registered under CONN with a supplier that opens the H2 in-memory
        // database through OracleDriver, so the action can later look it up by name.
        Properties props = new Properties();
        props.setProperty("user", CONN);
        props.setProperty("password", "x");
        Connections.getInstance().addConnection(CONN, () -> new OracleDriver().connect("jdbc:h2:mem:appcalc", props));
        Connection conn = Connections.getInstance().getConnection(CONN);
        // The cube must exist in the database before the action reads it, so the XML is imported
        // first.
        try (CallableStatement cs = conn.prepareCall("begin dbms_cube.import_xml(?); end;")) {
            cs.setString(1, XML);
            cs.execute();
        }

        // The URL is nested the way the navigator builds it: connection, schema and object type
        // first, then the object name.
        ObjectNode node = new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, CONN, "CUBE"), "SALES_CUBE"));
        // The cube folder sets CUBE_NAME on its nodes, so the test sets it here as well.
        node.setProperty("CUBE_NAME", "SALES_CUBE");
        CalcFactoryAction action = new CalcFactoryAction();
        action.setContext(Context.newIdeContext(node));
        action.launch();

        // The dialog is found by polling rather than taken from the action, since launch hands no
        // dialog back.
        CalcFactoryDialog dialog = await(CalcFactoryDialog.class, d -> true);
        // Labels are read on the event thread; the calculation kinds must each appear as a bold
        // HTML header.
        SwingUtilities.invokeAndWait(() -> {
            // the calculations are grouped under the headers of their kinds
            for (String header : List.of("Prior Period", "Period to Date", "Moving Calculations"))
                assertTrue(find(dialog, javax.swing.JLabel.class, l -> ("<html><b>" + header + "</b></html>").equals(l.getText())) != null, header);
        });
        generate(dialog, "Prior Period");
        String message = closeMessage();
        // Waits up to ten seconds for the dialog to close before asking whether it created
        // anything.
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(100);
        // The closing message serves as the failure text, so a generation error shows why nothing
        // was created.
        assertTrue(dialog.isCreated(), message);

        List<String> rows = new ArrayList<String>();
        try (PreparedStatement ps = conn.prepareStatement("select measure_name, measure_type, expression from all_cube_measures "
                + "where owner = ? and cube_name = ? order by measure_name")) {
            ps.setString(1, CONN);
            ps.setString(2, "SALES_CUBE");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
            }
        }
        // SALES stays a base measure with no expression; SALES_PP is a derived LAG by one member
        // over CALENDAR, qualified with the schema APPCALC.
        assertEquals(List.of("SALES BASE null", "SALES_PP DERIVED LAG(SALES_CUBE.SALES, 1) OVER HIERARCHY (APPCALC.TIME.CALENDAR)"), rows);
    }

    @Test
    void yesToUpdateModifiesTheExistingGeneratedMeasureAndAddsTheNewOne() throws Exception {
        // The XML gains an AW element and a derived SALES_PP already in the cube, so generating
        // Prior Period collides with an existing measure.
        Connection conn = ViewerFixture.connect("CALCAGAIN", "CALCAGAIN", XML.replace("<Metadata>", "<Metadata><AW Name=\"CALCAW\"/>").replace("</Measure>",
            "</Measure><Measure><DerivedMeasure Name=\"SALES_PP\" SQLDataType=\"NUMBER\" MeasureExpression=\"SALES_CUBE.SALES\"/></Measure>"));
        // The menu item is reached through the navigator tree: connection, schema, Analytic
        // Workspaces, CALCAW, Cubes, SALES_CUBE.
        JMenuItem item = UiFixture.contextMenu(UiFixture.navigator(), "CALCAGAIN", "CALCAGAIN", "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE")
            .get("Generate Calculated Measures...");
        // Clicked later on the event thread so this thread can go on polling for the dialog.
        SwingUtilities.invokeLater(item::doClick);
        CalcFactoryDialog dialog = await(CalcFactoryDialog.class, d -> true);
        generate(dialog, "Prior Period", "Period to Date");
        // The question dialog is recognised by a JOptionPane whose message names the colliding
        // measure.
        JDialog ask = await(JDialog.class, d -> find(d, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("SALES_PP")) != null);
        SwingUtilities.invokeLater(() -> find(ask, AbstractButton.class, b -> "Yes".equals(b.getText())).doClick());
        // closeMessage skips any pane asking "Update them?", so it waits for the message that ends
        // the generation.
        String message = closeMessage();
        try (PreparedStatement ps = conn.prepareStatement("select measure_name || ' ' || expression || ' ' || description from all_cube_measures "
                + "where owner = ? and measure_type = 'DERIVED' order by measure_name")) {
            ps.setString(1, "CALCAGAIN");
            List<String> rows = new ArrayList<String>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    rows.add(rs.getString(1));
            }
            // Answering Yes rewrites SALES_PP as a prior-period LAG and adds SALES_YTD, which sums
            // from the start of each YEAR; each expression is followed by the measure's
            // description.
            assertEquals(List.of("SALES_PP LAG(SALES_CUBE.SALES, 1) OVER HIERARCHY (CALCAGAIN.TIME.CALENDAR) SALES Prior Period",
                                 "SALES_YTD SUM(SALES_CUBE.SALES) OVER HIERARCHY (CALCAGAIN.TIME.CALENDAR BETWEEN UNBOUNDED PRECEDING AND CURRENT MEMBER "
                                 + "WITHIN ANCESTOR AT LEVEL CALCAGAIN.TIME.CALENDAR.YEAR) SALES YEAR to Date"), rows, message);
        } finally {
            // Windows are disposed so a leftover dialog cannot satisfy the next test's await.
            UiFixture.disposeWindows();
        }
    }

    @Test
    void theNamingFileOfThePreferencesNamesTheMeasuresAndStaysSetAfterOk(@TempDir Path dir) throws Exception {
        // One template renames Prior Period results to the measure name plus _PRIOR, with fixed
        // descriptions.
        Path names = Files.writeString(dir.resolve("names.xml"),
            "<TemplateList><Template name=\"Prior Period\"><TemplateNameFormat name=\"{measure_name} || '_PRIOR'\" description=\"'Prior'\""
            + " longDescription=\"'Prior'\" shortDescription=\"'Prior'\"/></Template></TemplateList>");
        OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(Preferences.getPreferences());
        // The preference must be set before the dialog opens for the naming file to be used.
        settings.setTemplateNameFile(names.toString());
        Connection conn = ViewerFixture.connect("CALCNAMES", "CALCNAMES", XML.replace("<Metadata>", "<Metadata><AW Name=\"CALCAW\"/>"));
        try {
            SwingUtilities.invokeLater(UiFixture.contextMenu(UiFixture.navigator(), "CALCNAMES", "CALCNAMES", "Analytic Workspaces", "CALCAW",
                "Cubes", "SALES_CUBE").get("Generate Calculated Measures...")::doClick);
            CalcFactoryDialog dialog = await(CalcFactoryDialog.class, d -> true);
            generate(dialog, "Prior Period");
            String message = closeMessage();
            for (int i = 0; i < 100 && dialog.isShowing(); i++)
                Thread.sleep(100);
            try (ResultSet rs = conn.createStatement().executeQuery("select measure_name from all_cube_measures where measure_type = 'DERIVED'")) {
                assertTrue(rs.next(), message);
                // SALES_PRIOR instead of the default SALES_PP shows the naming file was applied.
                assertEquals("SALES_PRIOR", rs.getString(1));
            }
            // OK must leave the preference pointing at the same file.
            assertEquals(names.toString(), settings.getTemplateNameFile());
        } finally {
            // Resetting to null keeps later tests on the default names.
            settings.setTemplateNameFile(null);
            UiFixture.disposeWindows();
        }
    }

    /** Ticks the cube's first measure and the calculations of the labels, then presses OK. */
    private static void generate(CalcFactoryDialog dialog, String... calcs) throws Exception {
        // The list model holds JCheckBox entries, one per measure of the cube; the first one here
        // is SALES.
        DefaultListModel measures = (DefaultListModel) UiFixture.field(dialog, "measureListModel");
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) measures.get(0)).setSelected(true);
            for (String calc : calcs)
                find(dialog, JCheckBox.class, c -> c.getText().equals(calc)).doClick();
        });
        // OK is found by its action command and pressed later, so follow-up dialogs can open while
        // the caller polls.
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, b -> "OK_ID".equals(b.getActionCommand())).doClick());
    }

    /** Waits for the message the generation ends with, closes it and returns its text. */
    private static String closeMessage() throws Exception {
        // The update question is excluded, so only a pane with any other message is taken as the
        // final message.
        JDialog done = await(JDialog.class, d -> find(d, JOptionPane.class, p -> !String.valueOf(p.getMessage()).contains("Update them?")) != null);
        String message = String.valueOf(find(done, JOptionPane.class, p -> true).getMessage());
        // Disposed on the event thread, since Swing windows are closed there.
        SwingUtilities.invokeAndWait(() -> done.dispose());
        return message;
    }
}
