/*
 * Adapts a CompletionTextField as a JTable cell editor. The constructor wraps the field in a
 * CompletionTextFieldWithDrop and adds listeners to the popup's insight list. It also replaces the
 * DefaultCellEditor delegate so that cell values pass in and out as the field's text. When the
 * insight list gains focus, the focus listener preselects the entry equal to the current text. A
 * single left click on an entry completes the text, stops editing and re-arms the firstTime flag
 * that both inner listeners share.
 */
package oracle.olap.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

import oracle.javatools.ui.completion.CompletionPopupHandler;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.completion.CompletionTextFieldWithDrop;
import oracle.olap.map.panels.ColumnIdentifier;

public class CompletionCellEditor extends DefaultCellEditor {

	private static final String COMPLETE_ACTION = "completeInsight";
	/**
	 * True until the focus listener finds an entry matching the field's text; it stays true on
	 * every focus gain with no match, and the click listener sets it back to true after each
	 * completion.
	 */
	private boolean firstTime = true;

	public CompletionCellEditor(final CompletionTextField textField,
			final CompletionProviderWithFilter provider) {
		// DefaultCellEditor fills in editorComponent and delegate here, but both are replaced
		// below, so the wrapper component and the text-based delegate are what the table actually
		// uses.
		super(textField);

		// Add a single-click listener and a focus listener to the insight list
		Object insightListObj = textField.getPopupHandler().getInsightList();
		// Listeners are added only when the popup exposes a JList; any other insight list type is
		// left without click or focus handling.
		if (insightListObj instanceof JList) {
			JList insightList = (JList) insightListObj;

			ListSingleClickListener listener = new ListSingleClickListener();
			InsightListFocusListener focusListener = new InsightListFocusListener();

			insightList.addMouseListener(listener);
			insightList.addFocusListener(focusListener);
		}

		// Clicking the drop button turns the filter off so the whole list is shown
		editorComponent = new CompletionTextFieldWithDrop(textField);
		// Only the wrapper's direct children are scanned, and every JButton among them gets the
		// listener, so pressing it switches the provider's filtering off before the list is shown.
		for (int i = 0; i < editorComponent.getComponentCount(); i++) {
			Component tempComp = editorComponent.getComponent(i);
			if (tempComp instanceof JButton) {
				final JButton tempButton = (JButton) tempComp;
				tempButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						provider.setFilter(false);
					}
				});
			}
		}

		// setValue and getCellEditorValue both go through the field's text, so the table always
		// receives a String; a null cell value shows as an empty field.
		delegate = new EditorDelegate() {
			// Set the text of the CompletionTextField
			public void setValue(Object value) {
				textField.setText((value != null) ? value.toString() : ""); //$NON-NLS-1$
			}

			// Get the text out of the CompletionTextField
			public Object getCellEditorValue() {
				return textField.getText();
			}
		};

		// EditorDelegate.actionPerformed stops cell editing, so an action event from the field,
		// such as pressing Enter, commits the current text to the table.
		textField.addActionListener(delegate);
	}

	/**
	 * Runs only while firstTime is set, so focus moving back and forth between the field and the
	 * list does not reset a selection the user has already changed.
	 */
	private class InsightListFocusListener extends FocusAdapter {

		@Override
		public void focusGained(FocusEvent arg0) {
			if (firstTime) {
				Component c = getComponent();
				CompletionTextField cTef = null;
				if (c instanceof CompletionTextField) {
					cTef = (CompletionTextField) c;
				}
				// After the constructor, getComponent returns the wrapper, so this branch finds
				// the real text field as the first CompletionTextField among the wrapper's direct
				// children.
				if (c instanceof CompletionTextFieldWithDrop) {
					CompletionTextFieldWithDrop td = (CompletionTextFieldWithDrop) c;
					int count = td.getComponentCount();

					for (int i = 0; i < count; i++) {
						Component child = td.getComponent(i);
						if (child instanceof CompletionTextField) {
							cTef = (CompletionTextField) child;
							break;
						}
					}
				}
				CompletionPopupHandler cph = cTef.getPopupHandler();
				String currentValue = cTef.getText();

				Object insightListObj = cph.getInsightList();
				if (insightListObj instanceof JList) {
					JList insightList = (JList) insightListObj;
					ListModel insightListModel = insightList.getModel();
					// No break follows a match, so when several entries equal the text, the last
					// of them stays selected; the comparison is case-sensitive.
					for (int i = 0; i < insightListModel.getSize(); i++) {
						// A ColumnIdentifier is matched by its identifier, any other element by its text.
						Object item = insightListModel.getElementAt(i);
						String text = item instanceof ColumnIdentifier ? ((ColumnIdentifier) item).getIdentifier()
								: String.valueOf(item);
						if (currentValue.equals(text)) {
							insightList.setSelectedIndex(i);
							firstTime = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Lets one left click pick a completion, where otherwise another gesture would be needed.
	 */
	private class ListSingleClickListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent arg0) {
			if (arg0.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			// Clicks with a count of 2 or more are ignored, so a double click does not complete
			// twice.
			if (arg0.getClickCount() == 1) {

				Component c = getComponent();
				CompletionTextField cTef = null;
				if (c instanceof CompletionTextField) {
					cTef = (CompletionTextField) c;
				}
				if (c instanceof CompletionTextFieldWithDrop) {
					CompletionTextFieldWithDrop td = (CompletionTextFieldWithDrop) c;
					int count = td.getComponentCount();

					for (int i = 0; i < count; i++) {
						Component child = td.getComponent(i);
						if (child instanceof CompletionTextField) {
							cTef = (CompletionTextField) child;
							break;
						}
					}
				}
				CompletionPopupHandler cph = cTef.getPopupHandler();

				Object insightListObj = cph.getInsightList();
				if (insightListObj instanceof JList) {
					JList insightList = (JList) insightListObj;
					// locationToIndex returns -1 when no entry is found, for example when the list
					// is empty, and nothing happens in that case.
					int index = insightList.locationToIndex(arg0.getPoint());
					if (index != -1) {
						// The completion action must run before stopCellEditing, so that the
						// committed value is the completed text and not the partial text typed so
						// far.
						cph.getTextComponent().getActionMap()
								.get(COMPLETE_ACTION)
								.actionPerformed(
										new ActionEvent(cTef, 0, COMPLETE_ACTION));
						stopCellEditing();
						firstTime = true;
					}
				}
			}
		}
	}
}
