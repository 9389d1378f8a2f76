/*
 * Checks version ordering two ways: it captures what Version.main prints to standard out and
 * compares the lines, and it builds an export options panel for a given database version and reads
 * the file format versions offered in its combo box. The second test shows the offered list grows
 * with the database version, newest first.
 */
package oracle.olap.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static oracle.olap.util.UiFixture.field;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import oracle.olap.OLAPResources;
import oracle.olap.cubetemplate.CubeTemplateManager;
import oracle.olap.cubetemplate.ExportOptionsPanel;

import org.junit.jupiter.api.Test;

/**
 * Versions compared component by component, as Version's own check prints them and as the export options use them.
 */
class VersionTest {

    @Test
    void ownCheckPrintsEachComparisonWithTheRightSign() {
        // Standard out is swapped for a buffer so the printed comparisons can be read back as
        // text.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Version.main(new String[0]);
        } finally {
            // Restoring in finally keeps later tests printing to the real console even when main
            // throws.
            System.setOut(out);
        }
        // lines() splits on any line terminator, so the check does not depend on the platform's
        // separator.
        assertEquals(List.of("11.2.0.1.19 > 11.2.0.1", "11.2.0.3.0.A.1 > 11.2.0.3", "11.2.0.3.1.1 > 11.2.0.3", "11.2.0.1 = 11.2.0.1"),
                     printed.toString().lines().toList());
        // A prefix compares lower: "11.2" against "11.2.0.2.0" gives -1, not 0.
        assertEquals(-1, new Version("11.2").compareTo(new Version("11.2.0.2.0")));
    }

    @Test
    void exportOptionsOfferTheFileFormatsTheDatabaseVersionAllows() throws Exception {
        assertEquals(List.of("11.2", "11.1"), formats("11.2"));
        assertEquals(List.of("11.2.0.2", "11.2", "11.1"), formats("11.2.0.2.0.1"));
        assertEquals(List.of("12.2", "12.1", "11.2.0.2", "11.2", "11.1"), formats("12.2.0.1.0"));
    }

    private static List<String> formats(String dbVersion) throws Exception {
        // The first OutputFormat constant is used whatever it is; only the version list matters
        // here.
        ExportOptionsPanel panel = new ExportOptionsPanel(true, "OLAPDEMO", dbVersion, new OLAPResources(), false,
                                                          CubeTemplateManager.OutputFormat.values()[0]);
        // The model is read from the panel's fileFormatVersions field through UiFixture.field.
        DefaultComboBoxModel<?> model = (DefaultComboBoxModel<?>) field(panel, "fileFormatVersions");
        List<String> out = new ArrayList<String>();
        // Entries are kept in model order, so the expected lists also check that newest comes
        // first.
        for (int i = 0; i < model.getSize(); i++)
            out.add(String.valueOf(model.getElementAt(i)));
        return out;
    }
}
