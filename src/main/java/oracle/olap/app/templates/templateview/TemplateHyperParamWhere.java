/*
 * Holds a WHERE clause as a plain string that has no editor. `getComponent` returns an empty panel
 * and `getPixelSize` reports zero width. The shared pattern matches a keyword node named WHERE
 * with name checking on, and its children are skipped. `setValue` takes the full text of a
 * matching WHERE keyword node or the string form of any other non-null object, and restores the
 * default on null.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.JPanel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * Used to represent a WHERE clause.  It should not be possible to edit this
 */
public class TemplateHyperParamWhere extends TemplateHyperParam
{
    // the children of the clause are skipped by the parser
    private static final ParseNode pattern = new ParseNode( "where_clause", Type.KEYWORD.toString(),ParseNode.PatternType.SKIP_CHILDREN);
    /**
     * An empty panel, so nothing is shown for editing.
     */
    private JPanel gui;
    /**
     * The clause text returned by both `getValue` and `getExpression`.
     */
    private String value;

    private static final String DEFAULT_VALUE = "WHERE {dimension}.dim_key IN ('1', '2')";

    /**
     * The pattern is static, so these settings are applied once and shared by every instance.
     */
    static
    {
        pattern.setUserObject("WHERE");
        pattern.setCheckName( true );

    }

    public TemplateHyperParamWhere()
    {
        gui = new JPanel();
        value = DEFAULT_VALUE;
    }

    public Component getComponent()
    {
        return gui;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * A ParseNode is accepted only if it is a KEYWORD whose value is WHERE in any case. Otherwise
     * the method returns false and the current value is kept. A null argument restores
     * `DEFAULT_VALUE` and still returns true.
     */
    public boolean setValue(Object value)
    {
        boolean rc = true;

        if( value != null )
        {
            if( value instanceof ParseNode )
            {
                ParseNode pn = (ParseNode)value;
                if( Type.valueFrom(pn.getType()) != Type.KEYWORD || !"WHERE".equalsIgnoreCase(pn.getValue()) )
                    rc = false;
                else
                    this.value = pn.getFullValue();
            }
            else
            {
                this.value = value.toString();
            }
        }
        else
            this.value = DEFAULT_VALUE;
        return rc;
    }

    @Override
    public String getExpression()
    {
        return value;
    }

    public ParseNode getPattern()
    {
        return pattern;
    }

    /**
     * Value maps are ignored here, so the clause text is never substituted.
     */
    @Override
    public void setValueMap(Map<String, String> valueMap) throws SQLException, IOException
    {
    }

    /**
     * Reports zero width, since the component shows nothing.
     */
    public int getPixelSize(int pixels)
    {
        return 0;
    }
}
