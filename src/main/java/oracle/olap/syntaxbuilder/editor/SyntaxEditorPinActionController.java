/*
 * Toggles pinning of the context's node when the pin-editor command fires. It swaps the toggle
 * button's icon to match the new state, then has the toolbar refresh its actions. Other commands
 * return false, and update returns true for every action.
 */
package oracle.olap.syntaxbuilder.editor;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasurePinningTracker;

public class SyntaxEditorPinActionController implements Controller
{
    /**
     * Looked up or registered by name once, at class load; handleEvent compares each incoming
     * command id against it.
     */
    public static final int PIN_EDITOR_CMD_ID = Ide.findOrCreateCmdID("VE_Pin_Editor");
    private ToggleToolButton pinToggle;
    private Toolbar toolbar;

    public SyntaxEditorPinActionController(ToggleToolButton pinButton, Toolbar toolbar)
    {
        this.pinToggle = pinButton;
        this.toolbar = toolbar;
    }
	public boolean handleEvent(IdeAction action, Context context)
	{
		if (action.getCommandId() == PIN_EDITOR_CMD_ID)
		{
            Node node = context.getNode();
            // The branch is chosen by the state before the toggle, so an unpinned node becomes
            // pinned with the pinned icon, while a pinned node is unpinned and gets the plain pin
            // icon.
            if (!CalculatedMeasurePinningTracker.isPinned(node))
            {
                pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
                CalculatedMeasurePinningTracker.pinNode(node);
            }
            else
            {
                pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
                CalculatedMeasurePinningTracker.unpinNode(node);
            }
            View.updateToolbarActions(toolbar);
			return true;
		}
		return false;
	}
	public boolean update(IdeAction action, Context context)
	{
		return true;
	}
}
