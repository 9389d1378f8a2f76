/*
 * Menu action that opens the OLAP Worksheet wizard with the current database object's connection
 * preselected.
 */
package oracle.olap.worksheet.editor;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class OLAPWorksheetOpenAction extends AbstractMenuAction {
	public void launch() {
		// Any exception raised while opening the wizard is reported.
		try {
			// Off the event dispatch thread this call blocks until the wizard finishes, and wizard
			// failures arrive here wrapped in a RuntimeException.
			OLAPWorksheetOpenController.openWorksheetWizard(getDBObject()
					.getConnectionName());
		} catch (Exception localException) {
			ExceptionHandler.handleException(localException);
		}
	}

	public void setArgs(String args) {
	}
}
