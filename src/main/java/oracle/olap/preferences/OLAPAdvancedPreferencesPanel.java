/*
 * Preferences page with three checkboxes that mirror the advanced OLAP boolean settings. onEntry
 * copies each stored value into its checkbox, and onExit writes each checkbox back, so the
 * settings change only when the page is left. Both methods look up a new settings wrapper over the
 * context's property storage rather than holding one. The checkboxes are created and laid out
 * once, in the constructor.
 */
package oracle.olap.preferences;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.olap.OLAPArb;

public class OLAPAdvancedPreferencesPanel extends DefaultTraversablePanel
{
  private JCheckBox showAutoPartOrderCheckbox;

  /**
   * Its selected state is read from and saved as the EnableCubePrecomputeEdits setting, so a
   * checked box stores true for that setting.
   */
  private JCheckBox disableCubePreCompEditingCheckbox;

  /**
   * Bound directly to the EnableTableDefaultLoading setting: a checked box stores true.
   */
  private JCheckBox disableTableDefaultLoading;

  public OLAPAdvancedPreferencesPanel()
  {
    initComponents();
  }

  private void initComponents()
  {
    showAutoPartOrderCheckbox = new JCheckBox();
    showAutoPartOrderCheckbox.setName("showAutoPartOrderCheckbox");
    showAutoPartOrderCheckbox.setText
      (OLAPArb.get("OLAP_PREFERENCES_ADVANCED_SHOW_AUTOMANAGE_PARTITION_ORDER_CHECKBOX"));
    // The help topic is set for the whole panel, not for this checkbox.
    setHelpID("olap_preferences_advanced");

    disableCubePreCompEditingCheckbox = new JCheckBox();
    disableCubePreCompEditingCheckbox.setName("disableCubePreCompEditingCheckbox");
    disableCubePreCompEditingCheckbox.setText
      (OLAPArb.get("OLAP_PREFERENCES_ADVANCED_DISABLE_EDIT_PRECOMPUTE_VALUES"));

    disableTableDefaultLoading = new JCheckBox();
    disableTableDefaultLoading.setName("disableTableDefaultLoading");
    disableTableDefaultLoading.setText
      (OLAPArb.get("OLAP_PREFERENCES_ADVANCED_DISABLE_DEFAULT_TABLE_LOADING"));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Columns: a container gap, then the three checkboxes stacked in one leading-aligned column
    // that prefers 254 pixels and can grow without limit, then a fixed 140-pixel gap on the right.
    layout.setHorizontalGroup
      (
       layout.createParallelGroup(GroupLayout.Alignment.LEADING).
       addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                                                          addComponent(disableTableDefaultLoading,
                                                                            GroupLayout.DEFAULT_SIZE, 254,
                                                                            Short.MAX_VALUE).addComponent(disableCubePreCompEditingCheckbox,
                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                          254,
                                                                                                          Short.MAX_VALUE).addComponent(showAutoPartOrderCheckbox,
                                                                          GroupLayout.DEFAULT_SIZE,
                                                                          254,
                                                                          Short.MAX_VALUE)).
                addGap(140, 140, 140))
       );
    // Rows: a fixed 17-pixel top gap, the checkboxes from first to third, then a trailing gap of
    // at least 260 pixels that takes up any extra height.
    layout.setVerticalGroup
      (
       layout.createParallelGroup(GroupLayout.Alignment.LEADING).
       addGroup(layout.createSequentialGroup().addGap(17, 17, 17).
                addComponent(showAutoPartOrderCheckbox).addComponent(disableCubePreCompEditingCheckbox).addComponent(disableTableDefaultLoading).addContainerGap(260,
        Short.MAX_VALUE))
       ); // end vertical layout
  } // end initComponents()

  public void onEntry(TraversableContext context)
  {
    // Each getter returns false for a key never written, so a first visit shows all three boxes
    // unchecked.
    OLAPAdvancedPreferenceSettings olapFeaturePrefs =
      getOLAPFeaturePrefs(context);

    // Grab context values from the preferences feature group
    Boolean showAutoPartOrder =
      olapFeaturePrefs.getShowAutoPartitionOrderCheckboxSetting();
    Boolean cubePrecomputeEdits =
      olapFeaturePrefs.getEnableCubePrecomputeEditsSetting();
    Boolean tableDefaultLoading =
      olapFeaturePrefs.getEnableTableDefaultLoading();

    // Set Values on the Gui from the TraversableContext
    showAutoPartOrderCheckbox.setSelected(showAutoPartOrder);
    disableCubePreCompEditingCheckbox.setSelected(cubePrecomputeEdits);
    disableTableDefaultLoading.setSelected(tableDefaultLoading);

  }

  public void onExit(TraversableContext context)
  {
    // Values go straight into the context's property storage; no panel field carries them between
    // onEntry and onExit.
    OLAPAdvancedPreferenceSettings olapFeaturePrefs =
      getOLAPFeaturePrefs(context);

    // Assign values from GUI to the TraversableContext
    Boolean showAutoPartOrder =  showAutoPartOrderCheckbox.isSelected();
    Boolean cubePrecomputeEdits = disableCubePreCompEditingCheckbox.isSelected();
    Boolean tableDefaultLoading = disableTableDefaultLoading.isSelected();

    // Save context values in the preferences feature group
    if (showAutoPartOrder != null)
      olapFeaturePrefs.setShowAutoPartitionOrderCheckboxSetting(showAutoPartOrder);
    if (cubePrecomputeEdits != null)
      olapFeaturePrefs.setEnableCubePrecomputeEditsSetting(cubePrecomputeEdits);
    if (tableDefaultLoading != null)
      olapFeaturePrefs.setEnableTableDefaultLoading(tableDefaultLoading);
  }

  /**
   * Builds a wrapper over the preference structure in the context's storage on every call; the
   * wrapper keeps no values apart from that structure.
   */
  private OLAPAdvancedPreferenceSettings getOLAPFeaturePrefs
  (TraversableContext context)
  {
    return OLAPAdvancedPreferenceSettings.getInstance(context.getPropertyStorage());
  }
}
