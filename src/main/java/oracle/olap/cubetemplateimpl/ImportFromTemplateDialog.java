/*
 * Modal dialog that lets the user choose one of the analytic workspaces owned by a given owner for
 * a template import. The constructor builds the layout and fills the combo box from ALL_AWS. OK
 * and Cancel record the choice and hide the dialog, after which the caller reads isOKSelected and
 * getAWName. A resize handler keeps the window from shrinking below its minimum size.
 */
package oracle.olap.cubetemplateimpl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.bali.share.nls.StringUtils;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;

public class ImportFromTemplateDialog extends javax.swing.JDialog
{

  private final String owner;
  private final transient Connection conn;
  /**
   * Stays false unless OK was the last button pressed; closing the window any other way reads as
   * cancelled.
   */
  private boolean m_clickedOK = false;
  private javax.swing.JButton m_btnOK;
  private javax.swing.JButton m_btnCancel;
  private javax.swing.JComboBox cboAWs;
  private javax.swing.JTextField dirName;

  //this dialog will be used to enter information about the template and workspace to be imported
  public ImportFromTemplateDialog(java.awt.Frame parent, Connection conn, String owner) {
    // The final true makes the dialog modal, so a setVisible(true) call blocks until a button
    // hides it.
    super(parent, OLAPArb.get("IMPORTXML_DIALOG_TITLE"),true);
    this.owner = owner;
    this.conn = conn;
    initDialog();
  }

  /** Ensure the dialog is within the minimum size */
  @Override
    protected void processComponentEvent(java.awt.event.ComponentEvent evt)
  {
    // Only resize events are corrected; all others pass through unchanged.
    super.processComponentEvent(evt);
    if (evt.getID() != ComponentEvent.COMPONENT_RESIZED)
    {
      return;
    }
    int cw = this.getWidth();
    int ch = this.getHeight();
    Dimension min = this.getMinimumSize();
    // Each side is clamped on its own; with a 300x200 minimum, a resize to 250x240 becomes
    // 300x240.
    int nw = Math.max(min.width, cw);
    int nh = Math.max(min.height, ch);
    // setSize is called only when a side was clamped, which avoids another resize event when
    // nothing changed.
    if (cw != nw || ch != nh)
    {
      this.setSize(nw,  nh);
    }
  }

  /** Initialize the dialog */
  private void initDialog()
  {
    // init m_btnOK
    m_btnOK = new JButton(
        StringUtils.stripMnemonic(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
    m_btnOK.setName("m_btnOK");
    m_btnOK.setMnemonic(
        StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
    // Both buttons hide rather than dispose the dialog, so the caller can still read the selection
    // afterwards.
    m_btnOK.addActionListener(new java.awt.event.ActionListener()
                              {
                                public void actionPerformed(java.awt.event.ActionEvent evt)
                                {
                                m_clickedOK = true;
                                  ImportFromTemplateDialog.this.setVisible(false);
                                }
                              });

    // init m_btnCancel
    m_btnCancel = new JButton(
        StringUtils.stripMnemonic(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
    m_btnCancel.setName("m_btnCancel");
    m_btnCancel.setMnemonic(StringUtils.getMnemonicKeyCode(
        OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
    m_btnCancel.addActionListener(new java.awt.event.ActionListener()
                                  {
                                    public void actionPerformed(java.awt.event.ActionEvent evt)
                                    {
                                    m_clickedOK = false;
                                      ImportFromTemplateDialog.this.setVisible(false);
                                    }
                                  });

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setName("panel");

    JLabel lblAWName = new JLabel(OLAPArb.get("IMPORTXML_AW_NAME_LABEL"));
    lblAWName.setName("lblAWName");

    cboAWs = new JComboBox();
    cboAWs.setName("cboAWs");
    cboAWs.setEditable(false);

    // A two-column grid: the label sits right-aligned in column 0, and the combo box takes the
    // spare width in column 1.
    panel.setBorder(new EmptyBorder(4, 4, 4, 4));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(4, 4, 4, 4);

    panel.add(lblAWName, gbc);

    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridy = 0;
    gbc.gridx = 1;
    panel.add(cboAWs, gbc);

    // The button row goes below the combo box in column 1, anchored to the bottom-right corner.
    gbc.gridy++;
    gbc.gridx = 1;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.insets = new Insets(10, 4, 0, 0);
    panel.add(getOKCancelPanel(), gbc);

    this.add(panel);

    //Populate the combo box with workspace names
    populateAWNames();
  }

  /**
   * OK and Cancel sit side by side, each in its own grid column.
   */
  private JPanel getOKCancelPanel()
  {
    JPanel pnl;
    pnl = new JPanel(new GridBagLayout());
    pnl.setName("panel");

    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 0);
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;

    pnl.add(m_btnOK, c);
    c.gridx++;
    pnl.add(m_btnCancel, c);

    return pnl;
  }

  //populate the aw name combo box with aws
  private void populateAWNames() {
    // The owner passed to the constructor binds :1, so only that owner's workspaces are listed.
    String sql = "SELECT AW_NAME FROM ALL_AWS WHERE OWNER = :1";
    List<List<Object>> names = null;
    List<Object> row;
    try {
      names = DatabaseUtils.ExecuteSQL(conn, sql, owner);
      for (Iterator it = names.iterator(); it.hasNext();) {
        row = (List<Object>)it.next();
        cboAWs.addItem(row.get(0));
      }
    } catch (Exception e) {
      Logger.getLogger(ImportFromTemplateDialog.class.getName()).log(
          Level.WARNING, "Could not list workspaces for owner " + owner, e);
    }
  }

  /**
   * Returns null when nothing is selected, for example when the owner has no workspaces.
   */
  public String getAWName() {
    String awname = null;
    awname = (String) cboAWs.getSelectedItem();
    return awname;
  }

  //return the text of the template file name field
  public String getTemplateFileName() {
    String templatename = null;
    dirName = new JTextField(1024);
    dirName.setName("dirName");

    templatename = dirName.getText();
    return templatename;
  }

  /**
   * Meaningful only after the modal dialog has been hidden.
   */
  public boolean isOKSelected() {
    return m_clickedOK;
  }



}
