/*
 * Provides the rename dialog for DML programs: it reuses the generic rename dialog but shows no
 * description fields. The owner and current name are displayed read-only. The new-name field
 * starts out holding the current name.
 */
package oracle.olap.actions;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JPanel;

import oracle.javatools.db.Database;

public class RenameDMLProgramDialog
  extends RenameDialog {
  public RenameDMLProgramDialog(Frame parent, String objType, String objOwner, String oldName, String oldDesc,
                           Map<String, String> descriptions, Database dbObject,
                           AbstractRenameAction renameAction) {
    super(parent, objType, objOwner, oldName, oldDesc, descriptions, dbObject, renameAction);
  }

  @Override
  protected void initializeFields(Map<String, String> descriptions) {
    getOwnerNameTxtField().setText(getObjectOwner());
    getOwnerNameTxtField().setEnabled(false);
    getOldNameTxtField().setText(getCurrentObjectName());
    getOldNameTxtField().setEnabled(false);
    // Prefilling the current name means an unchanged dialog yields the old name. The action then
    // generates no statement.
    getNewNameTxtField().setText(getCurrentObjectName());
  }


  @Override
  protected void addDescriptionsToLayout(GridBagConstraints gbc) {
      //  No description fields are shown; an empty panel fills their space.
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.weightx = .3;
      // A weighty of 1.0 gives this row all extra vertical space when the dialog grows.
      gbc.weighty = 1.0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.BOTH;
      // The bottom inset of 80 leaves a fixed gap beneath the filler panel.
      gbc.insets = new Insets(0, 0, 80, 0);
      JPanel jp = new JPanel();
      getPromptPanel().add(jp, gbc);
  }
}
