/*
 * Supplies the IDE docking framework with the spec tree window. The view id comes from
 * DockableSpecTree, the dockable is its single shared instance, and createDockingParam builds the
 * position setting that CalculatedMeasureSpecTree also uses when docking.
 */
package oracle.olap.navigator.calculatedmeasure;

import oracle.dbtools.raptor.view.AbstractDockableFactory;
import oracle.ide.docking.DockableView;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

public class DockableSpecTreeFactory extends AbstractDockableFactory
{
  @Override
  protected ViewId getDefaultViewId()
  {
    return new ViewId(DockableSpecTree.getViewId());
  }

  @Override
  protected DockingParam createDockingParam()
  {
    DockingParam dockingParam = new DockingParam();
    dockingParam.setPosition(1);
    return dockingParam;
  }

  @Override
  protected DockableView getDockableImpl()
  {
    return DockableSpecTree.getInstance();
  }

}
