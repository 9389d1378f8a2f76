/*
 * Tests the hierarchy viewer dialog on a PRODUCT dimension that is built once for the class, with
 * hierarchy H and an added level hierarchy C whose top level CLASS has two members. Each test
 * makes a HierarchyET on the shared connection and dimension and constructs a
 * HierarchyViewerDialog on the event thread. It then reads either the loader's tree or the
 * dialog's visible rows and disposes the dialog. The static rows list is cleared and refilled by
 * each call to open, so it holds only the rows of the last dialog opened.
 */
package oracle.olap.hierarchyviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.olap.OLAPResources;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Node;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class HierarchyViewerTest {
    private static Connection conn;
    private static Dimension product;

    /** PRODUCT with a second hierarchy C (CLASS > ITEM) of two top members. */
    @BeforeAll
    static void build() throws Exception {
        // Splices hierarchy C in after each closing Hierarchy tag of the fixture XML; the
        // dimension is built next so that members exist before the metadata is read.
        conn = ViewerFixture.connect("HIERVIEWER", "HIERS", ViewerFixture.XML.replace("</Hierarchy>", "</Hierarchy><Hierarchy><LevelHierarchy Name=\"C\">"
                + "<HierarchyLevel Name=\"CLASS\" DimensionLevel=\"CLASS\"/><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/></LevelHierarchy></Hierarchy>"));
        conn.prepareCall("BEGIN dbms_cube.build('PRODUCT'); END;").execute();
        // Read after the build, so findHierarchy can resolve both H and C.
        product = OLAPMetadataCache.getUpdatedSchema("HIERVIEWER", "HIERS").findDimension("PRODUCT");
    }

    /** The tree as "KEY(CHILD(..) ..)", children in load order. */
    private static String shape(List<Node> nodes) {
        List<String> out = new ArrayList<String>();
        // Recurses into children; a leaf gives only its key, so nesting shows as parentheses and
        // siblings as spaces, e.g. ALL(HW(DESK ...) SW(...)).
        for (Node n : nodes) {
            String key = ((HierarchyNodeData) n.getUserObject()).dimKey;
            out.add(n.getChildren().isEmpty() ? key : key + "(" + shape(n.getChildren()) + ")");
        }
        return String.join(" ", out);
    }

    /** The rows that the dialog's tree shows, the selected ones marked with a star. */
    private static final List<String> rows = new ArrayList<String>();

    private static HierarchyET open(String hierarchy, String mode, QDRData[] selection) throws Exception {
        HierarchyET het = new HierarchyET(conn, product, product.findHierarchy(hierarchy));
        // The one-element array carries the dialog out of the first lambda. Construction and the
        // row walk run in separate invokeAndWait calls, so the tree is read only after
        // construction has finished.
        HierarchyViewerDialog[] d = new HierarchyViewerDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                d[0] = new HierarchyViewerDialog(null, hierarchy, List.of(het), hierarchy, new OLAPResources(), mode, selection);
            } catch (Exception e) {
                // Rethrown unchecked because a Runnable cannot throw the constructor's checked
                // exception.
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = d[0].getTree();
            rows.clear();
            for (int r = 0; r < tree.getRowCount(); r++)
                rows.add(tree.getPathForRow(r).getLastPathComponent() + (tree.isRowSelected(r) ? "*" : ""));
            d[0].dispose();
        });
        return het;
    }

    @Test
    void viewerLoadsTheWholeHierarchyUnderItsTopMember() throws Exception {
        HierarchyET het = open("H", HierarchyViewerDialog.VIEW_DIMENSION_MEMBERS_MODE, null);
        // In view mode the loader holds the whole tree from ALL down: four items under HW and two
        // under SW.
        assertEquals("ALL(HW(DESK LAPTOP MONITOR PRINTER) SW(GAMES OFFICE))", shape(het.getTreeLoader().getTree().getRoots()));
    }

    @Test
    void memberPickerShowsEveryTopMemberWithTheChosenOnesSelectedInTheirOpenBranches() throws Exception {
        DimensionHierarchy c = product.findHierarchy("C");
        // The selection names DESK in hierarchy C; as the next assertion shows, only HW, the
        // branch holding DESK, gets its children loaded, and SW stays a leaf.
        HierarchyET het = open("C", HierarchyViewerDialog.SELECT_DIMENSION_MEMBERS_MODE, new QDRData[] { new QDRData(c, "DESK", "") });
        assertEquals("HW(DESK LAPTOP MONITOR PRINTER) SW", shape(het.getTreeLoader().getTree().getRoots()));
        // the synthetic root that holds the two top members is no row
        assertEquals(List.of("HW", "DESK*", "LAPTOP", "MONITOR", "PRINTER", "SW"), rows);
    }

    @Test
    void aSearchRepeatedAfterSwitchingTheHierarchySelectsTheMemberInTheShownOne() throws Exception {
        List<HierarchyET> hets = List.of(new HierarchyET(conn, product, product.findHierarchy("H")),
            new HierarchyET(conn, product, product.findHierarchy("C")));
        List<String> selected = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The constructor without a mode or a selection; the search field and the
                // hierarchy combo are private fields reached through UiFixture.field.
                HierarchyViewerDialog d = new HierarchyViewerDialog(null, "H", hets, "H", new OLAPResources());
                Action find = d.getRootPane().getActionMap().get("find");
                UiFixture.find((Container) UiFixture.field(d, "searchField"), JTextField.class).setText("HW");
                find.actionPerformed(null);
                ((JComboBox<?>) UiFixture.field(d, "hierarchySelector")).setSelectedItem("C");
                // HW is searched in H, then again after switching to C; a single selected row HW
                // shows that the second search selected the member in the tree now shown.
                find.actionPerformed(null);
                JTree tree = d.getTree();
                for (int r = 0; r < tree.getRowCount(); r++)
                    if (tree.isRowSelected(r))
                        selected.add(String.valueOf(tree.getPathForRow(r).getLastPathComponent()));
                d.dispose();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(List.of("HW"), selected);
    }
}
