/*
 * Compiles a build object by running "<name> USING (COMPILE)" through the inherited BuildAction
 * launch flow, with useWiz set false. Like ClearAction, launch stops with an error dialog when the
 * first build object's isMVOn() is true. Unlike ClearAction, the message here names only the
 * object, not its schema. The other methods supply the prompt label, titles, wait message and
 * result dialogs.
 */
package oracle.olap.actions;

import java.awt.BorderLayout;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.build.BuildObject;

public class CompileAction extends BuildAction {

	public CompileAction() {
		useWiz = false;
	}

	public void launch() {
		DBObject anyDbo = getDBObject();
		// Check if dialog should be launched
		List<?> bldObjs = getBuildObjects(anyDbo);
		// Precondition: the list has at least one element, and only the first one is tested.
		if (((BuildObject) bldObjs.get(0)).isMVOn()) {
			String errorMsg = anyDbo.getObjectName();
			showErrorDialog (OLAPArb.format("BUILD_COMPILE_ERROR_MSG_MV_ENABLED",
                                      errorMsg));
			return;
		}
		super.launch();
	}

	protected JComponent getConfirmPromptPanel (String objectName) {
		JPanel promptPanel = new JPanel(new BorderLayout());
		JLabel warningLabel = new JLabel(OLAPArb.format("BUILD_COMPILE_PROMPT_MSG",objectName));
		promptPanel.add(warningLabel, BorderLayout.NORTH);
		return promptPanel;
	}

	protected String getConfirmTitle (String objectName) {
		// The confirm dialog reuses the progress bar title, so both show the same text.
		return getBuildProgressBarDialogTitle(objectName);
	}

 protected String getBuildScript(String objectFullName)
 {return String.format("%s USING (COMPILE)",objectFullName);}

 protected String getBuildProgressBarDialogTitle(String objectFullName)
 {return OLAPArb.format("BUILD_COMPILE_PROGRESSBAR_TITLE",objectFullName);
  
 }

 protected String getBuildProgressBarDialogWaitMsg(String objectFullName) 
 {return OLAPArb.get("BUILD_COMPILE_PROGRESSBAR_WAIT_MSG");}


 protected void showErrorDialog (String errorMessage) {
   String dialogTitle = OLAPArb.get("BUILD_COMPILE_ERROR_DLG_TITLE");
   MessageDialog.error(Ide.getMainWindow(), errorMessage, dialogTitle, null);
 }

 protected void showSuccessfulCompletionDialog(String objectName) {
   String title = getBuildProgressBarDialogTitle(objectName);
   String description =null;
   String message = OLAPArb.format("BUILD_COMPILE_CONFIRMATION_MSG",objectName);
   MessageDialog.information(Ide.getMainWindow(), message, title,
                                 description);
 }

}
