// Stand-in for the host IDE's editor manager: opens each editor in its own frame, the node's other editors as tabs (oracle.ide.editor.EditorManager).
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.TextNode;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;

public class EditorManager {
    private static final int CLOSE_CMD_ID = 48;
    static {
        // the host's Close, which an editor hands back to handleEvent to close itself
        IdeAction.findOrCreate(CLOSE_CMD_ID, null, "Close");
    }
    private static final EditorManager INSTANCE = new EditorManager();
    private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();
    private final List<EditorAddin> addins = new CopyOnWriteArrayList<>();
    private final Map<Editor, JFrame> frames = new ConcurrentHashMap<>();
    private final Map<Editor, List<Editor>> tabEditors = new ConcurrentHashMap<>();
    private final Map<String, Node> keptNodes = new ConcurrentHashMap<>();
    private final ContextMenu contextMenu = new ContextMenu();

    public static EditorManager getEditorManager() {
        return INSTANCE;
    }

    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    public void addEditorListener(EditorListener l) {
        listeners.add(l);
    }

    public void registerDynamic(EditorAddin addin) {
        addins.add(addin);
    }

    public List<Editor> getAllEditors() {
        return new ArrayList<>(frames.keySet());
    }

    public Editor openDefaultEditorInFrame(URL url) {
        try {
            return openEditor(new OpenEditorOptions(Context.newIdeContext(NodeFactory.findOrCreate(TextNode.class, url))));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the editor of the options, else the node's default editor (the registered one that is
     * default for it, else the code editor) in a frame; the other editors registered for the node
     * are its tabs, each opened when its tab is first shown. Each editor is opened before its GUI
     * is taken. While its frame is active, the IDE's context is the editor's; Ctrl+S in it runs Save.
     * As the text of the editor's pane changes, its tool bars update their actions. An editor
     * already open on the node is brought to the front and returned. A node whose editor was closed
     * while it held changes is opened again, while it still holds them, in place of another node of
     * its URL that holds none, until its object is renamed or dropped; else it is closed, so that the
     * node asked for is read anew.
     */
    public Editor openEditor(OpenEditorOptions options) {
        Node asked = options.getContext().getNode();
        Node kept = asked == null ? null : keptNodes.remove(String.valueOf(asked.getURL()));
        if (kept != null && (!kept.isDirty() || kept != asked && asked.isDirty())) {
            closeNode(kept);
            kept = null;
        }
        Context context = kept != null && kept != asked ? Context.newIdeContext(kept) : options.getContext();
        for (Map.Entry<Editor, JFrame> open : frames.entrySet()) {
            if (context.getNode() != null && open.getKey().getContext().getNode() == context.getNode()) {
                open.getValue().toFront();
                return open.getKey();
            }
        }
        Class<? extends Editor> type = options.getEditorClass();
        List<EditorAddin> tabs = new ArrayList<>();
        if (type == null) {
            type = CodeEditor.class;
            for (EditorAddin a : addins) {
                if (!Float.isNaN(a.getEditorWeight(context.getElement()))) {
                    tabs.add(a);
                }
            }
            tabs.sort((a, b) -> Float.compare(a.getEditorWeight(context.getElement()), b.getEditorWeight(context.getElement())));
            for (EditorAddin a : tabs) {
                if (a.isDefault()) {
                    type = a.getEditorClass();
                    tabs.remove(a);
                    break;
                }
            }
        }
        if (context.getNode() != null && !context.getNode().isOpen()) {
            try {
                context.getNode().open();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Editor editor = newEditor(type, context);
        JFrame frame = new JFrame();
        if (tabs.isEmpty()) {
            frame.getContentPane().add(panel(editor));
        } else {
            JTabbedPane pane = new JTabbedPane(JTabbedPane.BOTTOM);
            pane.addTab(editor.getTabName(), panel(editor));
            List<Editor> opened = new ArrayList<>();
            for (EditorAddin a : tabs) {
                pane.addTab(a.getMenuSpecification().getLabel(), new JPanel(new BorderLayout()));
            }
            pane.addChangeListener(e -> {
                int i = pane.getSelectedIndex();
                JPanel holder = (JPanel) pane.getComponentAt(i);
                if (i > 0 && holder.getComponentCount() == 0) {
                    Editor tab = newEditor(tabs.get(i - 1).getEditorClass(), new Context(context));
                    opened.add(tab);
                    holder.add(panel(tab));
                    holder.revalidate();
                }
            });
            tabEditors.put(editor, opened);
            frame.getContentPane().add(pane);
        }
        frame.setSize(800, 600);
        frame.setLocationRelativeTo(Ide.getMainWindow());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        IdeAction save = IdeActions.getFileSaveAction();
        frame.getRootPane().registerKeyboardAction(save, (KeyStroke) save.getValue(IdeAction.ACCELERATOR_KEY), JComponent.WHEN_IN_FOCUSED_WINDOW);
        frame.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                Ide.setContext(editor.getContext());
                for (EditorListener l : listeners) {
                    l.editorActivated(editor);
                }
            }

            public void windowDeactivated(WindowEvent e) {
                for (EditorListener l : listeners) {
                    l.editorDeactivated(editor);
                }
            }

            public void windowClosed(WindowEvent e) {
                closeEditor(editor);
            }
        });
        BasicEditorPane text = editor instanceof BasicEditorPaneContainer ? ((BasicEditorPaneContainer) editor).getFocusedEditorPane() : null;
        if (text != null) {
            text.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(() -> updateToolbars(frame));
                }

                public void removeUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(() -> updateToolbars(frame));
                }

                public void changedUpdate(DocumentEvent e) {
                }
            });
        }
        frames.put(editor, frame);
        // titled once its GUI is made, which may name it
        frame.setTitle(editor.getTabName());
        for (EditorListener l : listeners) {
            l.editorOpened(editor);
        }
        frame.setVisible(true);
        if (editor.getDefaultFocusComponent() != null) {
            editor.getDefaultFocusComponent().requestFocusInWindow();
        }
        return editor;
    }

    /** A new editor of the type on the context, opened. */
    private static Editor newEditor(Class<? extends Editor> type, Context context) {
        Editor editor;
        try {
            editor = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        editor.setContext(context);
        editor.open();
        return editor;
    }

    /** Lets the tool bars in the container update their actions, as the text of its editor changes. */
    private static void updateToolbars(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof Toolbar) {
                View.updateToolbarActions((Toolbar) k);
            } else if (k instanceof Container) {
                updateToolbars((Container) k);
            }
        }
    }

    /** The editor's GUI under its top margin, unless the GUI holds that margin itself. */
    private static JPanel panel(Editor editor) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(editor.getGUI(), BorderLayout.CENTER);
        java.awt.Component top = editor.getFixedTopMargin();
        if (top != null && top.getParent() == null) {
            p.add(top, BorderLayout.NORTH);
        }
        return p;
    }

    private void closeEditor(Editor editor) {
        JFrame frame = frames.remove(editor);
        if (frame != null) {
            if (Ide.getContext() == editor.getContext()) {
                Ide.setContext(null);
            }
            for (Editor tab : tabEditors.getOrDefault(editor, List.of())) {
                tab.close();
            }
            tabEditors.remove(editor);
            editor.close();
            // the node of the closed editor is closed too, so that it is read anew when opened again, unless it holds changes: then it is kept for the next opening of its URL
            Node node = editor.getContext().getNode();
            if (node != null && !node.isDirty()) {
                closeNode(node);
            } else if (node != null && node.getURL() != null) {
                keptNodes.put(String.valueOf(node.getURL()), node);
            }
            frame.dispose();
            for (EditorListener l : listeners) {
                l.editorClosed(editor);
            }
        }
    }

    /** Closes the node kept for the URL, whose object was renamed or dropped, so that the URL is read anew when opened. */
    public void objectRemoved(URL url) {
        Node kept = keptNodes.remove(String.valueOf(url));
        if (kept != null) {
            closeNode(kept);
        }
    }

    private static void closeNode(Node node) {
        try {
            node.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeEditors(Collection<Editor> editors) {
        for (Editor e : editors) {
            closeEditor(e);
        }
    }

    public boolean handleEvent(IdeAction action, Context context) {
        if (action != null && action.getCommandId() == CLOSE_CMD_ID && context.getView() instanceof Editor) {
            closeEditor((Editor) context.getView());
            return true;
        }
        return false;
    }
}
