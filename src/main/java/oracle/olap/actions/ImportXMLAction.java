/*
 * Opens the cube template dialog in import mode for the selected object, with XML format and the
 * TO_BOTH destination. Arguments are ignored, and nothing is shown if the factory returns no
 * dialog.
 */
package oracle.olap.actions;

import javax.swing.JDialog;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.olap.cubetemplate.CubeCatalogDialog;
import oracle.olap.cubetemplate.CubeTemplateManager;
import oracle.olap.cubetemplateimpl.TemplateFactory;

public class ImportXMLAction extends AbstractMenuAction {

	

	public void setArgs(String args) {

	}

	@Override
	public void launch() {

		JDialog dlg = TemplateFactory.doTemplateProcessing(
				CubeCatalogDialog.Mode.IMPORT,
				CubeCatalogDialog.Destination.TO_BOTH,
				CubeTemplateManager.OutputFormat.XML, getDBObject());
		if (dlg != null)
			dlg.setVisible(true);

	}

}
