/*
 * Lets the user edit a naming rule for one calculation in a monospaced text area. After every edit
 * it shows the name that the owning CalcFactoryDialog generates from the rule, or the error
 * message if generation fails. The constructor builds the UI through jbInit and then fills the
 * preview and the line/column label. After that, document and caret listeners keep both of them
 * current. A case-insensitive Find searches forward from the selection and wraps to the start,
 * while OK and Cancel both dispose the dialog and only Cancel sets the flag read by isCancel.
 */
package oracle.olap.app.calcfactory.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.olap.app.UISettings;
import oracle.olap.app.templates.templatelist.Template;

public class NamingRuleEditorDialog extends JDialog {
    
    private JTextArea editTextArea;
    private JTextArea previewTextArea;
    private JLabel    editLocationLabel;
    /**
     * Owner of the dialog; it supplies the resource strings and turns rule text into a generated
     * name.
     */
    private CalcFactoryDialog calcFactoryDialog;
    /**
     * Calculation whose name is shown and which is passed along with the rule text when the
     * preview is generated.
     */
    private Template          calc;
    /**
     * Set to true only by the Cancel button, so OK or closing the window any other way leaves it
     * false.
     */
    private boolean           cancel;

    public NamingRuleEditorDialog(
        CalcFactoryDialog calcFactoryDialog,
        Template          calc,
        String            _ruleName,
        String            title,
        boolean           modal,
        String            _ruleText)
    {
        super(calcFactoryDialog, title, modal);
        this.calcFactoryDialog = calcFactoryDialog;
        this.calc = calc;
        setLocation(200, 200);
        setSize(new Dimension(500, 400));
        try {
            // jbInit creates the text areas and the label that generatePreview and setLineCol use,
            // so it has to run before them.
            jbInit(_ruleName, _ruleText);
            editTextArea.requestFocusInWindow();
            editTextArea.grabFocus();
            generatePreview();
        } catch(Exception e) {
            e.printStackTrace();
        }
        setLineCol();
    }
    
    /**
     * True only after Cancel was pressed, so it is meaningful once the dialog has been closed.
     */
    public boolean isCancel() {
        return cancel;
    }
    
    /**
     * Regenerates the preview from the current rule text. On failure, the exception message goes
     * into the preview and also into a multi-line tooltip, with newlines turned into <br> inside
     * an html wrapper. The tooltip is cleared first so an old error does not stay once the rule
     * becomes valid.
     */
    private void generatePreview() {
        String ruleText = editTextArea.getText();
        previewTextArea.setToolTipText(null);
        try {
            String rt = calcFactoryDialog.getGeneratedNameFromRuleSyntax(calc, ruleText);
            previewTextArea.setText(rt);
        } catch(Exception e) {
            String msg = e.getMessage();
            previewTextArea.setText(msg);
            String tooltip = "<html>" + msg.replaceAll("\n", "<br>") + "</html>";
            previewTextArea.setToolTipText(tooltip);
        }
    }
    
    private void setLineCol() {
        try {
            // The -1 limit keeps trailing empty lines, so "ab\n" splits into two entries, matching
            // the two lines the text area counts.
            String[] lines = editTextArea.getText().split("\n", -1);
            int pos, line;
            int charsBeforeline = 0;
            pos = editTextArea.getCaretPosition();
            line = editTextArea.getLineOfOffset(pos);
            ++line;
            // count the characters of the preceding lines, including their line breaks
            for (int i = 0; i < line - 1 && i < lines.length - 1; ++i) {
                charsBeforeline += lines[i].length() + 1;
            }
            int col = pos - charsBeforeline;

           editLocationLabel.setText(String.format("Line %d Column %d", line, col));
        } catch(BadLocationException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the components and lays them out in a GridBagLayout with one row per item:
     * calculation name and value, the rule editor, the line/column label, the preview heading, the
     * preview area, the find controls and the OK/Cancel bar. It then wires the listeners.
     */
    private void jbInit(String _ruleName, String _ruleText) throws Exception {
        JLabel calcNameLabel = new JLabel(calcFactoryDialog.getResourceString("CALCFACTORY.DLG.NAMING.CALC.NAME"));
        JLabel calcNameValue = new JLabel(calc.getName());
        JLabel ruleNameLabel = new JLabel(calcFactoryDialog.getResourceString("CALCFACTORY.DLG.NAMING.CALC.RULE.NAME"));
        JLabel ruleNameValue = new JLabel(_ruleName);
        JLabel genreratedNameLabel = new JLabel(calcFactoryDialog.getResourceString("CALCFACTORY.DLG.NAMING.PREVIEW"));
        editLocationLabel = new JLabel();
        previewTextArea = new JTextArea(2, 40);
        previewTextArea.setEditable(false);
        previewTextArea.setBackground(genreratedNameLabel.getBackground());
        getContentPane().setLayout(new GridLayout(1, 1));
        editTextArea = new JTextArea(_ruleText);
        Font f = editTextArea.getFont();
        // Only the font family changes to monospaced; the original style and size are kept.
        Font f2 = new Font(Font.MONOSPACED, f.getStyle(), f.getSize());
        editTextArea.setFont(f2);
        JPanel mainPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(editTextArea);
    // button panel
        final JButton cancelButton = new JButton(calcFactoryDialog.getResourceString("CALCFACTORY.DLG.CANCEL"));
        final JButton finishButton = new JButton(calcFactoryDialog.getResourceString("CALCFACTORY.DLG.NAMEEDIT.OK"));
        DialogButtonBar buttonBar = new DialogButtonBar();
        buttonBar.add(finishButton, DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);

        final JTextField findTextBox = new JTextField();
        Dimension dim = findTextBox.getPreferredSize();
        // Widens the find field to 200 pixels while keeping its preferred height.
        dim.setSize(200, dim.getHeight());
        findTextBox.setPreferredSize(dim);
        JButton findButton = new JButton(calcFactoryDialog.getResourceString("DIALOG_FIND"));
        // Find becomes the root pane's default button, so Enter in the find field runs a search
        // rather than pressing OK.
        getRootPane().setDefaultButton(findButton);
        JPanel findPanel = new JPanel();
        findPanel.setLayout(new FlowLayout());
        findPanel.add(findTextBox);
        findPanel.add(findButton);
    //---------------- UI layout -------------------------------------
        
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();
        // Each add goes to the right of the previous one in the current row.
        gridConstraints.gridx = GridBagConstraints.RELATIVE;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 0.0;
        gridConstraints.weighty = 0.0;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.insets = UISettings.getPanelInsets();
        mainPanel.add(calcNameLabel, gridConstraints);
        gridConstraints.insets = UISettings.getTextFieldInsets();
        // Keeps the text-field side and bottom insets but drops the top gap.
        gridConstraints.insets = new Insets(0, gridConstraints.insets.left, gridConstraints.insets.bottom, gridConstraints.insets.right);
        mainPanel.add(calcNameValue, gridConstraints);
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 2;
        gridConstraints.weightx = 1.0;
        gridConstraints.weighty = 1.0;
        gridConstraints.insets = UISettings.getPanelInsets();
        // The editor spans both columns and takes most of the extra height (weighty 1.0 against
        // the preview's 0.2), so it grows when the dialog is resized.
        mainPanel.add(scrollPane, gridConstraints);
        gridConstraints.gridy++;
        
       // Update Line - Col
        gridConstraints.anchor = GridBagConstraints.EAST;
        gridConstraints.weightx = 0.0;
        gridConstraints.weighty = 0.0;
        gridConstraints.insets = UISettings.getPanelInsets();
        gridConstraints.insets = new Insets(0, gridConstraints.insets.left, gridConstraints.insets.bottom, gridConstraints.insets.right);
        mainPanel.add(editLocationLabel, gridConstraints);
        gridConstraints.gridy++;
        
        gridConstraints.gridwidth = 2;
        gridConstraints.weighty = 0.0;
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.weightx = 1.0;
        gridConstraints.insets = UISettings.getPanelInsets();
        mainPanel.add(genreratedNameLabel, gridConstraints);
        gridConstraints.gridy++;
        gridConstraints.weightx = 1.0;
        gridConstraints.weighty = 0.2;
        gridConstraints.insets = UISettings.getPanelInsets();
        // The right inset is a fixed 10 pixels instead of the panel default.
        gridConstraints.insets = new Insets(0, gridConstraints.insets.left, gridConstraints.insets.bottom, 10);
        JScrollPane scrollPane2 = new JScrollPane();
        scrollPane2.getViewport().add(previewTextArea);
        mainPanel.add(scrollPane2, gridConstraints);
        gridConstraints.gridy++;
        gridConstraints.weightx = 0.0;
        gridConstraints.weighty = 0.0;
        gridConstraints.gridwidth = 2;
        gridConstraints.insets = UISettings.getPanelInsets();
        mainPanel.add(findPanel, gridConstraints);
        gridConstraints.gridy++;
        mainPanel.add(buttonBar, gridConstraints);
        getContentPane().add(mainPanel);
        // Every insertion or removal in the rule text regenerates the preview, so it follows each
        // keystroke; changedUpdate covers attribute changes.
        editTextArea.getDocument().addDocumentListener(
            new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    generatePreview();
                }

                public void removeUpdate(DocumentEvent e) {
                    generatePreview();
                }

                public void changedUpdate(DocumentEvent e) {
                    generatePreview();
                }
            }
        );
        // Any caret move, including one caused by typing, refreshes the line/column label.
        editTextArea.addCaretListener(
            new CaretListener() {

                public void caretUpdate(CaretEvent e) {
                    setLineCol();
                }
            }
        );
        // OK only closes the dialog; the edited text stays readable through getText.
        finishButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            }
        );
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel = true;
                    dispose();
                }
            }
        );
        findButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String ruleText = editTextArea.getText();
                    String textToFind = findTextBox.getText();
                    if (textToFind.length() == 0)
                        return;
                    // The search starts at the selection start, or one search-text length further
                    // when something is selected, so pressing Find again moves past the match it
                    // just selected. Example: in "abcabc", finding "ABC" selects 0-3, then 3-6,
                    // then wraps back to 0-3.
                    int selectionStart = editTextArea.getSelectionStart();
                    if (editTextArea.getSelectionEnd() > selectionStart)
                        selectionStart += textToFind.length();
                    int pos = ruleText.toLowerCase().indexOf(textToFind.toLowerCase(), selectionStart);
                    // wrap around to the beginning of the text
                    if (pos == -1)
                        pos = ruleText.toLowerCase().indexOf(textToFind.toLowerCase(), 0);
                    if (pos >=0) {
                        editTextArea.setSelectionStart(pos);
                        editTextArea.setSelectionEnd(pos + textToFind.length());
                        editTextArea.requestFocusInWindow(); 
                    }
                }
            }
        );
    }
    
    /**
     * Returns the editor's text as it stands, whether the dialog was closed with OK or with
     * Cancel.
     */
    public String getText() {
        return editTextArea.getText();
    }
}
