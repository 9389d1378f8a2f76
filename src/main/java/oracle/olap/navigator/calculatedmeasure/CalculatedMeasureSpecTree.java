/*
 * Handles the IDE command that shows the spec tree view. When the action's command id matches the
 * one registered for the spec tree, handleEvent docks the shared DockableSpecTree instance, using
 * a docking parameter from DockableSpecTreeFactory, and then shows its window. Every other action
 * returns false.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;

public class CalculatedMeasureSpecTree implements Controller
{
  private static final String SPEC_TREE_ACTION_ID = "olap.view.SpecTree";
  /**
   * Looked up or created once, when the class loads, from the action id string, so handleEvent and
   * update compare against the same id.
   */
  public static final int SPEC_TREE_ACTION_CMD_ID = Ide.findOrCreateCmdID(SPEC_TREE_ACTION_ID);
  private final static Logger LOG = Logger.getLogger(CalculatedMeasureSpecTree.class.getName());
  
  @Override
  public boolean handleEvent(IdeAction ideAction, Context context)
  {
    if (ideAction.getCommandId() == SPEC_TREE_ACTION_CMD_ID) {
      DockableSpecTree specTree = DockableSpecTree.getInstance();
      DockStation.getDockStation().dock(DockableSpecTree.getInstance(), new DockableSpecTreeFactory().createDockingParam());
      DockUtil.showDockableWindow(specTree); // show spec tree view
      return true;
    }
    return false;
  }

  @Override
  public boolean update(IdeAction ideAction, Context context)
  {
    return ideAction.getCommandId() == SPEC_TREE_ACTION_CMD_ID;
  }
}
