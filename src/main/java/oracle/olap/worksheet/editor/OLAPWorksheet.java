/*
 * OLAPWorksheet is an IDE editor that combines a text editor pane, a toolbar built from pluggable
 * action providers, a connection combo box and a progress panel for background tasks. The
 * constructor loads every provider from OLAPWorksheetHook and records each action id in m_idMap
 * and m_actionMap, sorting actions into toolbar and context-menu sets. The GUI and toolbar are
 * built lazily, on the first getGUI or getToolbar call. IDE commands reach the controller, which
 * either runs a provider action as a background task (first prompting for a connection when one is
 * needed) or handles clipboard, tab navigation and selection-mode commands on the focused
 * component. The task viewers share m_progressPanel, using it as a lock, to show running task UIs
 * and an elapsed-time label, and they maintain m_isBusy, which is copied into each
 * WorksheetContext; close undoes the listener and controller registrations and releases the GUI.
 */
package oracle.olap.worksheet.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.util.MetaClass;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.format.FormatterMenu;
import oracle.dbtools.parser.plsql.IdentifierDefinitionLookup;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.internal.SimpleRaptorTaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.IDBConnectionComboBoxListener;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.plsql.EquippedWithParser;
import oracle.dbtools.raptor.refactor.Messages;
import oracle.dbtools.raptor.scriptrunner.GuiScriptRunnerContext;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.TextView;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandlePauseProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandleSetPauseProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedAcceptProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedConnectFieldsProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedPasswordFieldsProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedSubstitutionProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.dbtools.worksheet.utils.WorksheetUtil;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuFilter;
import oracle.ide.controls.ActionMenuToolButton;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.KeyStrokes;
import oracle.ide.keyboard.MultiInputMap;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.view.StatusProvider;
import oracle.ide.view.View;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicCaret;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;
import oracle.javatools.editor.EditorSelection;
import oracle.javatools.editor.EditorSelectionColumns;
import oracle.javatools.editor.EditorSelectionWrap;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.StringUtil;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;
import oracle.olap.worksheet.extension.OLAPWorksheetHook;
import oracle.olap.worksheet.extension.OLAPWorksheetURLFileSystemHelper;

/**
 * @hidden
 * OLAP Worksheet editor
 */
public class OLAPWorksheet extends Editor implements BasicEditorPaneContainer, StatusProvider, IDBEditor, TextView,
    EquippedWithParser {

    /**
     * Reacts to the connection combo box's lifecycle events. On a successful open it renames the
     * worksheet tab, points the GUI at the connection and installs a script runner context on the
     * editor pane; failures are reported to the user.
     */
    private class ConnOpenListener implements IDBConnectionComboBoxListener {
        public ConnOpenListener() {
        }

        public void connectionOpening() {
        }

        /**
         * Runs for every connection the combo opens. The tab is renamed from the connection's
         * display name, then the GUI is updated and a script runner context is installed, and
         * finally the toolbar is refreshed.
         */
        public void connectionOpened(Connection conn) {
            String connectionName = Connections.getInstance().getConnectionName(conn);
            // The tab name is only set when the context node is a SqlNode, because the URL used to
            // find the tab comes from that node.
            if (getContext().getNode() instanceof SqlNode) {
                SqlNode sqlNode = (SqlNode) getContext().getNode();
                                if (sqlNode != null) {
                URL url = sqlNode.getURL();
                String displayName = Connections.getDisplayName(connectionName);
                    WorksheetUtil.setWorksheetTabName(url, displayName);
                                }
                }
            // m_gui is null before the GUI is built and after releaseGUI; in that case only the
            // toolbar refresh below runs.
            if (m_gui != null) {
                m_gui.updateWorksheetConnection(connectionName);

                // (re-)set ScriptRunnerContext in the worksheet
                Properties props = Connections.getInstance().getConnectionInfo(connectionName);
                GuiScriptRunnerContext scriptRunnerContext = null;
                if (props != null) {
                    // The GLOGIN context in the connection info is cloned; a new one with GUI
                    // prompt providers is made only when none is stored.
                    scriptRunnerContext = (GuiScriptRunnerContext) props.get(GLOGIN);
                    if (scriptRunnerContext != null) {
                        scriptRunnerContext = (GuiScriptRunnerContext) scriptRunnerContext.clone();
                    }
                }
                // Used when the connection info has no stored GLOGIN context. Each prompt-type
                // provider is a GUI implementation, so accept prompts, substitution variables,
                // passwords, connect fields and pauses are all answered through dialogs.
                if (scriptRunnerContext == null) {
                    scriptRunnerContext = new GuiScriptRunnerContext();
                    scriptRunnerContext.setPromptedFieldProvider(new GuiPromptedAcceptProvider());
                    scriptRunnerContext.setSubstitutionFieldProvider(new GuiPromptedSubstitutionProvider());
                    scriptRunnerContext.setPasswordFieldsProvider(new GuiPromptedPasswordFieldsProvider());
                    scriptRunnerContext.setConnectFieldsProvider(new GuiPromptedConnectFieldsProvider());
                    scriptRunnerContext.setHandlePauseProvider(new GuiHandlePauseProvider());
                    scriptRunnerContext.setHandleSetPauseProvider(new GuiHandleSetPauseProvider());
                }

                // The context is stored on the editor pane under SCRIPRUNNERCONTEXT, and
                // createWorksheetContext reads it from there. Because of this, a newly opened
                // connection replaces any context left from the previous connection instead of
                // being ignored.
                m_gui.getEditorPane().putProperty(SCRIPRUNNERCONTEXT, scriptRunnerContext);
            }
            // Refreshes enablement, since providers' checkActionEnabled results can depend on
            // whether a connection is now present.
            View.updateToolbarActions(m_toolbar);
        }

        /**
         * A user cancellation is not reported. Any other Exception is shown and the combo is
         * cleared, so the worksheet does not stay on a connection that failed to open. A Throwable
         * that is not an Exception, or a null one, is ignored.
         */
        public void connectionFailed(RaptorTaskEvent ev) {
            Throwable t = ev.getThrowable();
            if (!(t instanceof ConnectionCanceledException)) {
                if (t instanceof Exception) {
                    ExceptionHandler.handleException((Exception) t);
                    m_connCombo.setCurrentConnection(null);
                }
            }
        }

        /**
         * Reports the same kinds of error as connectionFailed but leaves the combo selection
         * unchanged.
         */
        public void connectionCanceled(RaptorTaskEvent ev) {
            Throwable t = ev.getThrowable();
            if (!(t instanceof ConnectionCanceledException)) {
                if (t instanceof Exception) {
                    ExceptionHandler.handleException((Exception) t);
                }
            }
        }
    }

    /**
     * A single instance, registered on each combo that initToolbar creates and detached through
     * removeConnectionOpenListener before a combo is disposed.
     */
    private ConnOpenListener connOpenListener = new ConnOpenListener();

    /**
     * Routes IDE commands for this worksheet. Command ids that belong to a provider go to that
     * provider; the rest are built-in editing and navigation commands acting on the focused
     * component. update mirrors handleEvent and sets each action's enabled state.
     */
    private class OLAPWorksheetController<V> implements Controller {

        /**
         * Looks the command name up in m_idMap. It returns null for a null name or for a name that
         * no provider registered.
         */
        public ActionProvider<?> getProvider(String cmd) {
            return (cmd != null) ? (m_idMap.get(cmd)) : null;
        }

        /**
         * Converts the numeric command id to a name and uses it to find a provider. A provider
         * action runs as a background task added to the task manager. Without a provider, the id
         * is matched against the built-in commands. The return value tells the IDE whether this
         * controller consumed the command.
         */
        public boolean handleEvent(final IdeAction action, final Context ctx) {
            boolean handled = false;
            int id = action.getCommandId();
            final String cmd = Ide.findCmdName(id);
            final ActionProvider prov = getProvider(cmd);

            // Runs before any dispatch so the elapsed-time label from an earlier task never stays
            // visible beside a new one.
            clearTheTimerFromTheToolbar();
            // make sure we clean the timer, in case that this action was started something
            if (prov != null) {
                String clsName = prov.getClass().getSimpleName();

                // Only a few providers can run without a connection
                if (OLAPWorksheet.this.getConnectionName() == null && needConnection(clsName)) {
                    // Setting the combo to the chosen name opens that connection through
                    // ConnOpenListener. If the connection cannot be obtained, the combo is cleared
                    // instead.
                    RaptorTask<Object> task = new RaptorTask<Object>("", false, IRaptorTaskRunMode.IDE_STATUSBAR) {
                        protected Object doWork() throws TaskException {
                            String newConn =
                                ConnectionSelectorUI.getConnection(WorksheetResources.getString("SELECT_CONNECTION"),
                                                                   WorksheetResources.getString("CHOOSE_EXISTING"), "",
                                                                   false);
                            if (testConnection(newConn)) {
                                m_connCombo.setCurrentConnection(newConn);
                            } else {
                                m_connCombo.setCurrentConnection(null);
                            }
                            return null;
                        }
                    };
                    // Runs after the prompt task. If the user cancelled or the connection failed,
                    // getConnectionName is still null and the provider action is dropped without
                    // any message.
                    task.getDescriptor().addListener(new RaptorTaskAdapter() {
                            public void taskFinished(RaptorTaskEvent event) {
                                if (OLAPWorksheet.this.getConnectionName() != null) {
                                    WorksheetTaskWrapper runner =
                                        prov.doAction(cmd, createWorksheetContext());
                                    if (runner != null) {
                                        RaptorTaskManager.getInstance().addTask(runner);
                                    }
                                }
                            }
                        });

                    RaptorTaskManager.getInstance().addTask(task);
                } else {
                    WorksheetTaskWrapper runner = prov.doAction(cmd, createWorksheetContext());
                    if (runner != null) {
                        RaptorTaskManager.getInstance().addTask(runner);
                    }
                }
                // A command with a provider is always reported as handled, even when the
                // connection prompt was cancelled and nothing ran.
                handled = true;
            } else {
                // When the connection is closed, either the worksheet is closed or it is kept and
                // detached from the connection, depending on the WORKSHEETCLOSE preference.
                if (IDBEditor.CONN_CLOSED_CMD_ID == action.getCommandId()) {
                    if (OLAPWorksheet.this.closeOnConnDisconnect()) {
                        // Hands the action fetched by this id to the editor manager together with
                        // the current context. An ExpiredTextBufferException from that call is
                        // swallowed, so handled keeps its earlier false value.
                        IdeAction closeAction = IdeAction.get(48);
                        try {
                            handled = EditorManager.getEditorManager().handleEvent(closeAction, ctx);
                        } catch (ExpiredTextBufferException ete) {
                            //Ignore ExpiredTextBufferException
                        }
                    } else {
                        m_connCombo.setCurrentConnection(null);
                        handled = true;
                    }
                }

                // The built-in commands act on whatever component the GUI reports as focused. With
                // no GUI or no focus component, none of them is handled.
                Component comp = getFocusComponent();
                if (comp != null) {
                    if (id == 18) { // copy
                        performCopy(comp);
                        handled = true;
                    } else if (id == 17) { // cut
                        performCut(comp);
                        handled = true;
                    } else if (id == 19) { // paste
                        performPaste(comp);
                        handled = true;
                    } else if (id == 78) { // paste from the clipboard stack
                        // The pane only pastes if the clipboard stack actually changed the current
                        // clipboard entry, but the command counts as handled either way.
                        boolean adjusted = ClipboardStack.adjustCurrentClipboard();
                        comp.requestFocusInWindow();
                        if (adjusted) {
                            getFocusedEditorPane().paste();
                        }
                        handled = true;
                    } else if (id == 20) { // delete
                        performDelete(comp);
                        handled = true;
                    } else if (id == 22) { // select all
                        performSelectAll(comp);
                        handled = true;
                    } else if (id == 74) { // navigate forward
                        // Navigation is handled only when the event targets this worksheet and
                        // keyboard focus is outside the editor pane, for example on a result tab.
                        // Otherwise handled stays false and the IDE can apply its own behaviour.
                        if (ctx.getView() == OLAPWorksheet.this) {
                            OLAPWorksheetTabbedPane worksheetPane = 
                                ((OLAPWorksheetGUI) getGUI()).getWorksheetTabbedPane();
                            if ((worksheetPane != null) && tabHasFocus()) {
                                worksheetPane.navigateForward();
                                handled = true;
                            }
                        }
                    } else if (id == 73) { // navigate back
                        if (ctx.getView() == OLAPWorksheet.this) {
                            OLAPWorksheetTabbedPane worksheetPane = 
                                ((OLAPWorksheetGUI) getGUI()).getWorksheetTabbedPane();
                            if ((worksheetPane != null) && tabHasFocus()) {
                                worksheetPane.navigateBack();
                                handled = true;
                            }
                        }
                    } else if (id == 81) { // selection mode
                        // Switches the selection model on every open OLAPWorksheet, not only this
                        // one, so all worksheets keep the same selection mode.
                        List<Editor> editors = EditorManager.getEditorManager().getAllEditors();
                        for (Editor editor : editors) {
                            if (editor instanceof OLAPWorksheet) {
                                OLAPWorksheetGUI oworksheetGUI = (OLAPWorksheetGUI) editor.getGUI();
                                BasicEditorPane editorPane = oworksheetGUI.getEditorPane();

                                if (editorPane.getCaret() instanceof BasicCaret) {
                                    BasicCaret basicCaret = (BasicCaret) editorPane.getCaret();
                                    // The current selection is uninstalled before the new one is
                                    // installed, so that the old one stops listening to the pane.
                                    basicCaret.getEditorSelection().deinstall();

                                    EditorSelection selection;
                                    // The toggle state chooses the model: true installs
                                    // EditorSelectionWrap with type property 20, false installs
                                    // EditorSelectionColumns with 21. Panes whose caret is not a
                                    // BasicCaret are skipped.
                                    if (action.getState()) {
                                        selection = new EditorSelectionWrap();
                                        editorPane.putIntegerProperty("caret-editor-selection-type", 20);
                                    } else {
                                        selection = new EditorSelectionColumns();
                                        editorPane.putIntegerProperty("caret-editor-selection-type", 21);
                                    }
                                    basicCaret.setEditorSelection(selection);
                                    selection.install(editorPane);
                                }
                            }
                        }

                        handled = true;
                    }
                }
            }

            return handled;
        }

        /**
         * Returns true only when the connection manager gives back a non-null connection for the
         * name. A DBException is shown to the user and yields false.
         */
        private boolean testConnection(String connName) {
            try {
                Connection conn = Connections.getInstance().getConnection(connName);
                return conn != null;
            } catch (DBException e) {
                ExceptionHandler.handleException(e);
            }

            return false;
        }

        /**
         * Any failure, including a missing combo, counts as not open.
         */
        private boolean testConnectionOpen() {
            try {
                String conn = OLAPWorksheet.this.m_connCombo.getCurrentConnectionName();
                return Connections.getInstance().isConnectionOpen(conn);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Matches on the provider's simple class name. For example, an OLAPClearActionProvider
         * instance gives "OLAPClearActionProvider", so false is returned and its action runs with
         * no connection. Renaming any of these four classes changes this behaviour.
         */
        private boolean needConnection(String clsName) {
            if (clsName.equals("ScratchEditorProvider") || clsName.equals("CaseChangeActionProvider") ||
                clsName.equals("OLAPClearActionProvider") || clsName.equals("BabelfishWorksheetProvider")) {
                return false;
            }
            return true;
        }

        /**
         * Posted to the event thread. It takes the same m_progressPanel lock the task viewers use,
         * so the label removal cannot interleave with a task UI being added or removed.
         */
        private void clearTheTimerFromTheToolbar() {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (m_progressPanel != null) {
                            if (m_timingLable != null) {
                                // hide the timer
                                synchronized (m_progressPanel) {
                                    m_progressPanel.remove(m_timingLable);
                                }
                            }
                        }
                    }
                });
        }

        // check if tab has focus
        private boolean tabHasFocus() {
            Component comp = OLAPWorksheet.this.getFocusedEditorPane();
            if (comp != null) {
                if (comp.hasFocus()) {
                    return false; // the editor pane has focus
                } else {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets the enabled state for the same commands handleEvent dispatches. Provider commands
         * build a fresh WorksheetContext on every call, and paste-from-stack (78) uses the same
         * check as ordinary paste. Navigation commands leave handled false when their conditions
         * fail, so the IDE decides their state.
         */
        public boolean update(final IdeAction action, final Context ctx) {
            boolean handled = false;
            int id = action.getCommandId();
            String cmd = Ide.findCmdName(id);
            ActionProvider prov = getProvider(cmd);
            if (prov != null) {
                action.setEnabled(prov.checkActionEnabled(cmd, OLAPWorksheet.this.createWorksheetContext()));
                handled = true;
            } else {
                Component comp = getFocusComponent();
                if (comp != null) {
                    if (id == 18) { // copy
                        action.setEnabled(canPerformCopy(comp));
                        handled = true;
                    } else if (id == 17) { // cut
                        action.setEnabled(canPerformCut(comp));
                        handled = true;
                    } else if (id == 19 || id == 78) { // paste
                        action.setEnabled(canPerformPaste(comp));
                        handled = true;
                    } else if (id == 20) { // delete
                        action.setEnabled(canPerformDelete(comp));
                        handled = true;
                    } else if (id == 22) { // select all
                        action.setEnabled(canPerformSelectAll(comp));
                        handled = true;
                    } else if (id == 74) { // navigate forward
                        if (ctx.getView() == OLAPWorksheet.this) {
                            if ((((OLAPWorksheetGUI) getGUI()).getWorksheetTabbedPane() != null) && tabHasFocus()) {
                                action.setEnabled(true);
                                handled = true;
                            }
                        }
                    } else if (id == 73) { // navigate back
                        if (ctx.getView() == OLAPWorksheet.this) {
                            if ((((OLAPWorksheetGUI) getGUI()).getWorksheetTabbedPane() != null) && tabHasFocus()) {
                                action.setEnabled(true);
                                handled = true;
                            }
                        }
                    } else if (id == 81) { // selection mode
                        action.setEnabled(true);
                        handled = true;
                    }
                }
            }
            return handled;
        }
    }

    /**
     * A BasicEditorPane answers through its own canCopy. Other text components need to be enabled
     * and to have a non-empty selection, and non-text components can never copy.
     */
    private boolean canPerformCopy(Component comp) {
        if (comp instanceof JTextComponent) {
            if (comp instanceof BasicEditorPane) {
                return ((BasicEditorPane) comp).canCopy();
            } else {
                JTextComponent textc = (JTextComponent) comp;
                return textc.isEnabled() && hasSelection(textc);
            }
        }

        return false;
    }

    /**
     * Like copy, but a plain text component must also be editable, since cutting modifies it.
     */
    private static boolean canPerformCut(Component comp) {
        if (comp instanceof JTextComponent) {
            if (comp instanceof BasicEditorPane) {
                return ((BasicEditorPane) comp).canCut();
            } else {
                JTextComponent textc = (JTextComponent) comp;
                return textc.isEditable() && textc.isEnabled() && hasSelection(textc);
            }
        }

        return false;
    }

    /**
     * Pasting needs no selection, only an enabled and editable component.
     */
    private static boolean canPerformPaste(Component comp) {
        if (comp instanceof JTextComponent) {
            if (comp instanceof BasicEditorPane) {
                return ((BasicEditorPane) comp).canPaste();
            } else {
                JTextComponent textc = (JTextComponent) comp;
                return textc.isEnabled() && textc.isEditable();
            }
        }

        return false;
    }

    /**
     * A focused JTable reports select-all as enabled even when it has no rows.
     */
    private static boolean canPerformSelectAll(Component comp) {
        if (comp instanceof JTextComponent) {
            JTextComponent textc = (JTextComponent) comp;
            return textc.isEnabled();
        } else if (comp instanceof JTable) {
            // Allow to call performSelectAll,even when no results
            return true;
        }

        return false;
    }

    /**
     * Unlike cut, delete does not require a selection, because it also works on the character
     * after the caret.
     */
    private boolean canPerformDelete(Component comp) {
        if (comp instanceof JTextComponent) {
            JTextComponent textc = (JTextComponent) comp;
            return textc.isEnabled() && textc.isEditable();
        }

        return false;
    }

    /**
     * Focus is returned to the component afterwards, so a copy started from the toolbar or menu
     * leaves typing in the same place. cut, paste and select-all follow the same pattern.
     */
    private void performCopy(Component comp) {
        if (comp instanceof JTextComponent) {
            JTextComponent textc = (JTextComponent) comp;
            textc.copy();
            comp.requestFocusInWindow();
        }
    }

    private void performCut(Component comp) {
        if (comp instanceof JTextComponent) {
            JTextComponent textc = (JTextComponent) comp;
            textc.cut();
            comp.requestFocusInWindow();
        }
    }

    private void performPaste(Component comp) {
        if (comp instanceof JTextComponent) {
            JTextComponent textc = (JTextComponent) comp;
            textc.paste();
            comp.requestFocusInWindow();
        }
    }

    /**
     * A BasicEditorPane runs its own "delete-next" action. Other text components use the standard
     * deleteNextCharAction from their action map, which removes the selection if there is one and
     * otherwise the next character. If that map or action is missing, nothing is deleted but focus
     * is still requested.
     */
    private void performDelete(Component component) {
        if (component instanceof JTextComponent) {
            if (component instanceof BasicEditorPane) {
                BasicEditorPane basicEditorPane = (BasicEditorPane) component;
                basicEditorPane.invokeAction("delete-next");
            } else {
                JTextComponent textComponent = (JTextComponent) component;
                ActionMap map = textComponent.getActionMap();

                if (map != null) {
                    Action action = map.get(DefaultEditorKit.deleteNextCharAction);

                    if (action != null) {
                        action.actionPerformed(new ActionEvent(textComponent, ActionEvent.ACTION_PERFORMED,
                                                               DefaultEditorKit.deleteNextCharAction));
                    }
                }
            }

            component.requestFocusInWindow();
        }
    }

    private void performSelectAll(Component comp) {
        if (comp instanceof JTextComponent) {
            JTextComponent textc = (JTextComponent) comp;
            textc.selectAll();
            comp.requestFocusInWindow();
        }
    }

    private static final Logger LOGGER = Logger.getLogger(OLAPWorksheet.class.getName());
    /**
     * The key for the keystroke context registry, used both for toolbar tooltip accelerators and
     * for the GUI's input map.
     */
    public static final String ACCEL_FILE = "oracle/dbtools/worksheet/editor/accelerators.xml";

    /**
     * The most recently shown context menu. The menu filter reads it when items are filtered, to
     * check whether that menu's view is a worksheet.
     */
    private ContextMenu _popup;

    /**
     * Adjusts the editor manager's shared context menu. For a worksheet view it hides formatter,
     * definition-lookup and refactor items, and for this worksheet it adds the provider context
     * actions.
     */
    private class ContextListener implements ContextMenuListener {
        public void menuWillShow(ContextMenu contextMenu) {
            _popup = contextMenu;
            Context context = contextMenu.getContext();
            View view = context.getView();

            // Hide the formatter, definition lookup and refactor items in the worksheet.
            contextMenu.addMenuFilter(new MenuFilter() {
                    public boolean accept(Component component) {
                        if (_popup.getContext().getView() instanceof OLAPWorksheet) {
                            if ((((JMenuItem) component).getAction() != null) &&
                                (((JMenuItem) component).getAction() instanceof IdeAction)) {
                                int actionId =
                                    ((IdeAction) ((JMenuItem) component).getAction()).getCommandId();
                                if ((actionId == FormatterMenu.FORMAT_ID) ||
                                    (actionId == FormatterMenu.FORMAT_POPUP_ID) ||
                                    (actionId == IdentifierDefinitionLookup.DEF_LOOKUP_ID)) {
                                    return false;
                                }
                            }
                            if (component instanceof AbstractButton) {
                                String str = Messages.getString("RefactorMenu.7");
                                if (((AbstractButton) component).getText().equalsIgnoreCase(str)) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                });

            // Only the worksheet whose view owns the menu adds its provider items. Other worksheet
            // instances share the same menu and listen to it too.
            if (view == OLAPWorksheet.this) {
                handleMenuPopup(contextMenu);
            }
        }

        public void menuWillHide(ContextMenu contextMenu) {
        }

        public boolean handleDefaultAction(Context context) {
            return false;
        }
    }

    /**
     * Tracks tasks the same way as ToolbarTaskViewer but keeps the progress panel hidden and shows
     * no elapsed time. It is handed to providers as the button task viewer.
     */
    private final class ButtonToolbarTaskViewer extends ToolbarTaskViewer {
        private ButtonToolbarTaskViewer() {
            super();
        }

        @Override
        public void makeProgressPanelVisible() {
            m_progressPanel.setVisible(false);
        }

        @Override
        public void callUpdateTimer(long elapsedTime) {
        }
    }

    /**
     * Shows each running task's UI in the toolbar's progress panel, and when the task ends
     * replaces it with the elapsed-time label. descUIMap is only touched while holding the
     * m_progressPanel lock.
     */
    private class ToolbarTaskViewer implements ITaskViewer {
        Map<RaptorTaskDescriptor, ITaskUI> descUIMap = new HashMap<RaptorTaskDescriptor, ITaskUI>();

        public void addTaskUI(ITaskUI ui) {
        }

        public void makeProgressPanelVisible() {
            m_progressPanel.setVisible(true);
        }

        public void callUpdateTimer(long elapsedTime) {
            updateTimer(elapsedTime);
        }

        /**
         * Creates the UI and registers it under its descriptor, then listens to the task. The
         * running event adds the UI panel, and a finished, failed or cancelled event removes it
         * and shows the timer. Panel changes are posted to the event thread.
         */
        public ITaskUI createTaskUI(RaptorTaskDescriptor descriptor) {
            final ITaskUI ui = (ITaskUI) new SimpleRaptorTaskUI(descriptor);
            synchronized (m_progressPanel) {
                descUIMap.put(descriptor, ui);
            }
            descriptor.addListener(new RaptorTaskAdapter() {
                    private void addTask() {
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // The timing label is removed first, so the task UI takes its
                                    // place at the west edge. The panel is then sized to the UI's
                                    // minimum size.
                                    synchronized (m_progressPanel) {
                                        m_progressPanel.remove(m_timingLable);
                                        m_progressPanel.add(ui.getPanel(), BorderLayout.WEST);
                                        m_progressPanel.setPreferredSize(ui.getPanel().getMinimumSize());
                                        makeProgressPanelVisible();
                                        View.updateToolbarActions(m_toolbar);
                                        m_toolbar.revalidate();
                                        m_toolbar.repaint();
                                    }
                                }
                            });
                    }

                    private void removeTask(final RaptorTaskEvent event) {
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    synchronized (m_progressPanel) {
                                        RaptorTaskDescriptor desc = event.getTaskDescriptor();
                                        // Runs only once the descriptor reports a status that is
                                        // no longer alive. An event that arrives while the task
                                        // still counts as alive leaves the panel and the map
                                        // unchanged.
                                        if (!IRaptorTaskStatus.isAlive(desc.getStatus())) {
                                            ITaskUI taskUI = getTaskUI(desc);
                                            if (taskUI != null) {
                                                m_progressPanel.remove(taskUI.getPanel());
                                            }
                                            descUIMap.remove(desc);
                                            // After the task UI is removed, a 100-pixel horizontal
                                            // strut is added, and then the timer label with the
                                            // task's elapsed time.
                                            m_progressPanel.add(Box.createHorizontalStrut(100));
                                            callUpdateTimer(event.getTaskDescriptor().getElapsedTime());
                                            View.updateToolbarActions(m_toolbar);
                                            m_toolbar.revalidate();
                                            m_toolbar.repaint();
                                        }
                                    }
                                }
                            });
                    }

                    public void taskFailed(RaptorTaskEvent event) {
                        // m_isBusy is updated from task events and read by createWorksheetContext,
                        // so providers see whether a task is running. A finished, failed or
                        // cancelled event clears it.
                        m_isBusy = false;
                        removeTask(event);
                    }

                    public void taskCancelled(RaptorTaskEvent event) {
                        m_isBusy = false;
                        removeTask(event);
                    }

                    public void taskFinished(RaptorTaskEvent event) {
                        m_isBusy = false;
                        removeTask(event);
                    }

                    public void taskRunning(RaptorTaskEvent event) {
                        m_isBusy = true;
                        addTask();
                    }
                });
            return ui;
        }

        // returns the UI only while it is shown in the progress panel
        @Override
        public ITaskUI getTaskUI(RaptorTaskDescriptor descriptor) {
            synchronized (m_progressPanel) {
                ITaskUI ui = descUIMap.get(descriptor);
                Component[] comps = m_progressPanel.getComponents();
                for (Component comp : comps) {
                    if (ui != null && comp == ui.getPanel()) {
                        return ui;
                    }
                }
                return null;
            }
        }

        /**
         * The cancel request is forwarded only while the task's UI is in the panel.
         */
        public void taskCancelRequested(RaptorTaskDescriptor descriptor) {
            IRaptorTaskUIListener taskUI = getTaskUI(descriptor);
            if (taskUI != null) {
                taskUI.cancelClicked(descriptor);
            }
        }

        /**
         * The pause request is forwarded only while the task's UI is in the panel.
         */
        public void taskPauseRequested(RaptorTaskDescriptor descriptor) {
            IRaptorTaskUIListener taskUI = getTaskUI(descriptor);
            if (taskUI != null) {
                taskUI.pauseClicked(descriptor);
            }
        }

        public void removeTaskUI(ITaskUI ui) {
        }
    }

    /**
     * The listener is registered on the editor manager's shared context menu once per worksheet
     * instance, and removed again in close.
     */
    protected void maybeInitListener() {
        // The null check keeps repeated calls from registering a second listener on the shared
        // menu.
        if (contextListener == null) {
            contextListener = new ContextListener();
            EditorManager.getEditorManager().getContextMenu().addContextMenuListener(contextListener);
        }
    }

    private ContextListener contextListener;
    public static final String SCRIPRUNNERCONTEXT = "ScriptRunnerContext";
    public static final String GLOGIN = "GLOGIN";
    /**
     * Static, so it is shared by every worksheet. It serializes the creation of script runner
     * contexts in createWorksheetContext.
     */
    private static Object LOCKPROPERTYUPDATE = new Object();

    /**
     * Maps command names to IdeActions. m_idMap maps the same names to their providers, and if two
     * providers register the same name, the one registered later wins in both maps.
     */
    protected Map<String, IdeAction> m_actionMap = new HashMap();
    private ChangeListener m_cl;

    private DBConnectionComboBox m_connCombo;
    private Controller m_controller = new OLAPWorksheetController();
    /**
     * A TreeSet, so actions are kept in WorksheetAction's natural order and two actions that
     * compare as equal are stored once. The toolbar set below has the same rules.
     */
    protected Set<WorksheetAction> m_ctxMenuActions = new TreeSet();
    private OLAPWorksheetGUI m_gui;
    protected Map<String, ActionProvider<?>> m_idMap = new HashMap();
    /**
     * True while a task tracked by a task viewer is running.
     */
    private boolean m_isBusy = false;
    private JPanel m_progressPanel;
    protected List<ActionProvider<?>> m_providers = new ArrayList();
    private ToolbarTaskViewer m_taskViewer = new ToolbarTaskViewer();
    private ButtonToolbarTaskViewer m_buttonTaskViewer = new ButtonToolbarTaskViewer();
    private JLabel m_timingLable;
    protected Toolbar m_toolbar;
    protected Set<WorksheetAction> m_toolbarActions =
        new TreeSet<WorksheetAction>();


    /**
     * Only registers the context listener and loads providers. The GUI, toolbar and connection
     * combo are created later, on first use.
     */
    public OLAPWorksheet() {
        // register the context menu listener
        maybeInitListener();
        initActions();
    }

    /**
     * One id gives a plain toolbar button for a local copy of the action, with its accelerator
     * shown in the tooltip. Several ids give a drop-down button whose menu holds the ToggleActions
     * for those ids, and the first slot is the default action. Each button and menu item is named
     * after its action's NAME.
     */
    private void addButtons(String[] ids) {
        if (ids.length == 1) {
            IdeAction ideAction = m_actionMap.get(ids[0]);

            IdeAction action = ideAction.newLocalAction(OLAPWorksheet.this);

            setupAcceleratorToolTip(action);
            ToolButton button = m_toolbar.add(action);
            button.setName(action.getValue(Action.NAME).toString());
            m_toolbar.add(button);
        } else {
            ToggleAction[] toggleActionGroup = new ToggleAction[ids.length];
            for (int idx = 0; idx < ids.length; idx++) {
                String cmd = ids[idx];
                IdeAction ideAction = m_actionMap.get(cmd);
                if (ideAction instanceof ToggleAction) {
                    toggleActionGroup[idx] = (ToggleAction) ideAction;
                }
            }
            ActionMenuToolButton button = new ActionMenuToolButton(toggleActionGroup[0]);
            button.setMenuActions(toggleActionGroup);

            m_toolbar.add(button);

            Component[] components = button.getPopup().getComponents();
            for (Component comp : components) {
                if (comp instanceof AbstractButton) {
                    AbstractButton cb = (AbstractButton) comp;
                    IdeAction action = (IdeAction) cb.getAction();
                    if (action != null) {
                        if (action instanceof IdeAction)
                            UIUtils.setupAccelerator(action);
                        cb.setName(action.getValue(Action.NAME).toString());
                    }
                }
            }
        }
    }

    /**
     * Builds a tooltip suffix from the first key sequence bound to the command in the worksheet
     * key map. For example, a single Ctrl+Enter binding gives " (Ctrl+Enter)". In a sequence of
     * several strokes the parts are joined with no separator, and key texts follow the platform
     * locale. Any exception is logged and the tooltip stays unchanged.
     */
    private void setupAcceleratorToolTip(IdeAction action) {
        try {
            // get primary accelerator
                KeyStrokeOptions kso = Ide.getSettings().getKeyStrokeOptions();
                KeyStrokeContext ksc = Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE);
                int id = action.getCommandId();
                List tooltip = kso.getLocalKeyMap(ksc).getKeyStrokesFor(id);
                if (tooltip != null && tooltip.size()>0) {
                    StringUtil.textWithoutMnemonic(action);
                    KeyStrokes ko = (KeyStrokes) tooltip.get(0);
                    StringBuffer accel = new StringBuffer(20);
                    accel.append( " (" );
                    for (int i=0; i<ko.getLength(); i++ ) {
                        KeyStroke ks = ko.getKeyStroke(i);
                        if (ks != null ) {
                            String mod = KeyEvent.getKeyModifiersText(ks.getModifiers());
                            if ( mod != null && mod.length() > 0) {
                                accel.append(mod);
                                accel.append("+");
                            }
                            accel.append(KeyEvent.getKeyText( ks.getKeyCode() ));
                        }
                    }
                    accel.append(")");
                    action.putValueDirectly("last-tooltip-suffix", accel.toString());
                    }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Inserts at the caret position, not at the end of the document. A null string or a read-only
     * pane leaves the text unchanged, and a BadLocationException is logged.
     */
    public void appendText(String str) {
        if (str == null)
            return;
        JTextComponent jtextcomponent = this.getFocusedEditorPane();
        if (jtextcomponent.isEditable()) {
            Document doc = jtextcomponent.getDocument();
            try {
                doc.insertString(jtextcomponent.getCaretPosition(), str, null);
                jtextcomponent.requestFocusInWindow();
            } catch (BadLocationException e) {
                LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            return;
        }
    }


    /**
     * True when the selection covers at least one character, that is, when its start and end
     * differ.
     */
    private static boolean hasSelection(javax.swing.text.JTextComponent comp) {
        return comp.getSelectionStart() != comp.getSelectionEnd();
    }


    /**
     * super.close runs first, then tabs are removed, with any failure logged so cleanup continues.
     * After that the shared context menu listener and the navigation controllers added in
     * initActions are removed, and the GUI is released last.
     */
    @Override
    public void close() {
        super.close();
        OLAPWorksheetTabbedPane worksheetPane = 
            m_gui.getWorksheetTabbedPane();
        try {
            worksheetPane.removeAllTabs();
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
        if (contextListener != null) {
            EditorManager.getEditorManager().getContextMenu().removeContextMenuListener(contextListener);
            contextListener = null;
        }
        IdeAction navAction = IdeAction.find(73);
        if (navAction != null) {
            navAction.removeController(m_controller);
        }
        navAction = IdeAction.find(74);
        if (navAction != null) {
            navAction.removeController(m_controller);
        }
        releaseGUI();
    }


    /**
     * Reads the WORKSHEETCLOSE preference. true closes the worksheet when its connection is
     * closed, and false only clears the combo.
     */
    public boolean closeOnConnDisconnect() {
        DBConfig config = DBConfig.getInstance();
        return config.getBoolean("WORKSHEETCLOSE");

    }

    /**
     * Preselects the connection stored in the editor context, if there is one, and starts insight
     * for it. Every later combo action restarts insight for the name held in the context property,
     * which getContext(EventObject) keeps in step with the combo.
     */
    private DBConnectionComboBox createCombo() {
        DBConnectionComboBox box = new DBConnectionComboBox();
        String connName = getConnectionFromContext();
        if (connName != null) {
            box.setCurrentConnection(connName);
            m_gui.updateWorksheetConnection(connName);
            OLAPWorksheetGUI wgui = (OLAPWorksheetGUI) getGUI();
            wgui.invokeInsight(connName);
        }

        box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    String name = getConnectionFromContext();
                    if (name != null) {
                        ((OLAPWorksheetGUI) getGUI()).invokeInsight(name);
                    }

                }
            });

        return box;
    }

    /**
     * Adds each provider's panels in provider order. It then installs the worksheet key map and
     * listens to keystroke option changes so the map is rebuilt when the user edits key bindings;
     * releaseGUI removes that listener.
     */
    private void createGUI() {
        m_gui = new OLAPWorksheetGUI(this);

        for (ActionProvider<?> p : m_providers) {
            int panelCount = p.getPanelCount();
            for (int i = 0; i < panelCount; i++) {
                m_gui.addPanel(p.getPanelAt(i));
            }
        }


        final KeyStrokeOptions kso = Ide.getSettings().getKeyStrokeOptions();
        m_cl = new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
                if (ev.getSource() == kso) {
                    updateKeyMap(kso);
                }
            }
        };

        kso.addChangeListener(m_cl);
        updateKeyMap(kso);
    }


    /**
     * Builds a new WorksheetContext for each provider call. It carries the GUI state, the
     * connection name (set only when it is non-empty), both task viewers, the file URL, the
     * provider map, the busy flag, a script runner context and the query builder panel.
     */
    protected WorksheetContext createWorksheetContext() {
        WorksheetContext ctx = new WorksheetContext();
        m_gui.updateContext(ctx);

        String conn = getConnectionName();

        if (ModelUtil.hasLength(conn)) {
            ctx.setConnectionName(conn);
        }

        ctx.setTaskViewer(m_taskViewer);
        ctx.setButtonTaskViewer(m_buttonTaskViewer);

        URL url = getContext().getNode().getURL();
        ctx.setFileURL(url);

        // Worksheet-scheme URLs are temporary files, so save-as is turned off on the node for
        // them.
        ctx.setIsTemporaryFile(OLAPWorksheetURLFileSystemHelper.isWorksheetURL(url));

        // unsaved file flag
        if (ctx.isTemporaryFile()) {
            getContext().getNode().getAttributes().unset(ElementAttributes.EDITOR_SAVEABLE_AS);
        }

        ctx.setProviders(m_idMap);
        ctx.setBusy(m_isBusy);

        // set ScriptRunnerContext
        GuiScriptRunnerContext scriptRunnerContext =
            (GuiScriptRunnerContext) ctx.getEditor().getProperty(SCRIPRUNNERCONTEXT);
        // When the pane has no context yet, one is chosen under the shared lock. The first choice
        // is a clone of the connection's GLOGIN context. Next comes a re-read of the pane
        // property, because another call may have set it while this one waited for the lock. The
        // last choice is a new context with GUI prompt providers. Whichever is chosen is stored on
        // the pane, so later calls take the quick path.
        if (scriptRunnerContext == null) {
            synchronized (LOCKPROPERTYUPDATE) {
                Properties props = Connections.getInstance().getConnectionInfo(ctx.getConnectionName());
                GuiScriptRunnerContext datasheetContext = null;
                if (props != null) {
                    datasheetContext =
                        (GuiScriptRunnerContext) props.get(GLOGIN);
                }
                if (datasheetContext == null) { // get from editor context
                    scriptRunnerContext =
                        (GuiScriptRunnerContext) ctx.getEditor().getProperty(SCRIPRUNNERCONTEXT);

                } else {
                    scriptRunnerContext = (GuiScriptRunnerContext) datasheetContext.clone();
                }
                if (scriptRunnerContext == null) {
                    scriptRunnerContext = new GuiScriptRunnerContext();
                    scriptRunnerContext.setPromptedFieldProvider(new GuiPromptedAcceptProvider());
                    scriptRunnerContext.setSubstitutionFieldProvider(new GuiPromptedSubstitutionProvider());
                    scriptRunnerContext.setPasswordFieldsProvider(new GuiPromptedPasswordFieldsProvider());
                    scriptRunnerContext.setConnectFieldsProvider(new GuiPromptedConnectFieldsProvider());
                    scriptRunnerContext.setHandlePauseProvider(new GuiHandlePauseProvider());
                    scriptRunnerContext.setHandleSetPauseProvider(new GuiHandleSetPauseProvider());
                }
                ctx.getEditor().putProperty(SCRIPRUNNERCONTEXT, scriptRunnerContext);
                ctx.setScriptRunnerContext(scriptRunnerContext);
            }
        } else {
            ctx.setScriptRunnerContext(scriptRunnerContext);
        }
        // The node is set on every call, so the context always refers to the worksheet's current
        // node even when it was reused.
        scriptRunnerContext.node = getContext().getNode();

        // set Query Builder edit panel
        ctx.setQueryBuilderEditPanel(m_gui.getQueryBuilderEditPanel());

        return ctx;
    }


    /**
     * Once the toolbar has created the combo, the combo is the source of the connection name.
     * Before that, the name comes from the editor context property.
     */
    public String getConnectionName() {
        return (m_connCombo != null) ? m_connCombo.getCurrentConnectionName() : getConnectionFromContext();
    }

    private String getConnectionFromContext() {
        return _context != null ? (String) _context.getProperty("Connections.db_name") : null;
    }

    /**
     * Every context handed out carries the combo's current connection name. This way commands and
     * createCombo's listener see the current selection, not the name the worksheet was opened
     * with.
     */
    public synchronized Context getContext(EventObject object) {
        Context context = super.getContext(object);
        if (context != null && m_connCombo != null) {
            context.setProperty("Connections.db_name", m_connCombo.getCurrentConnectionName());
        }
        return context;
    }

    /**
     * Produces a unique "Untitled" name with a .sql extension in the user's true home directory.
     */
    private URL getNewURL() {
        URL homeDir = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
        DefaultNameGenerator nameGen =
            new DefaultNameGenerator("Untitled", ".sql", -1);
        return URLFactory.newUniqueURL(homeDir, nameGen);
    }

    public Controller getController() {
        return m_controller;
    }

    /**
     * Returns null until the GUI exists.
     */
    public JComponent[] getCustomCells() {
        if (m_gui != null) {
            return m_gui.getEdtiorStatusBar().getStatusBarCells();
        } else {
            return null;
        }
    }

    public Component getDefaultFocusComponent() {
        BasicEditorPane p = getFocusedEditorPane();
        return (p != null ? p : super.getDefaultFocusComponent());
    }

    /**
     * Reports both scroll bars as never shown and the editor as not scrollable, so the host does
     * not wrap the GUI in another scroll pane. All other attributes are handled by the superclass.
     */
    public Object getEditorAttribute(String attrName) {
        if ("horizontal_scrollbar_policy".equals(attrName)) {
            return new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        } else if ("vertical_scrollbar_policy".equals(attrName)) {
            return new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        } else if ("scrollable".equals(attrName))
            return Boolean.FALSE;
        return super.getEditorAttribute(attrName);
    }

    /**
      * Returns the component in the current OLAP Worksheet to receive focus.
      */
    private Component getFocusComponent() {
        return ((m_gui != null) ? m_gui.getFocusComponent() : null);
    }

    /**
      * Returns the component in the current OLAP Worksheet used for help.
      */
    private Component getHelpFocusComponent() {
        return ((m_gui != null) ? m_gui.getHelpFocusComponent() : null);
    }

    /**
     * Prefers the focus component when it is an editor pane, and otherwise falls back to the GUI's
     * main editor pane. The result is null only when there is no GUI.
     */
    public BasicEditorPane getFocusedEditorPane() {
        BasicEditorPane p = ((m_gui != null) ? m_gui.getEditorPane() : null);
        Component c = getFocusComponent();
        return (c instanceof BasicEditorPane) ? (BasicEditorPane) c : ((p instanceof BasicEditorPane) ? p :
                                                                                                       null);
    }

    public Component getGUI() {
        return getWorksheetGUI();
    }

    /**
     * The script output topic is chosen when the help focus component is a RunScriptPanel or sits
     * inside one. The ancestor walk stops at the first ancestor of the same class as the GUI's
     * parent. Every other case gets the default topic.
     */
    public HelpInfo getHelpInfo() {
        boolean relativeLink = false;
        String topic = "dml_basics.htm"; //default help page
        Component comp = getHelpFocusComponent();

        if ((comp != null) && (comp instanceof RunScriptPanel)) {
            topic = "f1_scriptoutput_html";
            relativeLink = true;
        }
        if ((comp != null) && (relativeLink == false)) {
            Container parent;
            for (parent = comp.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof RunScriptPanel) {
                    topic = "f1_scriptoutput_html";
                    break;
                }
                Component gui = getGUI();
                if (gui != null) {
                    if (parent.getClass().equals(gui.getParent().getClass())) {
                        break;
                    }
                }
            }
        }

        if (relativeLink) {
            HelpInfo helpinfo = new HelpInfo("f1_scriptoutput_html");
            return helpinfo;
        } else
            return new HelpInfo(topic);
    }


    public AbstractLogPage getLogPage() {
        LogManager logManager = LogManager.getLogManager();
        return (AbstractLogPage) logManager.getMsgPage();
    }

    /**
     * Reaches the parser through the GUI's folding plugin, so the GUI must already exist.
     */
    public OLAPDMLBackgroundParser getParser() {
        return this.m_gui.m_foldingPlugin.parser;
    }

    public WorksheetResultPanel getSelectedResultPanel() {
        return m_gui.getSelectedResultPanel();
    }

    /**
     * The toolbar is built once and reused. addActionProvider sets m_toolbar to null to force a
     * rebuild on the next call.
     */
    public Toolbar getToolbar() {
        if (m_toolbar == null) {
            m_toolbar = getWorksheetGUI().getToolbar();
            initToolbar();
        }
        return m_toolbar;
    }

    /**
     * Lays out the toolbar from scratch. Buttons come in action order, with a separator each time
     * the section number grows; for example, sections 1, 1, 2 give A B | C. After the buttons come
     * a separator, glue that pushes the rest to the right, the hidden progress panel, a 10-pixel
     * strut and a new connection combo.
     */
    private void initToolbar() {

        m_toolbar.removeAll();

        Iterator<WorksheetAction> iter = m_toolbarActions.iterator();

        if (iter.hasNext()) {
            WorksheetAction action = iter.next();
            int section = action.getSection();
            String[] ids = action.getIds();
            addButtons(ids);
            while (iter.hasNext()) {
                action = iter.next();
                int as = action.getSection();
                if (action.getSection() > section) {
                    section = as;
                    m_toolbar.addSeparator();
                }
                ids = action.getIds();
                addButtons(ids);
            }
        }

        m_toolbar.addSeparator();
        m_toolbar.add(Box.createHorizontalGlue());

        m_progressPanel = new JPanel(new BorderLayout());
        m_progressPanel.setOpaque(false);
        m_timingLable = new JLabel();
        m_toolbar.add(m_progressPanel);
        m_progressPanel.setVisible(false);
        m_toolbar.add(Box.createHorizontalStrut(10));

        // Creating the combo here replaces m_connCombo, so every rebuild attaches connOpenListener
        // to the new combo.
        m_connCombo = createCombo();
        m_connCombo.addConnectionOpenListener(connOpenListener, null);

        JComboBox combo = m_connCombo.getJComboBox();
        m_toolbar.add(combo);
    }


    /**
     * Registers the actions of the given providers in the id, action, toolbar and context-menu
     * maps. The providers are not added to m_providers, so none of their panels are shown. The old
     * combo is detached and disposed, and the toolbar is rebuilt so the new buttons appear.
     */
    public void addActionProvider(ArrayList<ActionProvider> provider) {
        for (ActionProvider ap : provider) {
            int nProvActionCount = ap.getActionsCount();
            for (int nProvI = 0; nProvI < nProvActionCount; nProvI++) {
                WorksheetAction action = ap.getActionAt(nProvI);
                for (String oId : action.getIds()) {
                    m_idMap.put(oId, ap);
                    IdeAction ideAction = action.getIdeAction(oId);
                    m_actionMap.put(oId, ideAction);
                }
                WorksheetAction.ActionType actionType = action.getType();
                if (actionType.isToolbarAction()) {
                    m_toolbarActions.add(action);
                    if (m_toolbar != null) {

                    }
                }
                if (actionType.isContextMenuAction()) {
                    m_ctxMenuActions.add(action);
                }
            }

        }
        if (m_connCombo != null) {
            m_connCombo.removeConnectionOpenListener();
            m_connCombo.dispose();
        }
        m_toolbar = null;
        this.getToolbar();
        this.getGUI().repaint();
    }


    public Component getFixedTopMargin() {
        return this.getToolbar();
    }


    private OLAPWorksheetGUI getWorksheetGUI() {
        if (m_gui == null) {
            createGUI();
        }

        return m_gui;
    }


    /**
     * Each provider context action is inserted just before the IDE's dynamic context-menu section.
     * A single-id action becomes a plain item, and a multi-id action becomes a submenu whose label
     * has its mnemonic stripped and reused as the key code. Ids with no IdeAction are skipped.
     */
    private void handleMenuPopup(ContextMenu aMenu) {
        float fPos = JDeveloperMenuConstants.SECTION_DYNAMIC_CTXT_MENU - 0.01f;
        for (WorksheetAction action : m_ctxMenuActions) {
            String[] ids = action.getIds();
            if (ids.length == 1) {
                IdeAction ideAction = m_actionMap.get(ids[0]);
                if (ideAction != null) {
                    aMenu.add(aMenu.createMenuItem(ideAction.newLocalAction(OLAPWorksheet.this)), fPos);
                }
            } else {
                String label = action.getMenuLabel();
                JMenu jmenu =
                    aMenu.createSubMenu(StringUtils.stripMnemonic(label), StringUtils.getMnemonicKeyCode(label));
                for (String id : ids) {
                    IdeAction ideAction = m_actionMap.get(id);
                    if (ideAction != null) {
                        jmenu.add(aMenu.createMenuItem(ideAction.newLocalAction(OLAPWorksheet.this)));
                    }
                }

                aMenu.add(jmenu, fPos);
            }
        }
    }

    /**
     * Instantiates every provider the hook supplies. A provider whose class cannot be loaded or
     * instantiated is logged and skipped, and the others still load. After that, this controller
     * is attached to the navigation actions 73 and 74, which close detaches again.
     */
    private void initActions() {
        Iterator<MetaClass<? extends ActionProvider<?>>> providerIterator = OLAPWorksheetHook.getProviders();
        while (providerIterator.hasNext()) {
            try {
                ActionProvider ap = (ActionProvider) providerIterator.next().newInstance();
                m_providers.add(ap);
                int nProvActionCount = ap.getActionsCount();
                for (int nProvI = 0; nProvI < nProvActionCount; nProvI++) {
                    WorksheetAction action = ap.getActionAt(nProvI);
                    for (String oId : action.getIds()) {
                        m_idMap.put(oId, ap);
                        IdeAction ideAction = action.getIdeAction(oId);
                        m_actionMap.put(oId, ideAction);
                    }

                    WorksheetAction.ActionType actionType = action.getType();
                    if (actionType.isToolbarAction()) {
                        m_toolbarActions.add(action);
                    }
                    if (actionType.isContextMenuAction()) {
                        m_ctxMenuActions.add(action);
                    }
                }
            } catch (InstantiationException ie) {
                LOGGER.log(Level.WARNING, ie.getStackTrace()[0].toString(), ie);
            } catch (IllegalAccessException iae) {
                LOGGER.log(Level.WARNING, iae.getStackTrace()[0].toString(), iae);
            } catch (ClassNotFoundException cnfe) {
                LOGGER.log(Level.WARNING, cnfe.getStackTrace()[0].toString(), cnfe);
            }
        }

        // register navigate back and forward
        IdeAction action = IdeAction.find(73);
        if (action != null) {
            action.addController(m_controller);
        }

        action = IdeAction.find(74);
        if (action != null) {
            action.addController(m_controller);
        }

        // Looks up the IdeAction for id 81, the id the controller handles as selection mode. The
        // returned action is not used here.
        IdeAction.get(81);

    }

    public boolean isExpandable(JComponent comp) {
        return false;
    }

    /**
     * Asks for focus on the editor pane, or on the superclass default when there is no pane.
     */
    public void open() {
        Component comp = getDefaultFocusComponent();
        comp.requestFocusInWindow();
    }

    /**
     * Releasing is skipped when there is no GUI, so calling it twice is harmless. The combo is
     * cleared while its listener is still attached, and only then is the listener removed and the
     * combo disposed; last, the GUI is disposed and dropped, so the next getGUI builds a new one.
     */
    private void releaseGUI() {
        if (m_gui != null) {
            Ide.getSettings().getKeyStrokeOptions().removeChangeListener(m_cl);

            if (m_connCombo != null) {
                // Deregister combo listeners.
                m_connCombo.setCurrentConnection(null);
                m_connCombo.removeConnectionOpenListener();
                m_connCombo.dispose();
            }
            m_gui.dispose();
            m_gui = null;
        }

    }


    /**
     * With a selection only the selected text is replaced; otherwise the whole document is
     * replaced by str. A null string does nothing.
     */
    public void replaceText(String str) {
        if (str == null)
            return;
        JTextComponent jtextcomponent = this.getFocusedEditorPane();
        if (jtextcomponent.getSelectedText() != null) {
            jtextcomponent.replaceSelection(str);
        } else {
            jtextcomponent.setText(str);
        }
        jtextcomponent.requestFocusInWindow();
    }


    /**
     * Synchronized like getContext(EventObject), so a context is never replaced while another
     * thread is copying the combo's connection name into it.
     */
    public synchronized void setContext(Context context) {
        super.setContext(context);
    }

    public void update(Object source, UpdateMessage message) {
    }

    /**
     * Installs the user's local key map for ACCEL_FILE as input map 1 of the GUI. Nothing happens
     * when the keystroke context, the map or the GUI is missing.
     */
    private void updateKeyMap(KeyStrokeOptions kso) {
        if (kso != null) {
            KeyStrokeContext ksc = Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE);
            if (ksc != null) {
                MultiInputMap map = MultiMapAdapter.getLocalMap(kso, ksc);
                if (m_gui != null && map != null) {
                    m_gui.setInputMap(1, map);
                }
            }
        }
    }

    /**
     * Converts milliseconds to seconds and shows the result through the WORKSHEET_TIMING_FORMAT
     * pattern, for example 1534 gives 1.534. Zero or negative times show as 0. It is called from
     * removeTask while that code holds the panel lock on the event thread.
     */
    public void updateTimer(long elapsedTime) {
        if (m_progressPanel != null) {
            //format the elapsed time to seconds and milliSeconds
            float timerText = 0;
            if (elapsedTime > 0) {
                timerText = (Float.parseFloat("" + elapsedTime)) / 1000;
            }
            // update the timer
            Object[] objargs = new Object[1];
            objargs[0] = new Float(timerText);
            String timerStr =
                MessageFormat.format(WorksheetResources.getString("WORKSHEET_TIMING_FORMAT"), objargs);
            m_timingLable.setText(" " + timerStr);

            // Adding the label again moves it, since a Swing component has only one parent.
            m_progressPanel.add(m_timingLable);
        }

    }

    /**
     * Relies on the combo already existing. A DBException is logged and null is returned.
     */
    public Connection getConnection() {
        Connection conn = null;
        try {
            conn = Connections.getInstance().getConnection(m_connCombo.getCurrentConnectionName());
        } catch (DBException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return conn;
    }

    /**
     * Same lookup as getConnection but returns the Database model for the selected connection, or
     * null after a logged DBException.
     */
    public Database getDatabase() {
        Database jdb = null;
        try {
            jdb = Connections.getInstance().getDatabase(m_connCombo.getCurrentConnectionName());
        } catch (DBException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return jdb;
    }
}
