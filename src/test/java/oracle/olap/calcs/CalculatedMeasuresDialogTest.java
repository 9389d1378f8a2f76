package oracle.olap.calcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static oracle.olap.util.UiFixture.field;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.CubeCalcPersistSQL;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Calculated Measures dialog: measures added and removed, then committed to the cube.
 */
@Timeout(120)
class CalculatedMeasuresDialogTest {
    private static final String CONN = "CALCDLG";

    @Test
    void addedMeasureIsCommittedAndRemovedOneIsNot() throws Exception {
        Connection conn = ViewerFixture.connect(CONN, CONN, "<Metadata>"
                + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"DLGAW\"/></Organization>"
                + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
                + "</LevelHierarchy></Hierarchy></StandardDimension>"
                + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"DLGAW\"/></Organization>"
                + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
                + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>");
        Cube cube = new Cube();
        cube.setName("SALES_CUBE");
        cube.setSchema(new oracle.javatools.db.Schema(CONN));
        cube.setAnalyticWorkspace("DLGAW");
        CubeDimension product = new CubeDimension();
        product.setName("PRODUCT");
        cube.addDimensionality(new CubeDimensionality(product));
        cube.addMeasure(new CubeMeasure("SALES"));
        cube.setCalculatedMeasures(new CubeCalculatedMeasure[0]);
        oracle.olap.app.olapmetadata.Cube appCube =
            new oracle.olap.app.olapmetadata.Cube(new Schema(CONN), "DLGAW", "SALES_CUBE", null, "", false);
        CubeCalcPersistSQL persist = new CubeCalcPersistSQL(new DatabaseImpl(conn), appCube, cube);

        CalculatedMeasuresDialog[] dialog = new CalculatedMeasuresDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                dialog[0] = new CalculatedMeasuresDialog(null, "Calculated Measures", cube, conn, persist,
                                                         new OLAPErrorDisplay(), new OracleDatabaseImpl(CONN, conn));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JLabel add = (JLabel) field(dialog[0], "addMeasureLabel");
        JLabel remove = (JLabel) field(dialog[0], "removeMeasureLabel");
        SwingUtilities.invokeAndWait(() -> {
            click(add);
            click(add);
            click(remove);
        });
        assertEquals(1, cube.getCalculatedMeasures().length);
        String added = cube.getCalculatedMeasures()[0].getName();

        List<String> seen = new ArrayList<String>();
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 400 && !seen.contains("done"); i++) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w.isShowing() && w instanceof JDialog && w != dialog[0]) {
                                seen.add(((JDialog) w).getTitle());
                                if (w instanceof CalculatedMeasuresConfirmationDialog)
                                    seen.add("done");
                                w.dispose();
                            }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        closer.start();
        JButton commit = (JButton) field(dialog[0], "commit");
        SwingUtilities.invokeAndWait(commit::doClick);
        closer.join();
        // the confirmation dialog shows while the commit still runs on its worker
        ((SwingWorker<?, ?>) field(dialog[0], "worker")).get(60, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(dialog[0]::dispose);

        try (PreparedStatement ps = conn.prepareStatement(
                "select measure_name, expression from all_cube_measures where owner = ? and cube_name = ? and measure_type = 'DERIVED'")) {
            ps.setString(1, CONN);
            ps.setString(2, "SALES_CUBE");
            try (ResultSet rs = ps.executeQuery()) {
                assertNotNull(rs.next() ? rs.getString(1) : null, "the added measure is in the cube");
                assertEquals(added, rs.getString(1));
                assertEquals("SALES_CUBE.SALES*0.9", rs.getString(2));
            }
        }
    }

    private static void click(JLabel label) {
        MouseEvent e = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
        for (java.awt.event.MouseListener l : label.getMouseListeners())
            l.mouseClicked(e);
    }
}
