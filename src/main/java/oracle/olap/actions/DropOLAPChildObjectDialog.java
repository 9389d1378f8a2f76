/*
 * Shows a drop confirmation panel with Yes, No and Help buttons and records which one the user
 * chose. The work itself is delegated to a DropOLAPChildObjectHelper: Yes calls commitChanges and
 * closes the dialog only when it returns true. For an editable helper, a second tab shows the
 * helper's SQL, regenerated each time that tab is selected. A read-only helper gets the
 * confirmation panel alone, with no tabs. Escape acts as No and F1 as Help.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.help.HelpSystem;
import oracle.olap.OLAPArb;

public class DropOLAPChildObjectDialog extends JDialog
{  
  private OLAPActionDDLPanel sqlPanel;
  private DropOLAPChildObjectHelper helper;
  private JTabbedPane tabs;
  private JComponent confirmPanel;
  private JButton okButton; 
  private JButton cancelButton; 
  private JButton helpButton; 
  /**
   * Starts at 0, which equals NO_SELECTION, so closing the window without pressing a button
   * reports No.
   */
  private int selection;
  public static final int YES_SELECTION = 1;
  public static final int NO_SELECTION = 0;
  /**
   * Index of the DDL tab, which initComponents adds second.
   */
  private static final int SQL_TAB = 1;
  private String helpId;
  private final String CANCEL_COMMAND = "CANCEL_ID";
  private final String HELP_COMMAND = "HELP_ID";

  public DropOLAPChildObjectDialog(Frame owner, String title, JComponent confirmPanel, DropOLAPChildObjectHelper helper, String helpId)
  {
    super(owner, title);
    this.helpId = helpId; 
    this.confirmPanel = confirmPanel;
    this.helper = helper;
    // Registering the panel lets both the Help button and F1 open this topic.
    HelpSystem.getHelpSystem().registerTopic(this.confirmPanel, helpId);
    
    initComponents();
    layoutComponents();
    
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setMinimumSize(new Dimension(600, 400));
    setLocationRelativeTo(owner);

    registerKeyboardActions();
  }

  private void initComponents()
  {
    okButton = new JButton(OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // The selection is set before committing, so if the helper returns false the dialog stays
        // open with YES recorded until another choice replaces it.
        selection = YES_SELECTION;
        if(helper.commitChanges())
          close();
      }
     });
    
    cancelButton = new JButton(OLAPArb.getString("DROP_CASCADE_NO_CHOICE"));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        selection = NO_SELECTION;
        close();
      }
     });
    
    helpButton = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {
        HelpSystem.getHelpSystem().showHelp(confirmPanel);
      }
    });
    
    // tabs and sqlPanel exist only when this branch runs, so layoutComponents must branch on
    // isReadOnly the same way.
    if(!helper.isReadOnly())
    {
      tabs = new JTabbedPane();
      // Add the actual confirmation panel here
      tabs.add(confirmPanel, OLAPArb.getString("DROP_DIALOG_CONFIRM_TAB_LABEL"));
      sqlPanel = new OLAPActionDDLPanel();
      tabs.add(sqlPanel, OLAPArb.getString("DROP_DIALOG_DDL_TAB_LABEL")); 
      tabs.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent event)
        {
          if(tabs.getSelectedIndex() == SQL_TAB)
          {
            // getSQL rebuilds the helper's change list each call, so the text reflects the current
            // dependencies.
            sqlPanel.setDDLText(helper.getSQL());
          }
        }
      });
    }
    
    
  }
  
  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    
    int counter = 0;
    // Row 0 holds the content and has weight so it fills the dialog; row 1 holds the button bar,
    // which stretches only horizontally.
    if(!helper.isReadOnly())
    {
      add(tabs, 
          new GridBagConstraints(0, counter, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));    
    }
    else
    {
      add(confirmPanel, 
          new GridBagConstraints(0, counter, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    }
    
    DialogButtonBar dialogButtonBar = new DialogButtonBar();
    dialogButtonBar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    dialogButtonBar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    dialogButtonBar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    
    add(dialogButtonBar, 
        new GridBagConstraints(0, ++counter, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 5, 5));
    
  }
  
  private void close()
  {
    dispose();
    setVisible(false);
  }

  public int getUserSelection()
  {
    return selection;
  }

  private void registerKeyboardActions()
  {
    JComponent root = getRootPane();

    // Escape behaves like the No button, and F1 below behaves like Help.
    root.registerKeyboardAction(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          selection = NO_SELECTION;
          close();
        }
      }, CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    root.registerKeyboardAction(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          HelpSystem.getHelpSystem().showHelp(confirmPanel);
        }
      }, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
}
