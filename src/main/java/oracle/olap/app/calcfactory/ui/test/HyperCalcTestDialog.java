/*
 * Stand-alone test harness for a HyperTemplateView: main connects to a database named by system
 * properties, builds sample schema and dimension metadata, and opens the dialog modally. The
 * constructor loads a HyperTemplateManager given HyperTemplateManager.class and the name
 * calceq.xml, and prints each template group with its templates to standard output. It then
 * creates the view and lays out the view's panel above OK and Cancel buttons. OK shows the view's
 * expression in a message box and closes the dialog, while Cancel just closes it.
 */
package oracle.olap.app.calcfactory.ui.test;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.button.ButtonBar;
import oracle.olap.app.UISettings;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.HyperTemplateManager;
import oracle.olap.app.templates.view.HyperTemplateView;

public class HyperCalcTestDialog extends JDialog {

    /**
     * View that produces the calculation expression; it is created in the constructor before
     * jbInit, which asks it for its panel.
     */
    private HyperTemplateView hyperCalcView;
    private static final Logger LOG =
          Logger.getLogger(HyperCalcTestDialog.class.getName());
    public HyperCalcTestDialog(
          Database         connection,
          TemplateMetadata templateMetadata,
          String           calcName,
          String           calcDescription)
          throws Exception {
        HyperTemplateManager mangager =
                                                           new HyperTemplateManager(
                                                                                        HyperTemplateManager.class,
                                                                                        "calceq.xml");
        // print the available template groups and their templates
        Iterator grouplist = mangager.getTemplateGroups().iterator();
        while (grouplist.hasNext()) {
            // The iterators are raw, so each group and template name is cast to String.
            String group = (String)grouplist.next();
            System.out.println(group);
            Iterator templates = mangager.getTemplates(group).iterator();
            while (templates.hasNext()) {
                String template = (String)templates.next();
                System.out.println("  " + template);
            }
        }
        this.hyperCalcView =
                new HyperTemplateView(this, connection, mangager, templateMetadata, calcName,
                                      calcDescription, null);
        jbInit();
    }

    /**
     * Shows the view's expression and then closes. If getExpression throws, dispose is skipped,
     * the OK handler logs the error and the dialog stays open.
     */
    private void create() throws SQLException,
                                 IOException {
        javax.swing.JOptionPane.showMessageDialog(this,
                                                         hyperCalcView.getExpression(),
                                                         "Expresssion",
                                                         JOptionPane.INFORMATION_MESSAGE);

        dispose();
    }

    private void jbInit() throws SQLException,
                                   IOException {

        // The new panel replaces the content pane and holds the view panel in row 0 and the button
        // bar in row 1.
        JPanel mainPanel =
            new JPanel();

        this.setContentPane(mainPanel);

        final JButton okButton =
                    new JButton("OK");
        final JButton cancelButton =
                    new JButton("Cancel");

        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridConstraints =
                    new GridBagConstraints();
        gridConstraints.gridx =
                GridBagConstraints.RELATIVE;
        gridConstraints.gridy =
                0;
        // Both rows keep weight 1.0 in each direction and span two columns, so the view and the
        // button bar share any extra space.
        gridConstraints.weightx =
                1.00;
        gridConstraints.weighty =
                1.00;
        gridConstraints.gridwidth =
                2;
        gridConstraints.gridheight =
                1;
        gridConstraints.fill =
                GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor =
                GridBagConstraints.WEST;
        gridConstraints.fill =
                GridBagConstraints.BOTH;
        gridConstraints.insets =
                UISettings.getPanelInsets();


        mainPanel.add(hyperCalcView.getPanel(null), gridConstraints);


        ButtonBar buttonBar =
            new ButtonBar();

        buttonBar.add(okButton);
        buttonBar.add(cancelButton);

        gridConstraints.gridy++;
        mainPanel.add(buttonBar, gridConstraints);
        // Any Throwable from create is logged at SEVERE level instead of propagating.
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        create();
                    } catch (Throwable f) {

                        LOG.log(Level.SEVERE, f.getMessage(), f);
                    }
                }
            });

        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
    }

    /**
     * Connects, builds metadata for a GLOBAL schema and shows the dialog. Calling setModal before
     * setVisible makes setVisible block until the dialog is disposed, and any exception during
     * setup is logged rather than thrown.
     */
    public static void main(String[] args) {

        try {
            HyperCalcTestDialog dialog;
            // The settings olap.db.url, olap.db.user and olap.db.password name the database.
            String ConString = System.getProperty("olap.db.url", "jdbc:h2:mem:olap");
            String username = System.getProperty("olap.db.user", "global");
            // The password defaults to the user name when olap.db.password is unset.
            String password = System.getProperty("olap.db.password", username);
            Database database = new DatabaseImpl();
            database.getConnection(username, password,
                                   ConString);

            String tName = "Prior and Future Periods";
            String name = "Prior Period";

            // CHANNEL94 is the dimension that TemplateMetadata is built from.
            Schema schema = new Schema("GLOBAL");
            String prefix = "GLOB94";
            Dimension dim1 =
                new Dimension(schema, prefix, "CHANNEL94", "desc");
            Dimension dim2 =
                new Dimension(schema, prefix, "TIME94", "desc", "TIME", null);
            List dims = new ArrayList();
            dims.add(dim2);

            TemplateMetadata tmd =
                new TemplateMetadata(dim1);

            // tName is passed as the calculation name and name as its description.
            dialog =
                    new HyperCalcTestDialog(
                                               database, tmd, tName, name);
            dialog.setTitle(
                            "Calc Template");
            dialog.setSize(400, 400);
            dialog.setModal(true);
            // Closing from the title bar disposes the dialog, which ends the modal wait.
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        }
        catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }
    }
