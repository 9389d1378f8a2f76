/*
 * Implements the template handler with a modal dialog. insertNode calls callTemplate and passes
 * any non-null result to the insertion plugin. callTemplate returns a node's plain template when
 * it has no helper. Otherwise it shows the helper's GUI, filled from createValueMap, and blocks
 * until a mode button or the close box ends the dialog. Exceptions while building or inserting are
 * logged rather than passed to insertNode's caller, and the editor selection callbacks do nothing
 * here.
 */
package oracle.olap.syntaxbuilder.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.syntaxbuilder.editor.SyntaxCodeEditor;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * Inserts spec nodes into the editor; a node with a template helper opens its template GUI in a
 * modal dialog with one button for each offered mode.
 */
public class TemplateHandlerPopup implements TemplateHandler {
    private static final Logger LOG = Logger.getLogger(TemplateHandlerPopup.class.getName());
    protected static final TemplateData.Mode[] EDITBUTTONS =
        { TemplateData.Mode.REPLACE, TemplateData.Mode.INSERT, TemplateData.Mode.APPEND };

    protected final InsertionHandlerEditorPlugin ihandler;
    protected final Spec spec;
    private final Component owner;

    public TemplateHandlerPopup(InsertionHandlerEditorPlugin ihandler, Spec spec, Component owner) {
        this.ihandler = ihandler;
        this.spec = spec;
        this.owner = owner;
    }

    /**
     * Adds a button for each node below the expression editor that holds the insertion plugin's pane.
     */
    public void addEditorButtons(List<SpecTreeNode> nodes) {
        // The editor is found by walking up from the plugin's pane. If there is no pane, or the
        // pane is not inside a SyntaxCodeEditor, no buttons are added.
        SyntaxCodeEditor editor = ihandler.getEditorPane() == null ? null :
            (SyntaxCodeEditor) SwingUtilities.getAncestorOfClass(SyntaxCodeEditor.class, ihandler.getEditorPane());
        if (editor == null)
            return;
        for (final SpecTreeNode node : nodes)
            editor.addButton(new JButton(new AbstractAction(String.valueOf(node.getUserObject())) {
                public void actionPerformed(ActionEvent e) {
                    insertNode(node);
                }
            }));
    }

    public void callDefaultTemplate() {
    }

    public void insertNode(SpecTreeNode node) {
        // REPLACE is the only mode given, so without a helper the result always carries REPLACE.
        insertNode(node, new TemplateData.Mode[] { TemplateData.Mode.REPLACE });
    }

    public void insertNode(SpecTreeNode node, TemplateData.Mode[] modes) {
        try {
            TemplateData data = callTemplate(node, modes);
            if (data != null)
                ihandler.insertSyntax(data);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode[] modes) throws SQLException, IOException {
        // A null result tells insertNode there is nothing to insert.
        if (node == null || !node.isInsertable())
            return null;
        TemplateHelper helper = node.getTemplateHelper();
        if (helper == null)
            return new TemplateData(node.getTemplate(), modes.length > 0 ? modes[0] : TemplateData.Mode.REPLACE);
        final TemplateGUI gui = helper.getGUI(false);
        // Set before the dialog opens, so the GUI starts from the editor's current selection and
        // text.
        gui.setValueMap(createValueMap());
        // The dialog is owned by the window that holds owner; a null owner gives an unowned
        // dialog.
        final JDialog dialog = new JDialog(owner == null ? null : SwingUtilities.getWindowAncestor(owner),
                                           helper.getTitle(), JDialog.DEFAULT_MODALITY_TYPE);
        // A one-element array, because the anonymous button actions can only write through a final
        // reference. It stays null if the dialog is closed without pressing a button.
        final TemplateData[] result = new TemplateData[1];
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The helper narrows the requested modes to the ones it supports; if it supports none,
        // every requested mode is still offered. Requesting {REPLACE, INSERT} from a helper that
        // offers only {INSERT} gives a single INSERT button.
        TemplateData.Mode[] offered = helper.availableModes(modes);
        for (final TemplateData.Mode mode : offered.length > 0 ? offered : modes)
            buttons.add(new JButton(new AbstractAction(mode.toString()) {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // If getSyntax fails, result[0] stays null, but the dialog still closes.
                        result[0] = gui.getSyntax(mode);
                    } catch (Exception x) {
                        LOG.log(Level.SEVERE, x.getMessage(), x);
                    }
                    dialog.dispose();
                }
            }));
        dialog.getContentPane().add(gui.getComponent(), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // Being modal, the dialog blocks here until a button or the close box disposes it.
        dialog.setVisible(true);
        // The GUI is released only after the dialog has closed and any result has been read.
        gui.dispose();
        return result[0];
    }

    /**
     * The values a template GUI fills in: the editor's selection and its whole text.
     */
    protected Map<String, String> createValueMap() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("selection", ihandler.getSelection());
        values.put("contents", ihandler.getSyntax());
        return values;
    }

    public void syntaxClicked(MouseEvent evt, ParseNode node) {
    }

    public void tokenSelected(String token, int linePosition, ParseNode node, SpecTreeNode specNode) {
    }
}
