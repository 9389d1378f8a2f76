package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * Combo of the template's dimensions. The selected Dimension's name becomes the expression, with
 * TIME quoted.
 */
public class TemplateHyperParamDimension extends TemplateHyperParamCombo {
    private static final Logger LOG = Logger.getLogger(TemplateHyperParamDimension.class.getName());

    private static final String RESERVED_WORD_TIME = "TIME";
    private static final String DEFAULT_NAME = "dimension";
    private static final ParseNode pattern =
        new ParseNode(DEFAULT_NAME, Type.DIMENSION.toString(), ParseNode.PatternType.NONE);

    /**
     * Constructs this object.
     */
    public TemplateHyperParamDimension() {
        super();
        setName(DEFAULT_NAME);
        // The original renderer is kept and wrapped, so only the shown value changes and the look
        // stays the same.
        final ListCellRenderer renderer = hyperCombo.getRenderer();
        hyperCombo.setRenderer(new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                if (value != null && value instanceof Dimension) {
                    // Shows the dimension's name instead of what the Dimension's toString would
                    // give.
                    value = ((Dimension)value).getName();
                }
                return renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * Gets the error message.
     */
    public String getErrorMessage() {
        return OLAPArb.getString("EXPRESSION_EDITOR_ERROR_NO_DIMENSION");
    }

    /**
     * The pattern this node matches.
     * @return The pattern to which this node matches.
     */
    @Override
    public ParseNode getPattern() {
        return pattern;
    }

    /**
     * Order matters: fill the combo, select the first entry, then let the parameter's initial
     * default override that choice.
     */
    @Override
    public void init() {
        //Get a list of dimensions that are in this template model from the template context.
        addDimensions(getTemplateContext().getDimensions());

        //Default to the first dimension.
        if (getComboBoxModel().getSize() > 0) {
            setSelectedElement(getComboBoxModel().getElementAt(0));
        }

        //If there is a default value set it.
        if (getParam() != null) {
            final String initialDefault = getParam().getInitialDefault();
            if (initialDefault != null) {
                // Upper-cased before being set. As a String it skips the ParseNode lookup in
                // setValue and goes straight to the superclass.
                setValue(initialDefault.toUpperCase());
            }
        }
    }

    /**
     * Fills the combo with the given dimensions. Dimensions without any hierarchy
     * that has levels are inserted at the front.
     * @param dimensions The list of dimension to show.
     */
    public void addDimensions(final List<Dimension> dimensions) {
        // Dimensions that have at least one hierarchy with levels are appended in list order.
        // Those with none are inserted at the front.
        removeAllElements();
        for (final Dimension d : dimensions) {
            int i = 0;
            boolean added = false;
            for (final DimensionHierarchy dh : d.getHierarchies()) {
                if (dh.getHierarchyLevels().size() > 0) {
                    addElement(d);
                    added = true;
                    if (isReadonly()) {
                        // In read-only mode filling stops at the first dimension with a leveled
                        // hierarchy. The combo then holds only that one, plus any level-less
                        // dimensions inserted before it.
                        return;
                    }
                    break;
                }
            }
            if (!added) {
                getComboBoxModel().insertElementAt(d, i);
            }
            i++;
        }
    }

    /**
     * Tests if this hyper param is read only.
     * @return boolean
     */
    private boolean isReadonly() {
        return getParam() != null && getParam().getContext() != null && getParam().getContext().equals("readonly");
    }

    /**
     * Gets the expression for the selected item.
     * @return The expression for this hyper param.
     */
    @Override
    public String getExpression() {
        String expression = ((Dimension)getSelectedElement()).getName();
        // The case-insensitive match keeps the original case inside the quotes, e.g. Time becomes
        // "Time".
        if (expression.equalsIgnoreCase(RESERVED_WORD_TIME)) {
            // TIME is a reserved word, so it gets quoted
            expression = String.format("\"%s\"", expression);
        }
        return expression;
    }
    /**
     * Follows the dimension of a changed hierarchy, and drops the selected
     * dimension when it is reported invalid.
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A hierarchy change moves the selection to that hierarchy's dimension. Nothing happens
        // when it is already selected.
        if ("VALUE_CHANGED".equals(evt.getPropertyName()) && evt.getNewValue() instanceof DimensionHierarchy) {
            String oldDimensionName = null;
            final Dimension newDimension = ((DimensionHierarchy)evt.getNewValue()).getDimension();
            final Dimension oldDimension = (Dimension)getValue();
            if (!newDimension.equals(oldDimension)) {
                if (oldDimension != null) {
                    oldDimensionName = oldDimension.getName();
                }
                LOG.finest(String.format("updating dimension [new,old,source] [%s,%s,%s]", newDimension.getName(), oldDimensionName, evt.getSource()));
                setSelectedElement(newDimension);
            }
        } else if ("VALID_PROPERTY".equals(evt.getPropertyName())) {
            boolean valid = (Boolean)evt.getNewValue();
            if (!valid) {
                // An invalid selection is removed and the first remaining dimension is selected.
                // If none remain, nothing new is selected.
                removeElement(getSelectedElement());
                if (getComboBoxModel().getSize() > 0) {
                    setSelectedElement(getComboBoxModel().getElementAt(0));
                }
            }
        }
    }
    /**
     * Sets the value for this component.
     * @param value The value to set.
     */
    @Override
     public boolean setValue(Object value) {
        if (value instanceof ParseNode) {
            final ParseNode parseNode = (ParseNode)value;
            // The schema prefix is removed before the name is compared with the cube dimensions.
            String word = stripSchema(parseNode.getValue(), getTemplateContext().getSchema().getName());
            if (word.charAt(0) == '"') { // allow to set using a quoted word as well
                // Drops the first and last characters, so "TIME" and TIME select the same
                // dimension.
                word = word.substring(1, word.length() - 1);
            }
            if (!((Dimension)getSelectedElement()).getName().equals(word)) {
                Dimension dim = null;
                for (final Dimension d : getTemplateContext().getCubeDimensions()) {
                    if (d.getName().equals(word)) {
                        dim = d;
                        break;
                    }
                }
                if (dim == null) {
                    return false;
                }
                if (isReadonly()) {
                    removeAllElements();
                    addElement(dim);
                }
                value = dim;
            } else {
                // Returns false when the parsed name is already selected, so no change reaches the
                // superclass.
                return false; // value already set so do nothing
            }
        }
        return super.setValue(value);
     }
}
