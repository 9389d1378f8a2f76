/*
 * Builds the context menu for a calculated measure node in the navigator. When the menu's node is
 * a CalculatedMeasureNode, it adds a filter that accepts every item, then cut, copy, paste and
 * select-all, a separator, and one item for each syntax builder editor action type that the IDE
 * has registered. For any other node the menu is left unchanged.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.Component;
import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuFilter;
import oracle.ide.model.Node;
import oracle.olap.syntaxbuilder.editor.EditorActions;

public class CalculatedMeasureContextMenu implements ContextMenuListener
{
	Logger LOG = Logger.getLogger(CalculatedMeasureContextMenu.class.getName());
	
	@Override
	public void menuWillShow(final ContextMenu menu)
	{
		boolean proceed = true;
		Context context = menu.getContext();
		Node node = context.getNode();
		// instanceof is already false for null, so any node that is not a calculated measure skips
		// all menu changes.
		if(node == null || !(node instanceof CalculatedMeasureNode))
			proceed = false;
		if(proceed)
		{
		    // accept every menu component
		    menu.addMenuFilter(new MenuFilter() {
		        @Override
		        public boolean accept(Component item) {
		            return true;
		        }
		    });

		    // add any common actions here
			menu.add(menu.createMenuItem(IdeActions.getEditCutAction()));
			menu.add(menu.createMenuItem(IdeActions.getEditCopyAction()));
			menu.add(menu.createMenuItem(IdeActions.getEditPasteAction()));
			menu.add(menu.createMenuItem(IdeActions.getEditSelectAllAction()));
			menu.addSeparator();
			//actions from syntaxbuilder
			EditorActions.Type actions[] = EditorActions.Type.values();
			for(EditorActions.Type ac : actions)
			{
				// An action type whose command id has no registered IdeAction is skipped, so only
				// actions the IDE knows appear.
				IdeAction action = IdeAction.find(ac.getCommandId());
				if(action != null)
					menu.add(menu.createMenuItem(action));
			}
		}
	}

	@Override
	public void menuWillHide(ContextMenu menu) {
		//Nothing to do
	}

    @Override
    public boolean handleDefaultAction(Context context) {
        LOG.finest("handling default action" + context);
        // Returns false, so this listener never claims the default action.
        return false;
    }
	
}
