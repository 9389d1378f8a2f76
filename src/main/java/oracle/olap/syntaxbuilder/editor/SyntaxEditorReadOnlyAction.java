/*
 * Switches a given editor pane between editable and read-only each time its command runs, keeping
 * the toggle button and its action in step. The constructor syncs the name, icon and tooltip with
 * the pane's current state. Each event flips editability and then syncs again, so the label always
 * names the mode a click would switch to.
 */
package oracle.olap.syntaxbuilder.editor;

import javax.swing.AbstractAction;
import javax.swing.Action;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.javatools.editor.BasicEditorPane;

public class SyntaxEditorReadOnlyAction implements Controller
{
    /**
     * Registered or looked up by name once, at class load.
     */
    public static final int READ_ONLY_CMD_ID = Ide.findOrCreateCmdID("SyntaxEditor_Read_Only");

    /**
     * Resource keys for label and tooltip text; the key shown is the one for the mode opposite to
     * the pane's current mode.
     */
    private static final String SWITCH_TO_READ_ONLY_MODE = "PLSQLEditorToolbar.switchReadOnly";
    private static final String SWITCH_TO_WRITE_MODE = "PLSQLEditorToolbar.switchWrite";

    private ToggleToolButton roToggle;
    private BasicEditorPane basicEditorPane;

    public SyntaxEditorReadOnlyAction(ToggleToolButton rotoggle, BasicEditorPane basicEditorPane)
    {
        super();
        this.roToggle = rotoggle;
        this.basicEditorPane = basicEditorPane;
        // Runs during construction, so the toggle's action must already be an IdeAction when this
        // controller is built, or the cast fails.
        setToggleIcon();
    }

    private void setToggleIcon()
    {
        // The button's action is the local IdeAction the toolbar made for it.
        IdeAction action = (IdeAction)roToggle.getAction();
        // An editable pane offers a switch to read-only with the write icon, and a read-only pane
        // offers a switch to write mode with the broken icon. Both the action and the button are
        // set.
        if (basicEditorPane.isEditable())
        {
            action.setName(Messages.getString(SWITCH_TO_READ_ONLY_MODE));
            action.putValue(Action.SMALL_ICON, RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
            action.putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString(SWITCH_TO_READ_ONLY_MODE));

            roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
            roToggle.setToolTipText(Messages.getString(SWITCH_TO_READ_ONLY_MODE));
        }
        else
        {
            action.setName(Messages.getString(SWITCH_TO_WRITE_MODE));
            action.putValue(Action.SMALL_ICON, RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
            action.putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString(SWITCH_TO_WRITE_MODE));

            roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
            roToggle.setToolTipText(Messages.getString(SWITCH_TO_WRITE_MODE));
        }
    }

	public boolean handleEvent(IdeAction action, Context context)
	{
        // Flipping before syncing lets setToggleIcon read the new state. The command id is not
        // checked, so any action routed here toggles the pane.
        basicEditorPane.setEditable(!basicEditorPane.isEditable());
        setToggleIcon();
		return true;
	}

	public boolean update(IdeAction action, Context context)
	{
		return true;
	}
}
