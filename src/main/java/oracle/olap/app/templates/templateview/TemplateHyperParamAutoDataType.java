package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.dml.DMLProgram;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * Read-only parameter whose expression is the SQL data type of the
 * DML program selected in a dependent parameter.
 */
public class TemplateHyperParamAutoDataType extends TemplateHyperParam
{
    private final Component gui;
    /**
     * NUMBER is reported until a DMLProgram event arrives.
     */
    private String dataType = "NUMBER";

    private final static ParseNode pattern =
    new ParseNode("autodatatype", Type.KEYWORD.toString(),
                  ParseNode.PatternType.SKIP_CHILDREN);

    /**
     * Create a new instance of TemplateHyperParamAutoDataType
     */
    public TemplateHyperParamAutoDataType()
    {
        gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    public Component getComponent()
    {
        return gui;
    }


    public Object getValue()
    {
        return getExpression();
    }

    public boolean setValue(Object value)
    {
        // The value cannot be set directly. It comes only from DMLProgram events sent by the
        // parameter this one depends on.
        return false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getNewValue() instanceof DMLProgram)
        {
            DMLProgram dmlP = (DMLProgram)evt.getNewValue();
            String oldVal = dataType;
            dataType = dmlP.getDataType();
            // Mapped DML types are replaced by their SQL type. Unmapped types are kept as they
            // are.
            TemplateHyperParamDMLProgram.SQLDetails v = TemplateHyperParamDMLProgram.dmlTosql.get(dataType);
            if (v != null)
            {
                dataType = v.sqldataType;
            }
            // "VALUE" fires only when the type actually changes. It does not fire when the
            // previous type was null.
            if (oldVal != null && !oldVal.equals(dataType))
            {
                firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE", oldVal, dataType));
            }
        }
    }


    /**
     * Returns the object which results from the value of this control
     * @param id id of the param which calls it
     * @return the object which results from the value of this control
     */
    @Override
    public Object getValue(String id)
    {
        return getValue();
    }

    @Override
    public String getExpression()
    {
        return dataType;
    }

    public ParseNode getPattern()
    {
        return pattern;
    }

    @Override
    public int getPixelSize(int offsetX)
    {
        return 0;
    }
}
