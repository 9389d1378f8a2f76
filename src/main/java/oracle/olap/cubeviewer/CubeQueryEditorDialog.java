/*
 * Shows CubeQueryEditorPanel in a modal dialog with OK, Cancel and Help buttons, which are also
 * bound to Enter, Escape and F1. OK and Cancel both dispose the dialog, but only Cancel sets the
 * flag that isCancel reports, so a caller reads isCancel once the modal dialog has returned.
 * Measure selections reach the shared CubeET from the panel as the user ticks them, while the
 * dialog is still open.
 */
package oracle.olap.cubeviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.data.CubeMetadataContext;

public class CubeQueryEditorDialog extends JDialog {

  private CubeQueryEditorPanel queryPanel;
  private CubeET cubeET;
  
  private final HelpProvider     helpProvider;
  private JPanel          panel = new JPanel();
  private Action okAction;
  private Action cancelAction;
  private Action helpAction;
  
  /**
   * Stays false unless the cancel action runs, so closing the window through its frame
   * (DISPOSE_ON_CLOSE) reads the same as OK.
   */
  private boolean isCancel;
  
  public CubeQueryEditorDialog(Window parent, HelpProvider helpProvider, CubeMetadataContext context, CubeET cubeET) throws 
  SQLException, IOException {
    super(parent);
    this.helpProvider = helpProvider;
    this.cubeET = cubeET;
    
    // Exceptions from the panel's constructor propagate out of this constructor, so no dialog is
    // built if loading fails.
    queryPanel = new CubeQueryEditorPanel(parent, context, cubeET);
    setTitle(OLAPArb.format("CUBE_QUERY_EDITOR_TITLE", context.getCube().getSchema().getName(), context.getCube().getName()));
    
    setSize(600,400);
    // Being modal, setVisible(true) blocks the caller until dispose runs, which is what lets
    // isCancel be checked right after.
    setModal(true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    okAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    };
    
    cancelAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        isCancel = true;
        dispose();
      }
    };
    
    helpAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Reads the panel field when pressed, so it gets the content pane installed by
        // layoutComponents rather than the placeholder made with the field.
        helpProvider.showHelp(panel, "olap_cube_query_editor_dialog");
      }
    };
    
    // Both steps use the actions created above, so they must stay after those assignments, or the
    // buttons and key bindings would get null actions.
    layoutComponents();
    registerKeyboardActions();
  }
  
  public boolean isCancel()
  {
    return isCancel;
  }
  
  private void layoutComponents() {
    JButton okButton = new JButton(okAction);
    okButton.setText(OLAPArb.get("DIALOG_OK_BUTTON_TEXT"));
    
    JButton cancelButton = new JButton(cancelAction);    
    cancelButton.setText(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT"));
    
    JButton helpButton = new JButton(helpAction);
    helpButton.setText(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    // The resource text carries a mnemonic marker: it is stripped for the label and turned into
    // the key code here, whereas OK and Cancel use their text as is.
    helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));

    DialogButtonBar buttonBar = new DialogButtonBar();
    buttonBar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    buttonBar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    buttonBar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    
    panel = new JPanel();
    setContentPane(panel);
    panel.setLayout(new GridBagLayout());
    
    int y = 0;
    // JDialog.add goes to the content pane, so this lands in panel's GridBagLayout; weighty 1.0
    // here and 0.0 for the button bar gives all extra height to the query panel.
    add(queryPanel, new GridBagConstraints(0, y, 1, 1, 1.0,
        1.0, GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    y++;
    
    add(buttonBar, new GridBagConstraints(0, y, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
  }
  private void registerKeyboardActions()
  {
    // Bindings on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire wherever focus is in
    // the dialog, unless the focused component handles the key itself first.
    JComponent pane = getRootPane();

    /*
     * The default action is OK.
     */
    pane.registerKeyboardAction(okAction,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    pane.registerKeyboardAction(cancelAction,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    pane.registerKeyboardAction(helpAction,
                                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
}
