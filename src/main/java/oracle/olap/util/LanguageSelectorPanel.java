package oracle.olap.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.olap.OLAPArb;

/**
 *  Utility class to provide a simple language selector.
 */
public class LanguageSelectorPanel
  extends JPanel
  implements ActionListener {

  /**
   * Language name that stands for all languages.
   */
  public static final String ALL_LANGUAGES = OLAPArb.getString("ATTRIBUTE_LANGUAGE_SELECTOR_PANEL_ALL_LANGUAGES");

  /**
   * The panel listens to this combo, so each user selection is forwarded to languageSelection.
   */
  private JComboBox languageCombo = new JComboBox();

  // Object to which changes in the language selection will be forwarded
  private LanguageSelector languageSelection;

  /**
   * Constructor.
   */
  public LanguageSelectorPanel(LanguageSelector l) {
	super();
	languageCombo.addActionListener(this);
	Dimension nameCompDimension = new Dimension(100, 17);
	languageCombo.setMinimumSize(nameCompDimension);
	languageSelection = l;
	// Minimum and maximum are both 300x20, so layouts that honour them keep the panel at that
	// size.
	setMinimumSize(new Dimension(300, 20));
	setMaximumSize(new Dimension(300, 20));
	layoutComponents();
  }

  private void layoutComponents() {
	setLayout(new GridBagLayout());
	add(new JLabel(OLAPArb.getString("ATTRIBUTE_LANGUAGE_SELECTOR_PANEL_LANGUAGE_LABEL")),
	    new GridBagConstraints(
	        0,
	        0,
	        1,
	        1,
	        0.0,
	        0.0,
	        GridBagConstraints.WEST,
	        GridBagConstraints.HORIZONTAL,
	        new Insets(5, 5, 5, 5),
	        0,
	        0));
	add(languageCombo,
	    new GridBagConstraints(
	        1,
	        0,
	        1,
	        1,
	        0.5,
	        0.0,
	        GridBagConstraints.WEST,
	        GridBagConstraints.NONE,
	        new Insets(5, 5, 5, 5),
	        1,
	        1));
  }

  /**
   * Adds a new language to the language selector combo box
   * without notifying the language selection.
   * @param lang name of the language to add
   */
  public void addLanguage(String lang) {
	// Adding the first item to an empty combo selects it and fires an action event. Removing the
	// listener keeps that from notifying the selector.
	languageCombo.removeActionListener(this);
	languageCombo.addItem(lang);
	languageCombo.addActionListener(this);
  }

  /**
   * Clear all the languages from the Language Selector
   */
  public void clearLanguages() {
	// Removing all items also changes the selection. The listener is detached so no notification
	// is sent.
	languageCombo.removeActionListener(this);
	languageCombo.removeAllItems();
	languageCombo.addActionListener(this);
  }

  /**
   * Forwards the selected language to languageSelection.
   * @param e the action event
   */
  public void actionPerformed(ActionEvent e) {
	// With no selector set, selection changes are ignored.
	if (languageSelection != null)
	  languageSelection.languageSelectionChanged((String)languageCombo.getSelectedItem());
  }
}
