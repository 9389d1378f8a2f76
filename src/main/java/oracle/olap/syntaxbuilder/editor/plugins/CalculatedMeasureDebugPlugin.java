/*
 * Adds a "Parse Tree..." toolbar action that opens a modal dialog showing the parse tree currently
 * held by the insertion handler, drawn against the spec, with a text pane below it listing the
 * bounds and attributes of whichever node is selected. The button is added either at construction,
 * when a toolbar is passed in, or at install, using the editor's own toolbar. Each opened dialog
 * also registers a listener with the insertion handler, so a new syntax check reloads and
 * re-expands the tree.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.parsetree.ParseJTree;
import oracle.olap.syntaxbuilder.specification.Spec;

public class CalculatedMeasureDebugPlugin implements EditorPlugin {

    //Toolbar contribution stuff
    private Toolbar toolbar;
    /**
     * Null after the three-argument constructor until install supplies the editor's toolbar;
     * addButton needs it set.
     */
    private final InsertionHandlerEditorPlugin ihandler;
    private final Spec specParser;
    private final SyntaxParser parser;

    public CalculatedMeasureDebugPlugin(final InsertionHandlerEditorPlugin ihandler, final Spec specParser, final SyntaxParser parser){
        this.ihandler = ihandler;
        this.specParser = specParser;
        this.parser = parser;
    }
    
    public CalculatedMeasureDebugPlugin(final InsertionHandlerEditorPlugin ihandler, final Spec specParser, final SyntaxParser parser, final Toolbar toolbar){
        this.ihandler = ihandler;
        this.specParser = specParser;
        this.parser = parser;
        this.toolbar = toolbar;
        
        // The button is added at once because this constructor already has the toolbar it needs.
        addButton();
    }

    public void install(BasicEditorPane text) {
        this.toolbar = CodeEditor.getCodeEditor(text).getToolbar();
        addButton();
    }

    public void deinstall(BasicEditorPane p) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Requires toolbar to be non-null. A new dialog, tree model and listeners are built on every
     * click, so each opening shows the parse root as it is at that moment.
     */
    private void addButton(){
        toolbar.add(new AbstractAction("Parse Tree...") {

            @Override
            public void actionPerformed(ActionEvent e) {
                final JTextPane pane = new JTextPane();
                final DefaultTreeModel model = new DefaultTreeModel(ihandler.getParseRoot());

                pane.setMinimumSize(new Dimension(430, 100));

                final ParseJTree tree = new ParseJTree(model,specParser);
                // The row count is re-read on every pass, so rows revealed by expanding a parent
                // are reached later in the same loop and the whole tree ends up expanded; e.g. a
                // root whose one child has two children gives 2 rows, then 3, then 4.
                for (int i=0; i<tree.getRowCount(); i++) {
                    tree.expandRow(i);
                }


                tree.addTreeSelectionListener(new TreeSelectionListener(){

                    public void valueChanged(TreeSelectionEvent e) {
                        TreePath tp = e.getNewLeadSelectionPath();
                        if(tp!=null){
                            ParseNode node = (ParseNode) tp.getLastPathComponent();
                            // Bounds prints two ranges: the node's offset and end, then its
                            // replace offset and replace end.
                            pane.setText(String.format(
                                   "Name=%s  %n"
                                 + "Type=%s %n"
                                 + "isCheckName=%s %n"
                                 + "Bounds=[%d,%d][%d,%d]%n"
                                 + "ParamName=%s %n"
                                 + "Pattern=%s%n"
                                 + "value=%s",
                                 node.getValue(),
                                 node.getType(),
                                 node.isCheckName(),
                                 node.getOffset(),
                                 node.getEnd(),
                                 node.getReplaceOffset(),
                                 node.getReplaceEnd(),
                                 node.getParamName(),
                                 node.getPatternType(),
                                 node.getFullValue()));
                        }
                    }});                

                ihandler.addCodeEditorTextListener(new CodeEditorTextListener(){

                    public void textChanged(String initText) {
                        // do nothing
                    }

                    public void syntaxChecked(String syntax, boolean isInvalid) {
                        // Reload the model to redraw the tree
                        model.reload();
                        for(int i=0; i<tree.getRowCount(); i++) {
                            tree.expandRow(i);
                        }
                    }});

                JPanel contentPanel = new JPanel(new BorderLayout());
                contentPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
                contentPanel.add(pane, BorderLayout.SOUTH);

                JOptionPane outerPane = new JOptionPane(contentPanel, JOptionPane.PLAIN_MESSAGE);
                JDialog dialog = outerPane.createDialog(contentPanel, "Calculation Syntax Parse Tree");
                dialog.setResizable(true);
                dialog.setSize(500,600);
                // Application modality makes setVisible block until the dialog is closed, so the
                // action handler returns only after the user dismisses it.
                dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                dialog.setVisible(true);
            }});
    }
}
