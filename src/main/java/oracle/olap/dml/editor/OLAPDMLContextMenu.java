/*
 * Adjusts the editor context menu each time it is about to show. A filter hides the SQL Worksheet
 * run and debug entries from every menu, and hides Profile Selection when the context node is an
 * OLAPDML node. Then, for OLAPDML nodes that are neither anonymous blocks nor on sqldev.migration
 * URLs, the controller's compile and run actions are added to the run section. Their enabled state
 * is refreshed through OLAPDMLController.updateAction.
 */
package oracle.olap.dml.editor;

import java.awt.Component;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuFilter;
import oracle.ide.model.Node;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLContextMenu implements ContextMenuListener
{
  /**
   * Set on each menuWillShow so the filter reads the context of the menu currently showing.
   */
  private ContextMenu _popup;
  /**
   * These names are resolved to int command IDs inside the filter and compared with ==.
   */
  private final String IDE_CONTEXT_MENU_RUN_COMMAND_NAME = "ContextMenuRunCommand";
  private final String IDE_CONTEXT_MENU_DEBUG_COMMAND_NAME = "ContextMenuDebugCommand";
  private final String IDE_CONTEXT_MENU_PROFILE_COMMAND_NAME = "ProfileSelectionCommand";

  public void menuWillShow(ContextMenu menu)
  {
    _popup = menu;
    menu.addMenuFilter(new MenuFilter()
    {

      public boolean accept(Component component)
      {
       // Anything that is not a menu item backed by an IdeAction passes the filter unchanged.
       if( ! (component instanceof JMenuItem)) {return true;}
       if(((JMenuItem)component).getAction() == null) {return true;}
       if(! (((JMenuItem)component).getAction() instanceof IdeAction )){return true;}
       IdeAction action = (IdeAction)((JMenuItem)component).getAction();
       if ( action.getCommandId() == Ide.findCmdID(IDE_CONTEXT_MENU_RUN_COMMAND_NAME)){
         return false; // hide "Run in SQL Worksheet"
       } else if ( action.getCommandId() == Ide.findOrCreateCmdID(IDE_CONTEXT_MENU_DEBUG_COMMAND_NAME) ){
         return false; // This is "Debug in SQL Worksheet" menu - we do not support it 
       }
       else {
         Context context = _popup.getContext();
         if(context !=  null && context.getNode() instanceof OLAPDMLNode)
         {
           if ( action.getCommandId() == Ide.findOrCreateCmdID(IDE_CONTEXT_MENU_PROFILE_COMMAND_NAME) )
           {
             return false; // This is "Profile Selection" menu for SQLWorksheet
           }
         }
       }
       return true;
      }
    });   
    
    Context context = menu.getContext();
    context.getView();
    Node node = context.getNode();

    // A menu with no node gets only the filter and no added items.
    if (node == null)
    {
      return;
    }
    String shortLabel = node.getShortLabel();
    //  Do not add the compile and run options if it is an anonymous block
    if(shortLabel !=null && shortLabel.toLowerCase().startsWith("anon_block"))
      return;
    //Make sure this is applicable for only OLAPDML Node
    if (!(node instanceof OLAPDMLNode))
    {
      return;
    }
    //  Do not show the menu for sqldev.migration URLs
    if (node.getURL().toString().toLowerCase().startsWith("sqldev.migration"))
      return;

    IdeAction compileAction =
      IdeAction.find(OLAPDMLController.COMPILE_COMMAND);
    // When no compile action is found, no item is added; the controller creates this action in its
    // constructor.
    if( compileAction != null )
    {
      menu.add(menu.createMenuItem(compileAction, JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE),
               JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);
      OLAPDMLController.updateAction(compileAction, (OLAPDMLNode)node);
      OLAPDMLController.updateAction(compileAction, (OLAPDMLNode)node);
    }

    IdeAction runAction =
      IdeAction.find(OLAPDMLController.RUN_COMMAND);
    if( runAction != null )
    {
      menu.add(menu.createMenuItem(runAction, JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE),
               JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);
      OLAPDMLController.updateAction(runAction, (OLAPDMLNode)node);
    }
  }

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  public void menuWillHide(ContextMenu menu)
  {

  }
}
