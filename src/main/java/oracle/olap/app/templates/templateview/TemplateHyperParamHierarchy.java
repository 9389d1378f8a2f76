/*
 * Presents a dimension's hierarchies in a combo box, rendering each DimensionHierarchy by name
 * while keeping the object itself as the selected element. A property change that carries a
 * different Dimension refills the list with the default hierarchy first, and validity follows
 * whether any hierarchy was added. setValue accepts either a parsed identifier, which may also
 * switch the dimension, or a hierarchy name resolved against the current dimension. The expression
 * produced is the selected hierarchy's ID.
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

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamHierarchy
  extends TemplateHyperParamCombo
  implements PropertyChangeListener {
    private static Logger LOG = Logger.getLogger(TemplateHyperParamHierarchy.class.getName());
    private Dimension dimension;
  private final static String DEFAULT_VALUE = "dimension.hierarchy";
  private static final ParseNode pattern =  new ParseNode("hierarchy", Type.HIERARCHY.toString(), ParseNode.PatternType.NONE);

  public TemplateHyperParamHierarchy() {
    super();
    ListCellRenderer renderingAgent =  hyperCombo.getRenderer();
    final ListCellRenderer renderer = renderingAgent;
      // Wraps the combo's existing renderer so that list cells show the hierarchy name instead of
      // the object.
      hyperCombo.setRenderer(new ListCellRenderer() {
        public Component getListCellRendererComponent(JList list,
                                                        Object value,
                                                        int index,
                                                        boolean isSelected,
                                                        boolean cellHasFocus) {
          return renderer.getListCellRendererComponent(list,uiValue(value),index,isSelected,cellHasFocus) ;
        }
      });
  }
  
  private String uiValue(Object value) {
      if (value != null)
          return ((DimensionHierarchy)value).getName();
      return null;
  }

  /**
   * Returns the width in pixels of the selected hierarchy's name in the combo font, or 100 when
   * nothing is selected; defaultSize is not used.
   */
  public int getPixelSize(int defaultSize) {
    if (getSelectedElement() != null) {
      return this.hyperCombo.getFontMetrics(this.hyperCombo.getFont()).stringWidth(uiValue(getSelectedElement())) ;

    }
    return 100 ;

  }
    public String getErrorMessage() {
        return OLAPArb.getString("EXPRESSION_EDITOR_ERROR_NO_HIERARCHY");        
    }

  public ParseNode getPattern() {
    return pattern;
  }

  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    Object value = propertyChangeEvent.getNewValue();
    // VALID_PROPERTY events are skipped so that validity notifications do not trigger a reload,
    // and a Dimension equal to the current one is also ignored.
    if (!"VALID_PROPERTY".equals(propertyChangeEvent.getPropertyName())) {
        if (value instanceof Dimension) {
          // set the hierarchy, a dimension has been chosen
          Dimension dim = (Dimension) value;
          if (!dim.equals(dimension)) {
            setDimension(dim);
          }
        }
    }
  }

  /**
   * The upper-cased initial default goes through setValue, which returns false and selects nothing
   * while no dimension is set.
   */
  public void init() {
    if (getParam() != null) {
      String value = getParam().getInitialDefault();
      if (value != null) {
         setValue(value.toUpperCase());
      }
    }
  }
  
  private boolean isValid;
  
  private void setDimension(Dimension dim) {
    if (!dim.equals(dimension)) {
        boolean wasValid = isValid;
        isValid = false;
        Dimension oldD = dimension;
        removeAllElements();
        dimension = dim;

        List hiers = dim.getHierarchies();
        DimensionHierarchy defHier = dim.getDefaultHierarchy();
        // A default hierarchy with a non-empty name is added first and makes the parameter valid,
        // and the remaining hierarchies follow without repeating it.
        if ((defHier != null) && (defHier.getName().length() > 0)) {
          //Put the default hierarchy on the top of the list
          addElement(defHier);
          isValid = true;
          Iterator it = hiers.iterator();
          while (it.hasNext()) {
            DimensionHierarchy h = (DimensionHierarchy) it.next();
            if (!h.equals(defHier)) {
              addElement(h);
            }
          }
        } else {
          // Without a usable default, the parameter is valid only if the dimension has at least
          // one hierarchy.
          Iterator it = hiers.iterator();
          while (it.hasNext()) {
              DimensionHierarchy h = (DimensionHierarchy) it.next();
              addElement(h);
            isValid = true;
          }
        }


        // Fires when validity flips after a previous dimension existed, and on every reload that
        // ends invalid, even if the parameter was already invalid.
        if (((oldD != null) && (wasValid != isValid)) || !isValid) 
            this.firePropertyChangeEvent(new PropertyChangeEvent(this, 
                                                                 "VALID_PROPERTY", 
                                                                 wasValid, 
                                                                 isValid));
    }
  }

  private DimensionHierarchy getHierarchy() {
      return (DimensionHierarchy)this.getSelectedElement();
  }
  public java.lang.Object getValue() {
    
    return getHierarchy();
  }

  public java.lang.String getExpression() {
      if (this.getHierarchy() != null) {
          return getHierarchy().getID();
      } else
          return "";
  }

  public String getDefault() {
    return DEFAULT_VALUE;
  }

  public boolean setValue(Object newValue) {
      // Index 0 holds the dimension and index 1 the hierarchy, unless the identifier starts with
      // the current schema's name, which shifts both by one: with schema S, S.D.H gives dimension
      // D and hierarchy H.
      if (newValue instanceof ParseNode && dimension != null) {
        ParseNode pn = (ParseNode)newValue;
        int n1 = 1;
        int n2 = 0;
        String schemaName = dimension.getSchema().getName();
        IdentifierElement ie = new IdentifierElement(pn.getValue());
        if (ie.getFirst().equals(schemaName)) {
          n1 = n1 + 1;
          n2 = n2 + 1;
        }
        String dimName = ie.get(n2);
        String levelName = ie.get(n1);
        Dimension d =
            dimension.getSchema().findDimension(dimName);
        // An unknown dimension falls through to a lookup in the current dimension using
        // String.valueOf of the node.
        if (d != null) {
          this.setDimension(d);
          return super.setValue(d.findHierarchy(levelName));
        }
      }
      // Any other value is converted with String.valueOf and looked up by name in the current
      // dimension; with no dimension, nothing is selected and false is returned.
      if (dimension != null)
          return super.setValue(dimension.findHierarchy(String.valueOf(newValue)));
      return false;
  }
}
