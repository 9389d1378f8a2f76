/*
 * Wraps either a table cell renderer or a cell editor in a panel that places an icon button on its
 * east side, with the wrapped cell component at its center. Subclasses supply buttonPress, which
 * runs after the wrapped editor has cancelled its editing. All editor methods pass straight to the
 * wrapped editor, and the renderer method to the wrapped renderer, so an instance supports only
 * the role it was built with.
 */
package oracle.olap.syntaxbuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class TableCellButtonWrapper implements TableCellEditor,
    TableCellRenderer
{
  private TableCellEditor    editor;
  private TableCellRenderer  renderer;
  /**
   * One panel is reused for every cell this wrapper serves; each get call places the current cell
   * component at its CENTER.
   */
  private JPanel             wrap;
  private int row;
  private int column;

  public TableCellButtonWrapper(TableCellRenderer renderer, Icon buttonIcon)
  {
    this.renderer = renderer;
    buildWrapper(buttonIcon);
  }

  public TableCellButtonWrapper(TableCellEditor editor, Icon buttonIcon)
  {
    this.editor = editor;
    buildWrapper(buttonIcon);
  }

  private void buildWrapper(Icon buttonIcon)
  {
    wrap = new JPanel(new BorderLayout());
    final JButton button = new JButton(buttonIcon);
    // The button is the icon size plus 6 pixels on each axis, so a 16x16 icon gives a 22x22
    // button.
    Dimension dim = new Dimension(buttonIcon.getIconWidth() + 6, buttonIcon
      .getIconHeight() + 6);
    button.setSize(dim);
    button.setPreferredSize(dim);
    button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          // Editing is cancelled first so any pending edit in the cell is dropped before the
          // subclass action runs.
          TableCellButtonWrapper.this.cancelCellEditing();
          buttonPress();
        }
      });
    wrap.add(button, BorderLayout.EAST);
  }

  public abstract void buttonPress();

  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column)
  {
    wrap.add(editor.getTableCellEditorComponent(table, value, isSelected, row,
      column), BorderLayout.CENTER);
    // Only the editor path records the cell, so getRow and getColumn report the last cell handed
    // to the editor, and 0 before any.
    this.row = row;
    this.column = column;
    return wrap;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
  {
    wrap.add(renderer.getTableCellRendererComponent(table, value, isSelected,
      hasFocus, row, column), BorderLayout.CENTER);
    return wrap;
  }

  public Object getCellEditorValue()
  {
    return editor.getCellEditorValue();
  }

  public boolean isCellEditable(EventObject evt)
  {
    return editor.isCellEditable(evt);
  }

  public boolean shouldSelectCell(EventObject evt)
  {
    return editor.shouldSelectCell(evt);
  }

  public boolean stopCellEditing()
  {
    return editor.stopCellEditing();
  }

  public void cancelCellEditing()
  {
    editor.cancelCellEditing();
  }

  public void addCellEditorListener(CellEditorListener l)
  {
    editor.addCellEditorListener(l);
  }

  public void removeCellEditorListener(CellEditorListener l)
  {
    editor.removeCellEditorListener(l);
  }

  public final int getRow()
  {
    return this.row;
  }

  public final int getColumn()
  {
    return this.column;
  }
}
