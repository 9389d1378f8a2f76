/*
 * A panel holding a text field and an edit button, used as the in-cell editor for description
 * text. setText records the value the cell started with. A property-change listener compares the
 * field's text with that value and flags the description panel as modified for columns from index
 * 2 on. The button opens a modal EditDescriptionDialog preloaded with the current text. Only when
 * the panel reports OPERATION_OK afterwards is the panel's edited text copied back into the field.
 * The editor calls setText, setCol and setRow before each edit, and the listener and the button
 * read those values.
 */
package oracle.olap.db.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.util.UIUtilities;

class MyTableCellEditorComponent extends JPanel {
	/**
	 * The table row being edited; the edit button passes it to the panel to look up the row's tree
	 * value.
	 */
	private int row;
	private JTextField textField;
	private JButton editorButton;
	/**
	 * The text the cell had when editing began; it is an empty string until setText is first
	 * called.
	 */
	private String origValue;
	private DescriptionPanel descPanel;
	/**
	 * The column being edited; it stays 0 until setCol runs, so the listener ignores changes until
	 * then.
	 */
	private int col;

	public MyTableCellEditorComponent(DescriptionPanel descPanel) {
		this.descPanel = descPanel;
		this.textField = new JTextField();
		this.editorButton = new JButton(OracleIcons.getIcon("edit.png"));
		this.origValue = "";

		// Fires for any bound property of the field, so the text is compared with origValue.
		// Because the check is case-sensitive, a change only in letter case also marks descriptions
		// modified.
		this.textField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Only columns from index 2 on mark the language descriptions as modified
				if (MyTableCellEditorComponent.this.col >= 2) {
					String text = MyTableCellEditorComponent.this.textField.getText();
					// A null text is ignored; for example, with origValue "Sales", a text of
					// "Sales " (trailing space) counts as a change.
					if ((text != null) && (!text.equals(MyTableCellEditorComponent.this.origValue)))
						descPanel.setLanguageDescriptionsModified(true);
				}
			}
		});
		jbInit();
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getText() {
		return this.textField.getText();
	}

	public void setText(String origValue) {
		// origValue is stored before the field is filled, so later comparisons measure against
		// this cell's starting text and not the previous cell's.
		this.origValue = origValue;
		this.textField.setText(origValue);
	}

	public JTextField getTextField() {
		return this.textField;
	}

	private void jbInit() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridheight = 1;
		constraints.gridy = 0;
		// RELATIVE places each component right of the previous one.
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.weighty = 1.0D;
		// The field spans three grid columns with weightx 1, so it takes all spare width; the
		// button takes one column with weightx 0 and keeps its natural width.
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0D;
		add(this.textField, constraints);
		constraints.gridwidth = 1;
		constraints.weightx = 0.0D;
		add(this.editorButton, constraints);

		this.editorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String cellValue = MyTableCellEditorComponent.this.descPanel.getJTreeTableCellValue(MyTableCellEditorComponent.this.row);
				String title;
				String label;
				// The label is chosen by substring match on the row's tree value, and
				// "shortDescription" is tested first; a value containing neither string gets the
				// generic description label.
				if (cellValue.contains("shortDescription")) {
					title = OLAPArb.format("DESCRIPTION_PANEL_EDIT_DESC_TITLE", OLAPArb.getString("DESCRIPTION_PANEL_SHORT_LABEL"));

					label = OLAPArb.getString("DESCRIPTION_PANEL_SHORT_LABEL");
				} else if (cellValue.contains("longDescription")) {
					title = OLAPArb.format("DESCRIPTION_PANEL_EDIT_DESC_TITLE", OLAPArb.getString("DESCRIPTION_PANEL_LONG_LABEL"));

					label = OLAPArb.getString("DESCRIPTION_PANEL_LONG_LABEL");
				} else {
					title = OLAPArb.format("DESCRIPTION_PANEL_EDIT_DESC_TITLE", OLAPArb.getString("DESCRIPTION_PANEL_DESCRIPTION"));

					label = OLAPArb.getString("DESCRIPTION_PANEL_DESCRIPTION");
				}
				String text = MyTableCellEditorComponent.this.getText();
				EditDescriptionDialog dialog = new EditDescriptionDialog(MyTableCellEditorComponent.this.descPanel, label, text);

				// The dialog is 500 by 150 and centered on the IDE main window.
				dialog.setBounds(UIUtilities.centerWindow(Ide.getMainWindow(), 500, 150));

				dialog.setModal(true);
				dialog.setTitle(title);
				// Because the dialog is modal, this call blocks, so the result checked next is the
				// one the user just chose.
				dialog.setVisible(true);
				// Only OPERATION_OK copies the edited text back into the field.
				if (MyTableCellEditorComponent.this.descPanel.getEditOperationResult() == EditDescriptionDialog.OPERATION_OK)
					MyTableCellEditorComponent.this.textField.setText(MyTableCellEditorComponent.this.descPanel.getEditDescriptionText());
			}
		});
	}
}
