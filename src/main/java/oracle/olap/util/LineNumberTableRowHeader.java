/*
 * Paints 1-based row numbers as a header beside a JTable inside a scroll pane. It repaints
 * whenever the table model changes, the row selection changes or the vertical scroll bar moves.
 * Rows are painted from the table's own cell rectangles, so numbers and selection highlights line
 * up with the rows. Before painting, it grows its height to match the viewport's view height.
 */
package oracle.olap.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LineNumberTableRowHeader extends JComponent {

  private final JTable table;
  private final JScrollPane scrollPane;

  public LineNumberTableRowHeader(JScrollPane scrollPane, JTable table) {
	this.scrollPane = scrollPane;
	this.table = table;

	this.table.getModel().addTableModelListener(new TableModelListener() {

	    public void tableChanged(TableModelEvent e) {
		repaint();
	    }
	});

	this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    public void valueChanged(ListSelectionEvent e) {
		repaint();
	    }
	});

	this.scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

	    public void adjustmentValueChanged(AdjustmentEvent e) {
		repaint();
	    }
	});

	setPreferredSize(new Dimension(50, 100));
  }

  @Override
  protected void paintComponent(Graphics g) {
	// The view position and size set the vertical range tested below to decide which rows get a
	// number.
	Point scrollPanePoint = scrollPane.getViewport().getViewPosition();
	Dimension scrollPaneDim = scrollPane.getViewport().getViewSize();

	// resize container if scrollpane component grows
	if (getHeight() < scrollPaneDim.height) {
	  // Setting both the size and the preferred size keeps the taller height through later
	  // layouts; the height is only ever increased here.
	  Dimension sizeToBe = getPreferredSize();
	  sizeToBe.height = scrollPaneDim.height;
	  this.setSize(sizeToBe);
	  this.setPreferredSize(sizeToBe);
	}

	super.paintComponent(g);

	// The whole area is cleared to the background color before any row is painted.
	g.setColor(getBackground());
	g.fillRect(0, 0, getWidth(), getHeight());

	FontMetrics fm = g.getFontMetrics();

	for (int row = 0; row < table.getRowCount(); row++) {
	  // Only the row's y position and height are taken from this rectangle; column 0 is simply a
	  // cell that exists in every row.
	  Rectangle currentRect = table.getCellRect(row, 0, false);

	  boolean rowSelected = table.isRowSelected(row);
	  // draw selection rectangle
	  if (rowSelected) {
		g.setColor(table.getSelectionBackground());
		g.fillRect(0, currentRect.y, getWidth(), currentRect.height);
	  }

	  boolean withinBounds = false;	  
	  // A row is drawn when its bottom is not above the view position and its top is above the
	  // position plus the view height; with position 100, height 200 and a row at y 80 of height
	  // 20, the bottom gives 100 - 100 = 0, so the row is drawn.
	  if ((currentRect.y + currentRect.height) - scrollPanePoint.y >= 0
		  && currentRect.y < (scrollPanePoint.y + scrollPaneDim.height)) {
		withinBounds = true;
	  }
	  // don't bother drawing numbers if they are outside paint area
	  if (withinBounds) {
		// draw line
		g.setColor(table.getGridColor());
		g.drawLine(0, currentRect.y + currentRect.height, getWidth(), currentRect.y + currentRect.height);
		// draw string
		g.setColor(rowSelected ? table.getSelectionForeground() : getForeground());
		String displayStr = Integer.toString(row + 1);
		// The number is right-aligned 8 pixels from the right edge, with its baseline set one font
		// descent above the row's bottom line.
		g.drawString(displayStr, getWidth() - fm.stringWidth(displayStr) - 8, currentRect.y + currentRect.height
							 - fm.getDescent());
	  }
	}
	// draw border
	if (table.getShowVerticalLines()) {
	  // The outline is drawn one pixel inside the width and height so that its right and bottom
	  // edges are not clipped.
	  g.setColor(table.getGridColor());
	  g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
  }
}
