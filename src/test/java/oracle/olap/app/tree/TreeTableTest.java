/*
 * Loads naming-rule XML into a TreeTable through TreeLoaderXML, using the calcnameedit.xml layout
 * found from NamingPanel's class. It shows the table in a JTreeTable and reads the rows back
 * through its TreeTableModelAdapter. Editing a value cell changes the matching XML attribute,
 * which generateXML then writes out. A second test loads a parsed DOM document directly.
 */
package oracle.olap.app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.swing.SwingUtilities;

import oracle.olap.app.calcfactory.ui.NamingPanel;
import oracle.olap.app.tree.loader.TreeLoaderXML;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.app.tree.view.TreeTableModelAdapter;
import oracle.xml.parser.v2.DOMParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The naming rules' XML shown in a tree table: hidden and folded elements, labels, editing a
 * value and writing the XML back.
 */
@Timeout(60)
class TreeTableTest {
    /**
     * Only Lag carries a description attribute, so only its rows include a Description line.
     */
    private static final String XML = "<TemplateList><Template name=\"Lag\">"
        + "<TemplateNameFormat name=\"{measure}_LAG\" description=\"Lag of {measure}\"/></Template>"
        + "<Template name=\"Share\"><TemplateNameFormat name=\"{measure}_SHARE\"/></Template></TemplateList>";

    @Test
    void namingRulesShowEditAndWriteBack() throws Exception {
        TreeLoaderXML loader = new TreeLoaderXML(XML, NamingPanel.class, "/oracle/olap/app/calcfactory/ui/calcnameedit.xml");
        TreeTable model = (TreeTable) loader.getTree();
        JTreeTable table = new JTreeTable();
        // Sets the model and expands every node on the event thread; invokeAndWait makes sure the
        // rows exist before they are read.
        SwingUtilities.invokeAndWait(() -> {
            table.setModel(model);
            table.expandAll(true);
        });
        TreeTableModelAdapter rows = (TreeTableModelAdapter) table.getModel();
        StringBuilder shown = new StringBuilder();
        // Builds "label=value;" for each visible row. The expected text shows that the
        // TemplateList root is not a row, each Template shows as Calculation with its name, and
        // the format's attributes become their own rows.
        for (int r = 0; r < rows.getRowCount(); r++)
            shown.append(rows.nodeForRow(r)).append('=').append(rows.getValueAt(r, 1)).append(';');
        assertEquals("Calculation=Lag;Description=Lag of {measure};Name={measure}_LAG;Calculation=Share;Name={measure}_SHARE;",
                     shown.toString());

        // Row 2 is Lag's Name row, so this replaces {measure}_LAG.
        assertTrue(rows.isCellEditable(2, 1));
        rows.setValueAt("{measure}_PRIOR", 2, 1);
        String xml = loader.generateXML();
        // Whitespace is collapsed before comparing. The output puts description before name and
        // writes each element with both an open and a close tag.
        assertTrue(xml.replaceAll("\\s+", " ").endsWith("<TemplateList> <Template name=\"Lag\"> "
            + "<TemplateNameFormat description=\"Lag of {measure}\" name=\"{measure}_PRIOR\"> </TemplateNameFormat> </Template> "
            + "<Template name=\"Share\"> <TemplateNameFormat name=\"{measure}_SHARE\"> </TemplateNameFormat> </Template> </TemplateList> "), xml);
    }

    @Test
    void parsedDocumentLoadsItsTopElementAsTheRoot() throws Exception {
        DOMParser parser = new DOMParser();
        parser.parse(new StringReader("<TemplateList name=\"calcs\"/>"));
        TreeLoaderXML loader = new TreeLoaderXML(parser.getDocument());
        // The top element becomes the only root.
        assertEquals("[TemplateList]", loader.getTree().getRoots().toString());
    }
}
