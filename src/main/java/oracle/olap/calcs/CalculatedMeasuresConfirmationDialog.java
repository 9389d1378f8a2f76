/*
 * Modal dialog that shows a progress bar above a disabled text area of notification lines, with a
 * single OK button below them. While it is shown, callers push progress with updateProgressBar and
 * add lines with addNotification. Pressing OK hides and disposes this dialog and also disposes the
 * parent dialog passed in, so closing the confirmation closes both.
 */
package oracle.olap.calcs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import oracle.olap.OLAPArb;

public class CalculatedMeasuresConfirmationDialog extends JDialog
{
    private JProgressBar    progressBar;
    private JTextArea       notificationArea;
    private JButton         close;
    private JDialog         parentDialog;

    /**
     * parentDialog must not be null, because the OK button disposes it; modality is set only after
     * the components are built and laid out.
     */
    public CalculatedMeasuresConfirmationDialog(Frame parent, JDialog parentDialog, String title) throws Exception
    {
        super(parent, title);
        this.parentDialog = parentDialog;
        initComponents();
        layoutComponents();
        this.setModal(true);
    }

    private void initComponents()
    {
        // The range runs from 0 to 100, so updateProgressBar takes a percentage, and the progress
        // bar clamps values outside that range.
        progressBar = new JProgressBar(0, 100);
        notificationArea = new JTextArea();
        notificationArea.setEnabled(false);

        close = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));

        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CalculatedMeasuresConfirmationDialog.this.setVisible(false);
                CalculatedMeasuresConfirmationDialog.this.parentDialog.dispose();
                CalculatedMeasuresConfirmationDialog.this.dispose();
            }
        });
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout());
        add(progressBar, BorderLayout.NORTH);
        add(notificationArea, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.add(close, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(buttonPanel, BorderLayout.SOUTH);
        // The dialog cannot be resized below 400 by 150 pixels.
        this.setMinimumSize(new Dimension(400, 150));
    }

    public void updateProgressBar(int progressVal)
    {
        progressBar.setValue(progressVal);
    }

    public void addNotification(String notificationMsg)
    {
        // Each message becomes its own line; for example, calls with A and then B leave A, a
        // newline, B and a newline in the area.
        notificationArea.append(notificationMsg + "\n");
    }
}
