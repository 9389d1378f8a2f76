package oracle.olap.syntaxbuilder.editor.plugins;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicCaret;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.DelayedTask;
import oracle.olap.syntaxbuilder.DelayedTimer;
import oracle.olap.syntaxbuilder.editor.CodeSelectionListener;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * Code editor plugin that tracks syntactic elements, adding them as they are
 * selected to an observerable interface. Looks for selections that either 
 * match a parse node (expanded to the template selection level) or inside
 * of a parse node (to support selectively changing inputs within a node).
 */
public class CalcSelectionEditorPlugin implements EditorPlugin{

    private static final Logger LOG = Logger.getLogger(CalcSelectionEditorPlugin.class.getName());
    // Listener list has the registered listeners
    private EventListenerList listenerList = new EventListenerList();
    // Editor the plugin is watching
    private BasicEditorPane text;
    // Syntax parser that provides heuristics for the parse tree / syntax extraction
    private SyntaxParser parser;
    // The spec that defines the structure of the output selection tree
    private Spec spec;
    /**
     * Runs checkCaret on the event thread through the delayed timer, so a burst of caret or
     * document changes does not parse on every keystroke.
     */
    private DelayedTimer caretTimer;
    /**
     * Holds the highlight for the first function found under a matched node; selectionChanged
     * clears it on every change.
     */
    private HighlightLayer innerSel;
    private HighlightStyle style;
    /**
     * The node highlighted in innerSel; null until checkCaret finds a function under a matched
     * node, and reset on every selection or document change.
     */
    private ParseNode innerExpression;
    private Properties props;
    private DocumentListener docListener;

    /**
     * If the parsed selection's first node has one of these two values, checkCaret replaces it
     * with its first child.
     */
    private final String CONSISTENT_SOLVE_KEYWORD = "SOLVE";
    private final String BUILD_SPEC_DUMMY_NAME = "DUMMYNAME";

    public CalcSelectionEditorPlugin(Spec spec, SyntaxParser parser) {
        this(spec, parser, null);

    }
    
    public CalcSelectionEditorPlugin(Spec spec, SyntaxParser parser, Properties props) {
        this.spec = spec;
        this.parser = parser;
        this.props = props;
    }

    /**
     * A range that falls outside the document yields an empty string rather
     * than document text.
     */
    private String getText(int off, int len) throws BadLocationException {
        if(off < 0 || off + len > text.getDocument().getLength() ) return "";
        return text.getDocument().getText(off, len);
    }

    public ParseNode getInnerExpression(){
        return innerExpression;
    }

    /**
     * If a Token is clicked, we either select a full parse node, that maps to
     * a Specification node, or an inner selection. Selecting inner parse nodes
     * is for catching things like that might map to an ArgSpec but don't have
     * an ArgSpec that maps to that parse node.
     *
     * For example, a function call 'foo(1,2)' might have an ArgSpec for each
     * '1', or '2'. If they are just clicked your selection should extend from
     * offset to replace-end based on the closest matching element in the tree
     */
    private class CustomCaret extends BasicCaret {

        /**
         * Caret position saved by the last single click; double and triple clicks resolve their
         * node from here, not from the event point. Stays -1 until the first single click.
         */
        int oldPosition = -1;
        /**
         * True while focus is away, so the caret keeps being drawn in place of blinking off.
         */
        boolean unblinking = false; 
        
        @Override
        public void focusGained(FocusEvent e) {
            super.focusGained(e);

            // If focus gets returned turn blinking back on
            unblinking = false; 
        }
 
        @Override
        public void focusLost(FocusEvent e) {
            super.focusLost(e);
            // If focus is lost, make sure the cursor gets drawn
            unblinking = true; 
        }

        @Override
        public boolean isVisible() {
            return unblinking || super.isVisible(); 
        }

        @Override
        public void mouseClicked(final MouseEvent e) {

            // Cleared once this handler has set its own selection, so the default double-click
            // word selection does not overwrite it.
            boolean superCall = true;
            int clickCount = e.getClickCount();

            if(clickCount == 3 || clickCount == 2) {
                // A null node here means clicks 2 and 3 fall through; only a double click then
                // reaches the default handling.
                ParseNode finalNode = parser.getParseNode(oldPosition, oldPosition);
                if(finalNode != null) {
                try {
                    int off; 
                    int end; 
                    if(clickCount == 2){
                        // Make sure the double clicked parse node is in scope
                        // of the selection bounds so that triple click will work
                        if(oldPosition < finalNode.getOffset() || oldPosition > finalNode.getEnd() ){
                            // Returning here also skips the default double-click handling, leaving
                            // the selection unchanged.
                            return;
                        }
                        off = finalNode.getOffset();
                        end = finalNode.getEnd();
                    }else{
                        SpecTreeNode match = null;
                        // Walk the parse tree for populated spec nodes
                        // but stop at the first one walking up from the
                        // clicked insertion point
                        while(finalNode != null){
                            match = spec.findMatchingNode(finalNode);
                            if(match!=null) break;
                            finalNode = (ParseNode) finalNode.getParent();
                            
                        };
                        // No spec node on the path to the root: leave without selecting, and
                        // without default handling.
                        if(match==null) return;
                        off = finalNode.getOffset();                        
                        // Triple click should expand the selection to the
                        // whole template (use the replace end) but stuff
                        // like function names might not be picked up if we
                        // do that so leave double click alone.
                        end = finalNode.getReplaceEnd();
                    }
                    superCall=false;
                    // If we are here one of the nodes came back as valid
                    text.setCaretPosition(off);
                    text.moveCaretPosition(end);


                    // Create a final node
                    final ParseNode fixedNode = finalNode;

                    // Listeners are notified on a later event-queue pass, after this click
                    // handling and the selection change have finished.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Notify listeners of the clicked node
                            fireSyntaxClicked(e, fixedNode);
                        }});

                    LOG.finest(
                     String.format(
                "Selected parse node %d, [%d,%d,%d]",
                    e.getClickCount(),
                    finalNode.getOffset(),
                    finalNode.getEnd(),
                    finalNode.getReplaceEnd()));                        

                } catch (Throwable e1) {
                    LOG.log(Level.SEVERE, e1.getMessage(), e1);
                }
                }
            }

            // Triple clicks never reach the default handler. Four or more clicks match neither
            // branch and are ignored.
            if (superCall && clickCount <=2 ){
                super.mouseClicked(e);
            }

            if(e.getClickCount()==1){
                // Remember the caret position for a following
                // double or triple click
                oldPosition = text.getCaretPosition();
            }
            
         }
    }



    /**
     * The timer is started before text is assigned. selectionChanged reads text, so the listeners
     * added here must not fire before this method ends.
     */
    public void install(BasicEditorPane t) {
        long now = System.currentTimeMillis();
        // Set up a delayed timer that can check selections without
        // clobbering the entire event thread
        caretTimer = new DelayedTimer(
                new DelayedTask(){
                    public void doTask() {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                checkCaret();
                            }
                        });
                    }
                },
                800);
        caretTimer.start();

        this.text = t;
        this.innerSel = text.createHighlightLayer();
        style = text.getHighlightRegistry().lookupStyle("syntaxbuilder.inner_selection");

        // Add a custom caret to our text components
        CustomCaret caret = new CustomCaret();
        // The replacement caret keeps the blink rate of the caret it replaces.
        caret.setBlinkRate(text.getCaret().getBlinkRate());
        caret.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                selectionChanged();
            }
        });
        docListener = new DocumentListener(){

            public void insertUpdate(DocumentEvent e) {
                selectionChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                selectionChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                selectionChanged();
            }
        };
        text.getDocument().addDocumentListener(docListener);


        text.setCaret(caret);
        
        LOG.finest(String.format("installed calc selection: %s%n", System.currentTimeMillis() - now));
    }

    /**
     * In a read-only editor no check is scheduled and the old highlight and inner expression stay.
     * Otherwise every change clears both before the next delayed check.
     */
    private void selectionChanged(){
        // Can't be editting if its not editable
        if (!text.isEditable()) return;
        innerExpression = null;
        caretTimer.requestTask(false);
        innerSel.removeAllHighlights();
    }

    public void deinstall(BasicEditorPane arg0) {
        caretTimer.cancelTask();
        listenerList = new EventListenerList();
        text.getDocument().removeDocumentListener(docListener);
        text.destroyHighlightLayer(innerSel);
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Check to see what the caret session is in. Check if it is a consistent 
     * 'exact' selection at a parse node boundary, if its not then check if
     * its an inner selection inside of the parse node tree.
     */
    private void checkCaret(){
        try {
            ParseNode topNode = null;
            int off = text.getSelectionStart();
            int end = text.getSelectionEnd();

            // Check if the one click single node support is enabled
            // if it is update the insertion point 
            // The getParseNode call below will wind up walking up the tree	
            // to get the proper check name
            if(end == off && 
                    props!=null &&
                    Boolean.parseBoolean(
                    props.getProperty(
                        "ONECLICK_TEMPLATE_DISPLAY",
                        Boolean.toString(false))
                    )
                ){

                ParseNode curNode = parser.getParseNode(end, end);
                if(curNode != null){
                    boolean found = false;
                    while(curNode != null){
                        SpecTreeNode stn = null;
                        stn = spec.findMatchingNode(curNode);
                        if(stn != null){
                            found = true;
                            break;
                        }
                        curNode = (ParseNode) curNode.getParent();
                    }
                    // With one-click display on, an empty selection inside a spec-mapped node
                    // becomes that node's offset..replace end, so the block below treats it as a
                    // selection.
                    if(found){
                        off = curNode.getOffset();
                        end = curNode.getReplaceEnd(); //setting off to end yields nothing
                    }
                }
            }

            if (end != off) {
                // Check for an exact selection
                // if it is, there should be a parse node associated with it
                topNode = parser.isValid() ? parser.getParseNode(off, end) : null;
                if (topNode == null && !parser.isValid()) {
                    // if the parse tree is invalid there won't be a tree to check
                    // create a top level node and try and parse the selection
                    // on the fly to get a parse node
                    topNode = new ParseNode();
                    // With an invalid tree, the selected text is parsed alone into a throwaway
                    // root, and its first child is used.
                    if (parser.parseSyntax(text.getSelectedText(), topNode) && topNode.getChildCount() > 0) {
                        topNode = (ParseNode) topNode.getChildren().get(0);

                        String op = topNode.getFullValue();
                        // These wrapper nodes are skipped in favour of their first child. If a
                        // wrapper has no children, get(0) throws and the catch at the end handles
                        // it.
                        if(op.equalsIgnoreCase(CONSISTENT_SOLVE_KEYWORD) || op.equalsIgnoreCase(BUILD_SPEC_DUMMY_NAME)){
                            topNode = (ParseNode) topNode.getChildren().get(0);
                        }
                    } else {
                        // no valid parse node, reset to null
                        topNode = null;
                    }
                }
            }

            if (topNode != null) {
                LOG.finest(String.format("ParseNode selected %s,%s, [%s,%s]", topNode.getUserObject(), topNode.getType(), topNode.getOffset(), topNode.getReplaceEnd()));

                // This will walk the tree and check spec mappings
                SpecTreeNode match = spec.findMatchingNode(topNode);

                // The full parser syntax goes both to the template GUI and to the listeners.
                String sql = parser.getSyntax();

                // We have a mapped model
                if (match != null) {

                    // Load the parse node into the template GUI
                    match.getTemplateHelper().getGUI(true).loadParseNode(topNode, sql);

                    // We could be selecting an atomic node that
                    // might have an argument spec, try and pull out a model of the sub tree
                    Enumeration e = topNode.breadthFirstEnumeration();
                    // Consume the top node
                    if (e.hasMoreElements()) {
                        // The top node itself is never a candidate, even when it is a function.
                        e.nextElement();
                    }
                    while (e.hasMoreElements()) {
                        ParseNode pn = (ParseNode) e.nextElement();
                        String type = pn.getType();

                        if (!Type.FUNCTION.toString().equals(type)) {
                            // Skip everything under the node that
                            // isn't a function
                            continue;
                        }
                        // grab everything under the node match
                        innerSel.removeAllHighlights();
                        innerSel.addHighlight(
                                style,
                                pn.getReplaceOffset(),
                                pn.getReplaceEnd());
                        innerExpression = pn;
                        // The first function we find we skip out of
                        break;
                    }
                }
                // Fire the code selection listenerrs
                fireTokenSelected(sql, off, topNode, match);
                // Returning keeps the token path below from firing a second tokenSelected.
                return;
            }
            // Either there is no selection, or it doesn't
            // map to a parse node, just tokenize instead

            int[] vals = parser.getTokenBoundaries(off);
            String val = "";
            // Boundaries count only when exactly three values come back; the text spans vals[0] to
            // vals[2]. For example {10, x, 15} reads 5 characters from 10. Otherwise an empty
            // value is fired at the original offset.
            if (vals.length == 3) {
                val = getText(vals[0], vals[2]-vals[0]);
                off = vals[0];
            }
            // No parse node or spec match for a plain token
            fireTokenSelected(val, off, null, null);

        } catch (Exception e) {
            // Every failure, including one thrown by a listener, is logged only at FINEST.
            LOG.log(Level.FINEST, "Issues handling caret changes", e);
        }

    }

    public void addCodeSelectionListener(CodeSelectionListener l) {
        listenerList.add(CodeSelectionListener.class, l);
    }

    public void removeCodeSelectionListener(CodeSelectionListener l) {
        listenerList.remove(CodeSelectionListener.class, l);

    }

    /**
     * synchronous make sure all of the plugins run before 
     * exiting the calling thread
     * 
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    private void fireTokenSelected(String selection, int offset, ParseNode node, SpecTreeNode match) throws SQLException, IOException {
        // EventListenerList stores [class, listener] pairs, so the loop steps by 2 from the last
        // pair and notifies the latest added listener first.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CodeSelectionListener.class) {
                ((CodeSelectionListener) listeners[i + 1]).tokenSelected(selection, offset, node, match);
            }
        }
    }

    private void fireSyntaxClicked(MouseEvent e, ParseNode node){
        // Same reverse pair walk as fireTokenSelected.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CodeSelectionListener.class) {
                ((CodeSelectionListener) listeners[i + 1]).syntaxClicked(e, node);
            }
        }
    }

}
