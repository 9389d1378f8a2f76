/*
 * Supplies editor plugins only for OLAP DML nodes: a highlight plugin, plus a tooltip plugin that
 * asks it for text. Other nodes get an empty list.
 */
package oracle.olap.dml.editor;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.phighlight.TooltipPlugin;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public final class OLAPDMLHighlightPluginsFactory implements EditorPluginsFactory {
    /**
     * Overwritten on each OLAP DML call, so it refers to the tooltip plugin of the latest editor
     * created.
     */
    public TooltipPlugin ttPlugin;

    public List createPlugins(Context ctx) {

        List plugins = new ArrayList();
        Node node = ctx.getNode();

        if (node instanceof OLAPDMLNode) {
          OLAPDMLHighlightEditorPlugin hp = new OLAPDMLHighlightEditorPlugin();
          plugins.add(hp);
          ttPlugin = new TooltipPlugin();
          plugins.add(ttPlugin);
          ttPlugin.addTooltip(hp);
        }
        
        return plugins;
    }

}
