/*
 * Implements DropOLAPChildObjectHelper with no behaviour: it returns null title, SQL and
 * dependencies, is not read-only, and commitChanges returns false.
 */
package oracle.olap.actions;

public class DropOLAPChildObjectAdapter implements DropOLAPChildObjectHelper
{

  public DropOLAPChildObjectAdapter()
  {
    super();
  }

  public String getTitle()
  {
    return null;
  }

  public String getSQL()
  {
    return null;
  }

  public boolean commitChanges()
  {
    return false;
  }

  public boolean isReadOnly()
  {
    return false;
  }

  public Object getDependencies()
  {
    return null;
  }
}
