/*
 * Lets the user choose how dimension members are keyed and which hierarchy consistency rule
 * applies. initialisePanel copies the dimension's unique-key flag and consistency rule into two
 * radio groups. For a new dimension with no levels, or with only value-based hierarchies, it
 * forces unique keys. It also installs a listener that refuses surrogate keys for a dimension
 * whose class type is MEASURE. commitPanel writes the selected buttons back to the dimension, and
 * the two button groups keep at most one button selected in each set.
 */
package oracle.olap.cubedimension.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;

/**
 * Child panel for storage settings in the CubeDimensionEditor dialog
 */
public class CubeDimensionStoragePanel
extends BaseEditorPanel<CubeDimension>
{
  private JRadioButton surrogateKeysRadioButton;
  private JRadioButton uniqueKeysRadioButton;
  private JRadioButton consistentRadioButton;
  private JRadioButton solveConsistentRadioButton;
  private JRadioButton starConsistentRadioButton;

  public CubeDimensionStoragePanel()
  {
    layoutComponents();
  }


  protected void initialisePanel()
  {
    
/*
    The "Unique" unique key radio button is the default selection for new 'Flat','value-based' hierarchy dimensions.
    Existing dimensions keep their persisted setting.
*/
    
    
    boolean generateKeys = ((CubeDimension)(getUpdatedObject())).isAddUniqueKeys();
    // A true isAddUniqueKeys flag selects the surrogate keys button and false selects unique keys,
    // matching the values commitPanel writes back.
    uniqueKeysRadioButton.setSelected(!generateKeys);
    surrogateKeysRadioButton.setSelected(generateKeys);
    // Only a dimension being created is overridden; an edited dimension keeps its stored setting.
    if(!isEditing() && isFlatOrValueHierarchyDimension())
    {
        uniqueKeysRadioButton.setSelected(true);
        surrogateKeysRadioButton.setSelected(false);
    }
    
    // CONSISTENT is selected first as the default, so a null rule, or a value matching none of the
    // three strings, leaves it selected.
    consistentRadioButton.setSelected(true);
    if (((CubeDimension)getUpdatedObject()).getHierarchyConsistencyRule() != null) {
      
      String consistencyRule = ((CubeDimension)getUpdatedObject()).getHierarchyConsistencyRule();
      if(consistencyRule.equals("CONSISTENT"))
        consistentRadioButton.setSelected(true);
      if(consistencyRule.equals("SOLVE_CONSISTENT"))
        solveConsistentRadioButton.setSelected(true);
      if(consistencyRule.equals("STAR_CONSISTENT"))
        starConsistentRadioButton.setSelected(true);     
    }
    
    // Removing the earlier listeners first stops repeated initialisation from stacking copies of
    // the handler, each of which would show its own error dialog.
    if (surrogateKeysRadioButton.getActionListeners() != null &&
        surrogateKeysRadioButton.getActionListeners().length > 0) {
    
      ActionListener [] actions = surrogateKeysRadioButton.getActionListeners();
      for (ActionListener action : actions)
        surrogateKeysRadioButton.removeActionListener(action);
    }
    
    surrogateKeysRadioButton.addActionListener(
     new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Only a selection of surrogate keys is checked. The type test ignores case and lets a
        // null type pass. On a MEASURE dimension the error is shown and unique keys are selected
        // again, which also deselects surrogate keys through the button group.
        if (surrogateKeysRadioButton.isSelected()) {
          String dimType = ((CubeDimension)getUpdatedObject()).getDimensionClassType();
          if (dimType != null && dimType.equalsIgnoreCase("MEASURE")) {
            MessageDialog.error(Ide.getMainWindow(), OLAPArb.get("INVALID_DIMENSION_MEMBER_LOADING_SELECTION_ERRMSG"),
                                OLAPArb.get("INVALID_DIMENSION_MEMBER_LOADING_SELECTION_TITLE"), null);
            uniqueKeysRadioButton.setSelected(true); 
          }
        }
      }
    });
  } //end initialisePanel
  
  /**
   * 
   * @return This method checks if the current cube dimension is a flat or value based hierarchy based dimension.
   */
  private boolean isFlatOrValueHierarchyDimension()
  {
        CubeDimension cubeDimension = (CubeDimension)getUpdatedObject();
        // A dimension with no levels counts as flat and returns true without looking at
        // hierarchies.
        if(cubeDimension.getLevels().length != 0)
        {//might be level or value with levels     
            CubeDimensionHierarchy[] hierarchies =  cubeDimension.getHierarchies();
            // Any hierarchy that is not value-based makes the result false. With levels but no
            // hierarchies the loop does nothing and the result is true.
            for(CubeDimensionHierarchy hierarchy : hierarchies)
            {
                if(!hierarchy.getHierarchyValueType())
                    return false;                               
            }
        }
        return true; 
  }


  protected void commitPanel()
  {
    // Each selected button writes its own value. The groups keep at most one button of the pair
    // and of the triple selected, and if none is selected the stored value is left unchanged.
    if (uniqueKeysRadioButton.isSelected())
      ((CubeDimension)getUpdatedObject()).setAddUniqueKeys(false);
    if (surrogateKeysRadioButton.isSelected())
      ((CubeDimension)getUpdatedObject()).setAddUniqueKeys(true);
    if (consistentRadioButton.isSelected()) 
      ((CubeDimension)getUpdatedObject()).setHierarchyConsistencyRule("CONSISTENT");
    if (solveConsistentRadioButton.isSelected()) {
      ((CubeDimension)getUpdatedObject()).setHierarchyConsistencyRule("SOLVE_CONSISTENT");
    }
    if (starConsistentRadioButton.isSelected()) 
      ((CubeDimension)getUpdatedObject()).setHierarchyConsistencyRule("STAR_CONSISTENT");
    
    
  }

  private void layoutComponents()
  {
    JLabel dimensionLoadLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_DIMENSION_LOAD_LABEL"));
    dimensionLoadLabel.setName("dimensionLoadLabel");
    JLabel hierarchyConsistentlabel = 
      new JLabel(OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_HIERARCHY_DATA_LABEL"));
    hierarchyConsistentlabel.setName("hierarchyDataLabel");

    
    
    surrogateKeysRadioButton = createRadioButton(
      OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_SURROGATE_KEYS_RADIO_BUTTON"),
      "surrogateKeysRadioButton");
    

    uniqueKeysRadioButton = createRadioButton(
      OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_UNIQUE_KEYS_RADIO_BUTTON"),
      "uniqueKeysRadioButton");
    
    ButtonGroup group = new ButtonGroup();
    group.add(surrogateKeysRadioButton);
    group.add(uniqueKeysRadioButton);
    
    // hier data radio buttons
    consistentRadioButton = createRadioButton(
      OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_CONSISTENT_RADIO_BUTTON"),
      "consistentRadioButton");
    
    solveConsistentRadioButton = createRadioButton(
      OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_SOLVE_CONSISTENT_RADIO_BUTTON"),
      "solveConsistentRadioButton");
    
    starConsistentRadioButton = createRadioButton(
      OLAPArb.getString("CUBE_DIMENSION_STORAGE_PANEL_STAR_CONSISTENT_RADIO_BUTTON"),
      "starConsistentRadioButton");
    
    ButtonGroup hierDataGroup = new ButtonGroup();
    hierDataGroup.add(consistentRadioButton);
    hierDataGroup.add(solveConsistentRadioButton);
    hierDataGroup.add(starConsistentRadioButton);
    
    // layout the controls
    setLayout(new GridBagLayout());
    // Row counter for the single-column grid: each control takes the next row, from 0 for the
    // first label to 7 for the filler panel.
    int i = 0;
    add(dimensionLoadLabel,
      new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 15), 0, 0));
    
    add(surrogateKeysRadioButton, 
      new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 15), 0, 0));

    add(uniqueKeysRadioButton, 
      new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 15), 0, 0));

    // hierarchy data
    add(hierarchyConsistentlabel,
      new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                             GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 15), 0, 0));
    add(consistentRadioButton, 
      new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                             GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 15), 0, 0));
    add(solveConsistentRadioButton, 
      new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                             GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 15), 0, 0));
    add(starConsistentRadioButton, 
      new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                             GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 15), 0, 0));


    // This empty panel fills with weight 1.0 and fill BOTH, absorbing leftover height so
    // the controls stay at the top.
    add(new JPanel(), new GridBagConstraints(0, ++i, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
      new Insets(5, 0, 0, 15), 0, 0));
  }

  private JRadioButton createRadioButton(String label, String name)
  {
    // The shown text has the mnemonic marker removed, while the mnemonic key code is read from the
    // unstripped label.
    String text = StringUtils.stripMnemonic(label);
    JRadioButton jrb = new JRadioButton(text);
    jrb.setName(name);
    jrb.setMnemonic(StringUtils.getMnemonicKeyCode(label));
    return jrb;
  }
}
