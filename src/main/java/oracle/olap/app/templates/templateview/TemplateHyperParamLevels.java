/*
 * Lets the user pick several levels of one dimension through a shuttle dialog, and emits the
 * chosen levels as a comma-separated list. A Dimension delivered by a property change, including
 * one this object fires itself, rebuilds the shuttle with DIM.LEVEL entries and selects every
 * level by default. The selection dialog closes on OK only when at least one level is chosen;
 * otherwise it shows an error and stays open. Cancel or Escape closes it. getExpression reduces
 * each stored DIM.LEVEL entry to the second part of its IdentifierElement.
 */
package oracle.olap.app.templates.templateview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class TemplateHyperParamLevels extends TemplateHyperParamMultiSelect implements
		PropertyChangeListener {
	private static Logger LOG = Logger.getLogger(TemplateHyperParamLevels.class
			.getName());
	
	private Dimension dimension;

	/**
	 * A LOOP node whose single child, a LEVEL-typed node, is added in the static block below.
	 */
	private static final ParseNode pattern = new ParseNode("levels", null,
			ParseNode.PatternType.LOOP);
	Resources res = new OLAPResources();

	static {
		pattern.add(new ParseNode("levels", Type.LEVEL.toString(),
				ParseNode.PatternType.NONE));
	}

	public TemplateHyperParamLevels() {
		// Listens to its own events, so a Dimension value fired by this object also triggers
		// setDimension.
		addPropertyChangeListener(this);
		selectionJOptionPanePropertyChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				final String propName = propertyChangeEvent.getPropertyName();
				// Reacts to a button press in the selection pane
				if (selectionDialog.isVisible()
						&& (propertyChangeEvent.getSource() == pane)
						&& (propName.equals(JOptionPane.VALUE_PROPERTY))) {
					Object value = pane.getValue();
					// UNINITIALIZED_VALUE is the reset value. The error branch sets it, and its
					// own event returns here without acting.
					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}
					if (((Integer) value).intValue() == JOptionPane.OK_OPTION) {
						if (multiSelectEditor.getSelectedItems().size() > 0)
							selectionDialog.setVisible(false);
						else {
							String errorMsg = OLAPArb
									.get("CUBE_DIMENSION_LEVEL_SELECTION_NONE_SELECTED_ERROR_MSG");
							String errorTitle = OLAPArb
									.get("CUBE_DIMENSION_LEVEL_SELECTION_ERROR_TITLE");
							MessageDialog.error(Ide.getMainWindow(),
									errorMsg, errorTitle, null);
							// Resetting the pane value lets the user press OK again after the
							// error.
							pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
						}
					} else // dialog is closing from Cancel button or Escape
							// key.
						selectionDialog.setVisible(false);

				}
			}
		};
	}

	@Override
	public ParseNode getPattern() {
		return pattern;
	}

	/**
	 * A null dimension only clears the selection; the stored dimension, editor and visibility stay
	 * as they were. With levels, a new shuttle is built and all levels are selected. For example,
	 * dimension TIME with levels YEAR and MONTH yields TIME.YEAR and TIME.MONTH. With no levels,
	 * the param is hidden and the selection cleared, but the previous editor stays.
	 */
	private void setDimension(Dimension dimension) {

		List<String> fqualifiedNamesList = new ArrayList<String>();
		if (dimension != null) {
			this.dimension = dimension;
			helpID = null;
			editorTitle = res
					.getString("CUBE_DIMENSION_LEVELS");

			List<DimensionLevel> dimLevels = dimension.getLevels();
			if (dimLevels.size() > 0) {
				setVisible(true);
				List<String> availableLevels = new ArrayList<String>();
				String availableLabel = res
						.getString("CUBE_DIMENSION_HIERARCHY_AVAIL_LEVELS");
				String selectedLabel = res
						.getString("CUBE_DIMENSION_HIERARCHY_SELECTED_LEVELS");

				for (DimensionLevel level : dimLevels) {
					String name = level.getName();
					availableLevels.add(String.format("%s.%s", dimension.getName(), name));
				}

				multiSelectEditor = new MultiSelectShuttlePanel(availableLevels, availableLabel, selectedLabel);
				fqualifiedNamesList = getDefaultLevelSelection(dimension);
			} else {
				// Dimension has no levels so hide the hyper param
				setVisible(false);
			}
		}
		// Runs on every path; the list is empty when there is no dimension or no level.
		setValue( fqualifiedNamesList );
	}

	public Dimension getDimension() {
		return dimension;
	}

	private List<String> getDefaultLevelSelection(Dimension dimension) {

		List<DimensionLevel> dimLevels = dimension.getLevels();
		String dimName = dimension.getName();
		List<String> defaultSelected = new ArrayList<String>();

		for (DimensionLevel level : dimLevels) {
			defaultSelected.add(String.format("%s.%s", dimName, level.getName()));
		}

		return defaultSelected;
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		Object newVal = propertyChangeEvent.getNewValue();
		if (newVal instanceof Dimension) {
			// Stored here and again inside setDimension.
			dimension = (Dimension) newVal;
			setDimension(dimension);
		}
	}

	@Override
	public String getExpression() {

		StringBuilder extractedLevels = new StringBuilder();

		// Joins each entry's getSecond part with bare commas; an empty selection yields an empty
		// string.
		Iterator<String> selectionIter = selections.iterator();
		if (selectionIter.hasNext()) {
			extractedLevels
					.append(new IdentifierElement(selectionIter.next()).getSecond());

			while (selectionIter.hasNext()) {
				extractedLevels.append(',');
				extractedLevels
						.append(new IdentifierElement(selectionIter.next()).getSecond());
			}
		}
		return extractedLevels.toString();
	}

	@Override
	public void init() {
		if ( getParam() != null ) {
			// The initial default is upper-cased before it is applied. Without a Param or an
			// initial default, nothing is set.
			String invalue = getParam().getInitialDefault();
			if ( invalue != null )
				setValue( invalue.toUpperCase() );
		}
	}
	
}
