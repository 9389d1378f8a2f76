/*
 * Shows a NamingPanel for one template list in a modal dialog, with OK and Cancel at the bottom
 * right. OK closes the dialog only when the panel's save returns true, so a false result leaves it
 * open with the edits in place; Cancel closes it without calling save.
 */
package oracle.olap.app.calcfactory.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.olap.app.templates.templatelist.TemplateList;

/**
 * The naming rules of a calculation list in a dialog of its own; OK applies the edits to the
 * list's templates, Cancel drops them.
 */
public class NamingDialog extends JDialog {
    private final NamingPanel namingPanel;

    public NamingDialog(CalcFactoryDialog owner, TemplateList templateList) throws Exception {
        // The third argument makes the dialog modal; its title and both button labels are resource
        // strings looked up through the owner.
        super(owner, owner.getResourceString("CALCFACTORY.DLG.NAMING.TAB"), true);
        namingPanel = new NamingPanel(owner);
        // The panel is bound to the list here, so OK saves into the templates of this list.
        namingPanel.setTemplateList(templateList);
        JButton ok = new JButton(owner.getResourceString("DIALOG_OK_BUTTON_TEXT"));
        JButton cancel = new JButton(owner.getResourceString("CALCFACTORY.DLG.CANCEL"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (namingPanel.save()) {
                    dispose();
                }
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(namingPanel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter in the dialog acts as OK and so goes through the same save check.
        getRootPane().setDefaultButton(ok);
        setSize(700, 450);
        setLocationRelativeTo(owner);
    }
}
