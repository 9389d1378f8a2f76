/*
 * Contract between node pickers and the editor. Pickers pass a node to insertNode, which builds
 * its text and places it. callTemplate only builds the TemplateData for the requested modes,
 * without inserting. As a CodeSelectionListener, an implementation also receives the editor's
 * clicks and token selections.
 */
package oracle.olap.syntaxbuilder.shuttle;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.syntaxbuilder.editor.CodeSelectionListener;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * Turns spec tree nodes into expression text: directly, or through the node's template GUI.
 */
public interface TemplateHandler extends CodeSelectionListener {
    void addEditorButtons(List<SpecTreeNode> nodes);

    void callDefaultTemplate();

    void insertNode(SpecTreeNode node);

    void insertNode(SpecTreeNode node, TemplateData.Mode[] modes);

    TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode[] modes) throws SQLException, IOException;
}
