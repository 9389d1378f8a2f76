/*
 * Adds a Quick Outline item to the editor context menu for OLAP DML nodes and, when the item is
 * chosen, shows the shared outline window and rebuilds its tree from the current view. init
 * registers the single shared instance as a context menu listener. menuWillShow then filters the
 * node and adds the item, building the action lazily on first use, and handleEvent carries out the
 * action.
 */
package oracle.olap.dml.editor.structure;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.dbtools.raptor.plsql.structure.OutlineMenu;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockUtil;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLOutlineMenu extends OutlineMenu {

  /**
   * Localized label, used as the action name and, in initAction, split into stripped text and a
   * mnemonic key code.
   */
  public static String QUICK_OUTLINE = Messages.getString("QuickOutline");

  /**
   * Command id looked up or created once when the class loads and shared by both action-building
   * methods.
   */
  private static int cmdOutline = Ide.findOrCreateCmdID("oracle.olap.editor.structure.OUTLINE");

  private IdeAction actionOutline = null;
  private static OLAPDMLOutlineMenu _instance;
  
  /**
   * Created on the first call with no locking, so init and the context menu work on the same
   * instance from then on.
   */
  public static OLAPDMLOutlineMenu getInstance() {
    if (_instance == null)
      _instance = new OLAPDMLOutlineMenu();
    return _instance;
  }

  /**
   * getGUI builds the panel if needed, so the cast always sees an OLAPDMLOutlinePanel; returning
   * true marks the event handled.
   */
  public boolean handleEvent(IdeAction a, Context context) {
    OLAPDMLOutlineWindow outlinew = OLAPDMLOutlineWindow.getInstance();
    DockUtil.showDockableWindow(outlinew);
    View view = context.getView();
    ((OLAPDMLOutlinePanel)outlinew.getGUI()).buildNewOutlineTree(view);
    return true;
  }

  public void menuWillShow(ContextMenu menu) {
    // A missing menu or context ends the method without adding anything.
    Context context = menu == null ? null : menu.getContext();
    if (context == null)
      return;
    Node node = context.getNode();
    if (!(node instanceof OLAPDMLNode)) {
      return;
    }
    //just hide the menu for anonymous blocks
    String name = node.getShortLabel();
    // The check ignores case: a label such as "ANON_BLOCK_1" lowercases to "anon_block_1" and gets
    // no menu item.
    if (name != null && name.toLowerCase().startsWith("anon_block"))
      return;
    // The action is built only once, but each showing of the menu adds a new menu item bound to
    // that same action.
    createAction();
    menu.add(menu.createMenuItem(actionOutline));
  }


  private void createAction() {
    if (actionOutline ==null) {
      actionOutline = IdeAction.findOrCreate(cmdOutline, null, QUICK_OUTLINE, null, null, null, null, true);
      actionOutline.addController(this);
    }
  }


  /**
   * Installs the menu handler on the editor context menu.
   */
  public static void init() {
    // Outside standalone mode the method returns before any listener is added, so the menu item
    // never appears.
    if (!RaptorExtensionConstants.isStandAlone()) {
      return;
    }    
    EditorManager em = EditorManager.getEditorManager();
    ContextMenu cm = em.getContextMenu();
    OLAPDMLOutlineMenu op = getInstance();
    cm.addContextMenuListener(op);
    Ide.getKeyStrokeContextRegistry();
  }

  private void initAction() {
    String label = QUICK_OUTLINE;
    String stripped = StringUtils.stripMnemonic(label);
    Integer key = new Integer(StringUtils.getMnemonicKeyCode(label));

    if (actionOutline == null) {
      actionOutline = IdeAction.findOrCreate(cmdOutline, null, stripped, null, key, null, null, null, false);
      actionOutline.setEnabled(true);
    }

    // The controller is added on every call, even when the action already existed.
    actionOutline.addController(this);
    actionOutline.setEnabled(true);
  }
}
