/*
 * Preferences page for build-log settings: a log-level combo box, a numeric field for the maximum
 * number of errors logged, and a combo box of query refresh times in seconds. onEntry shows the
 * stored values, and onExit writes the current selections back through a fresh settings wrapper
 * over the context's property storage. The combo boxes hold display strings, so the settings class
 * converts level names to level constants and refresh strings to integers.
 */
package oracle.olap.preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.olap.OLAPArb;

public class OLAPBuildLogPreferencesPanel extends DefaultTraversablePanel
{
	// controls
	private JComboBox logLevelComboBox;
	private JLabel logLevelLabel;
	private JLabel maxErrorsLoggedLabel;	
	/**
	 * Declared as JTextField but only ever created as a NumberTextField; the casts in onEntry and
	 * onExit rely on that.
	 */
	private JTextField maxErrorsLoggedTextField;	
	private JLabel refreshTimerLabel;
	private JComboBox refreshTimerComboBox;
	
	public OLAPBuildLogPreferencesPanel()
	{
		initComponents();
	}

	private void initComponents()
	{
		setHelpID("olap_preferences_build_log");
		
		maxErrorsLoggedLabel = new JLabel();
		maxErrorsLoggedLabel.setText(StringUtils.stripMnemonic(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_MAX_ERRORS")));
		maxErrorsLoggedLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_MAX_ERRORS")));
		maxErrorsLoggedLabel.setName("maxErrorsLoggedLabel");
		
		maxErrorsLoggedTextField = new NumberTextField();
		maxErrorsLoggedTextField.setName("maxErrorsLoggedTextField");
		
		// Localized level names from lowest to highest. They come from the same resource keys as
		// the settings map, so a selected name can be matched back to its level constant when
		// saved.
		String [] logLevelNameListStrArray= 
			new String [] {OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_ACTION"),
		OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_NOTICE"),
		OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_INFO"),
		OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS"),
		OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_DEBUG")};			
		logLevelComboBox = new JComboBox();	
		logLevelComboBox.setModel(new DefaultComboBoxModel
				(logLevelNameListStrArray));
		logLevelComboBox.setName("logLevelComboBox");
				
		logLevelLabel = new JLabel();
		logLevelLabel.setLabelFor(logLevelComboBox);
		logLevelLabel.setText(StringUtils.stripMnemonic(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL")));
		logLevelLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL")));
		logLevelLabel.setName("logLevelLabel");				
		
		// Unlike the other labels, this text is used as it is, with no mnemonic stripped or set.
		refreshTimerLabel = new JLabel(OLAPArb.getString("OLAP_PREFERENCES_BUILD_LOG_REFRESH_TIMER_LABEL"));
		refreshTimerLabel.setName("refreshTimerLabel");
		
		refreshTimerComboBox = new JComboBox();	
		// These strings must equal the keys of the settings' refresh-time map: saving ignores any
		// other string, and onEntry selects the entry that matches the stored number, so 15
		// selects "15".
		refreshTimerComboBox.setModel(new DefaultComboBoxModel
				(new String [] {"0", "5", "10", "15", "20", "25", "30", "60", "120"}));
		
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontal layout: a container gap, a column of the three labels, then a column of the
		// three input controls. The level combo box prefers 135 pixels, and each control may grow
		// without limit.
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup().addContainerGap();
		GroupLayout.ParallelGroup pGroup = 
			layout.createParallelGroup(GroupLayout.Alignment.LEADING, false);
		pGroup.addComponent(logLevelLabel, 
				    GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(20);
		pGroup.addComponent(maxErrorsLoggedLabel, 
		 		    GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(20);	
		pGroup.addComponent(refreshTimerLabel, 
	 		    GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(20);
		pGroup.addGap(5, 5, 5);				
		hGroup.addGroup(pGroup);		
				
		pGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING, false);		
		pGroup.addComponent(logLevelComboBox,
				  0,	135, Short.MAX_VALUE).addGap(20);
		pGroup.addComponent(maxErrorsLoggedTextField,
				  0,	GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(20);
		pGroup.addComponent(refreshTimerComboBox,
				  0,	GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(20);
		hGroup.addGroup(pGroup);		
		layout.setHorizontalGroup(hGroup);		
		
		// Vertical layout: three baseline-aligned rows, each label beside its control, with each
		// control at its preferred height; the first two row groups also carry a 25-pixel gap.
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup().addContainerGap();

		GroupLayout.ParallelGroup pGroup2 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
		pGroup2.addComponent(logLevelLabel).addComponent(logLevelComboBox,
		GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);		
		vGroup.addGroup(pGroup2.addGap(25));

		pGroup2 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
		pGroup2.addComponent(maxErrorsLoggedLabel).addComponent(maxErrorsLoggedTextField,
		GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);		
		vGroup.addGroup(pGroup2.addGap(25));
		
		pGroup2 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
		pGroup2.addComponent(refreshTimerLabel).addComponent(refreshTimerComboBox,
		GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);		
		vGroup.addGroup(pGroup2);
		
		layout.setVerticalGroup(vGroup);
	}

	public void onEntry(TraversableContext context)
	{
		OLAPBuildLogPreferenceSettings olapFeaturePrefs =
			getOLAPFeaturePrefs(context);

		// Grab context values from the preferences feature group
		String logLevelName = olapFeaturePrefs.getLogLevelName();
		int maxErrorsLogged = olapFeaturePrefs.getMaxErrorsLogged();		

		// Set values in the GUI from the TraversableContext
		logLevelComboBox.setSelectedItem(logLevelName);
		((NumberTextField)maxErrorsLoggedTextField).setNumber(maxErrorsLogged);
		// String.valueOf turns the stored seconds back into a list entry. For these non-editable
		// combo boxes, a value not in the list leaves the current selection unchanged, and an
		// unknown level name above does the same.
		refreshTimerComboBox.setSelectedItem(String.valueOf(olapFeaturePrefs.getQueriesRefreshTime()));
	}

	public void onExit(TraversableContext context)
	{
		OLAPBuildLogPreferenceSettings olapFeaturePrefs =
			getOLAPFeaturePrefs(context);
		
		//	Save context values in the preferences feature group
		olapFeaturePrefs.setLogLevel((String) logLevelComboBox.getSelectedItem());
		// The level combo's display name is turned into its constant by setLogLevel just before
		// this, and the field's number is narrowed to an int here.
		olapFeaturePrefs.setMaxErrorsLogged(((NumberTextField)maxErrorsLoggedTextField).getNumber().intValue());
		olapFeaturePrefs.setQueriesRefreshTime((String) refreshTimerComboBox.getSelectedItem());		
	}

	/**
	 * Creates a new wrapper over the context's property storage on every call, and its constructor
	 * rebuilds the lookup maps.
	 */
	private OLAPBuildLogPreferenceSettings getOLAPFeaturePrefs(TraversableContext context)
	{
		return OLAPBuildLogPreferenceSettings.getInstance(context.getPropertyStorage());
	}
}
