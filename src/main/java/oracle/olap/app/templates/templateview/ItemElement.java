package oracle.olap.app.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.app.Resources;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Item;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.stringexpr.ParamValue;
import oracle.olap.stringexpr.ParseException;
import oracle.olap.stringexpr.StringExprParser;

/*
 * Represents a specific element in a single item choice for a 
 * hyper param.
 * For instance, a length parameter may have item elements 
 * Short, Medium, and Long.
 * The Short item element may have text or an expression, retrieved 
 * through an item.
 * The Medium item element may contain optional embedded text, for which
 * we build an embedded hyper param.
 */
public class ItemElement
{
    private TemplateHyperParam hyperParam;
    private Param param;
    private Item item;
    private TemplateHyperParam optionalHyperParam;
    private static Logger LOG =
        Logger.getLogger(ItemElement.class.getName());
    private String text;
    private Resources resources;
    /**
     * Text without a string expression is fixed here, while text with one stays null until
     * setValueMap runs.
     */
    public ItemElement(TemplateHyperParam hyperParam, Param param,
                        Item item)
    {
        this.hyperParam = hyperParam;
        this.param = param;
        this.item = item;
        this.resources = hyperParam.getTemplateHyperContext().getResources();        
        // Runs before the text is stripped, because it needs the braces that are still in the item
        // text.
        initOptional();
        if (item.getStringExpr() == null)
        {
            // No expr to expand.
            // Must remove the special expression chars {} from the text
            // if they are there.
            String strippedText = item.getText();
            int firstIndex = strippedText.indexOf("{");
            if (firstIndex != -1)
            {
                int secondIndex = strippedText.indexOf("}");
                if (secondIndex != -1)
                {
                    if (firstIndex+1 < strippedText.length())
                    {
                        strippedText =
                            strippedText.substring(0,firstIndex) +
                            strippedText.substring(secondIndex+1,
                                        strippedText.length());
                    }
                }
            }
            text = strippedText;
        }
    }
    
    /*
     * Give a mapping of param names to values, we can expand the stringExpr.
     */
    public void setValueMap(final Map<String, String> valueMap)
        throws SQLException, IOException
    {
        if (item.getStringExpr() == null)
            return;
        try 
        {
            ParamValue value = new ParamValue()
            {
                    public String getValue(String name)
                    {
                        // Names missing from the map come back as null from Map.get.
                        return valueMap.get(name);
                    }
            };
            text = StringExprParser.getParseTree(item.getStringExpr(),value);
        }
        catch (ParseException e)
        {
            // don't allow a stringexpr-specific error to stop things.
            // Simply log it out at a low level.
            text = item.getStringExpr();
            LOG.log(Level.INFO,e.getMessage(),e);
        }
    }
    
    /*
     * Retrieves the "name"/"description" property
     */
    public String getProperty(String prop)
    {
        // The localized text is the fallback when the property is neither kind or when the item
        // has no value for it.
        String ret = this.toString();
        if (prop.toLowerCase().endsWith("description"))
        {
            String val = item.getDescription();
            if (val != null)
                ret = val;
        }
        // Checked second, so a name ending in both "description" and "name" ends up with the item
        // name.
        if (prop.toLowerCase().endsWith("name"))
        {
            String val = item.getName();
            if (val != null)
                ret = val;
        }        
        return ret;
    }
    /*
     * Gets the hyper param associated with embedded text, if any.
     */
    public TemplateHyperParam getOptional()
    {
        return optionalHyperParam;
    }
    public String toString()
    {
        // Text is looked up as an XLIFF resource keyed by the template list's file; with no list
        // the raw text is shown.
        TemplateList list = 
            hyperParam.getBaseTemplateHyperView().getTemplateList();
        String ret = text;
        if (list != null)
        {
            ret = resources.getXLIFFResource(list.getFileName(),ret);
        }
        return ret;
    }
    /*
     * Analyzes text for presence of embedded text. If there is embedded text,
     * we build a hyper param to represent it.
     * The goal is to build hyper params relatively efficiently, so we only
     * build one per element.
     */
    private void initOptional()
    {
        String value = item.getText();
        int first = value.indexOf('{');
        int second = value.indexOf('}');
        if (first !=-1)
        {
            if (second != -1)
            {
                if (first+1 < value.length())
                {
                    String retval = value.substring(first+1,second);
                    
                    TemplateHyperParamFactory factory = 
                        TemplateHyperParamFactory.getInstance();
                    this.optionalHyperParam =
                        factory.getHyperParam(hyperParam.getBaseTemplateHyperView(),
                            hyperParam.getTemplateHyperContext(),
                            hyperParam.getTemplateContext(),
                            hyperParam.getParamFinder(),retval);
                }
            }
        }        
    }    
    public String getExpression()
    {
        return item.getExpression();
    }

    public void setDefault()
    {
        param.setDefault(item);
    }
    
    /**
     * Items compare by Item equality, ParseNodes by their wrapped value, ItemElements by displayed
     * text. Strings match the displayed text or the expression, but only when this element has an
     * expression.
     */
    public boolean equals(Object object)
    {
        boolean ret = false;        
        if(object instanceof Item)
        {
            if (item.equals((Item)object) == true)
                return true;

        }
        if (object instanceof ParseNode)
        {
            object = ((ParseNode)object).getValue();
        }
        if (object instanceof ItemElement)
        {
            String other = object.toString();
            String me = this.toString();
            if (me.equals(other))
                return true;
        }
        if (object instanceof String)
        {
            String other = (String)object;
            if (this.getExpression() != null)
            {
                String me = this.toString();
                if (me.equals(other))
                    ret = true;
                else
                {
                    if (this.getExpression().equals(other))
                        ret = true;
                }
            }
        }
        return ret;

    }
}
