package oracle.olap.dml.editor;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.controls.RaptorDnDPlugin;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * Factory for creating the editor plugins used when editing OLAP DML nodes.
 *
 */
public class OLAPDMLFactory implements EditorPluginsFactory {

  /**
   * Creates the plugins for editing OLAP DML in a BasicEditorPane. This is
   * a requirement for the EditorPluginsFactory interface
   *
   * @param context Used in determining if this factory should emit plugins
   * @return a List containing the OLAP DML toolbar, drag and drop and help
   * plugins, or an empty List if the Context node is not an OLAPDMLNode.
   */
  @SuppressWarnings("unchecked")
  public List createPlugins(Context context) {
    List list = new ArrayList();
    // Other nodes get an empty list, never null, so their editors receive no plugins from here.
    if (context.getNode() instanceof OLAPDMLNode) {
      // New instances on every call, because the toolbar keeps per-editor state such as its parent
      // editor and toggles.
      list.add(new OLAPDMLEditorToolbar());
      list.add(new RaptorDnDPlugin());
      list.add(new OLAPDMLEditorHelp());
    }
    return list;
  }
}
