/*
 * Edits one child object's name and its three descriptions, and keeps each description following
 * the name until the user types into it. A key listener shared by the name and description fields
 * rejects space, period and double quote in the name, and marks a description dirty when typed
 * into. A document listener on the name field rewrites each description from the converted name
 * unless it is dirty or already matches the name. That rewrite happens only for new objects or
 * when not editing, and pauses while the shared `ChildNameObjectEditorContext` state is
 * `INITIALIZE_EDIT`. The labels and fields are exposed through `DescriptionFields` so `PanelUtil`
 * can register and lay them out.
 */
package oracle.olap.db.view;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.util.UIStringUtils;

public abstract class ChildObjectEditorPanel2<T extends AbstractChildObjectWithDesc, P extends DBObject>
		extends ChildObjectEditorPanel<T, P> implements DescriptionFields {

	private JTextField m_fldName = new JTextField();

	private JLabel shortDescLabel = new JLabel();
	private JLabel longDescLabel = new JLabel();
	private JLabel descLabel = new JLabel();
	private String m_propPath;
	private JTextField descriptionFld = new JTextField();
    private JTextField shortDescriptionFld = new JTextField();
    private JTextField longDescriptionFld = new JTextField();

	public ChildObjectEditorPanel2(String headerLabel, String propPath) {
		super(headerLabel, propPath);
		m_propPath = propPath;
		// Field initialisers have run by now, so the text fields the listeners attach to already
		// exist.
		initializeNameFieldListener();
	}

	public String getPropertyPath() {
		return m_propPath;
	}

	@Override
	public JTextField getNameField() {
		return m_fldName;
	}

	@SuppressWarnings("unchecked")
	public T getChildDBObject() {
		return (T) getChildObject();
	}

	/**
	 * Copies the child's three descriptions into the fields; with no child, the fields keep
	 * whatever text they had.
	 */
	protected void initialisePanel() {
		AbstractChildObjectWithDesc childObject = (AbstractChildObjectWithDesc) getChildObject();
		if (childObject != null) {
			descriptionFld.setText(childObject.getDescription());
			shortDescriptionFld.setText(childObject.getShortDescription());
			longDescriptionFld.setText(childObject.getLongDescription());
		}

	}

	public void initializeNameFieldListener() {

		KeyAdapter adapter = new KeyAdapter() {

			public void keyPressed(KeyEvent e) {

			}

			// With no child object, every typed key is consumed, so nothing can be entered in any
			// of these fields.
			public void keyTyped(KeyEvent e) {
				AbstractChildObjectWithDesc obj = getChildDBObject();
				if (obj == null) {
					e.consume();
					return;
				}

				if (e.getSource() == m_fldName) {
					// Space, period and double quote are refused with a beep in the name field
					// only.
					if (e.getKeyChar() == ' ' || e.getKeyChar() == '.'
							|| e.getKeyChar() == '"') {
						Toolkit.getDefaultToolkit().beep();
						e.consume();
						return;
					}
				} else if (e.getSource() == longDescriptionFld) {
					obj.markLongDescriptionDirty(true);
				} else if (e.getSource() == shortDescriptionFld) {
					obj.markShortDescriptionDirty(true);
				} else if (e.getSource() == descriptionFld) {
					obj.markDescriptionDirty(true);
				}
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					return;
				}
			}

		};

		m_fldName.addKeyListener(adapter);
		longDescriptionFld.addKeyListener(adapter);
		shortDescriptionFld.addKeyListener(adapter);
		descriptionFld.addKeyListener(adapter);

		// Insertions, removals and attribute changes in the name all go through `common`, so
		// deleting characters also updates the descriptions.
		m_fldName.getDocument().addDocumentListener(new DocumentListener() {

			public void common() {
				AbstractChildObjectWithDesc obj = getChildDBObject();
				if (obj == null) {
					return;
				}
				// Auto-filling happens only while creating, or for a child flagged as new during
				// an edit.
				if (!isEditing() || obj.getNewObject()) {
					String name = m_fldName.getText();
					int editingState = ChildNameObjectEditorContext
							.getInstance().getEditingState();
					// While the shared state is `INITIALIZE_EDIT`, name changes leave the
					// descriptions untouched.
					if (editingState == ChildNameObjectEditorContext.INITIALIZE_EDIT) {
						return;
					}
					String desc = descriptionFld.getText();
					String longDesc = longDescriptionFld.getText();
					String shortDesc = shortDescriptionFld.getText();

					boolean baseNameAndDescMatch = false;
					boolean baseNameAndLongDescMatch = false;
					boolean baseNameAndShortDescMatch = false;

					boolean longDescriptionDirty = false;
					boolean shortDescriptionDirty = false;
					boolean descriptionDirty = false;

					// A description that `isObjectNameAndDescriptionEqual` judges equal to the
					// name is left as it is.
					if (desc != null
							&& UIStringUtils.isObjectNameAndDescriptionEqual(
									name, desc))
						baseNameAndDescMatch = true;
					if (longDesc != null
							&& UIStringUtils.isObjectNameAndDescriptionEqual(
									name, longDesc))
						baseNameAndLongDescMatch = true;
					if (shortDesc != null
							&& UIStringUtils.isObjectNameAndDescriptionEqual(
									name, shortDesc))
						baseNameAndShortDescMatch = true;

					if (obj.getDescriptionDirty())
						descriptionDirty = true;
					if (obj.getShortDescriptionDirty())
						shortDescriptionDirty = true;
					if (obj.getLongDescriptionDirty())
						longDescriptionDirty = true;

					// Rewrites when the field does not match and is either not dirty, or is empty
					// while the name is shorter than 2 characters in `NORMAL_EDIT`. For example, a
					// user types "Sales total" (now dirty), then clears it and trims the name to
					// "S": the empty field is refilled from "S" and becomes clean, so later name
					// typing drives it again.
					if (!baseNameAndShortDescMatch
							&& (shortDescriptionDirty == false || (shortDescriptionFld
									.getText().length() == 0
									&& name.length() < 2 &&
								editingState == ChildNameObjectEditorContext.NORMAL_EDIT))) {
						shortDescriptionFld.setText(UIStringUtils
								.convertDescription(name));
						// The text is now generated, so the dirty flag is reset and later name
						// edits keep updating it.
						obj.markShortDescriptionDirty(false);
					}
					if (!baseNameAndLongDescMatch
							&& (longDescriptionDirty == false || (longDescriptionFld
									.getText().length() == 0
									&& name.length() < 2 &&
								editingState == ChildNameObjectEditorContext.NORMAL_EDIT))) {
						longDescriptionFld.setText(UIStringUtils
								.convertDescription(name));
						obj.markLongDescriptionDirty(false);
					}
					if (!baseNameAndDescMatch
							&& (descriptionDirty == false || (descriptionFld
									.getText().length() == 0
									&& name.length() < 2 &&
								editingState == ChildNameObjectEditorContext.NORMAL_EDIT))) {
						descriptionFld.setText(UIStringUtils
								.convertDescription(name));
						obj.markDescriptionDirty(false);
					}
				}
			}

			public void changedUpdate(DocumentEvent arg0) {
				common();
			}

			public void insertUpdate(DocumentEvent arg0) {
				common();
			}

			public void removeUpdate(DocumentEvent arg0) {
				common();
			}

		});

	}

	protected void commitPanel() throws TraversalException {
	}

	/**
	 * Registers the descriptions to the component factory
	 */
	protected void registerDescriptionFields() {
		PanelUtil.registerDescriptionFields(getComponentFactory(), this);
	}

	/*
	 * Add descriptions fields to the panel
	 */
	protected int layoutDescriptionFields(int row) {
		// Passes this panel both as the container and as the `DescriptionFields` source, starting
		// at `row`, and returns the row value `PanelUtil` gives back.
		return PanelUtil.layoutDescriptionFields(this, this, row);
	}

	@Override
	public JLabel getDescriptionLabel() {
		return descLabel;
	}

	@Override
	public JLabel getShortDescriptionLabel() {
		return shortDescLabel;
	}

	@Override
	public JLabel getLongDescriptionLabel() {
		return longDescLabel;
	}

	@Override
	public JTextField getDescriptionFld() {
		return descriptionFld;
	}

	@Override
	public JTextField getShortDescriptionFld() {
		return shortDescriptionFld;
	}

	@Override
	public JTextField getLongDescriptionFld() {
		return longDescriptionFld;
	}

	/**
	 * Disabling also clears the three texts; `setText` fires neither the key listener nor the name
	 * listener, so the dirty flags are not changed.
	 */
	public void enableDescriptions(boolean enable) {
		descLabel.setEnabled(enable);
		shortDescLabel.setEnabled(enable);
		longDescLabel.setEnabled(enable);
		descriptionFld.setEnabled(enable);
		shortDescriptionFld.setEnabled(enable);
		longDescriptionFld.setEnabled(enable);
		if (!enable) {
			descriptionFld.setText("");
			shortDescriptionFld.setText("");
			longDescriptionFld.setText("");
		}
	}

	public void processRemoveChildEvent(AbstractSchemaObjectWithDesc obj) {

	}
}
