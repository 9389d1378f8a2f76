/*
 * Builds a table-cell editor made of a one-line text field and an edit button that opens a larger
 * expression editor. Clicking the button copies the field text into the supplied editor, registers
 * the help topic and shows the editor in a dialog. The edited text is written back through
 * setValue only when the dialog call returns true, and getValue reads straight from the field.
 */
package oracle.olap.cube.panels.buildspecifications;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.ide.help.HelpSystem;
import oracle.javatools.icons.OracleIcons;

public class CubeBuildCommandCellEditorPanel extends JPanel 
{
    private String helpID = null;
    private String editorTitle = "";
    private JTextField templateTextField;
    /**
     * Must be a JPanel at run time, since the button handler casts it to one; both editor panels
     * in this package are.
     */
    private CubeBuildSpecificationExpressionEditor editorPanel = null;
    
    public CubeBuildCommandCellEditorPanel(String editorTitle, String helpID, CubeBuildSpecificationExpressionEditor editorPanel) 
    {
      super();
      this.editorTitle = editorTitle;
      this.helpID = helpID;
      this.editorPanel = editorPanel;
      jbInit();
    }

    protected void jbInit() 
    {
      setLayout(new BorderLayout());
      
      templateTextField = new JTextField();
      templateTextField.setEditable(true);
      Document doc = templateTextField.getDocument();
      if (doc != null)
      {
      	// Turning off the Swing newline filter keeps line breaks in expressions returned from the
      	// dialog, instead of having them replaced by spaces.
      	doc.putProperty("filterNewlines", Boolean.FALSE);
        templateTextField.setText("");
      }
      add(templateTextField,BorderLayout.CENTER);

      final JButton button = new JButton(OracleIcons.getIcon("edit.png"));
      button.setMargin(new Insets(2, 2, 2, 2));
      add(button,BorderLayout.EAST);
    
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) 
        {
          editorPanel.setText(templateTextField.getText());
          // Register the help topic for the dialog.
          HelpSystem.getHelpSystem().registerTopic((JPanel)editorPanel,helpID);
          if (UIUtils.showPanelAsDialog((JPanel)editorPanel, editorTitle, null, 7))
          {
            String exprString = editorPanel.getText();
            setValue(exprString);
          }
        }
      });
    }

	public void setValue(String v) 
	{
	  templateTextField.setText(v);
	  // The tooltip mirrors the text so that an expression wider than the cell can still be read
	  // by hovering over it.
	  templateTextField.setToolTipText(v);
	}
    
	public String getValue()
	{
		return templateTextField.getText();
	}
}
