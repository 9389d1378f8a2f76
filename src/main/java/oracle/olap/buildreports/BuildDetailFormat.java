/*
 * Labels itself SQL and renders each value as the text that ConvertSQLXMLtoString.convertToText
 * produces from it.
 */
package oracle.olap.buildreports;

import oracle.olap.app.table.TextFormatter;

public class BuildDetailFormat implements TextFormatter
{
    private final String TYPE = "SQL";
    
    public String getText(String value)
    {
      return ConvertSQLXMLtoString.convertToText(value);
    }
    
    public String getType()
    {
      return TYPE;
    }
}
