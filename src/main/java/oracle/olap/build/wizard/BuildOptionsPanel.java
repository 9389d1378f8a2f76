/*
 * Wizard page that shows four build options: atomic refresh, refresh after errors, log level and
 * the maximum errors logged. It copies them between its controls and the traversable context.
 * onEntry fills the controls from the context keys, and onExit writes them back under the same
 * keys. The log level is stored as a code and shown as a name, and the build log preference
 * settings convert between the two. The error count field takes only digits, and onExit turns an
 * empty field into 0.
 */
package oracle.olap.build.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.olap.OLAPArb;
import oracle.olap.preferences.OLAPBuildLogPreferenceSettings;

public class BuildOptionsPanel extends DefaultTraversablePanel
{
    private JCheckBox m_atomicRefreshCheckBox = new JCheckBox();
    private JCheckBox m_refreshAfterErrorsCheckBox = new JCheckBox();    
    private JComboBox logLevelComboBox;
    private JLabel logLevelLabel;
    private JLabel maxErrorsLoggedLabel;
    private myNumberTextField maxErrorsLoggedTextField;
    
    
    /**
     * One preferences object is shared by every instance, and the log settings built from it
     * translate between the stored level codes and the names shown in the combo box.
     */
    private static Preferences _p = Preferences.getPreferences();
    private OLAPBuildLogPreferenceSettings buildLogSettings = 
        OLAPBuildLogPreferenceSettings.getInstance(_p);
    
    public BuildOptionsPanel()
    {
        super();
        initUI();
    }

    private void initUI() {
        this.setLayout(new GridBagLayout());
             
        JLabel m_procOptionsLabel = new JLabel();
        m_procOptionsLabel.setText(OLAPArb.get("BUILD_WIZARD_PROC_OPTS_LABEL"));
        
        m_atomicRefreshCheckBox = new JCheckBox();
        ResourceUtils.resButton(m_atomicRefreshCheckBox, OLAPArb.get("BUILD_WIZARD_PROC_OPTS_ATOMIC_REFRESH_LABEL"));

        m_refreshAfterErrorsCheckBox = new JCheckBox();
        ResourceUtils.resButton(m_refreshAfterErrorsCheckBox, OLAPArb.get("BUILD_WIZARD_PROC_OPTS_REF_AFTER_ERR_LABEL"));
        
        MultiLineLabel instructionLabel = new MultiLineLabel();
        instructionLabel.setTextWrapper(WordWrapper.getTextWrapper());
        instructionLabel.setText(OLAPArb.get("BUILD_WIZARD_PROC_OPTS_INSTRUCTION_MSG"));

	// The items are display names, so the name that getLogLevelName returns in onEntry must match
	// one of them for the stored level to be selected.
	logLevelComboBox = new JComboBox();
        logLevelComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
            OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_ACTION"),
            OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_NOTICE"),
            OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_INFO"),
            OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS"),
            OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_DEBUG")
        }));
        logLevelComboBox.setName("logLevelComboBox");

	logLevelLabel = new JLabel();
        logLevelLabel.setLabelFor(logLevelComboBox);
        // The resource text carries a mnemonic marker, which is stripped for display and set as
        // the mnemonic key that moves focus to the combo box.
        logLevelLabel.setText(StringUtils.stripMnemonic(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL")));
        logLevelLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL")));

	maxErrorsLoggedLabel = new JLabel();
	maxErrorsLoggedLabel.setText(StringUtils.stripMnemonic(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_MAX_ERRORS")));
        maxErrorsLoggedLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_MAX_ERRORS")));
        maxErrorsLoggedLabel.setName("maxErrorsLoggedLabel");

        // Six columns only sets the preferred width; the length limit comes separately from
        // m_maxlen.
        maxErrorsLoggedTextField = new myNumberTextField(6);
	maxErrorsLoggedTextField.setName("maxErrorsLoggedTextField");
	maxErrorsLoggedLabel.setLabelFor(maxErrorsLoggedTextField);

        // One constraints object is reused for every add, and GridBagLayout copies it each time,
        // so later changes affect only components added after them.
        GridBagConstraints cons = new GridBagConstraints();
                
        cons.gridx = 0; cons.gridy = 0;
        cons.gridwidth = 1; cons.gridheight = 1;
        cons.weightx = 1.0; cons.weighty = 0;        
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTH;
        cons.insets = new Insets(5, 0, 0, 0);

        this.add(instructionLabel, cons);
        
        // options panel
        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridBagLayout());
        
        // Only the options panel has vertical weight, so any extra height goes to it and the
        // instruction label keeps its preferred height.
        cons.gridx = 0; cons.gridy = 1;
        cons.gridwidth = 1; cons.gridheight = 1;
        cons.weightx = 1.0; cons.weighty = 1.0;        
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.NORTH;
        cons.insets = new Insets(0, 0, 0, 0);

        this.add(optionsPanel, cons);

        // contents of the options panel
        cons.gridx = 0; cons.gridy = 0; cons.weighty = 0;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(0, 0, 10, 0);

        optionsPanel.add(m_procOptionsLabel, cons);
	cons.gridy++;

	cons.insets = new Insets(0, 0, 10, 0);
	optionsPanel.add(m_atomicRefreshCheckBox, cons);
	cons.gridy++;

	cons.insets = new Insets(0, 0, 10, 0);
	optionsPanel.add(m_refreshAfterErrorsCheckBox, cons);
	cons.gridy++;

	// The last two rows split into a label column with no horizontal weight and a second column
	// with weightx 1.0 that takes the extra width.
	cons.anchor = GridBagConstraints.WEST;
	cons.weightx = 0.0;
	cons.insets = new Insets(10, 0, 10, 5);
	cons.fill = GridBagConstraints.NONE;
	optionsPanel.add(logLevelLabel, cons);
	++cons.gridx;
	cons.weightx = 1.0;
	cons.fill = GridBagConstraints.HORIZONTAL;
	optionsPanel.add(logLevelComboBox, cons);
	++cons.gridy;

	cons.gridx = 0;
	cons.anchor = GridBagConstraints.WEST;
	cons.weightx = 0.0;
	cons.insets = new Insets(0, 0, 10, 5);
	cons.fill = GridBagConstraints.NONE;
	optionsPanel.add(maxErrorsLoggedLabel, cons);
	++cons.gridx;
	cons.weightx = 1.0;
	cons.fill = GridBagConstraints.HORIZONTAL;
	optionsPanel.add(maxErrorsLoggedTextField, cons);
    }
 
    /**
     * All five keys must be present, because their values are cast and unboxed directly.
     */
    public void onEntry(TraversableContext ctx) {
        Boolean b1 = (Boolean)ctx.get("ISATOMIC");
        Boolean b2 = (Boolean)ctx.get("REFRESH_AFTER_ERROR");        
        Boolean enableAtomicOption = (Boolean)ctx.get("ENABLE_ATOMIC");
	String logLevelCode	= (String)ctx.get("BUILD_LOG_LEVEL");
	int nErrors		= ((Integer)ctx.get("BUILD_LOG_MAX_ERRORS")).intValue();

        // The saved choice is shown even when the atomic option is disabled, so the box can be
        // checked but not changeable.
        m_atomicRefreshCheckBox.setSelected(b1.booleanValue());
        m_atomicRefreshCheckBox.setEnabled(enableAtomicOption.booleanValue());
        
        m_refreshAfterErrorsCheckBox.setSelected(b2.booleanValue());        
 
	String logLevel = buildLogSettings.getLogLevelName(logLevelCode);
	logLevelComboBox.setSelectedItem(logLevel);
	maxErrorsLoggedTextField.setText(Integer.toString(nErrors));
    }
 
    public void onExit(TraversableContext ctx) throws TraversalException {
        Boolean b1 = m_atomicRefreshCheckBox.isSelected();
        Boolean b2 = m_refreshAfterErrorsCheckBox.isSelected();        
        
        ctx.put("ISATOMIC", b1);
        ctx.put("REFRESH_AFTER_ERROR", b2);  
       
	String logLevel = (String)logLevelComboBox.getSelectedItem();
	String logLevelCode = buildLogSettings.getLogLevel(logLevel);
	ctx.put("BUILD_LOG_LEVEL", logLevelCode);

	String errStr = maxErrorsLoggedTextField.getText();
	int maxErrors;

	// Integer.valueOf throws on an empty string, so without this check the catch below would store
	// Integer.MAX_VALUE for a blank field.
	if ( errStr.length() == 0 )
	{
	    errStr = "0";
	}
	
	try
	{
	    // For example, 2147483647 parses, while 9999999999 also fits the ten-digit limit but
	    // overflows and becomes Integer.MAX_VALUE.
	    maxErrors = (Integer.valueOf(errStr)).intValue();
	}
	catch (NumberFormatException e)
	{
	    // The field holds only digits, so this is a value above the int range.
	    maxErrors = Integer.MAX_VALUE;
	}

	ctx.put("BUILD_LOG_MAX_ERRORS", maxErrors);
    }
 
    public Object getExitTransition() {
        return "SCHED";
    }

    class myNumberTextField extends JTextField
    {
	/**
	 * This is 10, the digit count of Integer.MAX_VALUE, so any non-negative int can be typed.
	 */
	private int m_maxlen = (Integer.toString(Integer.MAX_VALUE)).length();

	public myNumberTextField(int col)
	{
	    super(col);
	}
	
	public void setMaximumLength(int maxlen)
	{
	    m_maxlen = maxlen;
	}

	/**
	 * JTextField calls this when it is constructed, so every instance gets the filtering document.
	 */
	protected Document createDefaultModel()
	{
	    return new RestrictedDocument();
	}

	// accepts only digits, up to m_maxlen characters
	class RestrictedDocument
	    extends PlainDocument
	{
	    public RestrictedDocument()
	    {
	    }

	    /**
	     * Non-digits are dropped first, so pasting 12a3 into an empty field inserts 123. If the
	     * result would go past m_maxlen, the whole insertion is dropped rather than trimmed.
	     */
	    public void insertString(int offset, String str, AttributeSet a)
		throws BadLocationException
	    {
		if ( str != null )
		{
		    char[] pnum = new char[str.length()];
		    int    i, j;

		    for (i = 0, j = 0; i < str.length(); i++)
		    {
			if (Character.isDigit(str.charAt(i)))
			{
			    pnum[j++] = str.charAt(i);
			}
		    }

		    String num = new String(pnum, 0, j);

		    if ( (this.getLength() + num.length()) <= m_maxlen )
		    {
			super.insertString(offset, num, a);
		    }
		}
	    }
	}
    }
}
