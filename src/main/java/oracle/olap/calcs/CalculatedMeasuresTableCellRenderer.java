/*
 * Renders table cells normally, but gives an italic font to the single cell whose row and column
 * were passed to the constructor.
 */
package oracle.olap.calcs;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * CalculatedMeasuresTableCellRenderer.java
 * 
 * Cell renderer that shows the cell at the given row and column in italics.
 */
public class CalculatedMeasuresTableCellRenderer extends DefaultTableCellRenderer
{

  /**
   * With the no-argument constructor both fields stay 0, so the top-left cell is the one shown in
   * italics.
   */
  private int row;
  private int col;

  public CalculatedMeasuresTableCellRenderer()
  {
      super();
  }

  public CalculatedMeasuresTableCellRenderer(int row, int col)
  {
      super();
      this. col = col;
      this.row = row;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
  {
      Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      
      if (this.col == col && this.row == row)
      {
          // The italic font keeps the family and size of the font the superclass set for this
          // call, so every other cell stays plain.
          Font f = cell.getFont();
          cell.setFont(new Font(f.getName(), Font.ITALIC, f.getSize()));
      }
    
      return cell;
  }
}
