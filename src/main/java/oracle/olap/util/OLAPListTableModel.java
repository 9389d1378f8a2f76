/*
 * Adds four reorder actions to the list table model: move the selected rows first, up one, down
 * one, or last. Each action checks its enabled rule again before acting. It then stops any cell
 * edit in progress, rearranges the backing row list, fires a full data change and reselects the
 * moved rows at their new indexes. Through the methods here, cell values read as null, writes are
 * ignored and no cell is editable.
 */
package oracle.olap.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import oracle.dbtools.raptor.controls.listtable.ListTableModel;
import oracle.javatools.icons.OracleIcons;

public class OLAPListTableModel<T> extends ListTableModel<T>
{
  public OLAPListTableModel(String[] headers, String[] properties)
  {
    super(headers, properties);
  }

  protected Object getValueAt(T rowData, int columnIndex)
  {
    return null;
  }

  protected void setValueAt(Object value, T rowData, int columnIndex)
  {

  }

  protected boolean isCellEditable(T rowData, int columnIndex)
  {
    return false;
  }

  public AbstractAction getMoveSelectedFirstAction()
  {
    return getMoveSelectedFirstAction(null);
  }

  public AbstractAction getMoveSelectedFirstAction(final Icon icon)
  {
    // An icon passed in replaces the default. The empty text means the action shows by icon alone.
    return new AbstractAction("", icon == null
        ? OracleIcons.getIcon("first.png") : icon)
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelectedFirst();
      }

      public boolean isEnabled()
      {
        return isMovePrevFirstEnabled();
      }
    };
  }

  private boolean isMovePrevFirstEnabled()
  {
    // Moving up is allowed only on an editable model and only when the first selected row is not
    // already row 0.
    return isEditable() && 0 < getRowSelection().min();
  }

  private void moveSelectedFirst()
  {
    if (isMovePrevFirstEnabled())
    {
      // Any open cell edit is ended first, so it is not left tied to a row index the move is about
      // to change.
      _stopEditingInTable();
      IndexRange _selection = getRowSelection();
      // Each pass removes the row now at the old max index and puts it at 0. Every insertion at
      // the front pushes the unmoved selected rows down by one, so the last of them is always
      // found at max. For rows 3 to 5, the passes move row 5, then 4, then 3, which leaves 3, 4, 5
      // at indexes 0 to 2.
      for (int i = _selection.size(); i > 0; i--)
        getRowList().add(0, getRowList().remove(_selection.max()));
      fireTableDataChanged();
      getTable().setRowSelectionInterval(0, _selection.size() - 1);
    }
  }

  public AbstractAction getMoveSelectedPreviousAction()
  {
    return getMoveSelectedPreviousAction(null);
  }

  public AbstractAction getMoveSelectedPreviousAction(final Icon icon)
  {
    return new AbstractAction("", icon == null
        ? OracleIcons.getIcon("previous.png") : icon)
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelectedPrevious();
      }

      public boolean isEnabled()
      {
        return isMovePrevFirstEnabled();
      }
    };
  }

  private void moveSelectedPrevious()
  {
    if (isMovePrevFirstEnabled())
    {
      _stopEditingInTable();
      IndexRange _selection = getRowSelection();
      // The row just above the block is removed and reinserted at max, which after the removal is
      // the slot just below the block. For a block at 2 to 4, row 1 comes out, the block shifts to
      // 1 to 3, and row 1 lands at 4.
      getRowList().add(_selection.max(),
          getRowList().remove(_selection.min() - 1));
      fireTableDataChanged();
      getTable().setRowSelectionInterval(_selection.min() - 1,
          _selection.max() - 1);
    }
  }

  public AbstractAction getMoveSelectedNextAction()
  {
    return getMoveSelectedNextAction(null);
  }

  public AbstractAction getMoveSelectedNextAction(final Icon icon)
  {
    return new AbstractAction("", icon == null ? OracleIcons.getIcon("next.png")
        : icon)
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelectedNext();
      }

      public boolean isEnabled()
      {
        return isMoveNextLastEnabled();
      }
    };
  }

  private boolean isMoveNextLastEnabled()
  {
    IndexRange _selection = getRowSelection();
    // Moving down needs an editable model, a non-empty selection and at least one row below the
    // last selected row.
    return isEditable() && 0 < _selection.size()
           && _selection.max() < getRowList().size() - 1;
  }

  private void moveSelectedNext()
  {
    if (isMoveNextLastEnabled())
    {
      _stopEditingInTable();
      IndexRange _selection = getRowSelection();
      // This mirrors the move up. The row just below the block is removed and inserted at min,
      // which pushes the block down one. For a block at 2 to 4 in six rows, row 5 goes to index 2
      // and the block ends at 3 to 5.
      getRowList().add(_selection.min(),
          getRowList().remove(_selection.max() + 1));
      fireTableDataChanged();
      getTable().setRowSelectionInterval(_selection.min() + 1,
          _selection.max() + 1);
    }
  }

  public AbstractAction getMoveSelectedLastAction()
  {
    return getMoveSelectedLastAction(null);
  }

  public AbstractAction getMoveSelectedLastAction(final Icon icon)
  {
    return new AbstractAction("", icon == null ? OracleIcons.getIcon("last.png")
        : icon)
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelectedLast();
      }

      public boolean isEnabled()
      {
        return isMoveNextLastEnabled();
      }
    };
  }

  private void moveSelectedLast()
  {
    if (isMoveNextLastEnabled())
    {
      _stopEditingInTable();
      IndexRange _selection = getRowSelection();
      for (int i = _selection.size(); i > 0; i--)
        getRowList().add(getRowList().remove(_selection.min()));
      fireTableDataChanged();
      // With 8 rows and 3 selected, the block now fills indexes 5 to 7.
      int indBegin = getRowList().size() - _selection.size();
      getTable().setRowSelectionInterval(indBegin, indBegin + _selection.size()
          - 1);
    }
  }

  private void _stopEditingInTable()
  {
    if (getTable().isEditing())
    {
      int nRow = getTable().getEditingRow();
      int nCol = getTable().getEditingColumn();
      getTable().getCellEditor(nRow, nCol).stopCellEditing();
    }
  }
}
