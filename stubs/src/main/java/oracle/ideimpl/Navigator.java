// Stand-in for the host IDE's database navigator: connections, schemas, object folders and their context menus.
package oracle.ideimpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.core.NavigatorWindow;
import oracle.dbtools.raptor.navigator.db.EditableTypesRegistry;
import oracle.dbtools.raptor.navigator.db.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.DBTypeDisplayRegistryEntry;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;

/**
 * Connection > schema > folders. A folder lists the nodes of its type with its query: column NAME
 * names a node, the other columns become its properties, and :SCHEMA and the folder's properties
 * are the binds. A node holds the folders whose parent is its type; folders and nodes carry the
 * properties of what holds them. The schema's tables and views are the host's own folders.
 */
public class Navigator extends NavigatorWindow {
    /**
     * Only tables and views are built in here, each with a plain name query; the host's own
     * navigator shows many more object types under a schema than these two.
     */
    private static final String[][] HOST_FOLDERS = {
        { "TABLE", "SCHEMA", "Tables", "SELECT TABLE_NAME NAME FROM ALL_TABLES WHERE OWNER = :SCHEMA ORDER BY 1", null },
        { "VIEW", "SCHEMA", "Views", "SELECT VIEW_NAME NAME FROM ALL_VIEWS WHERE OWNER = :SCHEMA ORDER BY 1", null } };
    private final Manifest manifest;
    private final List<String[]> specs = new ArrayList<>();
    private final Map<ObjectNode, Map<String, String>> columns = new WeakHashMap<>();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);
    private final ContextMenu menu = new ContextMenu();
    private final View view = new View() {
        public Component getGUI() {
            return Navigator.this.getGUI();
        }

        public Context getContext(EventObject event) {
            return Navigator.this.getContext();
        }
    };

    /** One entry of the tree; spec is the folder's spec, or for a node that of the folder listing it. */
    private final class Item extends DefaultMutableTreeNode {
        final Element element;
        final String label;
        final String[] spec;
        final boolean folder;
        final Map<String, String> props;
        boolean loaded;

        Item(Element element, String label, String[] spec, boolean folder, Map<String, String> props) {
            this.element = element;
            this.label = label;
            this.spec = spec;
            this.folder = folder;
            this.props = props;
        }

        String type() {
            return spec == null ? (getLevel() == 1 ? "CONNECTION" : "SCHEMA") : spec[0];
        }

        URL url() {
            return ((oracle.ide.model.Locatable) element).getURL();
        }

        public boolean isLeaf() {
            return !folder && spec != null && getChildCount() == 0;
        }

        public String toString() {
            return label;
        }
    }

    public Navigator(Manifest manifest) {
        this.manifest = manifest;
        specs.addAll(List.of(HOST_FOLDERS));
        for (org.w3c.dom.Element f : manifest.all("folder")) {
            specs.add(new String[] { f.getAttribute("type"), f.getAttribute("parent"), manifest.label(f),
                f.getAttribute("query"), Manifest.attr(f, "node-class") });
        }
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        ((JPanel) getGUI()).add(new JScrollPane(tree), BorderLayout.CENTER);
        for (String name : Connections.getInstance().getConnNames()) {
            addConnection(name);
        }
        model.reload();
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                Item it = (Item) e.getPath().getLastPathComponent();
                if (it.folder && !it.loaded) {
                    reload(it);
                } else if (it.getLevel() == 1 && it.getChildCount() == 0) {
                    connect(it);
                    model.nodeStructureChanged(it);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        tree.addTreeSelectionListener(e -> select());
        menu.addContextMenuListener(new ContextMenuListener() {
            public void menuWillShow(ContextMenu m) {
                fill(m);
            }

            public void menuWillHide(ContextMenu m) {
            }

            public boolean handleDefaultAction(Context context) {
                return false;
            }
        });
        for (String c : manifest.classes("context-menu-listener")) {
            Object o = manifest.create(c);
            if (o instanceof ContextMenuListener) {
                menu.addContextMenuListener((ContextMenuListener) o);
            }
        }
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            public void mouseClicked(MouseEvent e) {
                Item it = item();
                if (e.getClickCount() == 2 && it != null && !it.folder && it.spec != null) {
                    open(it);
                }
            }
        });
        Ide.setLastActiveNavigator(view);
    }

    private void addConnection(String name) {
        Item conn = new Item(new ObjectFolder(DBURLFormatHelper.getURL("sqldev.nav", name, null, null, null)), name,
            null, false, new HashMap<>());
        root.add(conn);
        connect(conn);
    }

    /** Opens the item's connection (anew after a Disconnect) and shows its schema below it. */
    private void connect(Item conn) {
        String name = conn.label;
        String schema;
        try {
            Connection c = Connections.getInstance().getConnection(name);
            schema = c.getSchema() != null ? c.getSchema() : c.getMetaData().getUserName();
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
            return;
        }
        Item s = new Item(new ObjectFolder(DBURLFormatHelper.getURL("sqldev.nav", name, null, schema, "SCHEMA")),
            schema, null, false, new HashMap<>());
        conn.add(s);
        addFolders(s, "SCHEMA");
    }

    /** The folders of the specs whose parent is the type, below the item. */
    private void addFolders(Item parent, String type) {
        for (String[] spec : specs) {
            if (spec[1].equals(type)) {
                URL url = parent.spec == null ? DBURLFormatHelper.getURL("sqldev.nav",
                    DBURLFormatHelper.getConnectionName(parent.url()), null, DBURLFormatHelper.getSchema(parent.url()), spec[0])
                    : DBURLFormatHelper.getEnclosedTypeURL(parent.url(), spec[0]);
                ObjectFolder f = new ObjectFolder(url);
                Item it = new Item(f, spec[2], spec, true, new LinkedHashMap<>(parent.props));
                it.props.forEach(f::setProperty);
                f.setLister(x -> list(it));
                parent.add(it);
            }
        }
    }

    private List<ObjectNode> list(Item folder) {
        List<ObjectNode> out = new ArrayList<>();
        Map<String, Object> binds = new HashMap<>(folder.props);
        binds.put("SCHEMA", DBURLFormatHelper.getSchema(folder.url()));
        List<?> rows;
        try {
            Connection c = Connections.getInstance().getConnection(DBURLFormatHelper.getConnectionName(folder.url()));
            rows = DBUtil.getInstance(c).executeReturnList(folder.spec[3], binds);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
            return out;
        }
        for (Object r : rows == null ? List.of() : rows) {
            @SuppressWarnings("unchecked")
            Map<String, String> row = new LinkedHashMap<>((Map<String, String>) r);
            ObjectNode n = new ObjectNode(DBURLFormatHelper.getURL(folder.url(), row.remove("NAME")));
            Map<String, String> props = new LinkedHashMap<>(folder.props);
            props.putAll(row);
            props.forEach(n::setProperty);
            columns.put(n, props);
            out.add(n);
        }
        return out;
    }

    /** Lists the folder again, or the folders below another item that were listed. */
    private void reload(Item it) {
        if (it.folder) {
            ((ObjectFolder) it.element).reload();
            rebuild(it);
        } else {
            for (int i = 0; i < it.getChildCount(); i++) {
                Item c = (Item) it.getChildAt(i);
                if (c.loaded || !c.folder) {
                    reload(c);
                }
            }
        }
    }

    /** Drops the provider's loaded object of an editable node, or of the folder's nodes, so that Edit reads it anew. */
    private void forget(Item it) {
        for (int i = 0; it.folder && i < it.getChildCount(); i++) {
            forget((Item) it.getChildAt(i));
        }
        if (!it.folder && it.spec != null && EditableTypesRegistry.isEditableType(it.type())) {
            AbstractDBObjectProvider p = (AbstractDBObjectProvider) database(it);
            try {
                p.resetObject(p.getObject(it.type(), ((Database) p).getSchema(DBURLFormatHelper.getSchema(it.url())),
                    DBURLFormatHelper.getName(it.url())));
            } catch (Exception e) {
                ExceptionHandler.handleException(e);
            }
        }
    }

    /** Shows the folder's nodes as they are now. */
    private void rebuild(Item folder) {
        folder.removeAllChildren();
        for (ObjectNode n : ((ObjectFolder) folder.element).getChildren()) {
            Element shown = n;
            Map<String, String> props = columns.getOrDefault(n, folder.props);
            if (folder.spec[4] != null) {
                Object o = manifest.create(folder.spec[4]);
                if (o instanceof Node) {
                    ((Node) o).setURL(n.getURL());
                    shown = (Node) o;
                }
                if (o instanceof DatabaseSourceNode) {
                    props.forEach(((DatabaseSourceNode) o)::setProperty);
                    DBObjectInstance listed = new DBObjectInstance(null);
                    props.forEach(listed::setProperty);
                    listed.setProperty("NAME", n.getObjectName());
                    listed.setProperty("SCHEMA", DBURLFormatHelper.getSchema(n.getURL()));
                    ((DatabaseSourceNode) o).setNodeInstance(listed);
                }
            }
            Item it = new Item(shown, n.getObjectName(), folder.spec, false, props);
            folder.add(it);
            addFolders(it, folder.spec[0]);
        }
        folder.loaded = true;
        model.nodeStructureChanged(folder);
    }

    /**
     * Lists the element's folder, or the folders below it, afresh; a program or measure node: its folder.
     * A node that a listing has shown anew since is found by its URL. The provider's loaded objects of what is
     * refreshed are dropped. A node that its folder no longer lists was renamed or dropped: the editors forget it.
     */
    @Override
    public void refresh(Element element) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> refresh(element));
            return;
        }
        for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof Item && (((Item) o).element == element || !((Item) o).folder && element instanceof Node
                && String.valueOf(((Item) o).url()).equals(String.valueOf(((Node) element).getURL())))) {
                Item it = (Item) o;
                Item shown = !it.folder && it.spec != null && !(element instanceof ObjectNode) ? (Item) it.getParent() : it;
                forget(it);
                reload(shown);
                if (shown != it && java.util.Collections.list(shown.children()).stream().noneMatch(c -> String.valueOf(((Item) c).url()).equals(String.valueOf(it.url())))) {
                    EditorManager.getEditorManager().objectRemoved(it.url());
                }
                return;
            }
        }
    }

    private Item item() {
        Object o = tree.getLastSelectedPathComponent();
        return o instanceof Item ? (Item) o : null;
    }

    private void select() {
        Item it = item();
        Context ctx = it == null ? new Context(view) : new Context(view, it.element);
        setContext(ctx);
        Ide.setContext(ctx);
        Ide.setLastActiveNavigator(view);
    }

    /** The context of the selection, or of the first connection when nothing is selected. */
    public Context getActionContext() {
        if (item() == null && root.getChildCount() > 0) {
            return new Context(view, ((Item) root.getChildAt(0)).element);
        }
        return getContext();
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TreePath p = tree.getPathForLocation(e.getX(), e.getY());
            if (p != null) {
                tree.setSelectionPath(p);
                menu.show(getContext(), tree, e.getX(), e.getY());
            }
        }
    }

    /**
     * The manifest's items for the type (a folder's key ends in _FOLDER), then New, Edit, Open, Disconnect on an open
     * connection, and Refresh, which hands the context to the View.Refresh action's controllers before listing again.
     */
    private void fill(ContextMenu m) {
        Item it = item();
        if (it == null) {
            return;
        }
        String key = it.folder ? it.type() + "_FOLDER" : it.type();
        for (org.w3c.dom.Element e : manifest.all("item")) {
            if (e.getAttribute("type").equals(key) && Manifest.inBuild(e.getAttribute("class"))) {
                m.add(menuItem(manifest.label(e), () -> launch(e, m.getContext())));
            }
        }
        DBTypeDisplayRegistryEntry.TypeDisplay d = DBTypeDisplayRegistry.getTypeDisplay(it.type());
        if (it.folder && d != null && d.newMenuText != null) {
            m.add(menuItem(d.newMenuText, () -> newObject(it)));
        }
        if (!it.folder && it.spec != null) {
            if (EditableTypesRegistry.isEditableType(it.type())) {
                m.add(menuItem("Edit...", () -> editObject(it)));
            }
            if (!(it.element instanceof ObjectNode)) {
                m.add(menuItem("Open", () -> open(it)));
            }
        }
        if (it.getLevel() == 1 && Connections.getInstance().isConnectionOpenFast(it.label)) {
            m.add(menuItem("Disconnect", () -> disconnect(it)));
        }
        m.add(menuItem("Refresh", () -> {
            IdeActions.getViewRefreshAction().performAction(m.getContext());
            forget(it);
            reload(it);
        }));
    }

    /**
     * Closes the connection unless a listener vetoes; its node then shows nothing below it until it is expanded again,
     * and the editors open on it are sent the connection-closed command.
     */
    private void disconnect(Item conn) {
        if (Connections.getInstance().disconnect(conn.label)) {
            tree.collapsePath(new TreePath(conn.getPath()));
            conn.removeAllChildren();
            model.nodeStructureChanged(conn);
            for (Editor e : EditorManager.getEditorManager().getAllEditors()) {
                if (e instanceof IDBEditor && conn.label.equals(((IDBEditor) e).getConnectionName()) && e.getController() != null) {
                    e.getController().handleEvent(IdeAction.newLocalAction(IDBEditor.CONN_CLOSED_CMD_ID, e), e.getContext());
                }
            }
        }
    }

    private static JMenuItem menuItem(String label, Runnable r) {
        JMenuItem mi = new JMenuItem(label);
        mi.addActionListener(e -> {
            try {
                r.run();
            } catch (RuntimeException | LinkageError ex) {
                ExceptionHandler.handleException(ex);
            }
        });
        return mi;
    }

    /**
     * Runs a manifest item: an action is handed the context (with the connection's name as
     * ObjectAction.CONN_NAME) and its args, launched, then, once the tasks that it started have ended, the
     * navigator is refreshed as its ObjectAction says unless it blocks that; a controller handles
     * the item's command.
     */
    public void launch(org.w3c.dom.Element item, Context ctx) {
        String cls = item.getAttribute("class");
        Object o = manifest.create(cls);
        if (o instanceof AbstractMenuAction) {
            AbstractMenuAction a = (AbstractMenuAction) o;
            if (ctx.getElement() instanceof oracle.ide.model.Locatable) {
                ctx.setProperty("ObjectAction.CONN_NAME",
                    DBURLFormatHelper.getConnectionName(((oracle.ide.model.Locatable) ctx.getElement()).getURL()));
            }
            a.setContext(ctx);
            ObjectAction oa = a.getObjectAction();
            oa.setReload("true".equals(item.getAttribute("reload")));
            oa.setReloadParent("true".equals(item.getAttribute("reload-parent")));
            oa.setRemoveFromParent("true".equals(item.getAttribute("remove-from-parent")));
            if (item.hasAttribute("args")) {
                a.setArgs(item.getAttribute("args"));
            }
            RaptorTaskManager.getInstance().runThen(a::launch, () -> {
                if (!a.isBlockOACRefresh() && a.getDBObject() != null) {
                    ObjectActionController.getPostProcessCallback(oa, a.getDBObject()).run();
                }
            });
        } else if (o instanceof Controller) {
            ((Controller) o).handleEvent(IdeAction.findOrCreate(Ide.findOrCreateCmdID(cls), null, manifest.label(item)), ctx);
        }
    }

    private void open(Item it) {
        if (!(it.element instanceof ObjectNode)) {
            EditorManager.getEditorManager().openEditor(new OpenEditorOptions(Context.newIdeContext(it.element)));
        } else if (EditableTypesRegistry.isEditableType(it.type())) {
            editObject(it);
        }
    }

    /** A new object of the folder's type, with the folder's schema and workspace and a free default name. */
    private void newObject(Item folder) {
        Database db = database(folder);
        DBObject o = db.getObjectFactory().newObject(folder.type(), null);
        if (o instanceof AbstractSchemaObject) {
            AbstractSchemaObject so = (AbstractSchemaObject) o;
            so.setSchema(db.getSchema(DBURLFormatHelper.getSchema(folder.url())));
            if (folder.props.get("AW_NAME") != null) {
                so.setProperty("analyticWorkspace", folder.props.get("AW_NAME"));
            }
            try {
                so.setName(db.getUniqueName(folder.type(), so.getSchema(), folder.type().replace(' ', '_')));
            } catch (Exception e) {
                ExceptionHandler.handleException(e);
                return;
            }
        }
        edit(folder, new DBEditorConfig(db, null, (SystemObject) o));
    }

    private void editObject(Item node) {
        Database db = database(node);
        SystemObject orig;
        try {
            orig = ((AbstractDBObjectProvider) db).getObject(node.type(),
                db.getSchema(DBURLFormatHelper.getSchema(node.url())), DBURLFormatHelper.getName(node.url()));
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
            return;
        }
        SystemObject copy = (SystemObject) oracle.javatools.db.DBUtil.makeTemporaryCopy(orig);
        edit((Item) node.getParent(), new DBEditorConfig(db, orig, copy));
    }

    /** Opens the editor dialog of the type's panel library; a commit lists the folder again. */
    private void edit(Item folder, DBEditorConfig cfg) {
        OracleDBEditorFactory f = (OracleDBEditorFactory) DBEditorFactoryRegistry.findFactory(Database.class);
        if (f.editObject(folder.type(), cfg) == DBEditorConfig.Result.SUCCESS) {
            reload(folder);
        }
    }

    private static Database database(Item it) {
        try {
            return Connections.getInstance().getDatabase(DBURLFormatHelper.getConnectionName(it.url()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
