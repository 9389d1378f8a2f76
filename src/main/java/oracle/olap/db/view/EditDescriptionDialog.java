package oracle.olap.db.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.button.ButtonBar;
import oracle.olap.OLAPArb;

/**
 * Single-field description editor. The result reaches the caller through parentPanel setters, not
 * a return value.
 */
public class EditDescriptionDialog extends JDialog {
	/**
	 * Values passed to DescriptionPanel.setEditOperationResult.
	 */
	public static final int OPERATION_OK = 1;
	public static final int OPERATION_CANCEL = 0;

	private JPanel editPanel;

	private DescriptionPanel parentPanel;

	/** Text field for the description */
	private JTextField descriptionTextField;

	/** Label text for the text field */
	private String descriptionLabelValue;

	/** Initial description text in the text field */
	private String initialDescriptionText;

	/**
	 * Constructs and configures a dialog.
	 * 
	 * @param parentPanel the calling parent panel.
	 * @param descriptionLabelValue the label text for the text field.
	 * @param initialDescriptionText the initial description text in the text
	 *            field.
	 */
	public EditDescriptionDialog(DescriptionPanel parentPanel,
			String descriptionLabelValue, String initialDescriptionText) {
		this.parentPanel = parentPanel;
		this.descriptionLabelValue = descriptionLabelValue;
		this.initialDescriptionText = initialDescriptionText;
		initializePanel();
	}

	/**
	 * Result and text are both set on the parent before the dialog is disposed.
	 */
	private void processOKButtonOrEnterKey() {
		parentPanel.setEditOperationResult(OPERATION_OK);
		parentPanel.setEditDescriptionText(descriptionTextField.getText());
		dispose();

	}

	private void initializePanel() {
		editPanel = new JPanel();
		setContentPane(editPanel);
		editPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbcEdit = new GridBagConstraints();
		gbcEdit.gridx = 0;
		gbcEdit.gridy = 0;
		gbcEdit.gridwidth = 1;
		gbcEdit.gridheight = 1;
		gbcEdit.weightx = 1;
		gbcEdit.weighty = 0;
		gbcEdit.fill = GridBagConstraints.NONE;
		gbcEdit.insets = new Insets(10, 5, 5, 5);
		gbcEdit.anchor = GridBagConstraints.WEST;

		// Label gets no extra width, so the text field takes all horizontal growth.
		gbcEdit.weightx = 0;

		JLabel descriptionColumnLabel = new JLabel(descriptionLabelValue + ":");
		editPanel.add(descriptionColumnLabel, gbcEdit);

		gbcEdit.weightx = 1;
		gbcEdit.fill = GridBagConstraints.HORIZONTAL;

		gbcEdit.gridx = 1;
		descriptionTextField = new JTextField(initialDescriptionText);
		editPanel.add(descriptionTextField, gbcEdit);

		// Add an extra filler component.
		gbcEdit.gridx = 0;
		gbcEdit.weighty = 1;
		gbcEdit.gridy++;
		gbcEdit.gridwidth = 2;
		gbcEdit.fill = GridBagConstraints.BOTH;

		editPanel.add(new JPanel(), gbcEdit);

		ButtonBar buttonPanel = new ButtonBar();
		JButton okButton = new JButton(OLAPArb
				.getString("DIALOG_OK_BUTTON_TEXT"));
		JButton cancelButton = new JButton(OLAPArb
				.getString("DIALOG_CANCEL_BUTTON_TEXT"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		gbcEdit.gridy++;
		gbcEdit.insets = new Insets(20, 5, 5, 5); // larger top inset than the
													// other components
		gbcEdit.anchor = GridBagConstraints.SOUTHEAST;
		gbcEdit.fill = GridBagConstraints.NONE;
		gbcEdit.weightx = 0;
		gbcEdit.gridx = 1;
		editPanel.add(buttonPanel, gbcEdit);

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				processOKButtonOrEnterKey();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				parentPanel.setEditOperationResult(OPERATION_CANCEL);
				dispose();
			}
		});

		// Enter in the text field acts like the OK button
		descriptionTextField.addKeyListener(new KeyListener() {

			/** Invoked when Enter key is typed */
			@Override
			public void keyTyped(KeyEvent ke) {
				// The typed character for Enter equals VK_ENTER, which is '\n'.
				if (ke.getKeyChar() == KeyEvent.VK_ENTER) {
					processOKButtonOrEnterKey();
				}
			}

			/** Not used */
			@Override
			public void keyPressed(KeyEvent ke) {
			}

			/** Not used */
			@Override
			public void keyReleased(KeyEvent ke) {
			}
		});

	}
}
