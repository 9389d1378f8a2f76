/*
 * Offers the levels of one hierarchy in a combo box, storing DimensionHierarchyLevel objects and
 * showing their level names. A property change that carries a DimensionHierarchy replaces the list
 * with that hierarchy's levels and selects the first one, firing VALID_PROPERTY when validity
 * flips. setValue resolves parsed identifiers and level IDs against the hierarchy of the currently
 * selected level, so it relies on a selection already made by setHierarchy. getExpression and
 * getValue(String) expose the selection as a hierarchy level, its dimension level or its
 * dimension.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamHierarchyLevel extends TemplateHyperParamCombo 
    implements PropertyChangeListener {
    private static Logger LOG = Logger.getLogger(TemplateHyperParamHierarchyLevel.class.getName());
    private boolean valid;
    
    public boolean isValid() {
        return valid;
    }
    
  /**
   * These are the expression property values that make getExpression return the dimension level's
   * ID or the dimension's ID instead of the hierarchy level's ID.
   */
  public static final String LEVEL_PROPERTY = "level";
  public static final String DIMENSION_PROPERTY = "dimension";
  private static final ParseNode pattern =  new ParseNode("hierarchy_level", Type.LEVEL.toString(), ParseNode.PatternType.NONE);

  public TemplateHyperParamHierarchyLevel() {
    super();
    ListCellRenderer renderingAgent =  hyperCombo.getRenderer();
    final ListCellRenderer renderer = renderingAgent;
      // Delegates to the combo's original renderer, passing the level name in place of the level
      // object.
      hyperCombo.setRenderer(new ListCellRenderer() {
        public Component getListCellRendererComponent(JList list,
                                                        Object value,
                                                        int index,
                                                        boolean isSelected,
                                                        boolean cellHasFocus) {
          return renderer.getListCellRendererComponent(list,uiValue(value),index,isSelected,cellHasFocus);
        }
      });
  }

  protected String uiValue(Object value) {
      if (value != null)
          return ((DimensionHierarchyLevel)value).getLevelName();
    return null;
  }

  /**
   * Returns the pixel width of the selected level name in the combo font, or 100 with no
   * selection; defaultSize is unused.
   */
  public int getPixelSize (int defaultSize) {
    if (getSelectedElement() != null) {
      return this.hyperCombo.getFontMetrics(this.hyperCombo.getFont()).stringWidth(uiValue((getSelectedElement()))) ;
    }
    return 100 ;
  }

  public ParseNode getPattern() {
    return pattern;
  }

  /**
   * Every DimensionHierarchy value triggers setHierarchy, even one equal to the current hierarchy,
   * so the list is rebuilt and the first level is selected again.
   */
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    Object value = propertyChangeEvent.getNewValue();
    if (value instanceof DimensionHierarchy) {
      // set the hierarchy, a hierarchy has been chosen
      DimensionHierarchy h = (DimensionHierarchy) value;
      DimensionHierarchy old = null;
      if (getSelectedElement() != null) {
        old = ((DimensionHierarchyLevel) getSelectedElement()).getHierarchy();
      }
      if (!h.equals(old)) {
        String oldName = null;
        if (old != null)
          oldName = old.getName();
      }
      setHierarchy(h);

    }
  }

  /**
   * The upper-cased default is taken as a level ID; it matches only when a level is already
   * selected, and otherwise it is handed to the base setValue unchanged.
   */
  public void init() {
    if (getParam() != null) {
      String value = getParam().getInitialDefault();
      if (value != null) {
        setValue(value.toUpperCase());
      }
    }
  }

    /**
     * Clears the list first, so a null hierarchy or one without levels leaves the parameter empty
     * and invalid; otherwise every level is added, the first is selected and the combo is shown.
     */
    protected void setHierarchy(DimensionHierarchy h) {
    removeAllElements();
    boolean wasValid = isValid();
    this.valid = false;
    if (h != null) {

      List levels = h.getHierarchyLevels();
      Iterator it = levels.iterator();
      while (it.hasNext()) {
        DimensionHierarchyLevel l = (DimensionHierarchyLevel) it.next();
        addElement(l);
      }
      if (levels.size() > 0) {
        this.valid = true;
        setValue(levels.get(0));
        setVisible(true);
      }
    }
        
    if (wasValid != isValid()) 
        this.firePropertyChangeEvent(new PropertyChangeEvent(this, "VALID_PROPERTY", 
                                                             wasValid,
                                                             isValid()));
  }

  private DimensionHierarchyLevel getLevel() {
    return (DimensionHierarchyLevel) getSelectedElement();
  }
  
    /**
     * Returns the dimension level when the property matches this parameter's name or type,
     * ignoring case; it returns the level's string form for any other property, and an empty
     * string when nothing is selected.
     */
    public Object getValue(String property) {
        DimensionHierarchyLevel dhl = getLevel();
        if (dhl != null) {
            DimensionLevel dl =  dhl.getDimensionLevel();
            if (property.equalsIgnoreCase(getName()))
                return dl;
            if (property.equalsIgnoreCase(getType().toString()))
                return dl;
            return dl.toString();
        } else
            return "";
        }
  
  
    
  public Object getValue() {
    DimensionHierarchyLevel d = getLevel();
    return d;
  }

  /**
   * Returns null with no selection; otherwise the expression property picks which ID is returned,
   * and the default is the hierarchy level's own ID.
   */
  public java.lang.String getExpression() {
      if (getLevel() == null)
          return null;
      if (getExpressionProperty() != null) {
          if (getExpressionProperty().equals(LEVEL_PROPERTY))
              return getLevel().getDimensionLevel().getID();
          else if (getExpressionProperty().equals(DIMENSION_PROPERTY))
              return getLevel().getDimension().getID();
      }
    return getLevel().getID();
  }

  public String getDefault() {
    return "dimension.level";
  }

  public void setVisible(boolean vis) {
    super.setVisible(vis);
  }

    public boolean setValue(Object newValue) {
        // The hierarchy is taken from the current selection, so with nothing selected both lookups
        // below are skipped.
        DimensionHierarchy dimHier = null;
        if (this.getSelectedElement() != null) {
            dimHier = ((DimensionHierarchyLevel)this.getSelectedElement()).getHierarchy();
        }
        if (newValue instanceof ParseNode && dimHier != null) {
            ParseNode pn = (ParseNode)newValue;
            String dimSchemaName = dimHier.getDimension().getSchema().getName();
            // The level name sits at index 1, or at index 2 when the identifier starts with the
            // schema name: with schema S, S.D.L picks level L. An unknown level returns false
            // without changing the selection.
            int hierLevelIndex = 1;
            IdentifierElement ie = new IdentifierElement(pn.getValue());
            if (ie.get(0).equals(dimSchemaName))
                hierLevelIndex++;
            DimensionHierarchyLevel dhl = dimHier.findHierarchyLevel(ie.get(hierLevelIndex));
            if (dhl != null)
                return super.setValue(dhl);
            return false;
        } else if (newValue instanceof String) {
            // A string is matched against the level IDs of the current hierarchy; with no match,
            // it falls through to the base setValue as it is.
            String levelID = (String) newValue;
            if (dimHier != null) {
                Iterator it = dimHier.getHierarchyLevels().iterator();
                while (it.hasNext()) {
                    DimensionHierarchyLevel dhl = (DimensionHierarchyLevel)(it.next());
                    if (dhl.getID().equals(levelID)) {
                        return super.setValue(dhl);
                    }
                }
            }
        }
        // Other values, such as the DimensionHierarchyLevel passed by setHierarchy, go straight to
        // the base class.
        return super.setValue(newValue);
    }

}
