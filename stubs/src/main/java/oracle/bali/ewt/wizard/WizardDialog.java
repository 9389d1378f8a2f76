// Stand-in for the UI library's wizard dialog (oracle.bali.ewt.wizard.WizardDialog).
package oracle.bali.ewt.wizard;

import java.awt.Component;
import java.awt.Window;

import oracle.bali.ewt.dialog.JEWTDialog;

/** A dialog around a wizard panel that brings its own buttons and ends the dialog with closeDialog. */
public class WizardDialog extends JEWTDialog {
    public WizardDialog(Window owner, String title, Component wizard) {
        super(owner, title, 0);
        setContent(wizard);
    }
}
