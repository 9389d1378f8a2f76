// Stand-in for the host IDE's runner of wizard dialogs (oracle.ide.dialogs.WizardLauncher).
package oracle.ide.dialogs;

import oracle.bali.ewt.wizard.WizardDialog;

public class WizardLauncher {
    public static boolean runDialog(WizardDialog dialog) {
        return dialog.runDialog();
    }
}
