/*
 * Shows a disabled analytic workspace name field below the inherited header panel and keeps it in
 * step with the edited object. Each time `initialisePanel` runs, it hides the first check box
 * among the panel's direct children. On the first run only, it also registers the label and field
 * with the component factory and attaches a listener to the updated object. That listener copies
 * the object's analytic workspace into the field whenever that property changes.
 * `layoutComponents` adds the label and field as one extra row after the inherited rows, and the
 * constructor registers this panel with the shared `OLAPHeaderPanelReference` instance.
 */
package oracle.olap.db.view;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.olap.OLAPArb;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class AWPanel<T extends AbstractSchemaObjectWithDesc> extends
		OLAPHeaderPanel<T> {

	private JLabel awLabel = new JLabel();
	private JTextField awNameField = new JTextField();
	/**
	 * Guards the one-time registration and listener attachment, so running `initialisePanel` again
	 * does not add a second listener to the same object.
	 */
	private boolean initialized;
	private ItemListener awItemListener;

	private static final String ANALYTIC_WORKSPACE_LIST = "ANALYTIC_WORKSPACE_LIST";

	public AWPanel() {
		getComponentFactory().setAllowRecreate(false);
		OLAPHeaderPanelReference.getInstance().setOLAPHeaderPanel(this);
	}

	@Override
	protected void initialisePanel() {
		super.initialisePanel();
		// hide the first check box of the panel
		Component[] comps = this.getComponents();
		// Only direct children are searched, and the `break` stops after the first `JCheckBox`;
		// any later or nested check boxes stay visible.
		for (Component comp : comps) {
			if (comp != null && (comp instanceof JCheckBox)) {
				JCheckBox chk = (JCheckBox) comp;
				chk.setVisible(false);
				break;

			}
		}

		// Everything in this block runs once per panel instance, while the code after it runs on
		// every initialisation.
		if (!initialized) {
			String text = OLAPArb.get("ANALYTIC_WORKSPACE_LABEL");
			getComponentFactory().registerComponent(awLabel, awNameField, text,
					"analyticWorkspace");

			getComponentFactory().registerComponent(awNameField,
					"analyticWorkspace");
			initialized = true;

			((AbstractSchemaObjectWithDesc) this.getUpdatedObject())
					.addObjectListener(new DBObjectListener() {
						public void objectUpdated(DBObjectChange change) {
							Collection<String> col = (Collection<String>) (Collection) change
									.getAllChangedProperties();
							Iterator<String> iter = col.iterator();
							// A change may report several properties; only "analyticWorkspace"
							// rewrites the field, and the value is read back from the object
							// rather than from the event.
							while (iter.hasNext()) {
								String s = iter.next();
								if (s
										.equals("analyticWorkspace")) {
									String value = ((AbstractSchemaObjectWithDesc) AWPanel.this
											.getUpdatedObject())
											.getAnalyticWorkspace();
									awNameField.setText(value);
								}
							}
						}
					});
		}
		// Refreshes the field on every initialisation, so it shows the current value even when no
		// change event has fired.
		AbstractSchemaObjectWithDesc obj = (AbstractSchemaObjectWithDesc) getUpdatedObject();
		awNameField.setText(obj.getAnalyticWorkspace());
		// disable this field.
		awLabel.setEnabled(false);
		awNameField.setEnabled(false);
	}

	@SuppressWarnings("unused")
	private void fireAWChanged(String newAW) {
		PropertyChangeEvent pce = new PropertyChangeEvent(this,
				"analyticWorkspace", null, newAW
		);

		DBObjectChange
				.firePropertyChanged(
						(SystemObject) (AbstractSchemaObjectWithDesc) getUpdatedObject(),
						new PropertyChangeEvent[] { pce });
	}

	@Override
	protected void commitPanel() throws TraversalException {
		super.commitPanel();
	}

	@Override
	protected void validateObject() throws TraversalException {
		super.validateObject();
	}

	@SuppressWarnings("deprecation")
	private void validateAWChange(AbstractSchemaObjectWithDesc obj)
			throws TraversalException {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void validatePanelChange(TraversableContext findContext)
			throws TraversalException {
		AbstractSchemaObjectWithDesc desc = (AbstractSchemaObjectWithDesc) getUpdatedObject();
		validateAWChange(desc);
	}

	@Override
	protected void layoutComponents(final DBUILayoutHelper lh) {
		super.layoutComponents(lh);
		getComponentFactory();
		// Ties the label to the field for mnemonics and accessibility before both are placed in
		// the layout.
		awLabel.setLabelFor(awNameField);
		// Starts a fresh row, so the label and field sit below whatever the superclass laid out.
		lh.nextRow();
		lh.add(awLabel, 1, 1, false, true);
		lh.add(awNameField, 1, 1, true, true);
	}

	@Override
	protected boolean isAdvancedLayout() {
		return true;
	}

	@Override
	public ComponentFactory getPanelHelper() {
		// Returns the same component factory the fields were registered with, so callers of the
		// helper see those registrations.
		return getComponentFactory();
	}

}
