/*
 * Decorates another ListCellRenderer. The delegate renders each cell first, and a cell gets a
 * separator below it only when addSeparatorAfter returns true; it is then returned inside a panel
 * with the separator at the bottom. A single panel and separator are reused for every such cell.
 */
package oracle.olap.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * A ListCellRenderer decorator that paints a separator below the cells
 * for which addSeparatorAfter returns true.
 */
public abstract class ListSeparatorsRenderer implements ListCellRenderer {
	private ListCellRenderer delegate;
	private JPanel separatorPanel = new JPanel(new BorderLayout());
	private JSeparator separator = new JSeparator();

	public ListSeparatorsRenderer(ListCellRenderer delegate) {
		this.delegate = delegate;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component comp = delegate.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);
		// Index -1, which is used when rendering outside a list row, never gets a separator.
		if (index != -1 && addSeparatorAfter(list, value, index)) {

			// The panel is shared by every cell that gets a separator, so its previous contents
			// must be removed before the current component is added.
			separatorPanel.removeAll();
			separatorPanel.add(comp, BorderLayout.CENTER);
			separatorPanel.add(separator, BorderLayout.SOUTH);
			return separatorPanel;
		}
		else {
			return  comp;
		}
	}

	/**
	 * Subclasses decide from the list, the cell's value and its index whether a separator belongs
	 * below that cell.
	 */
	protected abstract boolean addSeparatorAfter(JList list, Object value,
			int index);
}
