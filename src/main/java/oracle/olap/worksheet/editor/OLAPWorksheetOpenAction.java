package oracle.olap.worksheet.editor;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;

public class OLAPWorksheetOpenAction extends AbstractMenuAction {
	public void launch() {
		// Any exception raised while opening the wizard is silently discarded.
		try {
			OLAPWorksheetOpenController.openWorksheetWizard(getDBObject()
					.getConnectionName());
		} catch (Exception localException) {
		}
	}

	public void setArgs(String args) {
	}
}
