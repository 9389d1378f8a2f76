/*
 * Gives OLAP DML editors a folding plugin and the node's own parser as a second plugin. Any other
 * node gets an empty list.
 */
package oracle.olap.dml.editor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.dml.editor.folding.OLAPDMLFoldingPlugin;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLPluginsFactory implements EditorPluginsFactory {
  public List<?> createPlugins(Context context) {
    Node node = context.getNode();
    // The parser object returned by the node is installed directly as an editor plugin.
    return node instanceof OLAPDMLNode ?
        Arrays.asList(new EditorPlugin[] {
                        new OLAPDMLFoldingPlugin((OLAPDMLNode)node),
                        ((OLAPDMLNode)node).getParser() }) :
        Collections.emptyList();
  }
}
