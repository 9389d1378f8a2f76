/*
 * Shows a syntax template GUI in the code editor's fixed bottom margin instead of a dialog.
 * install captures the margin. tokenSelected maps a selected parse node to a spec node, loads it
 * into that node's GUI and calls callTemplate, which builds a titled panel and swaps it into the
 * margin on the event thread. getGui caches one GUI per helper and moves the syntax and reinit
 * listeners whenever the helper changes. GUI syntax edits are reformatted and inserted into the
 * editor while ignoreTokenSelection makes tokenSelected do nothing, and the panel's mode buttons
 * insert syntax and then remove the panel.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialog.SyntaxListener;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.app.templates.templatedialog.TemplateHelperListener;
import oracle.olap.syntaxbuilder.Spec;
import oracle.olap.syntaxbuilder.editor.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandlerPopup;
import oracle.olap.syntaxbuilder.spectree.SpecTreeNode;

/**
 * Similar to the dialog version, but inserts the GUI into the fixed bottom margin of the editor.
 *
 */
public class TemplateHandlerEmbedEditorPlugin extends TemplateHandlerPopup
    implements EditorPlugin {

    /**
     * While true, tokenSelected neither loads the selected node into the GUI nor removes the
     * panel; only the syntax listener sets it, around its own insertion.
     */
    private boolean ignoreTokenSelection = false;

    private static final Logger LOG =
        Logger.getLogger(TemplateHandlerEmbedEditorPlugin.class.getName());
    // trimmed down for this mode
    private static final TemplateData.Mode EMBEDINSERT[] = {TemplateData.Mode.WRAP};
    /**
     * Set only by install; displayPanel and remove dereference it, so install must run before any
     * panel is shown or removed.
     */
    private Container bottomMargin;
    /**
     * Panel currently shown in the margin, or null; callTemplate replaces it and remove clears it.
     */
    private JPanel templatePanel;
    // GUI created
    private TemplateGUI gui;
    // helper for SpecTreeNode
    private TemplateHelper helper;

    // syntax listener
    private final SyntaxListener listener = new SyntaxListener() {
            // Wraps the GUI's new syntax as OK-mode data, reformats it, and inserts it at once
            // through the insertion handler.
            public void syntaxChanged(String syntax) {
                LOG.finest(String.format("syntax changed to {%s}",syntax));
                // Set before the insert and cleared in finally, so a failed insert still leaves
                // token selection handling enabled.
                ignoreTokenSelection = true;
                try {
                    TemplateData data = new TemplateData(syntax,TemplateData.Mode.OK);
                    ihandler.insertSyntax(formatTemplateData(data),null,false);
                } finally {
                    ignoreTokenSelection = false;
                }
                
            }
        };

    private final TemplateHelperListener reinitListener =
        new TemplateHelperListener() {
            // Removes the panel and drops both cached references, so the next getGui call treats
            // any helper as new and fetches a fresh GUI.
            public void helperReinitialized() {
                // dump reference to the existing template helper
                if (helper != null) {
                    remove();
                    helper.removeTemplateHelperListener(reinitListener);
                    helper = null;
                }
                // dump reference to the loaded GUI
                if (gui != null) {
                    gui.removeSyntaxListener(listener);
                    gui = null;
                }
            }
        };
    

    // for handling popups
    TemplateHandlerEmbedEditorPlugin(InsertionHandlerEditorPlugin handler,
                                     Spec spec) {
        super(handler, spec, Ide.getMainWindow());
    }

    /**
     * Insert the node into the editor window, according to the specified modes
     * @param node
     * @param modes
     * @throws SQLException
     * @throws IOException
     */
    public void insertNode(SpecTreeNode node,
                           TemplateData.Mode[] modes) throws SQLException,
                                                             IOException {
        // suppress edit mode
        if (modes.length == 1 && modes[0] != TemplateData.Mode.OK) {
            // Only a single non-OK mode reaches the superclass; EMBEDINSERT (WRAP alone) passes,
            // while an empty array, an OK-only array or any array of two or more modes is dropped
            // silently.
            super.insertNode(node, modes);
        }
    }

    /**
     * Insert a node with modes.
     * @param node node to insert
     * @return template data
     * @throws SQLException
     * @throws IOException
     */
    public TemplateData callTemplate(SpecTreeNode node,
                              TemplateData.Mode[] modes) throws SQLException,
                                               IOException {
        LOG.finest(String.format("Inserting node %s",node));
        // Returns null for a missing or non-insertable node and plain template data for a node
        // without a helper; only helper-backed nodes get the embedded panel.
        if (node == null || !node.isInsertable()) {
            return null;
        }
  
        TemplateHelper helper = node.getTemplateHelper();
        if (helper == null) {
            return new TemplateData(node.getTemplate());
        }
        // display GUI...
        LOG.finest(String.format("Inserting template node %s",node));
        // getGui may rewire listeners to a new helper; the value map is refreshed on every call.
        TemplateGUI gui = getGui(helper);
        gui.setValueMap(createValueMap());
        // The old panel is captured now so displayPanel removes exactly the panel being replaced,
        // even though the swap runs later on the event thread.
        JPanel oldPanel = templatePanel;
        templatePanel = buildPanel(gui,
                          helper.getTemplate().getName(),  // panelTitle,
                          modes);
        // The returned data is read from the GUI right away with the first mode, before the panel
        // appears, so modes must not be empty.
        displayPanel(oldPanel,templatePanel);
        // process template data, return
        return formatTemplateData(gui.getSyntax(modes[0]));
    }
    
    /**
     * Layout changes are deferred to the event dispatch thread; validating the margin's parent
     * re-lays out the editor so the new panel shows at the south edge.
     */
    private void displayPanel(final JPanel oldPanel, final JPanel newPanel) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (oldPanel != null) {
                    bottomMargin.remove(oldPanel);
                }
                bottomMargin.add(newPanel,"South");
                bottomMargin.getParent().validate();
            }
        });
        
    }
    

    /**
     * Called when a syntax node is single-clicked (e.g. CodeEditor).
     * @param syntax
     * @param parseNode
     */
    public void syntaxClicked(MouseEvent syntax, ParseNode parseNode) { }
    
    /**
     * Called when a syntax token is selected, by double-clicking it or selecting text.
     * @param syntax
     * @param caretOffset
     * @param selectedNode
     * @throws SQLException
     * @throws IOException
     */
    public void tokenSelected(String syntax, int caretOffset, ParseNode selectedNode) throws SQLException, IOException {
        // With no parse node, and outside a suppressed insertion, the panel is removed; a node
        // with no matching spec node or no helper leaves the current panel in place.
        if (selectedNode != null && !ignoreTokenSelection) {
            SpecTreeNode node = spec.findMatchingNode(selectedNode);
            if (node != null) {
                TemplateHelper helper = node.getTemplateHelper();
                if (helper != null) {
                    TemplateGUI gui = getGui(helper);
                    // A load failure is logged and the panel is still built from the GUI.
                    try {
                        gui.loadParseNode(selectedNode,ihandler.getSyntax());
                    } catch (Throwable t) {
                        LOG.log(Level.SEVERE,"loadParseNode failed!",t);
                    }
                    // Rebuilds the panel with the EDITBUTTONS modes, so buttons appear only if
                    // that array has more than one entry.
                    callTemplate(node, EDITBUTTONS);
                }
            }
        } else if (!ignoreTokenSelection) {
            remove();
        }
    }
    
    
    /**
     * A second call does nothing, since templatePanel is reset to null after removal.
     */
    private void remove() {
        if (templatePanel != null) {
            bottomMargin.remove(templatePanel);
            bottomMargin.getParent().validate();
            templatePanel = null;
        }
    }


    /**
     * Insert a node using the embedded insert mode.
     * @param node
     * @throws SQLException
     * @throws IOException
     */
    public void insertNode(SpecTreeNode node) throws SQLException, IOException {
        // Passes WRAP alone, which satisfies the single non-OK mode check in insertNode(node,
        // modes).
        insertNode(node, EMBEDINSERT);
    }

    public void install(BasicEditorPane pane) {
        // Every panel is later added to and removed from this fixed bottom margin.
        bottomMargin = (Container)CodeEditor.getCodeEditor(pane).getFixedBottomMargin();
    }

    public void deinstall(BasicEditorPane p1) { }

    public void propertyChange(PropertyChangeEvent p1) { }

    /**
     * When a different helper arrives, the reinit listener moves from the old helper to the new
     * one and the syntax listener moves from the old GUI to the one from helper.getGUI(false); the
     * same helper returns the cached GUI unchanged.
     */
    private TemplateGUI getGui(TemplateHelper helper) {
        if (helper != this.helper) {
            if (this.helper != null) {
                this.helper.removeTemplateHelperListener(reinitListener);
            }

            this.helper = helper;
            this.helper.addTemplateHelperListener(reinitListener);

            if (gui != null) {
                gui.removeSyntaxListener(listener);
            }

            gui = helper.getGUI(false);
            gui.addSyntaxListener(listener);
        }
        return gui;
    }
    
    
    private TemplateData formatTemplateData(TemplateData data) {
        // Keeps the formatted text only if the parser accepts it; formatted text that fails
        // parseSyntax leaves the original data returned as is.
        String syntax = spec.getSyntaxParser().formatSyntax(data.getSyntax());
        if (spec.getSyntaxParser().parseSyntax(syntax, null)) {
            return new TemplateData(syntax, data);
        } else {
            return data;
        }
    }
    
    private JPanel buildPanel(final TemplateGUI gui, String panelTitle, TemplateData.Mode[] modes) {

        String selection = ihandler.getSelection();
        String syntax = ihandler.getSyntax();
        
        // They should really pass in all this stuff as a Map...
        if (syntax != null && syntax.equals(selection))
            syntax = null;
        // Holds the selection and the contents, with contents null when the whole contents equal
        // the selection.
        HashMap<String,String> map = new HashMap<String,String>(2);
        map.put("selection",selection);
        map.put("contents",syntax);
        JPanel panel = new JPanel(new BorderLayout());

        JLabel label = new JLabel(panelTitle);
        Font font = label.getFont();
        // Title is bold at 1.5 times the default size, truncated to int; e.g. a 12-point font
        // becomes 18, and 13 becomes 19.
        label.setFont(new Font(font.getFontName(), Font.BOLD ,
                       (int)(1.5 * font.getSize())) );
        JPanel titlePanel = new JPanel();
        titlePanel.add(label);
        panel.add(titlePanel,BorderLayout.NORTH);
        panel.add(gui.getComponent(),BorderLayout.CENTER);

//  companion buttons
        if (modes.length > 1) {
            // Buttons are added only for more than one mode, one per mode in array order, each
            // labelled by the mode's toString.
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            panel.add(buttonPanel,BorderLayout.SOUTH);
            
            for (final TemplateData.Mode mode : modes) {
                JButton button = new JButton();
                button.setAction(new AbstractAction(mode.toString()) {
                    {
                        // The mode is stored in the action's values and read back in
                        // actionPerformed.
                        putValue("mode", mode);
                    }

                    public void actionPerformed(ActionEvent e) {
                        try {
                            TemplateData.Mode mode =
                                (TemplateData.Mode)getValue("mode");
                            // get data
                            TemplateData data = gui.getSyntax(mode);
                            // A click both applies the mode's syntax and closes the panel; any
                            // failure is logged and the panel stays open.
                            ihandler.insertSyntax(formatTemplateData(data));
                            remove();
                        } catch (Throwable t) {
                            LOG.log(Level.SEVERE,t.getMessage(),t);
                        }
                    }
                });
                buttonPanel.add(button);
            }
        }

        return panel;
    }
    
}
