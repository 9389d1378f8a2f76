/*
 * Shows a caller-supplied report panel above a Close button in a dialog owned by the IDE main
 * window. The dialog is at least 750 by 600 pixels and releases its resources when closed by
 * either the button or the window frame.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.ide.IdeMainWindow;
import oracle.olap.OLAPArb;

public class BuildActionReportDialog extends JDialog {
    private JButton closeButton;
    private JPanel reportPanel;
    
    public BuildActionReportDialog(IdeMainWindow parent, JPanel reportPanel, String dialogtitle) {
        super(parent, dialogtitle);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(750, 600));
        setLocationRelativeTo(parent);
        this.reportPanel = reportPanel;
        initComponents();
        layoutComponents();
    }

    // Initialize components for dialog
    private void initComponents() {
        closeButton = new JButton(OLAPArb.get("BUILD_SUCCESS_DIALOG_CLOSE_BUTTON_LABEL"));
        closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent f) {
                    close();
                }
            });
    }
    
    // Layout components for dialog
    private void layoutComponents() {
        this.setLayout(new GridBagLayout());
        // The grid rows start at 2, but GridBagLayout gives empty rows 0 and 1 no space. As the
        // only weighted cell, the report panel takes all extra space; the button row keeps its
        // preferred height.
        this.add(reportPanel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH, new Insets(5,5,0,5), 0, 0));
        this.add(closeButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.NONE, new Insets(0,5,5,5), 0, 0));
    }

    // Action to take to close the dialog
    private void close() {
        // dispose releases the native window resources. After that, setVisible(false) changes
        // nothing on screen.
        dispose();
        setVisible(false);
    }
}
