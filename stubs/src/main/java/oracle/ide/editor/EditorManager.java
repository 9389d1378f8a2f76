// Stand-in for the host IDE's editor manager: opens each editor in its own frame (oracle.ide.editor.EditorManager).
package oracle.ide.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JFrame;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.TextNode;

public class EditorManager {
    private static final int CLOSE_CMD_ID = 48;
    private static final EditorManager INSTANCE = new EditorManager();
    private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();
    private final List<EditorAddin> addins = new CopyOnWriteArrayList<>();
    private final Map<Editor, JFrame> frames = new ConcurrentHashMap<>();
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

    public Editor openEditor(OpenEditorOptions options) {
        Context context = options.getContext();
        Class<? extends Editor> type = options.getEditorClass();
        if (type == null) {
            type = editorClassFor(context.getElement());
        }
        Editor editor;
        try {
            editor = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (context.getNode() != null && !context.getNode().isOpen()) {
            try {
                context.getNode().open();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        editor.setContext(context);
        JFrame frame = new JFrame(editor.getTabName());
        frame.getContentPane().add(editor.getGUI());
        java.awt.Component top = editor.getFixedTopMargin();
        if (top != null && top.getParent() == null) {
            frame.getContentPane().add(top, java.awt.BorderLayout.NORTH);
        }
        frame.setSize(800, 600);
        frame.setLocationRelativeTo(Ide.getMainWindow());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                for (EditorListener l : listeners) {
                    l.editorActivated(editor);
                }
            }

            public void windowDeactivated(WindowEvent e) {
                for (EditorListener l : listeners) {
                    l.editorDeactivated(editor);
                }
            }

            public void windowClosing(WindowEvent e) {
                closeEditor(editor);
            }
        });
        frames.put(editor, frame);
        for (EditorListener l : listeners) {
            l.editorOpened(editor);
        }
        frame.setVisible(true);
        editor.open();
        return editor;
    }

    private Class<? extends Editor> editorClassFor(Element element) {
        Class<? extends Editor> best = CodeEditor.class;
        float weight = Float.MAX_VALUE;
        for (EditorAddin a : addins) {
            float w = a.getEditorWeight(element);
            if (!Float.isNaN(w) && w < weight) {
                weight = w;
                best = a.getEditorClass();
            }
        }
        return best;
    }

    private void closeEditor(Editor editor) {
        JFrame frame = frames.remove(editor);
        if (frame != null) {
            editor.close();
            frame.dispose();
            for (EditorListener l : listeners) {
                l.editorClosed(editor);
            }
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
