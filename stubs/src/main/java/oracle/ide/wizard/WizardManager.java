// Stand-in for the host IDE's wizard runner (oracle.ide.wizard.WizardManager).
package oracle.ide.wizard;

import oracle.ide.Context;

public class WizardManager {
    private static final WizardManager INSTANCE = new WizardManager();

    public static WizardManager getInstance() {
        return INSTANCE;
    }

    public boolean invokeWizard(Wizard wizard, Context context, String[] params, Object data) {
        return wizard.isAvailable(context) && wizard.invoke(context);
    }
}
