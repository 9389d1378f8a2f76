package oracle.olap.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.olap.db.IdentifierElement;

/**
 * Offers the strings that contain the text before the caret, ignoring case. Empty or
 * whitespace-only text, or setFilter(false), shows all strings for one query.
 */
public class CompletionStringMatchProvider implements
		CompletionProviderWithFilter<String> {
	private List<String> strings;
	private boolean filter = true;
	public final ListCellRenderer renderer;

	public CompletionStringMatchProvider(JList list, Collection<String> insights) {
		this(list);
		strings.addAll(insights);
	}

	public CompletionStringMatchProvider(JComponent targetComponent, Collection<String> insights) {
		// The target component must be a JList, otherwise this cast throws.
		this((JList)targetComponent);
		strings.addAll(insights);
	}

	public CompletionStringMatchProvider(JList list) {
		strings = new ArrayList<String>();
		// Draws a separator between two neighbouring entries when both have an IdentifierElement
		// count of 2 and their getFirst values differ.
		renderer = new ListSeparatorsRenderer(list.getCellRenderer()) {
			protected boolean addSeparatorAfter(JList list, Object value,
					int index) {
				Object nextValue = null;
				// The last entry has no successor, so no separator follows it.
				if (index + 1 < list.getModel().getSize()) {
					nextValue = list.getModel().getElementAt(index + 1);
				}
				if (nextValue != null) {
					IdentifierElement currentIdentifier = new IdentifierElement(
							nextValue.toString());
					IdentifierElement previousIdentifier = new IdentifierElement(
							value.toString());
					if (currentIdentifier.getCount() == 2
							&& previousIdentifier.getCount() == 2) {
						if (!currentIdentifier.getFirst().equals(
								previousIdentifier.getFirst())) {
							return true;
						}
					}
				}
				return false;
			}
		};
	}

	public void setStrings(Collection<String> stringsToBe) {
		// Filtering is switched back on for the new set of strings
		filter = true;
		strings.clear();
		strings.addAll(stringsToBe);
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public ListCellRenderer getCellRenderer() {
		return renderer;
	}

	public boolean handlesInsight(Document document, int offset) {
		return true;
	}

	public String[] getInsightData(Document document, int offset) {
		List<String> insights = new ArrayList<String>();
		String text;
		try {
			// Gets everything up to the cursor offset
			text = document.getText(0, offset).toLowerCase();
			// If white space switch to just show ALL
			if (text.trim().length() == 0) {
				filter = false;
			}

			for (String string : strings) {
				if (filter) {
					String toCheck = string.toLowerCase();
					if (toCheck.indexOf(text.toLowerCase()) >= 0) {
						insights.add(string);
					}
				}

				else {
					insights.add(string);
				}
			}

			// If only one token, it matches the text typed, ignoring case
			// show the entire list
			if (insights.size() == 1 && insights.get(0).equalsIgnoreCase(text)) {
				insights.clear();
				insights.addAll(strings);
			}
			// If nothing matches, all strings are shown, so the list is empty only when strings is
			// empty.
			if (insights.size() == 0) {
				insights.addAll(strings);
			}
			// Always set filter back to true after showing All
			filter = true;
		} catch (BadLocationException ex) {
			return new String[0];
		}

		return insights.toArray(new String[insights.size()]);
	}

	public void completeInsight(Document document, int offset, String insightData) {
		try {
			// Removes the whole text of the document
			document.remove(0,document.getLength());
			// The document is now empty, so insert the completion at 0
			document.insertString(0, insightData, null);
		} catch (BadLocationException ble) {
			// Ignored
		}
	}

	/**
	 * Every typed character may open the popup.
	 */
	public boolean isAutoPopupChar(char c) {
		return true;
	}
}
