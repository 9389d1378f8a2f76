/*
 * Builds the run block for one OLAP DML program node and shows it in a modal dialog for editing.
 * runDialog first resolves the workspace name. It then creates a Program from the node's owner,
 * name and connection, puts that Program's document in the editor and publishes its parameter
 * table model on OLAPStarterFactory.OLAPStarter. It blocks until OK or Cancel, saves the edited
 * block on OK and returns its text. cleanup disposes the dialog, which runDialog only hides, and
 * the nested subclass changes only the title.
 */
package oracle.olap.dml.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPArb;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * The dialog that shows, and lets the user edit, the anonymous block that runs an OLAP DML
 * program: it attaches the program's workspace read-only, runs the program and detaches.
 */
public class OLAPDMLRunnerPanel extends JPanel {

    private final OLAPDMLNode m_node;
    private final BasicEditorPane m_editor = new BasicEditorPane();
    /**
     * Replaced on each runDialog call and used after the dialog closes to save the edited
     * document.
     */
    private Program m_program;
    private JDialog m_dialog;
    /**
     * Written by the button listener while the modal dialog is up, and read once setVisible
     * returns.
     */
    private boolean m_ok;

    public OLAPDMLRunnerPanel(OLAPDMLNode node) {
        super(new BorderLayout(5, 5));
        m_node = node;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(new JLabel(node.getFullyQualifiedName()), BorderLayout.NORTH);
        add(new JScrollPane(m_editor), BorderLayout.CENTER);
    }

    protected String getTitle() {
        return OLAPArb.get("OLAPDML_RUN_TITLE");
    }

    /**
     * Shows the run block in a modal dialog. Returns the block's text on OK, null on Cancel or when
     * the block cannot be made.
     */
    public TextBuffer runDialog() {
        // Workspace name comes from the node's AW_NAME property first, then from the new program's
        // AW name if the node has one, and otherwise from the node's URL.
        String aw = (String) m_node.getProperty("AW_NAME");
        if (aw == null) {
            aw = m_node.getNewDMLProgram() != null ? m_node.getNewDMLProgram().getAWName() : OLAPFormatHelper.getAWName(m_node.getURL());
        }
        BasicDocument doc;
        try {
            Database db = Connections.getInstance().getDatabase(m_node.getConnectionName());
            m_program = new Program(m_node.getOwner(), aw, m_node.getName(), m_node.getFullyQualifiedName(), 0, db, null);
            doc = m_program.getDocument();
            // A static field, so the parameter model of the most recently opened dialog replaces
            // any earlier one.
            OLAPStarterFactory.OLAPStarter.paramTableModel = m_program.getTableModel();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
            MessageDialog.error(Ide.getMainWindow(), e.getLocalizedMessage(), getTitle(), null);
            return null;
        }
        m_editor.setDocument(doc);

        m_dialog = new JDialog(Ide.getMainWindow(), getTitle(), true);
        JButton ok = new JButton(OLAPArb.get("DIALOG_OK_BUTTON_TEXT"));
        JButton cancel = new JButton(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT"));
        ActionListener close = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closing the window from its title bar fires neither button, so m_ok stays false
                // and runDialog returns null.
                m_ok = e.getSource() == ok;
                m_dialog.setVisible(false);
            }
        };
        ok.addActionListener(close);
        cancel.addActionListener(close);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.add(this, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        m_dialog.setContentPane(content);
        m_dialog.getRootPane().setDefaultButton(ok);
        m_dialog.setSize(500, 300);
        m_dialog.setLocationRelativeTo(Ide.getMainWindow());
        // Reset before showing, so an OK from an earlier runDialog call on this panel is not taken
        // for this one.
        m_ok = false;
        // Blocks here until a button hides the modal dialog.
        m_dialog.setVisible(true);

        if (!m_ok) {
            return null;
        }
        // The edited block is kept for the next run of the same program.
        m_program.saveDocument();
        return doc.getTextBuffer();
    }

    /**
     * runDialog leaves the dialog hidden but not disposed; this releases it, and a second call
     * does nothing.
     */
    public void cleanup() {
        if (m_dialog != null) {
            m_dialog.dispose();
            m_dialog = null;
        }
    }

    /**
     * The same dialog for a debug run.
     */
    public static class OLAPDMLDebuggerPanel extends OLAPDMLRunnerPanel {
        public OLAPDMLDebuggerPanel(OLAPDMLNode node) {
            super(node);
        }

        protected String getTitle() {
            return OLAPArb.get("OLAPDML_DEBUG_TITLE");
        }
    }
}
