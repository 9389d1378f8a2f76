/*
 * Lets the user pick one or more hierarchy names of a dimension in a shuttle dialog, and turns the
 * picks into a comma-separated expression. init loads the first dimension of the template context,
 * and any later property change whose new value is a Dimension reloads the list. Each reload
 * rebuilds the shuttle panel, preselects the first hierarchy and recomputes validity, firing
 * VALID_PROPERTY only when validity flips. The replaced dialog listener will not close the dialog
 * on OK while nothing is selected.
 */
package oracle.olap.app.templates.templateview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamHierarchies extends TemplateHyperParamMultiSelect{
    
    public TemplateHyperParamHierarchies()
    {
        super();
        editorTitle = OLAPArb.get("EXPRESSION_EDITOR_HIERARCHY_SELECTION_DIALOG_TITLE");        
                
        /**
         * Modification of the default property change listener to handle no selection in the 
         * hierarchy set.
         */
        // Customizing the shuttle editor option pane property change listener because it 
        // does not allow the window to close until something has been selected
        selectionJOptionPanePropertyChangeListener = 
            new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent e)
            {
                String prop = e.getPropertyName();

                // Reacts only to value changes of this parameter's own option pane while its
                // dialog is showing, so events from other panes or other properties are ignored.
                if (selectionDialog.isVisible()
                    && (e.getSource() == pane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY))) {
                    Object value = pane.getValue();

                    // Resetting the pane below fires another value event that carries
                    // UNINITIALIZED_VALUE, and returning here keeps that reset from being treated
                    // as a button press.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }

                    if (((Integer) value).intValue() == JOptionPane.OK_OPTION) { // the ok button was selected
                        int selectedCount = multiSelectEditor.getSelectedItems().size();
                        if (selectedCount > 0) { // we have at least one selection  break the listener to close the dialog
                            selectionDialog.setVisible(false);
                        } else {  // cancel the listener to keep showing the dialog and alert the user they must select a hierarchy
                            String warningMsg = OLAPArb.get("EXPRESSION_EDITOR_HIERARCHY_SELECTION_NONE_SELECTED_ERROR_MSG"); 
                            String warningMsgTitle = OLAPArb.get("EXPRESSION_EDITOR_HIERARCHY_SELECTION_ERROR_TITLE");
                            MessageDialog.error(Ide.getMainWindow(), warningMsg, warningMsgTitle, null);
                            // Setting the value back to UNINITIALIZED_VALUE keeps the dialog open
                            // and makes a later OK press a real value change, so this listener
                            // fires again.
                            pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        }                       
                    } else { // any other button closes the dialog
                        selectionDialog.setVisible(false);
                    }
                }
            }
        } ;

    }
    
    /**
     * Describes the parameter as a LOOP node named after the parameter, whose single child of
     * hierarchy type is the repeated element.
     */
    public ParseNode getPattern() {
    ParseNode n =  new ParseNode(getName(), 
                                 null, 
                                 ParseNode.PatternType.LOOP);
    n.add(new ParseNode(getName(), Type.HIERARCHY.toString(), ParseNode. PatternType.NONE));
    return n;
  }
    
    public void init() {
        setDimension(getTemplateContext().getDimensions().get(0));
    }
    
    private Dimension dimension;
    
    private void setDimension(Dimension d) {
        this.dimension = d;
        // Validity before the reload is captured so that a change can be reported at the end.
        boolean isValid = isValid();
        valid = false;
        String leftLabel = OLAPArb.getString("EXPRESSION_EDITOR_AVAILABLE_HIERARCHIES");
        String rightLabel = OLAPArb.getString("EXPRESSION_EDITOR_SELECTED_HIERARCHIES");
        
        java.util.List elements = new ArrayList(d.getHierarchies().size());
        for (DimensionHierarchy dh:d.getHierarchies()) {
            elements.add(dh.getName());
        }
        multiSelectEditor = new MultiSelectShuttlePanel(elements, leftLabel, rightLabel);
        // A dimension with no hierarchies stays invalid and gets no default selection; otherwise
        // the first hierarchy name is preselected, e.g. names [A, B] start with [A] selected.
        if (elements.size() > 0) {
            valid = true;
            List defaultSelections = new ArrayList();
            defaultSelections.add((String)elements.get(0));
            setValue(defaultSelections);
        }
        // VALID_PROPERTY is fired only when validity flips, and it carries the old and new values.
        if (isValid != isValid())
            this.firePropertyChangeEvent(new PropertyChangeEvent(this, "VALID_PROPERTY",
                                                                 isValid,
                                                                 isValid()));
    }
    
    /**
     * Keeps only the last part of each selected name's identifier and joins the parts with commas:
     * selections whose last parts are X and Y give "X,Y", and no selections give an empty string.
     */
    public java.lang.String getExpression() {
      StringBuilder sb = new StringBuilder();
      Iterator it = this.selections.iterator();
      if (it.hasNext()) {
        IdentifierElement ie = new IdentifierElement((String)it.next());
        sb.append(ie.get(ie.getCount()-1));
        while(it.hasNext()) {
          sb.append(',');
          ie = new IdentifierElement((String)it.next());
          sb.append(ie.get(ie.getCount()-1));
        }
      }
      return sb.toString();
    }

    /**
     * Only events whose new value is a Dimension reload the hierarchy list; other values are
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getNewValue() instanceof Dimension)
          this.setDimension((Dimension)event.getNewValue());
    }
    
    private boolean valid = false;
    public boolean isValid() {
        return valid;
    }
}
