/*
 * Registers the OLAP worksheet as an IDE editor. At start-up it stops worksheets from being split,
 * sets up the worksheet open controller and registers a handler for the "#user#" template
 * variable. It also hands script parsing to the worksheet script-runner hook. The editor class and
 * a localized menu label tie the addin to OLAPWorksheet.
 */
package oracle.olap.worksheet.extension;

import java.io.Reader;
import java.util.Iterator;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.newscriptrunner.IGetScriptParser;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.SqlParserProvider;
import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook;
import oracle.dbtools.worksheet.extension.ConnectionVarHandler;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorAddin;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.View;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.olap.OLAPArb;
import oracle.olap.worksheet.editor.OLAPWorksheet;
import oracle.olap.worksheet.editor.OLAPWorksheetOpenController;

public class OLAPWorksheetAddin extends EditorAddin {

    @Override
    public void initialize() {
        
        // disable the split window action on a worksheet
        disableSplitDocumentAction();      
        
        // initialize open controller
        OLAPWorksheetOpenController.init();
        
        // Puts ConnectionVarHandler into the shared template-variable map under the "#user#" key,
        // so templates that use that placeholder are handled by that class.
        TemplateVariableHandler.getVariablesMap().put("#user#", ConnectionVarHandler.class);
        // init the SQL worksheet hook
        SqlParserProvider.addGetScriptProvider(new IGetScriptParser() {
            @Override
            public Iterator<ISQLCommand> getScriptParserIterator(ScriptRunnerContext context, Reader sql) {
                // Passes the runner context and SQL reader straight to ScriptRunnerHook, so the
                // command iterator comes from that hook and not from this addin.
                return ScriptRunnerHook.getScriptParser(context, sql);
            }            
        });
    }
    
    /**
     * Adds one more controller to the shared split-document action instead of replacing the
     * action. That way other editors keep their own split behaviour, and only OLAP worksheets are
     * affected.
     */
    private void disableSplitDocumentAction() {
        IdeAction action = IdeAction.get(EditorManagerImpl.SPLIT_DOCUMENT_CMD_ID); 
        action.addController( 
            new Controller() { 
                @Override 
                public boolean handleEvent(IdeAction action, Context ctxt)
                { 
                    // Returning false means this controller never claims the action's execution,
                    // so invoking split is left to the other controllers.
                    return false; 
                } 
                @Override 
                public boolean update(IdeAction action, Context ctxt)
                {
                View view = ctxt.getView(); 
                if (view != null && view instanceof OLAPWorksheet) {
                    action.setEnabled(false); 
                    // Claims the update only for OLAPWorksheet views and disables the action
                    // there. For any other view, or when the view is null, it returns false and
                    // leaves the enabled state to other controllers.
                    return true; 
                    } 
                    return false;
                }
            } 
        ); 
    }      

    @Override
    public Class<OLAPWorksheet> getEditorClass() {
        return OLAPWorksheet.class;
    }

    @Override
    public MenuSpec getMenuSpecification() {
        // The label is the localized "OLAP_WORKSHEET" string with its mnemonic marker stripped.
        MenuSpec spec = new MenuSpec(StringUtils.stripMnemonic(OLAPArb.get("OLAP_WORKSHEET")), null, null);
        return spec;
    }
    
}
