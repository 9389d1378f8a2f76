/*
 * Builds the worksheet body. An OLAP DML editor with the folding plugin sits above a tabbed pane
 * of result panels in a vertical split, with a status label at the bottom. When the worksheet
 * context's node is a TextNode, the editor's document wraps that node's text buffer, and dispose
 * releases the buffer again. updateContext gives a context this editor and the callback. Worker
 * code may call that callback from any thread, and every callback method passes its work through
 * onEDT before it touches the tabs or the status label.
 */
package oracle.olap.worksheet.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.dbtools.worksheet.WorksheetCallback;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.ide.controls.Toolbar;
import oracle.ide.keyboard.MultiInputMap;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.dml.editor.language.OLAPDMLLanguageModule;
import oracle.olap.worksheet.extension.OLAPWorksheetNode;
import oracle.olap.worksheet.folding.OLAPWorksheetFoldingPlugin;

/**
 * The body of an OLAP worksheet: the OLAP DML editor with folding above the result tabs. The
 * worksheet's providers show their results here through the callback set on each context.
 */
public class OLAPWorksheetGUI extends JPanel {

    /**
     * The constructor installs this plugin and dispose removes it again, so replacing the field
     * between those two calls would leave the first plugin installed.
     */
    public OLAPWorksheetFoldingPlugin m_foldingPlugin = new OLAPWorksheetFoldingPlugin();

    private final OLAPWorksheet m_worksheet;
    private final BasicEditorPane m_editor = new BasicEditorPane();
    private final OLAPWorksheetTabbedPane m_tabs = new OLAPWorksheetTabbedPane();
    private final Toolbar m_toolbar = new Toolbar();
    private final JLabel m_status = new JLabel();
    private final JLabel m_caretCell = new JLabel();
    private final EditorStatusBar m_statusBar = new EditorStatusBar();
    /**
     * Set only when the buffer came from a TextNode, so dispose releases exactly what the
     * constructor acquired. Setting it to null afterwards stops a second dispose from releasing
     * the buffer twice.
     */
    private TextNode m_bufferNode;

    private final WorksheetCallback m_callback = new WorksheetCallback() {
        public void showResultPanel(final WorksheetResultPanel panel) {
            onEDT(new Runnable() {
                public void run() {
                    addPanel(panel);
                }
            });
        }

        public void focusPanel(final WorksheetResultPanel panel) {
            onEDT(new Runnable() {
                public void run() {
                    // A panel that already has a tab is only selected. A negative index means it
                    // has no tab yet, so it is added as a new one.
                    int pos = m_tabs.getPanelIndex(panel.getGUI());
                    if (pos >= 0) {
                        m_tabs.setSelectedIndex(pos);
                    } else {
                        addPanel(panel);
                    }
                }
            });
        }

        public void setStatusMessage(final String message, final Icon icon) {
            onEDT(new Runnable() {
                public void run() {
                    m_status.setText(message);
                    m_status.setIcon(icon);
                }
            });
        }
    };

    public OLAPWorksheetGUI(OLAPWorksheet worksheet) {
        super(new BorderLayout());
        m_worksheet = worksheet;

        // With no context, or with a node that is not a TextNode, the editor gets a new empty
        // document and there is no buffer to release later.
        Node node = worksheet.getContext() == null ? null : worksheet.getContext().getNode();
        m_bufferNode = node instanceof TextNode ? (TextNode) node : null;
        BasicDocument doc = node instanceof TextNode ? new BasicDocument(((TextNode) node).acquireTextBuffer()) : new BasicDocument();
        doc.setLanguageSupport(OLAPDMLLanguageModule.OLAPDML_FILETYPE);
        m_editor.setDocument(doc);
        m_editor.installPlugin(m_foldingPlugin);
        m_editor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Line and column are both shown 1-based. For example, a caret at offset 25 on
                // line index 2, where that line starts at offset 20, shows 3:6.
                int line = m_editor.getLineFromOffset(e.getDot());
                m_caretCell.setText((line + 1) + ":" + (e.getDot() - m_editor.getLineStartOffset(line) + 1));
            }
        });

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_editor), m_tabs);
        // 0.6 gives the editor 60% of any extra height when the split grows, and the result tabs
        // get the rest.
        split.setResizeWeight(0.6);
        m_tabs.setSplitter(split);
        add(split, BorderLayout.CENTER);
        add(m_status, BorderLayout.SOUTH);
    }

    /**
     * Runs the task at once when already on the event dispatch thread, which keeps callback order
     * and effects immediate. From any other thread it queues the task with invokeLater, so the
     * caller does not wait.
     */
    private static void onEDT(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * The worksheet's node takes the connection's name, so its tab shows it. The session's server
     * output is turned on, since the results of the OLAP DML commands are read from it.
     */
    public void updateWorksheetConnection(String connName) {
        Node node = m_worksheet.getContext() == null ? null : m_worksheet.getContext().getNode();
        // A null connection name changes nothing: the node keeps its name and no statement is run.
        if (connName != null) {
            if (node instanceof OLAPWorksheetNode) {
                ((OLAPWorksheetNode) node).setConnectionName(connName);
            }
            // Passing null as the buffer size asks the database for an output buffer with no size
            // limit.
            DBUtil.getInstance(connName).execute("begin dbms_output.enable(null); end;");
        }
    }

    public BasicEditorPane getEditorPane() {
        return m_editor;
    }

    public OLAPWorksheetTabbedPane getWorksheetTabbedPane() {
        return m_tabs;
    }

    /**
     * Completion looks names up on the worksheet's connection.
     */
    public void invokeInsight(String connName) {
        m_editor.putProperty("Connections.db_name", connName);
    }

    public void addPanel(WorksheetResultPanel panel) {
        if (panel != null) {
            // Null panels are ignored. Each new tab gets its own empty list of close listeners.
            m_tabs.addTab(panel, new ArrayList<ITabCloseListner>());
        }
    }

    public void updateContext(WorksheetContext ctx) {
        ctx.setEditor(m_editor);
        ctx.setCallback(m_callback);
        ctx.setStatementRunner(true);
    }

    public JComponent getQueryBuilderEditPanel() {
        return null;
    }

    public EditorStatusBar getEdtiorStatusBar() {
        return m_statusBar;
    }

    /**
     * The result tab holding the focus, else the editor.
     */
    public Component getFocusComponent() {
        WorksheetResultPanel panel = getSelectedResultPanel();
        // If nothing holds focus, or focus is outside the selected result panel, the method falls
        // back to the editor.
        if (panel != null && getKeyboardFocusOwner() != null && SwingUtilities.isDescendingFrom(getKeyboardFocusOwner(), panel.getGUI())) {
            return getKeyboardFocusOwner();
        }
        return m_editor;
    }

    private static Component getKeyboardFocusOwner() {
        return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    public Component getHelpFocusComponent() {
        Component c = getKeyboardFocusOwner();
        // Any focused component inside this worksheet, whether in the editor or a result tab, is
        // used for help; focus elsewhere falls back to the editor.
        return c != null && SwingUtilities.isDescendingFrom(c, this) ? c : m_editor;
    }

    public WorksheetResultPanel getSelectedResultPanel() {
        return m_tabs.getSelectedResultPanel();
    }

    public Toolbar getToolbar() {
        return m_toolbar;
    }

    public void setInputMap(int condition, MultiInputMap map) {
        // The check keeps a map from being made its own parent when the same map is set twice.
        // Otherwise the editor's current map becomes the parent, so keys that the new map lacks
        // fall through to the old bindings.
        if (m_editor.getInputMap(condition) != map) {
            map.setParent(m_editor.getInputMap(condition));
            m_editor.setInputMap(condition, map);
        }
    }

    public void dispose() {
        // The plugin is removed and the tabs are emptied before removeAll detaches the components,
        // and only then is the text buffer released.
        m_editor.deinstallPlugin(m_foldingPlugin);
        m_tabs.removeAllTabs();
        removeAll();
        if (m_bufferNode != null) {
            m_bufferNode.releaseTextBuffer();
            m_bufferNode = null;
        }
    }

    /**
     * The cells the worksheet shows in the status bar: the caret's line and column.
     */
    public class EditorStatusBar {
        public JComponent[] getStatusBarCells() {
            // A new array is built on each call, but it holds the one shared label that the caret
            // listener keeps up to date.
            return new JComponent[] { m_caretCell };
        }
    }
}
