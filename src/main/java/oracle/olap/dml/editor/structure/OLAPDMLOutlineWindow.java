/*
 * A dockable window that hosts one lazily built OLAPDMLOutlinePanel and is reached through a
 * static shared instance. It supplies the tab name, icon, title and help topic, and a controller
 * that handles no actions. In standalone mode install docks it next to the database navigator
 * window or, failing that, next to the default explorer view. refresh reaches the panel only once
 * the GUI has been requested.
 */
package oracle.olap.dml.editor.structure;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.Icon;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.navigator.core.NavigatorManager;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.Editor;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;
import oracle.javatools.icons.OracleIcons;

public class OLAPDMLOutlineWindow extends DockableWindow implements DockableFactory {
    
  final static String VIEW_TYPE = "OLAPDML_OUTLINE_VIEW_TYPE";
  final static String VIEW_ID = "oracle-olap-editor-structure-Window";
  private Controller _controller;
  private OLAPDMLOutlinePanel _gui;
  private static OLAPDMLOutlineWindow _outlineWindow;

  
  public OLAPDMLOutlineWindow() {
    // The id joins the two constants:
    // "OLAPDML_OUTLINE_VIEW_TYPE.oracle-olap-editor-structure-Window".
    super(VIEW_TYPE + "." + VIEW_ID);
  }
  
  /**
   * Shared instance used by the outline menu; created on the first call with no locking.
   */
  public static OLAPDMLOutlineWindow getInstance() {
    if (_outlineWindow == null) {
      _outlineWindow = new OLAPDMLOutlineWindow();
    }
    return _outlineWindow;
  }
  
  public Controller getController() {
    if (_controller == null)
      _controller = new SController();
    return _controller;
  }

  /**
   * The panel is built on the first call, but the help topic is registered again on every call.
   */
  public Component getGUI() {
    if (_gui == null)
      _gui = new OLAPDMLOutlinePanel();
    HelpSystem.getHelpSystem().registerTopic(_gui,"f1_outlinestructure_html");
    return _gui;
  }

  public int getDefaultVisibility(Layout layout) {
    return 0;
  }

  /**
   * @return tab name
   */
  public String getTabName() {
     return Messages.getString("OutlineWindow.1");
  }

  public Icon getTabIcon() {
    return OracleIcons.getIcon("structure.png");
  }

  public java.lang.String getTitleName() {
    return Messages.getString("OutlineWindow.0");
  }

  @Override
  public Context getContext(EventObject paramEventObject) {
      return super.getContext(paramEventObject);
  }

  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("f1_outlinestructure_html");
  }
  
  /**
   * If getGUI has never been called, there is no panel and the refresh does nothing.
   */
  public void refresh(Editor editor) {
    if (_gui != null) {
      _gui.refresh(editor);
    }
  }
  
  /**
   * private localized controller implementation
   */
  class SController implements Controller {
    public boolean handleEvent(IdeAction a, Context c) {
      return false;
    }

    public boolean update(IdeAction a, Context c) {
      return false;
    }
  }

  /**
   * The same window is returned whatever view id is asked for.
   */
  public Dockable getDockable(ViewId arg0) {
    return this;
  }

  public void install() {
    if (RaptorExtensionConstants.isStandAlone()) {
      DockingParam param = new DockingParam();
      NavigatorManager instance = DBNavigatorManager.getInstance();
      // When the database navigator window exists, the outline is placed relative to it; otherwise
      // the explorer's default view is used.
      if (instance.getNavigatorWindow() != null) {
        param.setPosition(instance.getNavigatorWindow(), 3, 0);
      } else {
        ExplorerManager explorerManager = ExplorerManager.getExplorerManager();
        Dockable explorer = null;
        if (explorerManager != null) {
          ViewId explorerId = explorerManager.getDefaultViewId();    
          explorer = DockStation.getDockStation().findDockable(explorerId);
        }
        // explorer stays null when there is no explorer manager, and it is passed on as-is.
        param.setPosition(explorer, 4, 0);
      }
      DockStation.getDockStation().dock(this, param);        
    }
  }


}
