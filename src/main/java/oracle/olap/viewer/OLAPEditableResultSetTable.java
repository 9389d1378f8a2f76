/*
 * A result set grid that reports itself as never editable and passes the updater straight to the
 * base table.
 */
package oracle.olap.viewer;

import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;

public class OLAPEditableResultSetTable
  extends EditableResultSetTable
{
  public OLAPEditableResultSetTable(IActionUpdater updater)
  {
    super(updater);
  }
  
  public boolean isEditable()
  {
    return false;
  }
}
