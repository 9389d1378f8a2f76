package oracle.olap.app.calcfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.jdbc.OracleDriver;
import oracle.olap.actions.CalcFactoryAction;
import oracle.olap.app.calcfactory.ui.CalcFactoryDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The calculation factory on a cube node: pick a measure and a calculation, OK adds the
 * calculated measure to the cube.
 */
@Timeout(120)
class CalcFactoryTest {
    private static final String CONN = "APPCALC";
    private static final String XML = "<Metadata>"
        + "<TimeDimension Name=\"TIME\"><Organization><AWPrimaryDimensionOrganization AW=\"CALCAW\"/></Organization>"
        + "<DimensionLevel Name=\"YEAR\"/><DimensionLevel Name=\"MONTH\"/>"
        + "<Hierarchy><LevelHierarchy Name=\"CALENDAR\"><HierarchyLevel Name=\"YEAR\" DimensionLevel=\"YEAR\"/>"
        + "<HierarchyLevel Name=\"MONTH\" DimensionLevel=\"MONTH\"/></LevelHierarchy></Hierarchy></TimeDimension>"
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"CALCAW\"/></Organization>"
        + "<Dimensionality Name=\"TIME\" Dimension=\"TIME\"/>"
        + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>";

    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k)))
                return type.cast(k);
            if (k instanceof Container) {
                T found = find((Container) k, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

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
        Properties props = new Properties();
        props.setProperty("user", CONN);
        props.setProperty("password", "x");
        Connections.getInstance().addConnection(CONN, () -> new OracleDriver().connect("jdbc:h2:mem:appcalc", props));
        Connection conn = Connections.getInstance().getConnection(CONN);
        try (CallableStatement cs = conn.prepareCall("begin dbms_cube.import_xml(?); end;")) {
            cs.setString(1, XML);
            cs.execute();
        }

        ObjectNode node = new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, CONN, "CUBE"), "SALES_CUBE"));
        node.setProperty("CUBE_NAME", "SALES_CUBE");
        CalcFactoryAction action = new CalcFactoryAction();
        action.setContext(Context.newIdeContext(node));
        action.launch();

        CalcFactoryDialog dialog = await(CalcFactoryDialog.class, d -> true);
        Field f = CalcFactoryDialog.class.getDeclaredField("measureListModel");
        f.setAccessible(true);
        DefaultListModel measures = (DefaultListModel) f.get(dialog);
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) measures.get(0)).setSelected(true);
            find(dialog, JCheckBox.class, c -> c.getText().equals("Prior Period")).doClick();
            // the calculations are grouped under the headers of their kinds
            for (String header : List.of("Prior Period", "Period to Date", "Moving Calculations"))
                assertTrue(find(dialog, javax.swing.JLabel.class, l -> ("<html><b>" + header + "</b></html>").equals(l.getText())) != null, header);
        });
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, b -> "OK_ID".equals(b.getActionCommand())).doClick());
        JDialog done = await(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
        String message = String.valueOf(find(done, JOptionPane.class, p -> true).getMessage());
        SwingUtilities.invokeAndWait(() -> done.dispose());
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(100);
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
        assertEquals(List.of("SALES BASE null", "SALES_PP DERIVED LAG(SALES_CUBE.SALES, 1) OVER HIERARCHY (APPCALC.TIME.CALENDAR)"), rows);
    }
}
