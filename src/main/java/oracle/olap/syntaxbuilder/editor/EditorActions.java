/*
 * Builds the edit, compile and run commands for a calculated-measure expression editor pane and
 * keeps their enabled state in step with the caret, the selection, the document and the undo
 * manager. The enum Type names each command, and get maps it to its Swing Action. The commands
 * listed in ideActions are also registered as IDE actions with this object as their controller, so
 * handleEvent and update serve them only while this pane's code editor is the active view. Key
 * bindings and enablement are refreshed from caret moves, undoable edits and IDE update calls. Run
 * checks the syntax, saves a dirty node first and resumes in metadataUpdated, then builds a cube
 * data viewer in a modal background task and shows it later on the event thread.
 */
package oracle.olap.syntaxbuilder.editor;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.plsql.CompileArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.insight.InsightBundle;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.WaitCursor;
import oracle.ide.view.View;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.popup.HtmlContentProvider;
import oracle.javatools.editor.popup.HtmlPopup;
import oracle.javatools.editor.popup.HtmlPopupView;
import oracle.javatools.editor.popup.PopupEventListener;
import oracle.javatools.editor.popup.StaticHtmlContentProvider;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.MetadataUpdateListener;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.cubeviewer.CubeDataViewerDialog;
import oracle.olap.data.CubeMetadataContextImpl;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.syntaxbuilder.editor.plugins.CalcSelectionEditorPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.TemplateHandlerEmbedEditorPlugin;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.util.OLAPHelpProvider;

/**
 * Edit Actions for the CalculatedMeasure page header. toolbar cut, copy,
 * paste,... BasicEditorPane undo,redo - simple undo system using UndoManager
 */
public class EditorActions implements ChangeListener, UndoableEditListener,
        Controller {
    /**
     * Icon source for setActionValues; when it is null, actions get names and tooltips but no
     * icons.
     */
    private final FetchIcon fetchIcon;
    /**
     * Static, so every instance shares it: once a file is chosen, later saves from any editor
     * write to that same file without asking again.
     */
    private static File path; // save path
    /**
     * Editor pane that nearly every action reads without a null check; it may be null after
     * construction and is then supplied through setEditorPane before the actions are used.
     */
    private BasicEditorPane text;// editor window
    private final SyntaxParser parser; // Syntax parser
    /**
     * Only UndoAction guards against this being null.
     */
    private final UndoManager undoMan; // undo manager
    /**
     * Supplies the inner expression that both DeleteOuterAction and its enablement in stateChanged
     * depend on.
     */
    private CalcSelectionEditorPlugin calcSel;// selected cal from editor
    private final AbstractAction undoAction; // undo action
    private final AbstractAction redoAction; // redo action
    private final AbstractAction copyAction; // copy action
    private final AbstractAction pasteAction; // paste action
    private final AbstractAction cutAction; // cut action
    private final AbstractAction saveAction; // save action
    private final AbstractAction clearAction; // clear action
    private final AbstractAction formatAction; // format action
    private final AbstractAction validateAction; // validate action
    private final AbstractAction quickDocAction; // javadoc-style doc popup
    private final AbstractAction viewExceptionAction; // View Exception action
    private final AbstractAction deleteOutter; // delete outer expression
    private final AbstractAction runAction; // run action
    private final AbstractAction compileAction; // compile action
    private final AbstractAction changeFocusAction; // change focus to the
                                                    // template editor

    private static final Logger LOG =
            Logger.getLogger(EditorActions.class.getName());

    /**
     * Paste and format push text through this handler's insertSyntax instead of writing to the
     * pane, and compile, run and view-exception read syntax state from it.
     */
    private InsertionHandlerEditorPlugin ihandler;
    private Spec spec;
    /**
     * Together with schemaName, this keys every OLAPMetadataCache lookup and the update-listener
     * registration used by RunAction.
     */
    private String connectionName;
    private String schemaName;
    /**
     * Used by the resumed run in metadataUpdated; the direct run path takes the cube name from the
     * node instead.
     */
    private String cubeName;

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        // Only refreshes undo and redo enablement; it does not add the edit to undoMan. Both
        // actions also require an editable pane, so a read-only pane keeps them disabled whatever
        // the undo history holds.
        undoAction.setEnabled(undoMan.canUndo() && text.isEditable());
        redoAction.setEnabled(undoMan.canRedo() && text.isEditable());
    }

    @Override
    public boolean handleEvent(IdeAction action, Context context) {
        // Only intercept when the CalculatedMeasure editor is active
        if (context.getView() != CodeEditor.getCodeEditor(text))
            return false;
        // fromCommandId searches only ideActions, so a command outside that list yields null and
        // is left to other controllers by returning false.
        Type type = EditorActions.Type.fromCommandId(action.getCommandId());
        if (type == null)
            return false;
        get(type).actionPerformed(null);
        // Returning true tells the IDE the command was consumed, so it is not passed on to other
        // controllers.
        return true;
    }

    @Override
    public boolean update(IdeAction action, Context context) {
        // Another active view means the command belongs to a different editor; returning false
        // leaves its state alone.
        if (context.getView() != CodeEditor.getCodeEditor(text))
            return false;
        // Recomputes every selection- and text-dependent flag first, so the copied flag below
        // reflects the current caret and document.
        stateChanged(null);
        // This controller is added only to the IDE actions of ideActions in setView, so the
        // command id is expected to map to one of them.
        action.setEnabled(get(EditorActions.Type.fromCommandId(action.getCommandId())).isEnabled());
        return true;
    }

    /**
     * Key bindings need a pane, so setting a new pane installs them again on it.
     */
    public void setEditorPane(BasicEditorPane pane) {
        text = pane;
        setupKeyBindings();
    }

    /**
     * getIdeAction finds or creates the IDE action for each command in ideActions before this
     * controller is attached to it, and the controller is detached when the view closes.
     */
    public void setView(View view) {

        for (EditorActions.Type type : ideActions)
            getIdeAction(type).addController(this);
        view.addViewListener(new ViewListener() {

            @Override
            public void viewClosed(ViewEvent evt) {
                // Detaches this controller so a closed editor stops intercepting these IDE
                // commands.
                for (EditorActions.Type type : ideActions)
                    IdeAction.removeController(type.getCommandId(),
                            EditorActions.this);
            }

            @Override
            public void viewActivated(ViewEvent evt) {
                // do nothing
            }

            @Override
            public void viewDeactivated(ViewEvent evt) {
                // do nothing
            }

        });
    }

    private void setupKeyBindings() {
        // Without a pane there are no input or action maps, so binding waits until setEditorPane
        // supplies one.
        if (text == null)
            return;
        // get editor's keyboard maps
        InputMap input = text.getInputMap();
        ActionMap actionMap = text.getActionMap();
        // Undo and redo are handled by the key listener below; every other type is considered for
        // the input and action maps in the loop further down.
        EditorActions.Type vals[] = EditorActions.Type.values();
        // add keyboard accelerators so that they work from outside the edit
        // menu
        text.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent ev) {
                // check
                KeyStroke undo = (KeyStroke) undoAction.getValue(Action.ACCELERATOR_KEY);
                // The modifier test is a bitwise AND, so any shared modifier bit matches: with an
                // accelerator of Ctrl+Z, pressing Ctrl+Shift+Z gives modifiers CTRL and SHIFT, the
                // AND with CTRL is nonzero, and undo runs.
                if (ev.getKeyCode() == undo.getKeyCode()
                        && (ev.getModifiers() & undo.getModifiers()) != 0
                        && text.isEditable()) {
                    undoAction.actionPerformed(null);
                }
                // Reuses the same variable for the redo accelerator, Ctrl+Y, and applies the same
                // loose modifier match.
                undo = (KeyStroke) redoAction.getValue(Action.ACCELERATOR_KEY);
                if (ev.getKeyCode() == undo.getKeyCode()
                        && (ev.getModifiers() & undo.getModifiers()) != 0
                        && text.isEditable()) {
                    redoAction.actionPerformed(null);
                }
            }

            @Override
            public void keyTyped(KeyEvent ev) {
            }

            @Override
            public void keyReleased(KeyEvent ev) {
            }

        });
        text.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent ev) {

                // Every caret move can create or drop a selection, so enablement of copy, cut,
                // validate and quick doc is recalculated here.
                EditorActions.this.stateChanged(null);
            }

        });
        for (int i = 0; i < vals.length; i++) {
            // undo,redo already registered
            if (vals[i] == EditorActions.Type.UNDO
                    || vals[i] == EditorActions.Type.REDO) {
                continue;
            }
            // Only actions carrying an accelerator are bound; of the actions built in this class
            // that is save, copy, paste, cut, validate, view exception, format and quick doc.
            KeyStroke key = (KeyStroke) get(vals[i]).getValue(Action.ACCELERATOR_KEY);
            if (key != null) {
                // The enum constant is the shared key that links the input-map entry for the
                // keystroke to the action in the action map.
                actionMap.put(vals[i], get(vals[i]));
                input.put(key, vals[i]);
            }
        }
    }

    /**
     * One constant per command; each holds a command id used to match IDE actions to the Actions
     * returned by get.
     */
    public enum Type {
        COMPILE, RUN, UNDO, REDO, COPY, PASTE, CUT, DELETE_OUTER, SAVE, CLEAR, FORMAT, QUICKDOC, VALIDATE, VIEWEXCEPTION, REFRESH_METADATA, CHANGE_FOCUS;
        public int getCommandId() {
            return cmdId;
        }

        private Type() {
            // REFRESH_METADATA reuses the IDE's own view-refresh command id so that command maps
            // onto it; every other constant gets a new id built from the enum class name plus the
            // constant name.
            if (name().equals("REFRESH_METADATA"))
                cmdId = IdeActions.getViewRefreshAction().getCommandId();
            else
                cmdId = Ide.createCmdID(getClass().getName() + name());
        }

        public static EditorActions.Type fromCommandId(int id) {
            // Searches only the eight entries of ideActions, not values(); for example the id of
            // UNDO returns null here even though UNDO has an id.
            for (EditorActions.Type t : ideActions)
                if (id == t.cmdId)
                    return t;
            return null;
        }

        private final int cmdId;
    }

    /**
     * The pane may be null; bindings and IDE registration then wait for setEditorPane and setView.
     */
    public EditorActions(FetchIcon fetch, InsertionHandlerEditorPlugin ihandler,
            CalcSelectionEditorPlugin sel, BasicEditorPane edit, Spec spec,
            SyntaxParser parser, UndoManager undo, String connName,
            String schemaName, String cubeName) {
        fetchIcon = fetch;
        this.parser = parser;
        text = edit;
        undoMan = undo;
        this.ihandler = ihandler;
        this.spec = spec;
        calcSel = sel;
        connectionName = connName;
        this.cubeName = cubeName;
        this.schemaName = schemaName;

        // The action constructors call setActionValues, which reads fetchIcon, so fetchIcon must
        // already be assigned above.
        undoAction = new UndoAction();
        redoAction = new RedoAction();
        pasteAction = new PasteAction();
        copyAction = new CopyAction();
        cutAction = new CutAction();
        saveAction = new SaveAction();
        clearAction = new ClearAction();
        formatAction = new FormatAction();
        validateAction = new ValidateAction();
        quickDocAction = new QuickDocAction();
        viewExceptionAction = new ViewExceptionAction();
        deleteOutter = new DeleteOuterAction();
        runAction = new RunAction();
        compileAction = new CompileAction();
        changeFocusAction = new ChangeFocusAction();

        if (edit != null) {
            setupKeyBindings();
            // A pane not hosted in a code editor gives null here, and then no IDE controller is
            // registered.
            CodeEditor ce = CodeEditor.getCodeEditor(edit);
            if (ce != null)
                setView(ce);
        }
    }

    /**
     * Commands exposed as IDE actions and routed through handleEvent and update; the clipboard,
     * undo, redo, save and quick-doc actions work only through the pane's own bindings.
     */
    private static final EditorActions.Type[] ideActions = { EditorActions.Type.COMPILE,
        EditorActions.Type.RUN, EditorActions.Type.VIEWEXCEPTION, EditorActions.Type.CLEAR,
        EditorActions.Type.FORMAT, EditorActions.Type.VALIDATE, EditorActions.Type.DELETE_OUTER, EditorActions.Type.CHANGE_FOCUS,
     };

    // lookup action by enum type
    public Action get(EditorActions.Type type) {
        // REFRESH_METADATA returns the IDE's shared view-refresh action rather than one owned by
        // this object.
        switch (type) {
        case COPY:
            return copyAction;
        case PASTE:
            return pasteAction;
        case CUT:
            return cutAction;
        case SAVE:
            return saveAction;
        case CLEAR:
            return clearAction;
        case FORMAT:
            return formatAction;
        case VALIDATE:
            return validateAction;
        case QUICKDOC:
            return quickDocAction;
        case VIEWEXCEPTION:
            return viewExceptionAction;
        case DELETE_OUTER:
            return deleteOutter;
        case REDO:
            return redoAction;
        case UNDO:
            return undoAction;
        case REFRESH_METADATA:
            return IdeActions.getViewRefreshAction();
        case RUN:
            return runAction;
        case COMPILE:
            return compileAction;
        case CHANGE_FOCUS:
            return changeFocusAction;
        default:
            return null;
        }
    }

    private IdeAction getIdeAction(EditorActions.Type type) {

        // An action that is already an IdeAction, such as the view-refresh one, is used as is;
        // others are wrapped by findOrCreate using the action's name, "Category" value and small
        // icon under the enum's command id.
        Action action = get(type);
        if (action instanceof IdeAction)
            return (IdeAction) action;
        return IdeAction.findOrCreate(type.getCommandId(), null,
                (String) action.getValue(Action.NAME),
                (String) action.getValue("Category"),
                Integer.valueOf(0), (Icon) action.getValue(Action.SMALL_ICON),
                null, true);
    }

    // handles events from the text editor
    @Override
    public void stateChanged(ChangeEvent e) {
        // A selection exists exactly when dot and mark differ; selecting characters 5 to 9 leaves
        // the dot at 9 and the mark at 5, so copy and quick doc turn on, while cut and validate
        // also need an editable pane.
        boolean selCal = text.getCaret().getDot() != text.getCaret().getMark();
        copyAction.setEnabled(selCal);
        cutAction.setEnabled(selCal && text.isEditable());
        validateAction.setEnabled(selCal && text.isEditable());
        // Clear and format need some text; paste, save, undo, redo, compile, run and view
        // exception are not changed here.
        boolean hasText = text.getText().length() > 0;
        clearAction.setEnabled(hasText && text.isEditable());
        formatAction.setEnabled(hasText && text.isEditable());
        quickDocAction.setEnabled(selCal);
        // Delete-outer is offered only when the calculation selection plugin currently reports an
        // inner expression.
        deleteOutter.setEnabled(calcSel.getInnerExpression() != null
                && text.isEditable());
        // Focus change is always available whenever enablement is refreshed.
        changeFocusAction.setEnabled(true);
    }

    private void setActionValues(Action action, String key) {
        String gvar;
        int j;
        // Name and tooltip come from the bundle key "EXPRESSION_EDITOR." plus the key, for example
        // EXPRESSION_EDITOR.SAVE.
        action.putValue(Action.NAME, OLAPArb.getString("EXPRESSION_EDITOR."
                + key));
        action.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.NAME));
        action.putValue("COSTELLO", key);
        // Pairs of action property and icon-name suffix: for key SAVE the lookups are SAVE_ENABLE,
        // SAVE_DISABLE, SAVE_OVER and SAVE_DOWN, filling the small, disabled, rollover and pressed
        // icons.
        String ivar[] = { Action.SMALL_ICON, "_ENABLE", "disabledIcon",
                "_DISABLE", "rolloverIcon", "_OVER", "pressedIcon", "_DOWN", };
        if (fetchIcon == null)
            return;
        // Steps by two so j indexes the property and j + 1 its suffix; an icon not found leaves
        // that property unset.
        for (j = 0; j < ivar.length; j += 2) {
            gvar = key + ivar[j + 1];
            Icon icon = fetchIcon.getIcon(gvar);
            if (icon != null)
                action.putValue(ivar[j], icon);
        }

    }

    private class SaveAction extends AbstractAction {

        SaveAction() {
            setActionValues(this, "SAVE");
            putValue(
                    ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_S,
                            ActionEvent.CTRL_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            JFileChooser fc = new JFileChooser();
            // The chooser is shown only while no path is stored; cancelling leaves path null, so
            // the next save asks again.
            if (path == null) {
                if (fc.showOpenDialog(text) != JFileChooser.APPROVE_OPTION)
                    return;
                path = fc.getSelectedFile();
                if (path == null)
                    return;
            }
            // Writes the whole pane text as UTF-8, replacing the file's contents; the resources
            // are closed in reverse order, flushing the buffered writer first.
            try (FileOutputStream fos = new FileOutputStream(path);
                    OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
                    BufferedWriter bos = new BufferedWriter(out)) {
                bos.write(text.getText());
            } catch (Exception ex) {
                // Any failure is both logged and shown to the user, titled with this action's
                // name.
                LOG.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                JOptionPane.showMessageDialog(text, ex.toString(),
                        (String) getValue(Action.NAME), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private class UndoAction extends AbstractAction {

        UndoAction() {
            setEnabled(false);
            putValue(
                    ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                            ActionEvent.CTRL_MASK));
            setActionValues(this, "UNDO");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // With no undo manager the action does nothing, including no enablement refresh.
            if (undoMan == null)
                return;
            if (undoMan.canUndo()) {
                undoMan.undo();
            }
            // After undoing, undo, redo and clear are all recomputed, since the document length
            // and both histories may have changed.
            setEnabled(undoMan.canUndo() && text.isEditable());
            redoAction.setEnabled(undoMan.canRedo() && text.isEditable());
            clearAction.setEnabled(text.getDocument().getLength() > 0
                    && text.isEditable());
        }
    }

    private class RedoAction extends AbstractAction {

        RedoAction() {
            setEnabled(false);
            putValue(
                    ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                            ActionEvent.CTRL_MASK));
            setActionValues(this, "REDO");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (undoMan.canRedo()) {
                undoMan.redo();
            }
            // Mirrors UndoAction: redo, undo and clear are refreshed from the manager and the
            // document length after each redo.
            setEnabled(undoMan.canRedo() && text.isEditable());
            undoAction.setEnabled(undoMan.canUndo() && text.isEditable());
            clearAction.setEnabled(text.getDocument().getLength() > 0
                    && text.isEditable());
        }
    }

    private class CopyAction extends AbstractAction {
        /**
         * Set only by CutAction, so one actionPerformed serves both copy and cut.
         */
        boolean cut; // true - cutting invoked this action

        CopyAction() {
            setEnabled(false);
            putValue(
                    ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_C,
                            ActionEvent.CTRL_MASK));
            setActionValues(this, "COPY");
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Returns silently when there is no selection, whichever way the action was invoked.
            if (text.getCaret().getDot() == text.getCaret().getMark()) // no
                                                                       // selection
                return;
            String selection = text.getSelectedText();
            // Places the selection on the system clipboard with no owner, so no callback arrives
            // when the contents are later replaced.
            text.getToolkit().getSystemClipboard()
                    .setContents(new StringSelection(selection), null);
            if (cut) {
                // The selection is removed only after the clipboard holds it.
                text.replaceSelection("");
            }
        }

    }

    private class PasteAction extends AbstractAction {

        PasteAction() {
            // Paste is always enabled, because clipboard contents are not tracked; an empty or
            // non-text clipboard simply makes it do nothing.
            setEnabled(true);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,
                    ActionEvent.CTRL_MASK));
            setActionValues(this, "PASTE");
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            Toolkit kit = text.getToolkit();
            Clipboard clip = kit.getSystemClipboard();
            try {
                Transferable clipData = clip.getContents(null);
                if (clipData == null)
                    return;
                String clipString = (String) clipData.getTransferData(DataFlavor.stringFlavor);
                // The text is inserted through the insertion handler as template data rather than
                // typed into the pane directly.
                ihandler.insertSyntax(new TemplateData(clipString));
            } catch (UnsupportedFlavorException e1) {
            } catch (IOException e2) {
            }
        }
    }

    private class CutAction extends CopyAction {

        CutAction() {
            // The CopyAction constructor has already set Ctrl+C and the COPY values, so the
            // accelerator and the names are overwritten here with Ctrl+X and CUT; the disabled
            // state set there is kept.
            cut = true;
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X,
                    ActionEvent.CTRL_MASK));
            setActionValues(this, "CUT");
        }

    }

    /**
     * Moves the keyboard focus to the template editor panel of the
     * calculated measure node.
     */ 
    private class ChangeFocusAction extends AbstractAction {

        public ChangeFocusAction() {
            // Only a name is set, with no accelerator, so setupKeyBindings binds no key to it; it
            // is reached through its IDE command.
            super(OLAPArb.get("GO_TO_TEMPLATE_EDITOR_PANEL"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            Context context = CodeEditor.getContext(text);
            // The cast requires the editor's context node to be a CalculatedMeasureNode; any other
            // node throws ClassCastException.
            CalculatedMeasureNode node = (CalculatedMeasureNode) context.getNode();
            // Focus moves only when the node's template handler is the embedded plugin; otherwise
            // the action does nothing.
            if (node.getTemplateHandler() instanceof TemplateHandlerEmbedEditorPlugin) {
                TemplateHandlerEmbedEditorPlugin plugin = (TemplateHandlerEmbedEditorPlugin) node.getTemplateHandler();
                plugin.getTemplatePanel().requestFocus();
            }
        }
    }

    private class ValidateAction extends AbstractAction {

        ValidateAction() {
            setEnabled(false);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
                    ActionEvent.CTRL_MASK));
            // The "Category" value is what getIdeAction passes on when it creates the IDE action.
            putValue("Category", "Debug");
            setActionValues(this, "VALIDATE");
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            if (text.getCaret().getDot() == text.getCaret().getMark()) {// no
                                                                        // selection
                return;
            }
            String selection = text.getSelectedText();
            // The selection is parsed on its own with no parse node to fill, so only the true or
            // false result is used for the message.
            if (parser.parseSyntax(selection, null)) {
                JOptionPane.showMessageDialog(text, OLAPArb.getString(
                        "EXPRESSION_EDITOR.SELECTION_VALID"));
            } else {
                JOptionPane.showMessageDialog(text, OLAPArb.getString(
                        "EXPRESSION_EDITOR.SELECTION_INVALID"));
            }
        }
    }

    private class ViewExceptionAction extends AbstractAction {

        ViewExceptionAction() {
            setEnabled(false);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
                    ActionEvent.CTRL_MASK));
            putValue("Category", "Debug");
            setActionValues(this, "VIEW_EXCEPTION");
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            List<String> exceptionsList = ihandler.getSyntaxErrors();
            // An empty error list shows no dialog at all.
            if (exceptionsList.size() > 0) {
                StringBuilder sTemp = new StringBuilder();
                for (String message : exceptionsList) {
                    // Each error goes on its own line; the builder is passed as the dialog message
                    // and shown through its string form.
                    sTemp.append(message).append("\n");
                }
                JOptionPane.showMessageDialog(text, sTemp,
                        OLAPArb.getString("EXPRESSION_EDITOR.VIEW_EXCEPTION"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private class ClearAction extends AbstractAction {
        ClearAction() {
            setActionValues(this, "CLEAR");
            putValue("Category", "Edit");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // The whole document is removed in a single call starting at offset 0.
            int count = text.getDocument().getLength();
            if (count > 0) {
                try {
                    text.getDocument().remove(0, count);
                } catch (BadLocationException ignored) {
                }
            }
            // Disables itself even when the document was already empty.
            setEnabled(false);
        }
    }

    private class DeleteOuterAction extends AbstractAction {
        DeleteOuterAction() {
            // Takes the CLEAR entries for icons and the stored key, then overrides the name and
            // tooltip with the DELETEOUTER text.
            setActionValues(this, "CLEAR");
            putValue(AbstractAction.NAME,
                    OLAPArb.getString("EXPRESSION_EDITOR.DELETEOUTER"));
            putValue(AbstractAction.SHORT_DESCRIPTION,
                    this.getValue(AbstractAction.NAME));
            putValue("Category", "Edit");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            if (calcSel.getInnerExpression() != null) {
                ParseNode node = calcSel.getInnerExpression();
                // Replaces the current selection with the full text of the inner expression.
                text.replaceSelection(node.getFullValue());
            }
        }
    }

    private class FormatAction extends AbstractAction {

        FormatAction() {
            setEnabled(false);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7,
                    ActionEvent.CTRL_MASK));
            putValue("Category", "Edit");
            setActionValues(this, "FORMAT");
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Both the current and the formatted text have CRLF turned into LF, so a change only
            // in line endings is not treated as a change.
            String template = text.getText().replace("\r\n", "\n");
            String newTemplate = parser.formatSyntax(template).replace("\r\n",
                    "\n");
            // An unchanged result skips the replace-all insertion entirely.
            if (!template.equals(newTemplate)) {
                ihandler.insertSyntax(new TemplateData(newTemplate, TemplateData.Mode.REPLACEALL));
            }
        }
    }

    /**
     * Shows a documentation popup for the selected text.
     */
    private class QuickDocAction extends AbstractAction {
        QuickDocAction() {
            setEnabled(false);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8,
                    ActionEvent.CTRL_MASK));
            setActionValues(this, "QUICKDOC");
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            if (text.getCaret().getDot() == text.getCaret().getMark()) {// no
                                                                        // selection
                return;
            }
            String text1 = text.getSelectedText();
            // The wait cursor covers building the provider and opening the popup, and finally
            // hides it even when either step throws.
            WaitCursor hourGlass = new WaitCursor(Ide.getMainWindow());
            try {
                hourGlass.show();
                HtmlContentProvider docProvider = new DocHtmlContentProvider(spec, text1);
                if (docProvider == null) {
                    String strDocText = InsightBundle.get("POPUP_MSG_NO_DOC");
                    docProvider = new StaticHtmlContentProvider(strDocText);
                }

                // Show Popup
                HtmlPopupView popupView = HtmlPopup.invokePopup(text,
                        docProvider);
                // With no popup shown there is nothing to close, so no listener is attached.
                if (popupView != null) {
                    // The listener closes the popup on the next caret move and detaches itself
                    // once the popup closes.
                    Listener listener = new Listener(text, popupView);
                    text.addCaretListener(listener);
                    popupView.addPopupEventListener(listener);
                }
            } catch (final Exception e) {
                // Failures are logged only at FINE, so the user sees no popup and no message.
                LOG.log(Level.FINE, "Quick Doc failed", e);
            } finally {
                hourGlass.hide();
            }

        }
    } // QuickDocAction

    /**
     * Ties a single popup's lifetime to the caret of the pane it was opened from.
     */
    private static class Listener implements CaretListener, PopupEventListener {
        private BasicEditorPane _editorPane;
        private HtmlPopupView _htmlPopupView;

        private Listener(BasicEditorPane editorPane, HtmlPopupView view) {
            super();
            _editorPane = editorPane;
            _htmlPopupView = view;
        }

        /**
         * Any caret movement, typing or selection change cancels the popup.
         */
        @Override
        public void caretUpdate(CaretEvent e) {
            // Close the Popup because the Caret was changed
            HtmlPopup.cancelPopup(_editorPane);
        }

        @Override
        public void contentsChanged() {
        }

        @Override
        public void popupClosed() {
            // Removes both registrations so the pane and popup keep no reference to this listener
            // after close.
            _editorPane.removeCaretListener(this);
            _htmlPopupView.removePopupEventListener(this);
        }

        @Override
        public void popupCanceled() {
        }

    }

    private class CompileAction extends AbstractAction {

        /**
         * No accelerator is set, so compiling is reached only through the IDE command.
         */
        public CompileAction() {
            this.setEnabled(true);
            this.putValue(Action.NAME, Messages.getString("Compile"));
            this.putValue(Action.SHORT_DESCRIPTION, this.getValue(Action.NAME));
            this.putValue(Action.SMALL_ICON, CompileArb.getIcon("MAKE_ICON"));
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The compiler is used only for its output log, where the result summary is written.
            final oracle.ide.compiler.Compiler compiler =
                    oracle.ide.compiler.Compiler.getCompiler();

            Context context = CodeEditor.getContext(text);
            CalculatedMeasureNode node =
                    (CalculatedMeasureNode) context.getNode();
            try {
                // refreshes the parser's exception list
                ihandler.checkSyntax();
                // No exceptions after the check means success: the node is marked compiled, its
                // stored error list is cleared and both the node log and the compiler output log
                // get the success message.
                if (parser.getExceptions().size() == 0) {
                    node.setCompiled(true);
                    node.logMessage(OLAPArb.format("EXPRESSION_EDITOR_COMPILE_SUCCESS", node.getMeasureName()));
                    node.setLastCompileErrorsList(null);
                    node.setCompiledWithErrors(false);
                    compiler.getOutputLog().log(OLAPArb.format("EXPRESSION_EDITOR_COMPILE_SUCCESS_MSG", node.getMeasureName()));
                } else {
                    //errors
                    node.setCompiledWithErrors(true);
                    node.logError(parser.getExceptions());
                    // Stores a copy of the parser's exceptions, so the node keeps this compile's
                    // errors even after a later check refreshes the parser's list.
                    node.setLastCompileErrorsList(new ArrayList<>(parser.getExceptions()));
                    compiler.getOutputLog().log(OLAPArb.format("EXPRESSION_EDITOR_COMPILE_ERRORS_MSG", node.getMeasureName()));
                }//end if 
            } catch (Throwable ex) {
                // Any failure, including an unexpected Throwable, is logged only; the user gets no
                // dialog.
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
            }//end try
        }//end actionPerformed

    }//end class CompileAction

    /**
     * Also listens for metadata updates so a run that first triggers a save can continue once the
     * save completes.
     */
    private class RunAction extends AbstractAction implements MetadataUpdateListener {
        public RunAction() {
            this.setEnabled(true);
            this.putValue(Action.NAME, Messages.getString("Run"));
            this.putValue(Action.SHORT_DESCRIPTION, this.getValue(Action.NAME));
            this.putValue(Action.SMALL_ICON, OracleIcons.getIcon("run.png"));
        }

        /**
         * Written by the background task in launchDataViewer and read by the finish listener; null
         * means there is nothing to show.
         */
        private CubeDataViewerDialog dataViewer;
        /**
         * Set in actionPerformed and read later in metadataUpdated, so a resumed run uses the node
         * from the run that started it.
         */
        private CalculatedMeasureNode node;

        @Override
        public void actionPerformed(ActionEvent ae) {
            try {
                // checkSyntax returns whether the expression is valid; invalid syntax skips saving
                // and running and only shows a message.
                if (ihandler.checkSyntax()) {
                    try {
                        node =
                                (CalculatedMeasureNode) CodeEditor.getContext(text).getNode();
                        /**
                         * If the node is 'dirty' then it's contents may be different to
                         * the version in the database. This must be saved first and so
                         * we register interest in the completion of the save function.
                         * The CalculatedMeasureNode checks the editors contents and
                         * performs an 'update' if it is dirty. The callback function
                         * metadataUpdated() is then called to continue with the 'run'
                         * process.
                         */
                        if (node.isDirty()) {
                            OLAPMetadataCache.addUpdateListener(connectionName,
                                    schemaName, this);
                            //trigger a save - node is expected to  be dirty 
                            IdeActions.getFileSaveAction().performAction();
                            /**
                             * Complete operation from notification of metadata
                             * save - instead of here - in metadataUpdated()
                             */
                        } else {
                            // A clean node runs at once, using the node's own cube name.
                            List<String> languages =
                                    findAvailableLanguages(node.getCubeName(),
                                            schemaName);
                            launchDataViewer(node.getCubeName(),
                                    node.getMeasureName(), languages);
                        }
                    } catch (Exception e) {
                        LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
                    }
                } else {
                    Context context = CodeEditor.getContext(text);
                    // This local variable hides the node field; it is used only to format the
                    // invalid-syntax message with the node's data.
                    CalculatedMeasureNode node =
                            (CalculatedMeasureNode) context.getNode();
                    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                            OLAPArb.format("EXPRESSION_EDITOR_INVALID_SYNTAX", node.getData()));
                }//end if
            } catch (Throwable ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
            }//end try
        }

        /**
         * Find which languages available for cube and required measures
         * 
         * @param cubeName
         * @param schemaName
         * @return List<String> list of available languages
         */
        private List<String> findAvailableLanguages(String cubeName,
                String schemaName) {
            // Falls back to an empty list when the language query fails; the dimensionality string
            // is built outside the try.
            List<String> availLanguages = Collections.emptyList();
            String cubeDimensionality =
                    this.generateCubeDimensionalityString(cubeName, schemaName);
            try {
                // Queries languages for dimension and cube objects whose names appear in the
                // quoted name list.
                availLanguages =
                        LanguageDBSettings.getDescriptionLanguagesUnionForObjectType("'DIMENSION','CUBE'",
                                cubeDimensionality);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }//end try
            return availLanguages;
        }//end findAvailableLanguages

        /**
         * Generate the dimensionality of specified cube
         * 
         * @param cubeName
         * @param schemaName
         * @return Dimensionality string in format 'X','Y','Z'
         */
        private String generateCubeDimensionalityString(String cubeName,
                String schemaName) {
            // Looks up the cube in the cached schema for this connection and schema.
            Cube cube =
                    OLAPMetadataCache.getSchema(connectionName, schemaName).findCube(cubeName);
            StringBuilder sbDim = new StringBuilder();
            // Each dimension name is quoted and followed by a comma, and the cube name goes last
            // with none: a cube SALES with dimensions TIME and PRODUCT gives
            // 'TIME','PRODUCT','SALES'.
            for (Dimension dim : cube.getDimensions()) {
                String dimName = dim.getName();
                String dimNameInQuotes = String.format("'%s'", dimName);
                sbDim.append(dimNameInQuotes).append(",");
            }//end for
            String cubeNameInQuotes = String.format("'%s'", cubeName);
            sbDim.append(cubeNameInQuotes);
            return sbDim.toString();
        }///end generateCubeDimensionalityString

        /**
         * Launch the Data Viewer dialog for the specified cube and measure with
         * specified languages
         * 
         * @param cubeName
         * @param measureName
         * @param languages
         */
        private void launchDataViewer(final String cubeName,
                final String measureName, final List<String> languages) {
            // The task is modal and does the metadata work in doWork; the dialog is only built
            // there and is shown later by the finish listener.
            RaptorTask task =
                    new RaptorTask(OLAPArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"),
                            true, IRaptorTaskRunMode.MODAL) {
                        @Override
                        protected Object doWork() {
                            Boolean res = Boolean.TRUE;
                            try {
                                Schema schema =
                                        OLAPMetadataCache.getSchema(connectionName,
                                                schemaName);
                                final Cube cube = schema.findCube(cubeName);
                                // The database provider comes from the editor's current context
                                // node, so that node must still be a CalculatedMeasureNode when
                                // the task runs.
                                OracleDatabaseImpl provider =
                                        (OracleDatabaseImpl) ((CalculatedMeasureNode) CodeEditor.getContext(text).getNode()).getProvider();
                                final CubeMetadataContextImpl cm =
                                        new CubeMetadataContextImpl(provider,
                                                cube);
                                Measure keyMeasure =
                                        cube.findMeasure(measureName);
                                // Collects every cube in the schema that shares this cube's
                                // analytic workspace name, so references can be resolved across
                                // those cubes.
                                AnalyticWorkspace currAW =
                                        new AnalyticWorkspace(schema.getName(),
                                                cube.getAWName());
                                for (Cube cubeTmp : schema.getCubes()) {
                                    if (cube.getAWName().equals(cubeTmp.getAWName()))
                                        currAW.addCube(cubeTmp);
                                }//end for 
                                // Selected measure also need to be exported.
                                keyMeasure.setSelected(true);
                                // Gets the measures the key measure references, resolved through
                                // the parser against the workspace built above, and marks each one
                                // selected.
                                List<Measure> exportedMeasures =
                                        CalcReferences.getReferences(keyMeasure,
                                                parser, currAW);
                                for (Measure m : exportedMeasures) {
                                    m.setSelected(true);
                                }//end for
                                List<DimensionHierarchy> exportedDimHiers =
                                        new ArrayList<>();
                                /*
                                 * Get required DimensionHierarchy for pseudo cube to export
                                 */
                                ParseNode node = new ParseNode();
                                exportedMeasures.add(keyMeasure);
                                // Parse selected measure expression
                                if (parser.parseSyntax(keyMeasure.getExpression(),
                                        node)) {
                                    // Get the hierarchies and dimension
                                    Enumeration<?> enum1 =
                                            node.breadthFirstEnumeration();
                                    while (enum1.hasMoreElements()) {
                                        ParseNode pn = (ParseNode) enum1.nextElement();
                                        // The type test is case-insensitive and skips nodes with
                                        // no type.
                                        if (pn.getType() != null && pn.getType().equalsIgnoreCase("hierarchy")) {
                                            IdentifierElement hierName =
                                                    new IdentifierElement(
                                                            String.valueOf(pn.getUserObject()));
                                            // The identifier's second part is looked up as a
                                            // dimension of the cube and the third as a hierarchy
                                            // of that dimension.
                                            DimensionHierarchy dimHier =
                                                    cube.findDimension(hierName.getSecond()).findHierarchy(hierName.getThird());
                                            // A hierarchy referenced several times is added only
                                            // once.
                                            if (!exportedDimHiers.contains(dimHier)) {
                                                exportedDimHiers.add(dimHier);
                                            }//end if
                                        }//end if
                                    }//end while
                                }//end if
                                dataViewer =
                                        new CubeDataViewerDialog(Ide.getMainWindow(),
                                                new OLAPHelpProvider(), cm,
                                                languages, exportedDimHiers);
                            } catch (Exception e) {
                                LOG.log(Level.WARNING,
                                        e.getLocalizedMessage(), e);
                                // On failure both are cleared, so the finish listener shows no
                                // dialog.
                                res = null;
                                dataViewer = null;
                            }

                            return res;
                        }
                    };
            // Neither cancelling nor pausing is allowed, so the task always reaches taskFinished.
            task.setCancellable(false); // user cannot cancel
            task.setPausable(false);
            task.setMessage(OLAPArb.getString("EXPRESSION_EDITOR_LOAD_METADATA"));
            task.getDescriptor().addListener(new RaptorTaskAdapter() {
                @Override
                public void taskFinished(RaptorTaskEvent event) {
                    // The dialog is shown later on the Swing event thread, not on the thread that
                    // reports the task's finish.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (dataViewer != null)
                                dataViewer.showViewer();
                        }
                    });//end invokeLater
                }//end taskFinished
            });
            // Adding the task to the manager starts the work; nothing here waits for it.
            RaptorTaskManager.getInstance().addTask(task);
        }//launchDataViewer

        /**
         * Implement the metadataUpdated() method of MetadataUpdateListener. This is
         * called once the node has checked if it's contents are dirty and if so
         * performed an 'update'. We then continue to perform the expected 'run'
         * operation
         * 
         * @param schema
         */
        @Override
        public void metadataUpdated(Schema schema) {
            // The listener is removed first, so later updates of the same schema do not launch the
            // viewer again.
            try {
                /**
                 * The metadata update is complete, so we can stop listening to the
                 * result and continue to complete the 'run' operation
                 */
                OLAPMetadataCache.removeUpdateListener(connectionName, schemaName,
                        this);
                List<String> languages =
                        findAvailableLanguages(cubeName, schemaName);
                // Uses the cubeName field set at construction together with the node saved by
                // actionPerformed.
                launchDataViewer(cubeName, node.getMeasureName(), languages);
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }//end try
        }//end metadataUpdated

        /**
         * Implement the metadataCleared() method of MetadataUpdateListener. This is
         * currently not supported
         */
        @Override
        public void metadataCleared() {
        }

    }//end class RunAction

}
