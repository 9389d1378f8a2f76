/*
 * Keeps one docked IDE window that shows a spec tree for each calculated-measure context, and
 * switches between those trees as editors are activated. Each SpecJTree is cached in a map keyed
 * by connection, schema and cube. setSpecParser builds and registers a tree for a new key, while
 * setURL only swaps the scroll pane's view to a tree already cached and records it as current.
 * getGUI must run before either of them, because both use the scroll pane it creates, and
 * getInstance does this on first use. As an editor listener, it docks the window when a
 * calculated-measure editor opens or is activated, and hides it when the last one closes.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;
import oracle.ide.docking.DockableDragSource;
import oracle.ide.docking.DockableWindow;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.olapihelpers.NonLazyFetchIcon;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec;
import oracle.olap.syntaxbuilder.shuttle.DragHandler;
import oracle.olap.syntaxbuilder.shuttle.GuiNodeSelector;
import oracle.olap.syntaxbuilder.shuttle.InputHandler;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;
import oracle.olap.syntaxbuilder.spectree.SpecJTree;
import oracle.olap.util.OLAPErrorDisplay;

/**
 * It displays the spec tree for the current measure.
 */
public class DockableSpecTree extends DockableWindow implements Observer, EditorListener, DockableDragSource {
    static final String VIEW_ID = "OLAP_SPEC_TREE_VIEW_ID";
    /**
     * Yields "CALC_MEASURE_VIEW_TYPE.OLAP_SPEC_TREE_VIEW_ID", which is both the window's id and
     * the factory's default ViewId, so the two stay in step.
     */
    private static final String viewId = String.format("%s.%s", "CALC_MEASURE_VIEW_TYPE", VIEW_ID);

    /**
     * Row index expanded on each newly built tree, so that the first row is open when the tree is
     * shown.
     */
    private static final int ANALYTIC_FUNCTIONS_ROW = 0;
    private static final Logger LOG = Logger.getLogger(DockableSpecTree.class.getName());
    
    /**
     * The tree selector. Similar to TreeSelectionListener, but gives a chance to pick up node when isNodeSelectionAdjusting
     */
    private final GuiNodeSelector selector = new GuiNodeSelector() {
        // Selects the row under the mouse before returning its node, so a click acts on the row
        // pressed even if the tree's selection had not yet changed; returns null when the click
        // misses every row.
        public SpecTreeNode selectClickedNode(MouseEvent me) {
            // Reads the outer tree field at call time, so after setURL swaps trees this acts on
            // whichever tree is displayed.
            TreePath tPath = tree.getPathForLocation(me.getX(), me.getY());
            SpecTreeNode node = null;
            if (tPath != null) {
                tree.setSelectionPath(tPath);
                node = (SpecTreeNode) tPath.getLastPathComponent();
            }
            return node;
        }

        public SpecTreeNode getSelectedNode() {
            // Uses the lead selection path, so when several rows are selected only the most
            // recently chosen one is returned; null when nothing is selected.
            TreePath tPath = tree.getLeadSelectionPath();
            SpecTreeNode node = (tPath != null) ? (SpecTreeNode) tPath.getLastPathComponent() : null;
            return node;
        }

        // Returns whatever handler the last activated calculated-measure editor supplied, or null
        // until one has been set.
        public TemplateHandler getTemplateHandler() { return templateHandler;}
    };
    
    /**
     * Cache of built trees keyed by the connection/schema/cube string from buildKey; setSpecParser
     * adds entries and removeSpecs drops them.
     */
    private final HashMap<String, SpecJTree> specs = new HashMap<>();
    
    /**
     * The singleton instance.
     */
    private static DockableSpecTree INSTANCE;

    /**
     * Get an instance, create if necessary.
     */
    public static synchronized DockableSpecTree getInstance () {
        // The first call builds the window and its GUI under the class lock, so later calls to
        // setURL and setSpecParser find the scroll pane already in place.
        if (INSTANCE == null) {
            INSTANCE = new DockableSpecTree();
            INSTANCE.getGUI(); // creates the GUI.
        }
        return INSTANCE;
    }

    private DockableSpecTree () {
        super(getViewId());
    }

    private String buildKey(String connectionName, String schemaName, String cubeName) {
      // For example, connection "c1", schema "s" and cube "SALES" give "c1/s/SALES"; removeSpecs
      // matches keys against a prefix of this form.
      return String.format("%s/%s/%s", connectionName, schemaName, cubeName);
    }
    
    /**
     * The scroll pane containing the spec tree.
     */
    private JScrollPane ui;
        
    /**
     * Key of the tree now shown; setSpecParser and setURL compare new keys against it and do
     * nothing when the key is unchanged.
     */
    private String currentURL;


    private TemplateHandler templateHandler;

    /**
     * The SpecJTree
     */
    private SpecJTree tree;
    
    public static String getViewId () {
        return viewId;
    }

    @Override
    public String getTabName() {
        return OLAPArb.getString("EXPRESSION_EDITOR_SPEC_TREE");
    }
  
    @Override
    public String getTitleName() {
        return getTabName();
    }
    
    @Override
    public Icon getTabIcon() {
        return OLAPImagesArb.getIcon("SHOW_SPEC_TREE");
    }

    /**
     * Placeholder connection, schema and cube used to register and show the initial tree before
     * any measure editor supplies a real context, giving the key "DUMMY/DUMMY/DUMMY".
     */
    private static final String DUMMY = "DUMMY";
    
    /**
     * @inheritDoc.
     */
    public Component getGUI () {
        // Built only once; later calls return the same scroll pane.
        if (ui == null) {
            // create initial spec tree
            Resources r = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
            Properties p = new Properties();
            p.setProperty("CONTEXT", "MEASURE_EXPRESSION");

            try {
                // Reads the expression spec resource as UTF-8; the checked encoding exception is
                // the only failure caught here.
                InputStreamReader is = new InputStreamReader(SyntaxBuilderPanel.class.getResourceAsStream("/oracle/olap/measureexpression/OLAPExpressionSpec.xml"),"UTF-8");
                r.addXLIFFTranslationResource("OLAPExpressionSpec.xml","/oracle/olap/measureexpression/OLAPExpressionSpec.xml");

                OLAPSpec spec = new OLAPSpec(p, is, "OLAPExpressionSpec.xml", null, null, new OLAPErrorDisplay(),r,new NonLazyFetchIcon(),null);
                spec.initialize();

                // A tree must exist before the scroll pane is built; setSpecParser then replaces
                // it with one wired for mouse input and dragging, and caches that one under the
                // placeholder key.
                tree = new SpecJTree(spec, new OLAPErrorDisplay(), false, true);
                ui = new JScrollPane(tree);
                setSpecParser(spec, DUMMY, DUMMY,DUMMY);
                setURL(DUMMY, DUMMY, DUMMY);
                        
            } catch (UnsupportedEncodingException e) {
                LOG.log(Level.WARNING, "Error loading placeholder tree", e);

                // The fallback shows a single-node tree with a loading message; no spec is cached,
                // so getSpec returns null.
                ui = new JScrollPane(new JTree(new DefaultMutableTreeNode(OLAPArb.getString("EXPRESSION_EDITOR_SPEC_TREE_LOADING"))));
            }
        }
        
        return ui;
    }

    public void setSpecParser(Spec spec, String connectionName, String schemaName, String cubeName) {
        String url = buildKey(connectionName, schemaName, cubeName);
        // Skips the rebuild when the key is the one already displayed; a different key always
        // rebuilds and overwrites any tree cached for it.
        if (!url.equals(currentURL)) {
            currentURL = url;
            tree = new SpecJTree(spec, new OLAPErrorDisplay(), false, true);
            // The input handler and the drag handler share the outer selector, so clicks and drags
            // act on the node it finds.
            tree.addMouseListener(new InputHandler(selector, tree.getActionMap(), tree.getInputMap()));
            tree.setTransferHandler(new DragHandler(selector));
            tree.setDragEnabled(true);

            // Shows the new tree at once and makes it current without going through setURL.
            ui.setViewportView(tree);
            tree.expandRow(ANALYTIC_FUNCTIONS_ROW);
            specs.put(url, tree);
          }
    }

    public void removeSpecs(String cubeKey) {
        // Removes every key that begins with cubeKey, through the iterator so the map isn't
        // changed mid-loop; for example, "c1/s/SALES" drops that cube's tree and "c1/s/" drops
        // every tree for schema s.
        for (Iterator iterator = specs.keySet().iterator(); iterator.hasNext();) {
            String kv = (String) iterator.next();

            if (kv.startsWith(cubeKey, 0)) {
                iterator.remove();
            }
        }

        // Returns the view to the placeholder tree, unless that tree is already current or its
        // entry was just removed, in which case setURL leaves the view as it is.
        setURL(DUMMY, DUMMY, DUMMY);
    }

    /**
     * Dock the spec tree view if it is not docked
     */
    private void dockTree() {
        // Docks and shows the window only while it is hidden; the dock status is looked up only to
        // log it at the finest level.
        if (!isVisible()) {
            LOG.finest(String.format("dockable status %s",DockStation.getDockStation().getDockableStatus(getInstance())));
            DockableSpecTreeFactory factory = new DockableSpecTreeFactory();
            DockStation.getDockStation().dock(getInstance(), factory.createDockingParam()); // show the spec tree
            DockUtil.showDockableWindow(getInstance());
        }        
    }

    public int getDefaultVisibility(Layout layout) {
        return 1;
    }
    
    public HelpInfo getHelpInfo() {
        return new HelpInfo("olap_templates_and_snippets");
    }
    
    public void update(Object obj, UpdateMessage um) {
        // nothing to do
    }

    /**
     * An editor has been opened. Docks the tree for calculated measure editors.
     */
    public void editorOpened(Editor editor) {
        // Opening any calculated-measure editor docks the tree; other editors are ignored.
        if (editor.getContext().getNode() instanceof CalculatedMeasureNode) {
            dockTree();
        }
    }
    
    /**
     * Set the associated tree and template handler for an activated calculated measure editor.
     */
    public void editorActivated(Editor editor) {
        // A null editor is ignored before its context is read.
        if (editor == null) {
            return;
        }
        if (editor.getContext().getNode() instanceof CalculatedMeasureNode) {
            CalculatedMeasureNode node = (CalculatedMeasureNode) editor.getContext().getNode();
            // The selector hands this handler to input and drag handling, so actions in the tree
            // go to this editor's template handler.
            setTemplateHandler(node.getTemplateHandler());
            // Only swaps to a cached tree; if none exists for this measure's key, the previously
            // shown tree stays.
            setURL(node.getConnectionName(), node.getSchemaName(), node.getCubeName());
            dockTree();
        }
    }
    
    public void editorDeactivated(Editor editor) {
        // nothing to do.
    }

    /**
     * An editor has been closed. If there are no other Cm Editors, hide this View.
     */
    public void editorClosed(Editor editor) {
        // openEditors skips only the closing editor itself. Other editors on the same measure
        // still count.
        if (openEditors(editor) == 0) { // 0 means that need to hide
            DockUtil.hideDockableWindow(getInstance());
        }
    }
    
    /**
     *
     * @param currentEditor
     * @return number of CM editors open, excluding currentEditor
     */
    private int openEditors(Editor currentEditor) {
        int count = 0;
        EditorManager em = EditorManager.getEditorManager();
        
        // Counts every open editor whose node is a calculated measure, except the given one; for
        // example, with two such editors open, closing one gives 1, so the view stays.
        for (Editor ed : (List<Editor>) (List) em.getAllEditors()) {
            Node node = ed.getContext().getNode();
            if (node instanceof CalculatedMeasureNode && ed != currentEditor) {
                count++;
            }
        }
        
        return count;        
    }
    
    /**
     * Return true if this dockable has a tree for the desired context.
     */
    public boolean hasTreeForURL(String connectionName, String schemaName, String cubeName) {
        // True only for keys registered by setSpecParser and not yet removed.
        return specs.containsKey(buildKey(connectionName, schemaName, cubeName));
    }

    /**
     * Get the active, displayed, spec tree.
     */
    public Spec getSpec() {
        // Returns null when the current key has no cached tree, as after the load fallback or
        // after removeSpecs dropped it.
        SpecJTree spec = specs.get(currentURL);
        return (spec == null) ? null : spec.getSpec();
    }

    /**
     * Get the spec tree for a selected URL.
     */
    public Spec getSpec(String connectionName, String schemaName, String cubeName) {
        SpecJTree spec = specs.get(buildKey(connectionName, schemaName, cubeName));
        return (spec == null) ? null : spec.getSpec();
    }

    /**
     * Sets the URL for the tree viewport.
     */
    public void setURL(String connectionName, String schemaName, String cubeName) {
        String url = buildKey(connectionName, schemaName, cubeName);

        // An unchanged key does nothing; a new key switches the view only if setSpecParser has
        // cached a tree for it.
        if (url == null || !url.equals(currentURL)) {
            SpecJTree spec = specs.get(url);

            if (spec != null) {
                currentURL = url;
                ui.setViewportView(spec);
                this.tree = spec;
            }
            else {
                // A missing tree is only logged; the previous tree and currentURL stay in place.
                LOG.severe (String.format("Spec for %s was NOT found!",url));
            }
        }
    }
    
    /**
     * Set the template handler.
     * @param th
     */
    public void setTemplateHandler(TemplateHandler th) {
        // Not passed to the tree here; the selector reads this field each time it is asked.
        this.templateHandler = th;
    }

    public void canceled() {
        // no action taken.
    }
}
