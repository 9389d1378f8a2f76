/*
 * Adapts a CompletionTextField as a JComboBox editor: the combo box shows the field, items pass in
 * and out as the field's text, and action listeners are registered on the field itself.
 */
package oracle.olap.util;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

import oracle.javatools.ui.completion.CompletionTextField;

class CompletionComboBoxEditor implements ComboBoxEditor {
	private CompletionTextField editorComponent;

	public CompletionComboBoxEditor(CompletionTextField textField) {
		editorComponent = textField;
	}

	public Component getEditorComponent() {
		return editorComponent;
	}

	public void setItem(Object anObject) {
		// Any item that is not a String, null included, is ignored and the field keeps its
		// previous text.
		if (anObject instanceof String) {
			editorComponent.setText((String) anObject);
		}
	}

	public Object getItem() {
		return editorComponent.getText();
	}

	/**
	 * Selects from 0 to the text length; an empty field gives an empty selection.
	 */
	public void selectAll() {
		editorComponent.setSelectionStart(0);
		editorComponent.setSelectionEnd(editorComponent.getText().length());
	}

	public void addActionListener(ActionListener l) {
		editorComponent.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		editorComponent.removeActionListener(l);
	}

}
