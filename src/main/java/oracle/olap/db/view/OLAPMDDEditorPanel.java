/*
 * Subclasses the IDE's MDD editor panel without adding behavior; each constructor passes its
 * arguments unchanged to the matching superclass constructor.
 */
package oracle.olap.db.view;

import oracle.ide.db.panels.MDDEditorPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;

public class OLAPMDDEditorPanel extends MDDEditorPanel
{

  public OLAPMDDEditorPanel(Traversable traversable, Navigable[] navigables, String label)
  {
    super(traversable, navigables, label);
  }

  public OLAPMDDEditorPanel(Traversable traversable, Navigable[] navigables, String label, int style)
  {
    super(traversable, navigables, label, style);
  }
}
