/*
 * Modal dialog that shows a given SQL/XML text in a scrolling text pane with an OK button beneath
 * it. The constructor stores the text before initComponents runs, because the pane is filled from
 * that field when it is created. OK and the window's close button both hide and dispose the
 * dialog.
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
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import oracle.olap.OLAPArb;

public class CalculatedMeasuresSummarySQLXML extends JDialog
{

    private JTextPane sqlXML;
    private String    sqlXMLText;
    private JButton   close;



    public CalculatedMeasuresSummarySQLXML(Frame parent, String title, String sqlXMLText)
    {
        super(parent, title);
        this.sqlXMLText = sqlXMLText;
        // Closing the window disposes the dialog, the same as pressing OK.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        initComponents();
        layoutComponents();
        this.setModal(true);
    }

    private void initComponents()
    {
        sqlXML = new JTextPane();
        sqlXML.setText(this.sqlXMLText);
        close = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));

        close.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setVisible(false);
                    dispose();
                }
            });
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout());

        // show the text pane
        JScrollPane scroller = new JScrollPane(sqlXML);
        // The vertical scroll bar appears only when the text is taller than the visible area.
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(scroller, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.add(close, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(buttonPanel, BorderLayout.SOUTH);
        this.setMinimumSize(new Dimension(400, 600));
    }
}
