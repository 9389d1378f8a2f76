/*
 * Combo parameter listing the attributes of one dimension. A Dimension arriving as the new value
 * of a property change event refills the list, hides the control when that dimension has no
 * attributes, and fires VALID_PROPERTY when validity changes. setValue matches a parsed attribute
 * reference to a list entry by the last part of its name. getExpression turns the selected
 * attribute into a dimension-qualified name.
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

import oracle.olap.app.olapmetadata.DimensionAttribute;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * Simple implementation of TemplateHyperParam which provides a combo/menu of
 * the attributes of a Dimension.
 * 
 */

public class TemplateHyperParamAttribute extends TemplateHyperParamCombo implements PropertyChangeListener
{
    private static Logger LOG = Logger.getLogger(TemplateHyperParamAttribute.class.getName());
    private oracle.olap.app.olapmetadata.Dimension dimension;

    @Override
    public boolean setValue(Object value)
    {
        // A ParseNode is reduced to its last identifier part; for example, 'TIME.LONG_DESC' loses
        // its quotes and gives LONG_DESC. The entry with that name is then selected through the
        // non-ParseNode path. Without a match, the ParseNode goes to the superclass unchanged.
        if (value instanceof ParseNode)
        {
            String attrValue = ((ParseNode)value).getValue();
            if (attrValue.charAt(0) == '\'')
            {
                attrValue = attrValue.substring(1, attrValue.length() - 1);
            }
            IdentifierElement element = new IdentifierElement(attrValue);
            String attrLevel = element.get(element.getCount() - 1);
            for (int i = 0; i < getComboBoxModel().getSize(); i++)
            {
                DimensionAttribute da = (DimensionAttribute)(getComboBoxModel().getElementAt(i));
                if (da.getName().equals(attrLevel))
                {
                    return setValue(da);
                }
            }
        }
        return super.setValue(value);
    }

    private static final ParseNode pattern = new ParseNode("attribute", Type.STRING.toString(),
                                                                ParseNode.PatternType.NONE);
    /**
     * Creates a new instance of TemplateHyperParamAttribute
     */
    public TemplateHyperParamAttribute()
    {
        // Wraps the combo's existing renderer so each entry is drawn with the text from uiValue,
        // an attribute's name rather than its toString.
        final ListCellRenderer rend = hyperCombo.getRenderer();
        hyperCombo.setRenderer(new ListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(final JList list,
                                                          final Object value,
                                                          final int index,
                                                          final boolean isSelected,
                                                          final boolean cellHasFocus)
            {
                return (rend.getListCellRendererComponent(list, uiValue(value), index, isSelected, cellHasFocus));
            }
       });
    }

    protected String uiValue(Object val)
    {
        if (null != val)
        {
            // String entries are shown as they are, and any other non-null entry is read as a
            // DimensionAttribute.
            return((val instanceof String) ? (String)val : ((DimensionAttribute)val).getName());
        }
        return(null);
    }

    public int getPixelSize(int offset)
    {
        // Width in pixels of the selected entry's text in the combo's font, or 0 when nothing is
        // selected. The offset argument is not used.
        String text = uiValue(getValue());
        return (null == text) ? 0 : hyperCombo.getFontMetrics(hyperCombo.getFont()).stringWidth(text);
    }

    public ParseNode getPattern()
    {
        return pattern;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        Object newValue = evt.getNewValue();

        // Events whose new value is not a Dimension are ignored, so this can listen to any
        // parameter that fires one, for example one wired through setUpDependencies.
        if (newValue instanceof oracle.olap.app.olapmetadata.Dimension)
        {
            setDimension((oracle.olap.app.olapmetadata.Dimension) newValue);
        }
    }

    private void setDimension(oracle.olap.app.olapmetadata.Dimension dim)
    {
        // A null dimension leaves the list empty and the visibility unchanged.
        // Validity is sampled before the list is cleared. VALID_PROPERTY fires only if validity
        // differs once the attributes are added.
        boolean oldValid = this.isValid();
        removeAllElements();
        this.dimension = dim;

        if (null != dim)
        {
            List attributes = dim.getAttributes();
            // An empty attribute list hides the control and a non-empty one shows it.
            // VISIBLE_PROPERTY fires only when the visibility actually changes.
            if (attributes.size() == 0)
            {
                this.setVisible(false);
            }
            else
            {
                this.setVisible(true);
            }

            Iterator i = attributes.iterator();
            while (i.hasNext())
            {
                addElement(i.next());
            }
        }

        if (oldValid != this.isValid())
        {
            firePropertyChangeEvent(new PropertyChangeEvent(this, VALID_PROPERTY, oldValid, this.isValid()));
        }
    }

    public Object getValue()
    {
        // May be a String entry or a DimensionAttribute, the two cases getExpression tells apart.
        return getSelectedElement();
    }

    public String getExpression()
    {
        Object selectedAttr = getSelectedElement();
        // A missing or String selection yields an empty expression. Otherwise the result is
        // DIMENSION.ATTRIBUTE, for example TIME.LONG_DESC.
        if (null == selectedAttr || selectedAttr instanceof String)
        {
            return "";
        }

        DimensionAttribute selectedAttribute = (DimensionAttribute)selectedAttr;
        return String.format("%s.%s", selectedAttribute.getDimension().getName(),
                                      selectedAttribute.getName());
    }
}
