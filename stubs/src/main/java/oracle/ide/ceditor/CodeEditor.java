// Stand-in for the host IDE's text editor of a node: margins, editor context menu, F1 help (oracle.ide.ceditor.CodeEditor).
package oracle.ide.ceditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import oracle.ide.Context;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.help.HelpableProvider;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorOverview;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CodeEditor extends Editor implements BasicEditorPaneContainer {
    public enum MarginLocation { TOP, BOTTOM, LEFT, RIGHT }

    private static final String EDITOR_KEY = "code-editor";
    private static final Map<Class<?>, String> NODE_TYPES = new ConcurrentHashMap<>();
    private static final List<EditorPluginsFactory> FACTORIES = new CopyOnWriteArrayList<>();
    private final BasicEditorPane pane = new BasicEditorPane();
    private final Toolbar toolbar = new Toolbar();
    private final JPanel top = new JPanel(new BorderLayout());
    private final JPanel bottom = new JPanel(new BorderLayout());
    private final JPanel left = new JPanel();
    private final List<HelpableProvider> helpableProviders = new CopyOnWriteArrayList<>();
    private final BasicEditorOverview overview = new BasicEditorOverview();
    private JPanel gui;
    private boolean loaded;

    public CodeEditor() {
        pane.putClientProperty(EDITOR_KEY, this);
        // The toolbar's first item is the host's own, which plug-ins may take away.
        toolbar.addSeparator();
        top.add(toolbar, BorderLayout.NORTH);
        left.setLayout(new BoxLayout(left, BoxLayout.X_AXIS));
        pane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
        pane.getActionMap().put("help", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                HelpInfo info = getHelpInfo();
                if (info != null) {
                    HelpSystem.getHelpSystem().showHelp(info);
                }
            }
        });
        pane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            private void popup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    EditorManager.getEditorManager().getContextMenu().show(getContext(), pane, e.getX(), e.getY());
                }
            }
        });
    }

    public static CodeEditor getCodeEditor(BasicEditorPane pane) {
        return pane == null ? null : (CodeEditor) pane.getClientProperty(EDITOR_KEY);
    }

    public static Context getContext(BasicEditorPane pane) {
        CodeEditor editor = getCodeEditor(pane);
        return editor == null ? null : editor.getContext();
    }

    /** Each editor installs the plug-ins the factory makes for its context. */
    public static void addPluginsFactory(EditorPluginsFactory factory) {
        FACTORIES.add(factory);
    }

    public static void registerNodeType(Class<? extends Node> type, String extension) {
        NODE_TYPES.put(type, extension);
    }

    /**
     * Label, priority and foreground colour are dropped here, and the longer overload also drops
     * font and underline style, unlike the IDE, whose highlight styles keep a foreground colour.
     */
    public static HighlightStyle createHighlightStyle(String id, String label, int priority, Color fg, Color bg) {
        return new HighlightStyle(id, bg, null);
    }

    public static HighlightStyle createHighlightStyle(String id, String label, int priority, Color fg, Color bg,
            int fontStyle, int underlineStyle, Color underline) {
        return new HighlightStyle(id, bg, underline);
    }

    /**
     * Loads the node's text, keeps the context in the pane's "editor-ide-context", then installs the
     * plug-ins; a folding plug-in's margin goes at the left.
     */
    public void setContext(Context context) {
        boolean first = _context == null && context != null;
        super.setContext(context);
        load();
        pane.putProperty("editor-ide-context", context);
        for (EditorPluginsFactory f : FACTORIES) {
            for (Object p : first ? f.createPlugins(context) : List.of()) {
                if (p instanceof EditorPlugin) {
                    pane.installPlugin((EditorPlugin) p);
                }
                if (p instanceof AbstractCodeFoldingPlugin) {
                    addComponentToMargin(((AbstractCodeFoldingPlugin<?>) p).getMargin(), MarginLocation.LEFT);
                }
            }
        }
    }

    private void load() {
        Node node = getContext() == null ? null : getContext().getNode();
        if (loaded || node == null || node.getURL() == null || !(node instanceof TextNode) && !URLFileSystem.exists(node.getURL())) {
            return;
        }
        loaded = true;
        if (node instanceof TextNode) {
            // The pane edits the node's own text, coloured by the language of the node's type.
            BasicDocument doc = new BasicDocument(((TextNode) node).acquireTextBuffer());
            String type = NODE_TYPES.get(node.getClass());
            if (type != null) {
                doc.setLanguageSupport(type);
            }
            pane.setDocument(doc);
            ((TextNode) node).releaseTextBuffer();
        } else {
            try (Reader r = new InputStreamReader(node.getURL().openStream(), StandardCharsets.UTF_8)) {
                pane.read(r, null);
            } catch (IOException e) {
                pane.setText(e.toString());
            }
        }
        pane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                node.markDirty(true);
            }

            public void removeUpdate(DocumentEvent e) {
                node.markDirty(true);
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public Component getGUI() {
        if (gui == null) {
            gui = new JPanel(new BorderLayout());
            gui.add(top, BorderLayout.NORTH);
            JScrollPane scroll = new JScrollPane(pane);
            scroll.setRowHeaderView(left);
            gui.add(scroll, BorderLayout.CENTER);
            gui.add(bottom, BorderLayout.SOUTH);
        }
        return gui;
    }

    public String getTabName() {
        Node node = getContext() == null ? null : getContext().getNode();
        return node == null ? "" : node.getShortLabel();
    }

    public void open() {
        pane.requestFocusInWindow();
    }

    public Component getDefaultFocusComponent() {
        return pane;
    }

    /** Writes the text back to a file node that was changed, then closes. */
    public void close() {
        Node node = getContext() == null ? null : getContext().getNode();
        if (node != null && node.isDirty() && node.getURL() != null && "file".equals(node.getURL().getProtocol())) {
            try (Writer w = new OutputStreamWriter(URLFileSystem.openOutputStream(node.getURL()), StandardCharsets.UTF_8)) {
                w.write(pane.getText());
                node.markDirty(false);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.close();
    }

    public BasicEditorPane getFocusedEditorPane() {
        return pane;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Component getFixedTopMargin() {
        return top;
    }

    public Component getFixedBottomMargin() {
        return bottom;
    }

    public void addComponentToMargin(Component c, MarginLocation where) {
        if (where == MarginLocation.LEFT) {
            left.add(c);
        } else {
            (where == MarginLocation.TOP ? top : bottom).add(c, BorderLayout.CENTER);
        }
        left.revalidate();
        bottom.revalidate();
        top.revalidate();
    }

    public BasicEditorOverview getOverview() {
        return overview;
    }

    public void replaceSelection(String text) {
        pane.replaceSelection(text);
    }

    public void updateVisibleActions() {
        updateToolbarActions(toolbar);
    }

    /** The help of the first helpable provider that names one, else the editor's own. */
    public HelpInfo getHelpInfo() {
        for (HelpableProvider p : helpableProviders) {
            HelpInfo info = p.getHelpInfo(super::getHelpInfo);
            if (info != null) {
                return info;
            }
        }
        return super.getHelpInfo();
    }

    public void addHelpableProvider(HelpableProvider p) {
        helpableProviders.add(p);
    }

    public void removeHelpableProvider(HelpableProvider p) {
        helpableProviders.remove(p);
    }
}
