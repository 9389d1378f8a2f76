/*
 * Shows a modal, read-only dialog with a measure's name, short label, long label and description
 * in a two-column GridBag layout, and an OK button below. The constructor calls initComponents,
 * then layoutDescriptionFields, and passes the returned next free grid row to layoutOKButton.
 * Subclasses override these hooks, which run before any subclass field initializers. The OK button
 * and the Escape key both hide and dispose the dialog.
 */
package oracle.olap.measure;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.ButtonBar;
import oracle.bali.ewt.button.DialogButtonBar;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Measure;

public class MeasureDetailsDialog extends JDialog
{
  /**
   * The measure shown. getMeasure gives subclasses access to it, for example for their extra
   * fields.
   */
  private Measure measure;
  private JLabel measureNameLabel;
  private JLabel measureShortLabel;
  private JLabel measureLongLabel;
  private JLabel measureDescription;
  
  private JTextField measureNameTF;
  private JTextField measureShortLabelTF;
  private JTextField measureLongLabelTF;
  private JTextField measureDescriptionTF;
  
  public MeasureDetailsDialog(Measure measure)
  {
    // measure.getName() is evaluated in the super call, so a null measure throws a
    // NullPointerException before anything is built. The name also becomes the window title.
    super(Ide.getMainWindow(), measure.getName());
    this.measure = measure;
    initComponents();
    // The row count must come from the layout step, so that the button goes below every row,
    // including rows a subclass adds.
    int col = layoutDescriptionFields();
    layoutOKButton(col);
    setMinimumSize(new Dimension(300,150));
    setLocationRelativeTo(Ide.getMainWindow());
    // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is closed.
    setModal(true);
    registerKeyboardActions();
  }
  
  /**
   * Called from the constructor. Overrides must call super first, because layoutDescriptionFields
   * adds these components.
   */
  protected void initComponents()
  {
    measureNameLabel =
      new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));
    measureNameTF = new JTextField(measure.getName());
    measureNameTF.setEditable(false);
    measureShortLabel =
      new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_SHORT_LABEL"));
    measureShortLabelTF = new JTextField(measure.getShortDescription());
    measureShortLabelTF.setEditable(false);
    measureLongLabel =
      new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_LONG_LABEL"));
    measureLongLabelTF = new JTextField(measure.getLongDescription());
    measureLongLabelTF.setEditable(false);
    measureDescription =
       new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_DESCRIPTION"));
    measureDescriptionTF = new JTextField(measure.getDescription());
    measureDescriptionTF.setEditable(false);
  }
  
  /**
   * Puts one label and field pair on each grid row and returns 4, the first free row. Labels have
   * weightx 0 and fields 1.0, so only the fields widen when the dialog grows.
   */
  protected int layoutDescriptionFields()
  {
    int col = 0;
    setLayout( new GridBagLayout() );
    add( measureNameLabel, new GridBagConstraints(0, col, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    add( measureNameTF, new GridBagConstraints(1, col, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    col++;
    add( measureShortLabel, new GridBagConstraints(0, col, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    add( measureShortLabelTF, new GridBagConstraints(1, col, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    col++;
    add( measureLongLabel, new GridBagConstraints(0, col, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    add( measureLongLabelTF, new GridBagConstraints(1, col, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    col++;
    add( measureDescription, new GridBagConstraints(0, col, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    add( measureDescriptionTF, new GridBagConstraints(1, col, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.PAGE_START
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(5, 5, 0, 0), 0, 0));
    
    col++;
    return col;

  }
  
  /**
   * The button bar spans both columns in the given row and is anchored to the east, so the button
   * sits at the right.
   */
  protected void layoutOKButton(int col)
  {
    JButton okButton = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        close();
      }
    });
    ButtonBar bb = new ButtonBar();
    bb.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    add( bb, new GridBagConstraints(0, col, 2, 1, 0.0, 0.0
                                      ,GridBagConstraints.EAST
                                      ,GridBagConstraints.NONE
                                      ,new Insets(5, 5, 0, 0), 0, 0));      
  }
  
  /**
   * The dialog is hidden first and then disposed, which releases its native window resources.
   */
  private void close()
  {
    setVisible(false);
    dispose();
  }
  
  protected Measure getMeasure()
  {
    return measure;
  }
  /**
   * Action command string passed to the Escape action.
   */
  private final String CANCEL_COMMAND = "CANCEL_ID";

  private void registerKeyboardActions()
  {
    // The Escape binding is on the root pane and uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it
    // works whichever field has focus.
    getRootPane().registerKeyboardAction( new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        close();
      }
    }, CANCEL_COMMAND, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
  }
  
}
