/*
 * Builds a cube with a base measure SALES and a derived measure CALCULATED_MEASURE1, then opens
 * the New Calculated Measure dialog for it on the Swing event thread and fires its OK action. It
 * then checks the name and description the dialog reports. Suffix 1 is already taken, so the
 * expected default moves to suffix 2.
 */
package oracle.olap.calcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.Properties;

import javax.swing.SwingUtilities;

import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.jdbc.OracleDriver;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Schema;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The New Calculated Measure dialog: it offers the first free default name and returns it on OK.
 */
@Timeout(60)
class NewCalculatedMeasureDialogTest {
    @Test
    void okReturnsTheFirstFreeDefaultName() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "NEWCALC");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:newcalc", props);
        Cube cube = new Cube(new Schema("NEWCALC"), "AW", "SALES_CUBE", "Sales", "", false);
        cube.addMeasure("SALES", "Sales", "BASE", null);
        cube.addMeasure("CALCULATED_MEASURE1", "Calc", "DERIVED", "SALES_CUBE.SALES * 2");

        // A one-element array lets the lambda, which runs on the event thread, hand the dialog
        // back to the test thread. A lambda can only capture effectively final locals.
        NewCalculatedMeasureDialog[] dialog = new NewCalculatedMeasureDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new NewCalculatedMeasureDialog(cube, new OracleDatabaseImpl("NEWCALC", conn));
            // Firing an action with command OK_ID straight at the dialog stands in for the OK
            // press without showing the window.
            dialog[0].actionPerformed(new ActionEvent(dialog[0], ActionEvent.ACTION_PERFORMED, "OK_ID"));
        });
        assertTrue(dialog[0].isOKSelected());
        assertEquals("CALCULATED_MEASURE2", dialog[0].getMeasureName());
        assertEquals("Calculated Measure 2", dialog[0].getDescription());
        // Disposing on the event thread, and waiting for it, releases the window before the test
        // ends.
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }
}
