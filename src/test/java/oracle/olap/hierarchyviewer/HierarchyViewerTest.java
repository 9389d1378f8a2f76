package oracle.olap.hierarchyviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.olap.OLAPResources;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Node;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class HierarchyViewerTest {
    private static Connection conn;
    private static Dimension product;

    @BeforeAll
    static void build() throws Exception {
        conn = ViewerFixture.connect("HIERVIEWER", "HIERS", true);
        product = OLAPMetadataCache.getUpdatedSchema("HIERVIEWER", "HIERS").findDimension("PRODUCT");
    }

    /** The tree as "KEY(CHILD(..) ..)", children in load order. */
    private static String shape(List<Node> nodes) {
        List<String> out = new ArrayList<String>();
        for (Node n : nodes) {
            String key = ((HierarchyNodeData) n.getUserObject()).dimKey;
            out.add(n.getChildren().isEmpty() ? key : key + "(" + shape(n.getChildren()) + ")");
        }
        return String.join(" ", out);
    }

    private static HierarchyET open(String mode, QDRData[] selection) throws Exception {
        HierarchyET het = new HierarchyET(conn, product, product.findHierarchy("H"));
        HierarchyViewerDialog[] d = new HierarchyViewerDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                d[0] = new HierarchyViewerDialog(null, "H", List.of(het), "H", new OLAPResources(), mode, selection);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> d[0].dispose());
        return het;
    }

    @Test
    void viewerLoadsTheWholeHierarchyUnderItsTopMember() throws Exception {
        HierarchyET het = open(HierarchyViewerDialog.VIEW_DIMENSION_MEMBERS_MODE, null);
        assertEquals("ALL(HW(DESK LAPTOP MONITOR PRINTER) SW(GAMES OFFICE))", shape(het.getTreeLoader().getTree().getRoots()));
    }

    @Test
    void memberPickerLoadsTheChosenMembersWithTheirAncestors() throws Exception {
        DimensionHierarchy h = product.findHierarchy("H");
        QDRData[] chosen = { new QDRData(h, "DESK", ""), new QDRData(h, "OFFICE", "") };
        HierarchyET het = open(HierarchyViewerDialog.SELECT_DIMENSION_MEMBERS_MODE, chosen);
        assertEquals("ALL(HW(DESK) SW(OFFICE))", shape(het.getTreeLoader().getTree().getRoots()));
    }
}
