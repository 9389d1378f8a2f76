/*
 * Reuses the build workflow to run a VALIDATE command instead of a build, with the wizard turned
 * off. The object name becomes the script, for example VALIDATE SALES_CUBE. The remaining
 * overrides supply validate-specific prompt, progress, error and success texts.
 */
package oracle.olap.actions;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;

public class ValidateAction extends BuildAction {

    public ValidateAction() {
        super();
        // Clearing the inherited useWiz flag is the only change this constructor makes to
        // BuildAction's setup.
        this.useWiz = false;
    }

    @Override
    protected String getBuildScript(String objectName) {
        // The name is inserted exactly as given, with no quoting.
        return String.format("VALIDATE %s", objectName);
    }

    @Override
    protected JComponent getConfirmPromptPanel(String objectName) {
        JPanel promptPanel = new JPanel(new BorderLayout());
        // The prompt takes the name and type from the DB object itself rather than from the
        // objectName argument.
        String objLabel = getDBObject().getObjectName();
        String objType = getDBObject().getObjectType();
        JLabel promptLabel =
            new JLabel(OLAPArb.format("BUILD_VALIDATE_PROMPT_MSG", objLabel, objType));

        promptPanel.add(promptLabel, BorderLayout.NORTH);
        return promptPanel;
    }

    @Override
    protected String getConfirmTitle(String objectName) {
        // The confirmation title and the progress title share one resource string.
        return getBuildProgressBarDialogTitle(objectName);
    }

    @Override
    protected String getBuildProgressBarDialogTitle(String objectName) {
        return OLAPArb.format("BUILD_VALIDATE_PROGRESSBAR_TITLE", objectName);
    }

    @Override
    protected String getBuildProgressBarDialogWaitMsg(String objectName) {
        return OLAPArb.get("BUILD_VALIDATE_PROGRESSBAR_WAIT_MSG");
    }

    @Override
    protected void showErrorDialog(String msg) {
        String title = OLAPArb.get("BUILD_VALIDATE_ERROR_DLG_TITLE");
        MessageDialog.error(Ide.getMainWindow(), msg, title, null);
    }

    @Override
    protected void showSuccessfulCompletionDialog(String objectName) {
        String title = getBuildProgressBarDialogTitle(objectName);
        String confirmMessage = null;
        String msg = OLAPArb.format("BUILD_VALIDATE_CONFIRMATION_MSG", objectName);
        MessageDialog.information(Ide.getMainWindow(), msg, title, confirmMessage);
    }
}
