package oracle.olap.syntaxbuilder.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.UndoManager;

import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;
import oracle.javatools.editor.PopupManager;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.javatools.editor.popup.HtmlPopup;
import oracle.olap.OLAPArb;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.syntaxparser.SyntaxTokenListener;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.syntaxbuilder.IconButton;
import oracle.olap.syntaxbuilder.editor.plugins.CalcSelectionEditorPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.CalculatedMeasureDebugPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.CodeEditorTextListener;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.olapihelpers.language.OLAPILanguageModule;
import oracle.olap.syntaxbuilder.shuttle.DropHandler;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;
import oracle.olap.syntaxbuilder.specification.Spec;

/**
 * This panel is used to enter the syntax of a calculated expression.
 * It displays a JEditorPane and uses the Spec parser to lookup
 * syntax and display pop-up documentation.
 */
@SuppressWarnings("serial")
public class SyntaxCodeEditor extends JPanel implements SyntaxTokenListener,TreeSelectionListener,BasicEditorPaneContainer
{
    
    /**
     * contextProps must not be null. Its CONNECTION_NAME entry is passed to the actions and
     * decides whether the refresh-metadata button is shown.
     */
    public SyntaxCodeEditor(InsertionHandlerEditorPlugin insertionHandler, TemplateHandler templateHandlerForShuttle, CalcSelectionEditorPlugin selHandler,
            SyntaxParser sParser, Spec specParser, FetchIcon icons, Properties contextProps)
    {
        super(new BorderLayout());
        
        parser = sParser;
        fetchIcon = icons;
        
        text = EditorFactory.createIdeEditorPane();
        BasicDocument doc = new BasicDocument();
        //Undo Manager for undo and redo actions
        UndoManager manager = new UndoManager();
        // The same UndoManager is later passed to EditorActions, so undo and redo act on the
        // history recorded here.
        doc.addUndoableEditListener(manager);
        doc.setLanguageSupport(OLAPILanguageModule.createSupportForFileType("olapexp"));
        text.setDocument(doc);

        text.putProperty("undo-navigation", Boolean.valueOf(false));

        this.insertionHandler = insertionHandler;
        // The insertion plugin owns the text. getSyntax, getSelection, checkSyntax and the
        // insertSyntax overloads all delegate to it.
        text.installPlugin(insertionHandler);
        
        this.selHandler = selHandler;
        text.installPlugin(selHandler);
        
        // Highlight the active line.
        LineHighlightPlugin lineHighlightPlugin = new LineHighlightPlugin();
        text.installPlugin(lineHighlightPlugin);
        
        BraceMatchingPlugin braceMatchingPlugin = new BraceMatchingPlugin();
        text.installPlugin(braceMatchingPlugin);        
        
        // HtmlPopup allows to show popup in Editor
        text.installPlugin(new HtmlPopup());
        
        // Setting the DropMode to Insert allows for dropping text between characters
        // Setting the TransferHandler to EditorTransferHandler ensures all supported
        // Flavors are handled
        text.setDropMode(DropMode.INSERT);
        // Drops are routed through a DropHandler built from the shuttle's template handler and the
        // insertion plugin.
        text.setTransferHandler(new EditorTransferHandler(templateHandlerForShuttle, insertionHandler));
        
        // Enable line numbering
        LineGutterPlugin lineGutterPlugin = new LineGutterPlugin();
        // The gutter is installed both as a plugin and as the scroll pane's row header, so line
        // numbers scroll with the text.
        lineGutterPlugin.setShowLineNumbers(1);

        text.installPlugin(lineGutterPlugin);
        JScrollPane textScrollPane = new JScrollPane(text,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        textScrollPane.setRowHeaderView(lineGutterPlugin);

        // actions must exist before the listener, popup menu and toolbar below, which all look up
        // entries in it. A missing connection name is passed as null.
        actions = new EditorActions(
            fetchIcon, insertionHandler, selHandler, text, specParser, parser, manager,
            contextProps.getProperty("CONNECTION_NAME"), "", null);

        // The view-exception action is enabled only while the last check failed, and the label
        // and the parse tree, rooted at the insertion plugin's parse tree, always show the latest
        // result.
        parseTreeModel.setRoot(insertionHandler.getParseRoot());
        insertionHandler.addCodeEditorTextListener(new CodeEditorTextListener() {
                public void textChanged(String text) { }
                public void syntaxChecked(String msgString, boolean isValid)
                {
                    parseTreeModel.reload();
                    actions.get(EditorActions.Type.VIEWEXCEPTION).setEnabled(!isValid);
                    if(isValid)
                    {   
                       resultLabel.setText(OLAPArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
                    }
                    else
                    {
                       resultLabel.setText(OLAPArb.getString("EXPRESSION_EDITOR.RESULT.INVALID"));
                    }
                }
            });
        
        // Catch undoable edits, so that we can update the undo button
        doc.addUndoableEditListener(actions);
        
        // Pop-up menu with undo, redo, cut, paste, copy, clear, format, quick doc and validate items
        popMenu.add(actions.get(EditorActions.Type.UNDO));
        popMenu.add(actions.get(EditorActions.Type.REDO));
        popMenu.addSeparator();
        popMenu.add(actions.get(EditorActions.Type.CUT));
        popMenu.add(actions.get(EditorActions.Type.PASTE));
        popMenu.add(actions.get(EditorActions.Type.COPY));
        popMenu.addSeparator();
        popMenu.add(actions.get(EditorActions.Type.CLEAR));
        popMenu.add(actions.get(EditorActions.Type.FORMAT));
        popMenu.addSeparator();
        popMenu.add(actions.get(EditorActions.Type.QUICKDOC));        
        popMenu.addSeparator();
        popMenu.add(actions.get(EditorActions.Type.VALIDATE));

        PopupManager popupManager = new PopupManager() {
            public void showPopup(BasicEditorPane basicEditorPane, MouseEvent evt)
            {
                // Shows the menu at the mouse position, relative to the clicked component.
                popMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
            public void hidePopup(BasicEditorPane basicEditorPane) {
                popMenu.setVisible(false);
            }
        };
        text.addPopupManager(popupManager);

        Toolbar editorToolbar = new Toolbar();
        editorToolbar.setFloatable(false);
        editorToolbar.setRollover(true);

        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.UNDO)));
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.REDO)));
        editorToolbar.addSeparator();
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.CUT)));
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.COPY)));
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.PASTE)));
        editorToolbar.addSeparator();
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.CLEAR)));
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.FORMAT)));
        editorToolbar.addSeparator();
        editorToolbar.add(new IconButton(actions.get(EditorActions.Type.VALIDATE)));
        
        // If this is a debug run via -Dsqldev.debug=true, then add the debug plugin
        boolean isDebugSQLDev = Boolean.parseBoolean(System.getProperty("sqldev.debug", "false"));
        if(isDebugSQLDev)
        {
        	// Built only for its effect on the toolbar. The instance itself is not kept.
        	new CalculatedMeasureDebugPlugin(insertionHandler, specParser, sParser, editorToolbar);
        }
        
        // If a connection is given then put refresh-metadata button on toolbar
        if (contextProps.getProperty("CONNECTION_NAME") != null)
        {
        	editorToolbar.addSeparator();
            editorToolbar.add(new IconButton(actions.get(EditorActions.Type.REFRESH_METADATA)));
        }
        
        JPanel box = new JPanel(new BorderLayout());
        box.add(editorToolbar, BorderLayout.CENTER);

        JPanel resultPane = new JPanel();
        // Shows "valid" until the first syntax check reports a result.
        resultLabel.setText(OLAPArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
        resultPane.add(resultLabel);
        resultPane.add(new IconButton(actions.get(EditorActions.Type.VIEWEXCEPTION)));

        box.add(resultPane, BorderLayout.EAST);
        this.add(box, BorderLayout.NORTH);
        this.add(textScrollPane, BorderLayout.CENTER);
    }

    /**
     * Add a button
     * @param button
     */
    public void addButton(JButton button) 
    {
        // The bottom toolbar is created on the first call, so an editor with no operator buttons
        // has no south bar.
        if(operatorButtons == null) {
            operatorButtons = new JToolBar();
            operatorButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
            operatorButtons.setFloatable(false);
            operatorButtons.setRollover(true);
            add(operatorButtons,BorderLayout.SOUTH);
        }
        operatorButtons.add(button);
    }

    /**
     * Get a SyntaxParseTreeModel
     * @return the parse tree
     * @throws java.sql.SQLException if call to Spec parser to parse the syntax
     * @throws java.io.IOException if there is a problem
     */
    public DefaultTreeModel getParseTreeModel() 
      throws SQLException, IOException
    {
        // The check result is discarded. The returned model is always the same instance created
        // with this editor.
        checkSyntax();
        return parseTreeModel;

    }
    
    /**
     * Select the specified node on the JEditorPane
     * @param node - the node to highlight
     */
    public void selectNode(ParseNode node)
    {
        // An offset of -1 marks a node with no position in the text. Such nodes are ignored. The
        // selection then runs from the offset to the replace end, with the caret ending at the
        // replace end.
        if((node != null) && (node.getOffset() != -1))
        {
            text.setCaretPosition(node.getOffset());
            text.moveCaretPosition(node.getReplaceEnd());
        }
    }
    
    /**
     * Get the syntax valid of the syntax that is entered into the text component.
     * @return a boolean value that will be true if the syntax is valid.
     * @throws java.sql.SQLException if there is an error calling the OLAPi spec parser via checkSyntax
     *                               or an error getting the syntax specification from the analytic workspace.
     * @throws java.io.IOException f an I/O error occurs while getting the syntax specification from the analytic workspace
     */
    public boolean isSyntaxValid() throws SQLException, IOException
    {
        // Both checks always run. The object-name check is made even when the syntax check fails.
        boolean s = checkSyntax();
        boolean objectsValid = parser.isObjectNamesValid();
        return s && objectsValid;
    }

    /**
     * Check the syntax of the current syntax that is entered into the text component.
     * @return a boolean value that will be true if the syntax is valid.
     * @throws java.sql.SQLException if there is an error calling the OLAPi spec parser.
     * @throws java.io.IOException for I/O error
     */
    public boolean checkSyntax() throws SQLException, IOException 
    {
        return insertionHandler.checkSyntax();
    }
    
    public void addSyntaxChecker(SyntaxChecker syntaxChecker)
    {
        insertionHandler.addSyntaxChecker(syntaxChecker);
    }
    
    /**
     * Insert text into the component.
     * 
     * @param data a template data object to insert.
     */
    public void insertSyntax(TemplateData data)
    {
        insertSyntax(data,null);
    }

    /*
     * Insert text into the component.
     * 
     * @param data a template data object to insert.
     * @param point a point to insert the data at
     */
    public void insertSyntax(TemplateData data, Point point)
    {
        // The shorter overloads pass a null point and validate the inserted text.
        insertSyntax(data,point,true);
    }

    /*
     * Insert text into the component.
     * 
     * @param data a template data object to insert.
     * @param point a point to insert the data at
     * @param validate determines if formula should be validated
     */
    public void insertSyntax(TemplateData data, Point point, boolean validate)
    {
        insertionHandler.insertSyntax(data, point, validate);
    }

    /** Formats the text in the editor. */
    public void formatText()
    {
        // Selects the whole document so that the formatted text replaces it entirely. The caret is
        // restored only if it lies strictly inside the new text. For example, caret 40 with a
        // 30-character result, or caret 30 with exactly 30 characters, both go to 0.
        int caretPos = text.getCaretPosition();
        
        // select all syntax
        text.getCaret().setDot(0); // set dot at start
        text.getCaret().moveDot(text.getDocument().getLength()); // move selection to end
        
        // format selected text
        parser.setSyntax(getSyntax());
        String formattedText = parser.formatSyntax(null);
        
        // replace the selected text with the formatted text
        insertSyntax(new TemplateData(formattedText));
        
        // reset caret position as well as possible;
        if(caretPos < text.getDocument().getLength())
            text.setCaretPosition(caretPos);
        else
            text.setCaretPosition(0);
    }

    /**
     * Get the text from the text component.
     * @return an String representing the text
     */
    public String getSyntax()
    {
        return insertionHandler.getSyntax();
    }
    
    /**
     * Get the selected text from the text component.
     * @return an String representing the selected text
     */
    public String getSelection() {
        return insertionHandler.getSelection();
    }
    
    /**
     * Set a selection in the text
     * @param start position
     * @param end position
     */
    public void setSelection(int start, int end) {
        // The anchor goes to start and the caret to end, so end < start gives a backward
        // selection.
        text.setCaretPosition(start);
        text.moveCaretPosition(end);
    }
    
    /**
     * Add a code selection listener.
     * @param listener the listener
     */
    public void addCodeSelectionListener(CodeSelectionListener listener) {
        
        selHandler.addCodeSelectionListener(listener);
    }

    /**
     * Remove a code selection listener.
     * @param listener
     */
    public void removeCodeSelectionListener(CodeSelectionListener listener) {
        
        selHandler.removeCodeSelectionListener(listener);
    }
    
    /**
     * Tokens are not processed by this editor.
     */
    public void processToken(String text, String token, int type) 
    {
    }

    /**
     * Tree's selection has changed
     */
    public void valueChanged(TreeSelectionEvent evt) 
    {
        // Only paths ending in a ParseNode move the selection. Other tree nodes are ignored.
        if(evt.getPath() != null && evt.getPath().getLastPathComponent() instanceof ParseNode) 
        {
            ParseNode node = (ParseNode)evt.getPath().getLastPathComponent();
            if(node == null) 
            {
                return;
            }
        
            selectNode(node);
        }
    }

    /**
     * Disabling also turns off undo and clear. Enabling does not turn them back on, and redo is
     * never touched here.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
                
        text.setEditable(enabled);
        actions.get(EditorActions.Type.PASTE).setEnabled(enabled);
        if(!enabled) {
            actions.get(EditorActions.Type.UNDO).setEnabled(enabled);
            actions.get(EditorActions.Type.CLEAR).setEnabled(enabled);
            text.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
        }
        else
            text.setBackground(UIManager.getColor("TextArea.background"));
    }

    /**
     * @param listener
     */
    public void addCodeEditorTextListener(CodeEditorTextListener listener) {
        insertionHandler.addCodeEditorTextListener(listener);
    }

    /**
     * @param listener
     */
    public void removeCodeEditorTextListener(CodeEditorTextListener listener) {
        insertionHandler.removeCodeEditorTextListener(listener);
    }
    
    public EditorActions getActions() {
        return this.actions;
    }
    
    /**
     * This transfer handler will call the drop handler
     */
    private class EditorTransferHandler extends TransferHandler {
        DropHandler dropHandler;
        
        public EditorTransferHandler(TemplateHandler templateHandler, InsertionHandlerEditorPlugin plugin) {
            
            // Adapts the shared drop logic to Swing's TransferSupport. getData returns null after
            // logging when the data cannot be read.
            dropHandler = new DropHandler<TransferSupport>(templateHandler, plugin) {
            
                protected Object getData(DataFlavor flavor, TransferSupport support) {
                    Object data=null;
                    try {
                        data= support.getTransferable().getTransferData(flavor);
                    } catch (Exception e) {
                        LOG.log(Level.WARNING,"Undable to get Data for Transfer",e);
                    }
                    return data;
                }

                protected boolean isFlavorAvailable(DataFlavor flavor, TransferSupport support) {
                    return support.isDataFlavorSupported(flavor);
                }
            };
        }
        
        public boolean canImport(TransferSupport support) {
            // Acceptance depends only on the offered flavors, not on the data itself.
            return dropHandler.canHandleDrop(support.getDataFlavors());
        }
            
        public boolean importData(TransferSupport support) {
            return dropHandler.handleDrop(support);
        }
    }
   
    @Override
    public BasicEditorPane getFocusedEditorPane()
    {
        return text;
    }
    
    private final JLabel resultLabel = new JLabel();
    
    private final BasicEditorPane text;
    private JToolBar operatorButtons;
    private final JPopupMenu popMenu = new JPopupMenu();
    private final ParseNode root = new ParseNode();
    private final DefaultTreeModel parseTreeModel = new DefaultTreeModel(root);
    
    private final transient FetchIcon fetchIcon;
    private final transient SyntaxParser parser;
    private final transient EditorActions actions;
    
    private static final Logger LOG = Logger.getLogger(SyntaxCodeEditor.class.getName());
    private final InsertionHandlerEditorPlugin insertionHandler;
    private final CalcSelectionEditorPlugin selHandler;
}
