package oracle.olap.timegen.timexml;

/**
 * A hierarchy named in a time description.
 */
public class TimeHierarchy
{
  private String name;

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }
}
