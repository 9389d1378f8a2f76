/*
 * A modal dialog that lets the user split language names between an "available" list and a
 * caller-supplied "selected" list using a shuttle. The constructor stores the caller's selected
 * model and default language, builds the components, lays them out, and only then makes the dialog
 * modal. The available list holds every locale language that is not already selected, so at the
 * start no name appears in both lists. The OK button will not close the dialog while the default
 * language sits in the available list. After the dialog closes, the caller reads isOkClicked to
 * decide whether to keep the selected model's contents.
 */
package oracle.olap.db.view;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;
import oracle.i18n.util.OraLocaleInfo;
import oracle.olap.OLAPArb;

public class LanguagesSelectorDialog extends JDialog {
	private Shuttle shuttle;
	private JButton okBtn;
	private JButton cancelBtn;
	private JButton helpBtn;
	private DefaultListModel selectedLanguagesListModel;
	private DefaultListModel allLanguagesListModel;
	/**
	 * Set to true only when OK is pressed while the default language is still selected; every
	 * other way out leaves it false.
	 */
	private boolean clickedOk;
	/**
	 * The language that must stay selected; contains() matches it by equals against the list
	 * entries.
	 */
	private String defaultLanguage;

	public LanguagesSelectorDialog(Frame frame, String title, DefaultListModel selectedLanguagesListModel, String defaultLanguage) {
		super(frame, title);

		// Both fields must be assigned before initComponents, because populateAvailableLanguages
		// reads the selected model to filter the available list.
		this.selectedLanguagesListModel = selectedLanguagesListModel;
		this.defaultLanguage = defaultLanguage;
		initComponents();
		layoutComponents();

		// Closing the window leaves clickedOk false, as Cancel does.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(600, 400));
		setLocationRelativeTo(frame);
		// Modality is set last, so the caller's later setVisible(true) blocks until close() hides
		// the dialog.
		setModal(true);
	}

	private void initComponents() {
		this.okBtn = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
		this.okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The default language may not be removed; put it back into the selected list
				if (LanguagesSelectorDialog.this.allLanguagesListModel.contains(LanguagesSelectorDialog.this.defaultLanguage)) {
					// Finding the default language in the available model means the user moved it
					// out of the selected list.
					JOptionPane.showMessageDialog(LanguagesSelectorDialog.this, OLAPArb.getString("LANGUAGES_SELECTOR_DIALOG_CANNOT_REMOVE_DEFAULT_LANGUAGE"), LanguagesSelectorDialog.this.getTitle(), JOptionPane.ERROR_MESSAGE);
					LanguagesSelectorDialog.this.clickedOk = false;
					LanguagesSelectorDialog.this.allLanguagesListModel.removeElement(LanguagesSelectorDialog.this.defaultLanguage);
					// The default language goes back to index 0 of the selected list and the
					// dialog stays open, so the user must press OK again to close it.
					LanguagesSelectorDialog.this.selectedLanguagesListModel.add(0, LanguagesSelectorDialog.this.defaultLanguage);
				} else {
					LanguagesSelectorDialog.this.clickedOk = true;
					LanguagesSelectorDialog.this.close();
				}
			}
		});
		this.cancelBtn = new JButton(OLAPArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
		this.cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				LanguagesSelectorDialog.this.clickedOk = false;
				LanguagesSelectorDialog.this.close();
			}
		});
		this.helpBtn = new JButton(StringUtils.stripMnemonic(OLAPArb.getString("DIALOG_HELP_BUTTON_TEXT")));

		initShuttle();
	}

	private void initShuttle() {
		this.shuttle = new Shuttle();
		this.shuttle.setName("shuttle");
		this.shuttle.setButtonsShown(5);

		// This model must exist before populateAvailableLanguages fills it and before the
		// available JList wraps it.
		this.allLanguagesListModel = new DefaultListModel();
		populateAvailableLanguages();

		JList availableList = new JList(this.allLanguagesListModel);
		// The selected JList shows the caller's own model, not a copy, so what it holds on return
		// is the final selection.
		JList selectedList = new JList(this.selectedLanguagesListModel);

		ListPicker selectedPicker = new ListPicker(selectedList);
		this.shuttle.setToPicker(selectedPicker);

		ListPicker availablePicker = new ListPicker(availableList);
		this.shuttle.setFromPicker(availablePicker);

		this.shuttle.add(new JLabel(OLAPArb.getString("LANGUAGES_SELECTOR_DIALOG_AVAILABLE_LANGUAGES_LABEL")), "FromHeader");

		this.shuttle.add(new JLabel(OLAPArb.getString("LANGUAGES_SELECTOR_DIALOG_SELECTED_LANGUAGES_LABEL")), "ToHeader");

		this.shuttle.setEnabled(true);
	}

	private void populateAvailableLanguages() {
		// Entries are added in the order OraLocaleInfo returns them; a language already in the
		// selected model is skipped, so the two lists never start with a shared entry.
		for (String language : OraLocaleInfo.getAvailableLanguages())
			if (!this.selectedLanguagesListModel.contains(language))
				this.allLanguagesListModel.addElement(language);
	}

	private void layoutComponents() {
		setLayout(new GridBagLayout());

		Insets insets = new Insets(5, 5, 5, 5);

		// Weighty 0 keeps the label at its natural height.
		add(new JLabel(OLAPArb.getString("LANGUAGES_SELECTOR_DIALOG_ADD_OR_REMOVE_LANGUAGES_LABEL")), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		// Weighty 1 gives the shuttle all spare height.
		add(this.shuttle, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));

		DialogButtonBar buttonBar = new DialogButtonBar();
		buttonBar.add(this.helpBtn, DialogButtonBar.CONSTRAINT_HELP);
		// OK is placed in the apply slot of the button bar.
		buttonBar.add(this.okBtn, DialogButtonBar.CONSTRAINT_APPLY);
		buttonBar.add(this.cancelBtn, DialogButtonBar.CONSTRAINT_CANCEL);
		add(buttonBar, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
	}

	/**
	 * Hiding the dialog ends the caller's blocking modal setVisible call, and dispose releases the
	 * window.
	 */
	private void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Read after the modal dialog returns; it is false after Cancel, after the window is closed,
	 * or after an OK that was refused.
	 */
	public boolean isOkClicked() {
		return this.clickedOk;
	}
}
