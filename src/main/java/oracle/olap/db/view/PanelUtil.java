/*
 * Helpers for the three description fields (short, long and full) held by a DescriptionFields
 * object. registerDescriptionFields binds each label and field pair on the component factory with
 * a localized caption and a property name. layoutDescriptionFields places the same pairs on a
 * GridBag panel. The two calls do not depend on each other, so a caller that wants both binding
 * and placement must make both calls.
 */
package oracle.olap.db.view;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.ide.db.components.ComponentFactory;
import oracle.olap.OLAPArb;

public class PanelUtil
{
  public static void registerDescriptionFields(ComponentFactory prov, DescriptionFields flds)
  {
    // The last argument is the property name that this label and field pair is bound to.
    prov.registerComponent(flds.getShortDescriptionLabel(), flds.getShortDescriptionFld(), OLAPArb.get("SHORT_LABEL"), "shortDescription");
    prov.registerComponent(flds.getLongDescriptionLabel(), flds.getLongDescriptionFld(), OLAPArb.get("LONG_LABEL"), "longDescription");
    prov.registerComponent(flds.getDescriptionLabel(), flds.getDescriptionFld(), OLAPArb.get("DESCRIPTION_LABEL"), "description");
  }

  /**
   * Lays out three rows starting at row. Labels go in column 0, anchored WEST with no fill.
   * Fields go in column 1 with weight 1 and HORIZONTAL fill. Returns the next free row, e.g.
   * row 4 gives 7.
   */
  public static int layoutDescriptionFields(JPanel panel, DescriptionFields flds, int row)
  {
    int i = row;
    // Each row gets a top inset of 5 for spacing between rows. The label's right inset of 12
    // separates it from its field.
    panel.add(flds.getShortDescriptionLabel(), new GridBagConstraints(0, i, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    // A weightx of 1.0 with HORIZONTAL fill lets the field take all extra width, while its label
    // keeps its preferred size.
    panel.add(flds.getShortDescriptionFld(),   new GridBagConstraints(1, i, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),  0, 0));
    
    i++;
    panel.add(flds.getLongDescriptionLabel(), new GridBagConstraints(0, i, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    panel.add(flds.getLongDescriptionFld(),   new GridBagConstraints(1, i, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),  0, 0));
    
    i++;
    panel.add(flds.getDescriptionLabel(), new GridBagConstraints(0, i, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    panel.add(flds.getDescriptionFld(),   new GridBagConstraints(1, i, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),  0, 0));
    
    i++;
    return i;
  }
}
