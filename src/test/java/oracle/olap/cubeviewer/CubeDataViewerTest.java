package oracle.olap.cubeviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static oracle.olap.util.UiFixture.find;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.config.Preferences;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.data.CubeMetadataContextImpl;
import oracle.olap.preferences.OLAPPreferenceSettings;
import oracle.olap.util.OLAPHelpProvider;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class CubeDataViewerTest {
    private static JTable view(CubeMetadataContextImpl ctx) throws Exception {
        CubeDataViewerPanel[] panel = new CubeDataViewerPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel[0] = new CubeDataViewerPanel(new JDialog(), new OLAPHelpProvider(), ctx);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        return find(panel[0], ResultSetTable.class);
    }

    @Test
    void templateQueryJoinsTheBuiltCubeToItsDimensionUpToTheMaxRowsPreference() throws Exception {
        ViewerFixture.connect("CUBEVIEWER", "VIEWER", true);
        Schema schema = OLAPMetadataCache.getUpdatedSchema("CUBEVIEWER", "VIEWER");
        OracleDatabaseImpl db = (OracleDatabaseImpl) Connections.getInstance().getDatabase("CUBEVIEWER");
        CubeMetadataContextImpl ctx = new CubeMetadataContextImpl(db, schema.findCube("SALES_CUBE"), true);
        OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(Preferences.getPreferences());
        int rows = settings.getCubeDataViewerMaxRows();
        try {
            settings.setCubeDataViewerMaxRows(1000);
            JTable table = view(ctx);
            assertEquals(432, table.getRowCount());
            assertEquals(List.of("PRODUCT", "SALES"), List.of(table.getColumnName(0), table.getColumnName(1)));
            assertEquals("DESK", table.getValueAt(0, 0));

            settings.setCubeDataViewerMaxRows(50);
            assertEquals(50, view(ctx).getRowCount());
        } finally {
            settings.setCubeDataViewerMaxRows(rows);
        }
    }
}
