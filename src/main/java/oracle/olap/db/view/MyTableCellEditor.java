/*
 * A table cell editor that reuses one MyTableCellEditorComponent for every cell it edits. It loads
 * the cell's value, row and column into that component and returns the component's text as the
 * edited value. The description panel is handed on to the component, which uses it to flag changes
 * and to open the larger edit dialog.
 */
package oracle.olap.db.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private MyTableCellEditorComponent component;
	private DescriptionPanel descPanel;

	public MyTableCellEditor(DescriptionPanel descPanel) {
		this.descPanel = descPanel;
		this.component = new MyTableCellEditorComponent(descPanel);
		// Pressing space moves the focus into the text field
		this.component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "space_character");

		this.component.getActionMap().put("space_character", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				MyTableCellEditor.this.component.getTextField().grabFocus();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value is cast to String, so a cell holding any other type fails here; a null value
		// passes the cast.
		this.component.setText((String) value);
		this.component.setCol(column);
		this.component.setRow(row);
		return this.component;
	}

	public Object getCellEditorValue() {
		return this.component.getText();
	}

	/**
	 * Any mouse click, and any event that is not a mouse event, starts editing.
	 */
	public boolean isCellEditable(EventObject event) {
		if ((event instanceof MouseEvent))
			return ((MouseEvent) event).getClickCount() >= 1;
		return true;
	}
}
