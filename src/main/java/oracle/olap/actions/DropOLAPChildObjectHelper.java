/*
 * Operations a drop dialog needs from the object being dropped.
 */
package oracle.olap.actions;

public interface DropOLAPChildObjectHelper
{
  public String getTitle();
  public String getSQL();
  public boolean commitChanges();
  public boolean isReadOnly();
  public Object getDependencies();
}
