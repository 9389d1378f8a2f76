/*
 * Holds a single format string, stored by setText and read back through getFormat.
 */
package oracle.olap.timegen.timexml;

public class Format
{
  private String format;
  
  public String getFormat()
  {
    return this.format;
  }
  
  public void setText(String format)
  {
    this.format = format;
  }
}
