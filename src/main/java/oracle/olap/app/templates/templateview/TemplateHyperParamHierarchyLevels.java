/*
 * Lets the user pick several levels of one hierarchy by name in a shuttle dialog. The parameter
 * listens to property changes, including its own, and any DimensionHierarchy value rebuilds the
 * shuttle from that hierarchy's level names and resets the value to the first level. The replaced
 * dialog listener keeps the dialog open when OK is pressed with nothing selected. For the quoted
 * format, getExpression wraps each selected name in single quotes.
 */
package oracle.olap.app.templates.templateview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamHierarchyLevels extends TemplateHyperParamMultiSelect 
    implements PropertyChangeListener {
    private static Logger LOG = Logger.getLogger(TemplateHyperParamHierarchyLevels.class.getName());
    private DimensionHierarchy hierarchy;
    /**
     * This is a LOOP pattern whose single child, added by the static block, is the repeated
     * level-typed element.
     */
    private static final ParseNode pattern =  new ParseNode("hierarchy_levels", null, ParseNode.PatternType.LOOP);
    static {
        pattern.add(new ParseNode("hierarchy_levels", Type.LEVEL.toString(), ParseNode.PatternType.NONE));         
    }
    public TemplateHyperParamHierarchyLevels()
    {
        super();
        
        // Because the parameter registers as its own listener, property events it fires also reach
        // propertyChange, where only DimensionHierarchy values have an effect.
        addPropertyChangeListener(this);
        
        /**
         * Modification of the default property change listener to handle no selection in the 
         * level set.
         */
        // Customizing the shuttle editor option pane property change listener because it 
        // does not allow the window to close until something has been selected
        selectionJOptionPanePropertyChangeListener = 
            new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent e)
            {
                String prop = e.getPropertyName();

                if (selectionDialog.isVisible()
                    && (e.getSource() == pane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY))) {
                    Object value = pane.getValue();

                    // The reset below fires a value event with UNINITIALIZED_VALUE, and that event
                    // must not count as a button press.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }

                    if (((Integer) value).intValue() == JOptionPane.OK_OPTION) { // the ok button was selected
                        int selectedCount = multiSelectEditor.getSelectedItems().size();
                        if (selectedCount > 0) { // we have at least one selection  break the listener to close the dialog
                            selectionDialog.setVisible(false);
                        } else {  // cancel the listener to keep showing the dialog and alert the user they must select a level
                            String warningMsg = OLAPArb.get("CUBE_DIMENSION_LEVEL_SELECTION_NONE_SELECTED_ERROR_MSG"); 
                            String warningMsgTitle = OLAPArb.get("CUBE_DIMENSION_LEVEL_SELECTION_ERROR_TITLE");
                            MessageDialog.error(Ide.getMainWindow(), warningMsg, warningMsgTitle, null);
                            // Restoring UNINITIALIZED_VALUE keeps the dialog up and lets the next
                            // OK press register as a new value change.
                            pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        }                       
                    } else { // any other button closes the dialog
                        selectionDialog.setVisible(false);
                    }
                }
            }
        } ;

    }

    public ParseNode getPattern() {
        return pattern;
    }
    
    private void setHierarchy(DimensionHierarchy hierarchy) {
        // The check is by identity, so passing the same instance again leaves the current
        // selection untouched.
        if (this.hierarchy == hierarchy) {
            return;
        }
              
        List elements = new ArrayList();
        // A null hierarchy leaves the stored hierarchy unchanged but still clears the value with
        // an empty list.
        if (hierarchy != null) {
            this.hierarchy = hierarchy;
            
            helpID = null;
            editorTitle = OLAPArb.getString("CUBE_DIMENSION_LEVELS");
            
            List levels = hierarchy.getHierarchyLevels();
            // When levels are present, the shuttle is rebuilt from their names and the first name
            // becomes the default. When there are no levels, the parameter is hidden and the
            // editor is not rebuilt, so the value is cleared.
            if (levels.size() > 0) {
                
                setVisible(true);
                
                List sourceList =  new ArrayList();
                String leftLabel = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_AVAIL_LEVELS");
                String rightLabel = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_SELECTED_LEVELS");
                Iterator it = levels.iterator();
                while (it.hasNext()) {
                    DimensionHierarchyLevel l = (DimensionHierarchyLevel) it.next();
                    sourceList.add(l.getLevelName());
                }
                multiSelectEditor = new MultiSelectShuttlePanel(sourceList, leftLabel, rightLabel);
                                
                elements = getDefaultLevelSelection(hierarchy);
            } else {
                setVisible(false);
            }
        }
        setValue(elements);
    }
        
    /**
     * Returns a list that holds only the first level's name, e.g. levels [YEAR, QUARTER] give
     * [YEAR], or an empty list when the hierarchy has no levels.
     */
    private List<String> getDefaultLevelSelection(DimensionHierarchy hierarchy) {
        List hierarchyLevels = hierarchy.getHierarchyLevels();
        List defaultSelection = new ArrayList();
        if (hierarchyLevels.size() > 0) {
            defaultSelection.add(((DimensionHierarchyLevel)hierarchyLevels.get(0)).getLevelName());
        }
        
        return defaultSelection;
    }
    
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        Object value = propertyChangeEvent.getNewValue();
        if(value instanceof DimensionHierarchy){
            // set the Hierarchy, a hierarchy has been chosen
            DimensionHierarchy hierarchy = (DimensionHierarchy) value;
            setHierarchy(hierarchy);
          
        }
    }
    
    /**
     * Only a null default is passed to the base class; non-null defaults are ignored.
     */
    public void setDefault(String defaultValue) {
        if (defaultValue == null)
            super.setDefault(defaultValue);        
    }
    
  /**
   * Overriden to allow for a string quoted expression to be returned
   * 
   */
  public String getExpression(String format) {
    // For the quoted format, matched case-insensitively, selections A and B give 'A','B' and no
    // selections give an empty string; other formats use the unformatted base expression.
    if(format.equalsIgnoreCase("quoted")) {
      StringBuilder sb = new StringBuilder();
      Iterator it = this.selections.iterator();
      if(it.hasNext()) {
        sb.append("'" + (String)it.next()+ "'");
        while(it.hasNext()) {
          sb.append(',');
          sb.append("'" +(String)it.next()+ "'");
        }
      }
      return sb.toString();
    } else {
      return super.getExpression();  
    }
  }
    
    /**
     * The upper-cased initial default is passed to setValue as a single String.
     */
    public void init() {
        if (getParam() != null) {
            String value = getParam().getInitialDefault();
            if (value != null)
                setValue(value.toUpperCase());
        }
    }

}
