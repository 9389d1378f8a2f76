// Stand-in for the host IDE's script output tab (oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel).
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import oracle.dbtools.worksheet.WorksheetTaskResultPanel;
import oracle.javatools.editor.BasicEditorPane;

/** A read-only text pane with a toolbar above it. */
public class RunScriptPanel extends WorksheetTaskResultPanel {
    protected BasicEditorPane m_txt = new BasicEditorPane();
    protected JToolBar m_toolbar = new JToolBar();
    private final List<ITabListener> tabListeners = new CopyOnWriteArrayList<>();

    public RunScriptPanel(String id) {
        super(id);
        setLayout(new BorderLayout());
        m_txt.setEditable(false);
        initToolBar();
        add(m_toolbar, BorderLayout.NORTH);
        add(new JScrollPane(m_txt), BorderLayout.CENTER);
    }

    protected void initToolBar() {
        m_toolbar.setFloatable(false);
    }

    public BasicEditorPane getTextPane() {
        return m_txt;
    }

    public void clear() {
        if (m_txt != null) {
            m_txt.setText("");
        }
    }

    public void addTabListener(ITabListener l) {
        tabListeners.add(l);
    }

    @Override
    public void tabClosed(Object userObject) {
        super.tabClosed(userObject);
        for (ITabListener l : tabListeners) {
            l.tabClosed(this);
        }
    }
}
