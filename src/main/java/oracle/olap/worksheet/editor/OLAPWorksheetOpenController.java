package oracle.olap.worksheet.editor;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.wizard.WizardManager;

/**
 * Controller used to respond to an action associated with an item in the
 * Connection dropdown chooser
 */
public class OLAPWorksheetOpenController implements Controller {

	private static OLAPWorksheetOpenController m_controller = null;

	// commandID to set up an IDE action
	public static final String NEW_WORKSHEET_CMD = "OLAPWorksheet.New";
	// Key to get value of the connection chosen for the request from the IDE
	// action
	public static final String NEW_WORKSHEET_CONN_NAME = "OLAPWorksheet.New.ChosenConnection";
	// CmdID used to uniquely identify the action
	public static final int NEW_WORKSHEET_CMD_ID = Ide
			.findOrCreateCmdID(NEW_WORKSHEET_CMD);
	// shared connection registry
	private static Connections m_conns = Connections.getInstance();

	/**
	 * Handles the request for an OLAP Worksheet through the Connection chooser
	 * toolbar action.
	 * 
	 * @param action
	 *            the IdeAction, either the default new worksheet command or an
	 *            action carrying the chosen connection
	 * @param ctx
	 *            the context, not used
	 * @return true if the default new worksheet command was handled
	 */
	@Override
	public boolean handleEvent(IdeAction action, Context ctx) {
		// The default command opens the wizard with nothing preselected and reports the event
		// handled. A connection item opens the wizard preselected but still returns false.
		if (action.getCommandId() == NEW_WORKSHEET_CMD_ID) {
			openWorksheetWizard(null /*
										 * don't select anything here, this is
										 * the default new worksheet command
										 */);
			return true;
		} else if (action.getValue(NEW_WORKSHEET_CONN_NAME) != null) {
			openWorksheetWizard((String) action.getValue(NEW_WORKSHEET_CONN_NAME));
		}
		return false;
	}

	/**
	 * Determines if the action should be enabled
	 * 
	 * @param action
	 *            the IdeAction
	 * @param ctx
	 *            the context, not used
	 * @return true if it is OK to enable the action
	 */
	@Override
	public boolean update(IdeAction action, Context ctx) {
		if (action.getCommandId() == NEW_WORKSHEET_CMD_ID) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the shared instance of the controller, creating it on first use
	 * 
	 * @return an instance of the controller
	 */
	private static Controller getInstance() {
		// The instance is created lazily on first call and shared by every connection action as
		// their controller.
		if (m_controller == null) {
			m_controller = new OLAPWorksheetOpenController();
		}
		return m_controller;
	}

	/**
	 * Launch the Open OLAP Worksheet wizard
	 * 
	 * @param connName
	 *            the connection to preselect, can be null
	 */
	public static void openWorksheetWizard(final String connName) {
		// the wizard is launched on the event dispatch thread
		Runnable wizardInvoker = new Runnable() {
			@Override
			public void run() {
				// Context for the wizard
				Context wizardCtx = Context.newIdeContext();
				// mark the connection selector as active while the wizard runs
				ConnectionSelectorUI.SELECTOR_ACTIVE = true;
				if (connName != null) {
					// if we have a connection name then use it for the dbName
					// property
					wizardCtx.setProperty("Connections.db_name", //$NON-NLS-1$
							connName);
				}
				try {
					WizardManager.getInstance().invokeWizard(
							new OpenOLAPWorksheetWizard(), wizardCtx, null, null);
				} finally {
					// turn off that the connection chooser should be active
					ConnectionSelectorUI.SELECTOR_ACTIVE = false;
				}
			}
		};
		// Off the EDT the caller blocks until the wizard has run. Interruption is preserved and
		// exceptions thrown by the wizard are passed on to the caller.
		if (SwingUtilities.isEventDispatchThread()) {
			wizardInvoker.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(wizardInvoker);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
		}
	}

	/**
	 * Initialize the action and register a connection listener so that we hear
	 * about events that modify connections.
	 */
	public static void init() {
		IdeAction action = IdeAction.get(NEW_WORKSHEET_CMD_ID);
		if (action != null) {
			// The dropdown starts empty and is first filled when a connection is added, modified,
			// removed or renamed.
			action.putValue("ActionMenuActions", new IdeAction[] {}); //$NON-NLS-1$
		}
		// Opened and closed events are ignored because the dropdown lists every connection name
		// whatever its state.
		m_conns.addConnectionListener(new ConnectionListener() {

			@Override
			public void connectionAdded(ConnectionEvent evt) {
				updateOpenToolbarAction();
			}

			@Override
			public void connectionClosed(ConnectionEvent evt) {
				// Not used
			}

			@Override
			public void connectionModified(ConnectionEvent evt) {
				updateOpenToolbarAction();
			}

			@Override
			public void connectionOpened(ConnectionEvent evt) {
				// Not used
			}

			@Override
			public void connectionRemoved(ConnectionEvent evt) {
				updateOpenToolbarAction();
			}

			@Override
			public void connectionRenamed(ConnectionEvent evt) {
				updateOpenToolbarAction();
			}
		});
	}

	/**
	 * Updates the list of items in the connection chooser dropdown
	 */
	private static void updateOpenToolbarAction() {
		IdeAction action = IdeAction.get(NEW_WORKSHEET_CMD_ID);
		if (action != null) {
			action.putValue("ActionMenuActions", getConnectionActions()); //$NON-NLS-1$
			action.setEnabled(true);
		}
	}

	/**
	 * Gets a list of actions for each connection to put in the Connection
	 * chooser dropdown
	 * 
	 * @return the list of actions
	 */
	private static IdeAction[] getConnectionActions() {
		String[] connNames = m_conns.getConnNames();
		// Names are sorted without regard to case, so "alpha" comes before "Beta".
		Arrays.sort(connNames, String.CASE_INSENSITIVE_ORDER);

		IdeAction[] actions = new IdeAction[connNames.length];
		for (int i = 0; i < connNames.length; i++) {
			actions[i] = createToolbarAction(connNames[i]);
		}
		return actions;
	}

	/**
	 * Creates a toolbar action for a new menu item in the Connection chooser
	 * dropdown
	 * 
	 * @param connName
	 *            the connection name
	 * @return the toolbar action
	 */
	private static IdeAction createToolbarAction(String connName) {
		// The command key is "9/" followed by the connection name, for example "9/HR". The same
		// name always yields the same command ID, so a rebuild maps each connection to the same
		// action.
		int index = 9;
		String connKey = index + "/" + connName; //$NON-NLS-1$
		IdeAction action = IdeAction.findOrCreate(Ide.findOrCreateCmdID(connKey), null,
				connName);
		action.setEnabled(true);
		// add the controller to the action
		action.addController(getInstance());
		action.putValue(IdeAction.NAME, Connections.getDisplayName(connName));
		// save the selected connection
		action.putValue(NEW_WORKSHEET_CONN_NAME, connName);
		return action;
	}
}
