/*
 * Holds one format string, set through setText and read through getFormat, null until set.
 */
package oracle.olap.timegen.timexml;

public class TimeFormat  
{
  private String format;
  public TimeFormat()
  {

  }

  // The getter

    public String getFormat() 
    {
        return format;
    }


    // The setter


    public void setText(String newvar) 
    {
        format = newvar;
    }

}
