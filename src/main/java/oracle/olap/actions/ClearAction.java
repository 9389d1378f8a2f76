/*
 * Clears a build object by running a build script of the form "<name> USING (CLEAR)" through the
 * inherited BuildAction launch flow, with useWiz set false. Before that flow starts, launch looks
 * at the first build object for the selected DBObject and stops with an error dialog when its
 * isMVOn() is true. The remaining methods supply the script, titles, wait message, confirmation
 * prompt and result dialogs that the inherited flow asks for.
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

public class ClearAction extends BuildAction {

	public ClearAction( ) {
		useWiz = false;
	}

	public void launch() {
		DBObject anyDbo = getDBObject();
		// Check if dialog should be launched
		List<?> bldObjs = getBuildObjects(anyDbo);
		// Only the first element of the list is checked, so getBuildObjects must return at least
		// one element.
		if (((BuildObject) bldObjs.get(0)).isMVOn()) {
			// The error names the object schema-qualified, e.g. schema SH and object SALES give
			// "SH.SALES".
			String fqname = String.format("%s.%s", anyDbo.getSchemaName(),
                                      anyDbo.getObjectName());
			showErrorDialog(OLAPArb.format("BUILD_CLEAR_ERROR_MSG_MV_ENABLED",
				                      fqname));
			return;
		}
		super.launch();
	}

 protected String getBuildScript(String objectFullName)
 {
   // For objectFullName "SH.SALES" this returns "SH.SALES USING (CLEAR)".
   return String.format("%s USING (CLEAR)",objectFullName);
 }

protected String getBuildProgressBarDialogTitle(String objectName) {
   return OLAPArb.format("BUILD_CLEAR_PROGRESSBAR_TITLE",objectName);
 }

protected String getBuildProgressBarDialogWaitMsg(String objectName){
 return OLAPArb.get("BUILD_CLEAR_PROGRESSBAR_WAIT_MSG");
}


 protected void showErrorDialog(String errorMessage) {
   String dialogTitle = OLAPArb.get("BUILD_CLEAR_ERROR_DLG_TITLE");
   MessageDialog.error(Ide.getMainWindow(), errorMessage, dialogTitle, null);
 }

 protected void showSuccessfulCompletionDialog(String objectName) {
   String title = getBuildProgressBarDialogTitle(objectName);
   String description =null;
   String message = OLAPArb.format("BUILD_CLEAR_CONFIRMATION_MSG",objectName);
   MessageDialog.information(Ide.getMainWindow(), message, title,
                                 description);
 }

 protected String getConfirmMessage(String objectName) {
   String message = OLAPArb.format("BUILD_CLEAR_PROMPT_MSG",objectName);
   return message;
 }

protected JComponent getConfirmPromptPanel(String objectName) {
	JPanel promptPanel = new JPanel(new BorderLayout());
	// The label text comes from getConfirmMessage, so a subclass that overrides that method
	// changes this prompt as well.
	JLabel warningLabel = new JLabel(getConfirmMessage(objectName));
	promptPanel.add(warningLabel, BorderLayout.NORTH);
	return promptPanel;
}

protected String getConfirmTitle (String objectName) {
	return getBuildProgressBarDialogTitle(objectName);
   }
}
