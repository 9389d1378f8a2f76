/*
 * Extends the child list editor with an optional copy button, one-time setup kept in the data
 * context, and overridable rules for the list buttons. `copyAction` commits the panel with
 * validation switched off and builds a `Table` from the current children's names and data types.
 * It then shows a `CopyColumnPanel` dialog; on close, it passes each selected column, with a
 * unique name and a rebuilt type string, to `addRelationalColumnToList` and re-initialises the
 * panel. `initialisePanel` runs the object initializer and default-child creation only once per
 * data context. `createButtonsHelper` routes remove decisions to a `BaseCubeVerifier` found in the
 * context and reorder decisions to hooks that default to false.
 */
package oracle.olap.db.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.panels.ChildListEditorPanel;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.ideimpl.db.panels.ChildSelectableComponentEditorPanel;
import oracle.ideimpl.db.panels.table.CopyColumnPanel;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeID;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.MissingPropertyException;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.db.BaseCubeVerifier;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.DataTypeProperty;

public abstract class ChildListEditorPanel2<C extends AbstractChildObjectWithDesc, P extends AbstractSchemaObjectWithDesc>
		extends ChildListEditorPanel<C, P> {

	private boolean m_initialized;
	/**
	 * The child editor given to the constructor; `createChildPanel` returns it, and the buttons
	 * helper enables its name field after each add.
	 */
	private ChildObjectEditorPanel2<C, P> m_childPanel;
	/**
	 * Optional; when null, `initialisePanel` skips object initialisation.
	 */
	private DBObjectInitializer dbObjectInitializer;
    private BaseCubeVerifier verifier;
    /**
     * Data context key for the one-time setup, so the flag is tied to the context rather than to
     * this panel instance.
     */
    private static final String INITIALIZED = "INITIALIZED";

	public ChildListEditorPanel2(
			ChildObjectEditorPanel2<C, P> childPanel, String propertyMenuLabel,
			boolean enableCopy) {
		m_childPanel = childPanel;
		if (enableCopy) {
			// Children are captured before the button exists; the button goes into a direct child
			// only when it is a `JPanel` named "ChildListPanel".
			Component[] comps = this.getComponents();
			//for a copy button
			JButton copyButton = new JButton();
			Icon imageIcon;
			imageIcon = OracleIcons.getIcon("copy.png");
			copyButton.setIcon(imageIcon);
			// The same 28x25 size is set as preferred, minimum and maximum, so the layout neither
			// stretches nor shrinks the icon button.
			final Dimension d = new Dimension(28, 25);
			copyButton.setPreferredSize(d);
			copyButton.setMaximumSize(d);
			copyButton.setMinimumSize(d);

			copyButton.addActionListener(new ActionListener() {
				@SuppressWarnings("deprecation")
				public void actionPerformed(ActionEvent event) {
					copyAction();
				}
			});

			copyButton
					.setToolTipText(UIBundle.get("COLUMN_INFO_TOOLTIP_COPY_COLS"));

			for (int i = 0; i < comps.length; i++) {
				// The button is placed at grid column 1, row 2, anchored north with no fill, with
				// a 10 pixel top and 5 pixel left inset.
				if (comps[i].getName() != null
						&& comps[i].getName().equals("ChildListPanel")
						&& comps[i] instanceof JPanel) {
					((JPanel) comps[i]).add(copyButton,
							new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
									GridBagConstraints.NORTH,
									GridBagConstraints.NONE, new Insets(10, 5,
											0, 0), 0, 0));
				}
			}
		}
	}

	protected void setDbObjectInitializer(
			DBObjectInitializer dbObjectInitializer) {
		this.dbObjectInitializer = dbObjectInitializer;
	}

	/**
	 * Looks the verifier up again on each call when the context is a `TraversableContext`;
	 * otherwise it returns whatever the field held from an earlier lookup, or null.
	 */
	protected final BaseCubeVerifier getVerifier() {
        Namespace findContext = this.getDataContext();
        if (findContext instanceof TraversableContext) {
        	verifier = (BaseCubeVerifier) findContext.find("BaseCubeVerifier");
        }
        return verifier;
	}

	/*
	 * This method will drive the dialog box for copying columns from other
	 * tables
	 */
	@SuppressWarnings("deprecation")
	protected void copyAction() {
		// Validation is skipped only around `commitPanel`; the `finally` restores it even when the
		// commit throws, so the object is never left unvalidated.
		try {
			((AbstractSchemaObjectWithDesc) getUpdatedObject())
					.setSkipValidation(true);
			try {
				commitPanel();
			} finally {
				((AbstractSchemaObjectWithDesc) getUpdatedObject())
						.setSkipValidation(false);
			}

			// Read after the commit and passed to `CopyColumnPanel`.
			boolean isEdit = isEditing();

			final JEWTDialog dlg = JEWTDialog.createDialog(DialogUtil
					.getAncestorDialog(this), UIBundle
					.format("COPY_COLUMN_TITLE",
							new Object[] { ((AbstractSchemaObjectWithDesc) getUpdatedObject())
									.getName() }),
					7);

			AbstractSchemaObjectWithDesc obj = (AbstractSchemaObjectWithDesc) getUpdatedObject();
			// Retrieve the child objects of this parent table/view
			String propName = getChildProperty();
			final List<String> nameList = new ArrayList<String>();
			Map<String, String> typeMap = new HashMap<String, String>();
			Object p = null;
			// If the child property is missing, `p` stays null, the table gets no columns, and the
			// dialog still opens.
			try {
				p = this.getPropertyHelper().getPropertyValueOrFail(obj,
						propName);
			} catch (MissingPropertyException e) {
				System.out.println(e);
			}
			if (p != null && p instanceof DBObject[]) {
				DBObject[] col = (DBObject[]) p;
				for (int ii = 0; ii < col.length; ii++) {
					DBObject tco = col[ii];
					String dataType = null;
					// Only children implementing `DataTypeProperty` are collected; any others are
					// absent both from the offered table and from the names used for uniqueness.
					if (tco instanceof DataTypeProperty) {
						DataTypeProperty dtp = (DataTypeProperty) tco;
						dataType = dtp.getDataType();
						nameList.add(tco.getName());

						// Keyed by name, so children with equal names leave one entry holding the
						// last type, while `nameList` keeps every occurrence.
						typeMap.put(tco.getName(), dataType);
					}

				}
			}

			// Create a table object where we will store the list of column
			// names.
			Table tab = new Table(
					((AbstractSchemaObjectWithDesc) this.getUpdatedObject())
							.getName(),
					((AbstractSchemaObjectWithDesc) this.getUpdatedObject())
							.getSchema());

			// `HashMap` iteration gives no defined order, so the table's columns may not follow
			// the child order.
			Set<String> keys = typeMap.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String s = iter.next();
				String dataType = typeMap.get(s);

				// Each stored type string is parsed back into a `DataTypeUsage` against the
				// updated object's schema.
				DataTypeUsage u = DataTypeHelper
						.getDataTypeUsageForString(getProvider(),
								((AbstractSchemaObjectWithDesc) this.getUpdatedObject()).getSchema(),
								dataType);
				Column col = new Column(s, u);
				tab.addColumn(col);
			}
			final CopyColumnPanel panel = new CopyColumnPanel(getProvider(),
					tab, isEdit);
			dlg.setContent(panel);
			dlg.addVetoableChangeListener(new VetoableChangeListener() {
				public void vetoableChange(PropertyChangeEvent pce)
						throws PropertyVetoException {
					// Only events `JEWTDialog` reports as dialog closing are handled; all other
					// vetoable changes pass through untouched.
					if (JEWTDialog.isDialogClosingEvent(pce)) {

						List<Column> cols = (List<Column>) (List) panel.getSelectedColumns();
						for (Column column : cols) {
							String sqlName = null;
							// Rebuilt for each column from `nameList` alone, which holds the names
							// present before the dialog, not names assigned earlier in this loop.
							DefaultListModel lstModel = new DefaultListModel();
							for (Iterator<String> iterator = nameList
									.iterator(); iterator.hasNext();) {
								lstModel.addElement(iterator.next().toString());
							}
							// The name first goes through the `processColumName` hook, then
							// through `getUniqueName` against the existing names.
							sqlName = processColumName(column.getName());
							String tempName = getUniqueName(sqlName, lstModel);
							String dataType = getDataTypeFromColumn(column);
							// A null unique name skips that column.
							if (tempName != null) {
								addRelationalColumnToList(column, tempName,
										dataType);
							}
						}
						// Re-initialises only when something was selected, so new children appear;
						// the one-time block in `initialisePanel` does not rerun because
						// `INITIALIZED` is already set.
						if (panel.getSelectedColumns().size() > 0) {
							initialisePanel();
						}
					} // Dialog closing event!
				}
			});
			dlg.runDialog();
		} catch (TraversalException e) {
            e.showMessageDialog(this);
			return;
		}
	}

	@Override
	protected void listSelectionChanged() {
		super.listSelectionChanged();
	}

	/**
	 * Default keeps the column name unchanged; subclasses can adjust it before uniqueness is
	 * checked.
	 */
	public String processColumName(String colName) {
		return colName;
	}

	/**
	 * Builds a type string from the column's usage: size wins over precision, scale comes from
	 * `getProperty`, and the base is the type name when the ID is a `DataTypeID`. For example,
	 * NUMBER with precision 10 and scale 2 gives "NUMBER(10,2)", and VARCHAR2 with size 30 gives
	 * "VARCHAR2(30)". A scale with no size or precision adds nothing.
	 */
	private String getDataTypeFromColumn(Column column) {
		String dataType = "VARCHAR2(256)";
		DataTypeUsage type = column.getDataTypeUsage();
		DBObjectID uID = type.getDataTypeID();

		String sizeStr = null;

		if (type.getAttributeValue("size") != null) {
			sizeStr = type.getAttributeValue("size").toString();
		}
		if (sizeStr == null && type.getAttributeValue("precision") != null) {
			sizeStr = type.getAttributeValue("precision").toString();
		}

		String scaleStr = null;
		if (type.getProperty("scale") != null) {
			scaleStr = type.getProperty("scale").toString();
		}

		if ((Object) uID instanceof DataTypeID) {
			dataType = ((DataTypeID) (Object) uID).getTypeName();
		}

		if (sizeStr != null && scaleStr == null) {
			dataType = dataType + "(" + sizeStr + ")";
		}

		if (sizeStr != null && scaleStr != null) {
			dataType = dataType + "(" + sizeStr + "," + scaleStr + ")";
		}
		return dataType;
	}

	/**
	 * Receives each copied column with its unique name and type string; the default body does
	 * nothing.
	 */
	public void addRelationalColumnToList(Column column, String colName,
			String datatype) {

	}

	@SuppressWarnings("unchecked")
	protected ChildObjectEditorPanel createChildPanel() {
		return (ChildObjectEditorPanel) m_childPanel;
	}

	@Override
	protected void initialisePanel() {

		// One-time setup keyed in the data context, since `copyAction` and later traversals call
		// `initialisePanel` again.
		if (getDataContext().get(INITIALIZED) == null) {
			// The initializer gets the original and updated objects, and only when creating rather
			// than editing.
			if (!isEditing() && dbObjectInitializer != null) {
				dbObjectInitializer.init(this.getProvider(),
						(AbstractSchemaObjectWithDesc) getOriginalObject(),
						(AbstractSchemaObjectWithDesc) getUpdatedObject());
			}

			// A default child is created only for new objects, and only when `createDefaultChild`
			// returns true.
			if (!isEditing() && createDefaultChild()) {
				newChild();
			}

			m_initialized = true;
			getDataContext().put(INITIALIZED, true);
		}

		// The superclass initialisation runs every time and after the one-time setup, so a default
		// child created above is already present.
		super.initialisePanel();
	}

	/**
	 * Here is the hook to implement.<br>
	 * @return true if the (only) child should be automatically created.
	 */
	protected boolean createDefaultChild() {
		return false;
	}

	/**
	 * Together with the next three hooks, returns false by default, so moving and reordering stay
	 * off unless a subclass overrides them.
	 */
	protected boolean canMoveUp(Object selectedChild) {
		return false;
	}

	protected boolean canMoveDown(Object selectedChild) {
		return false;
	}

	protected boolean canReorder() {
		return false;
	}

	/**
	 * 
	 * @return true if Up and Down buttons should be added to the tool bar.
	 */
	protected boolean includeReorderButtons() {
		return false;
	}

	@Override
	protected ChildSelectableComponentEditorPanel.DefaultButtonsHelper createButtonsHelper() {
		return new ChildSelectableComponentEditorPanel.DefaultButtonsHelper(this) {
			public void addToList() {
				super.addToList();
				// After a child is added, its name field is enabled so the new child can be named.
				m_childPanel.getNameField().setEnabled(true);
			}

			public Integer getMaxListSize() {
				// Caps the child list at 1000 entries.
				return 1000;
			}

			public boolean canRemove(Object selectedChild) {
				// When a verifier is found in the context, it alone decides removal; otherwise the
				// default rule applies.
				if (getVerifier() != null) {
					return getVerifier().canRemove(selectedChild);
				} else {
					return super.canRemove();
				}
			}

			public boolean canMoveDown(Object selectedchild) {
				return ChildListEditorPanel2.this.canMoveDown(selectedchild);
			}

			public boolean canMoveUp(Object selectedchild) {
				return ChildListEditorPanel2.this.canMoveUp(selectedchild);
			}

			public boolean canReorder() {
				return ChildListEditorPanel2.this.canReorder();
			}

			public boolean includeReorderButtons() {
				return ChildListEditorPanel2.this.includeReorderButtons();
			}

		};
	}
}
