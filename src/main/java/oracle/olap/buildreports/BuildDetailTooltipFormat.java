/*
 * Builds HTML tooltip text: the value is converted as in BuildDetailFormat, each newline becomes
 * <br>, and the result is wrapped in html tags.
 */
package oracle.olap.buildreports;

import oracle.olap.app.table.TextFormatter;

public class BuildDetailTooltipFormat implements TextFormatter
{
  private final String TYPE = "TOOLTIP";
  
  public String getText(String value)
  {
    value = ConvertSQLXMLtoString.convertToText(value);
    value = value.replaceAll("\n", "<br>");
    value = "<html>" + value + "</html>";
    return value;
  }
    
  public String getType()
  {
    return TYPE;
  }
}
