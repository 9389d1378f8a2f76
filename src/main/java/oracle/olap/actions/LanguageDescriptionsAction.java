/*
 * Lets the user edit language descriptions of the selected object's OLAP metadata in a modal
 * dialog. The dialog's adapter generates SQL from the panel and executes it on commit. After OK,
 * the schema is requested again from OLAPMetadataCache. Any error while building or showing the
 * dialog is only printed.
 */
package oracle.olap.actions;

import java.awt.Dimension;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;

public class LanguageDescriptionsAction extends AbstractMenuAction {

private DropOLAPChildObjectDialog dialog;
	
	public LanguageDescriptionsAction() {
		super();
	}

	public void launch() {
		try {
				LanguageDescriptionsTreeTablePanel		
				descPanel = new LanguageDescriptionsTreeTablePanel(this.getDBObject());
				dialog = new DropOLAPChildObjectDialog(Ide.getMainWindow(), 
													OLAPArb.getString("LANGUAGE_DESCRIPTIONS_DIALOG_TITLE"), 
													descPanel,
													new LanguageDescriptionsAdapter(descPanel),
													""
													);
				dialog.setMinimumSize(new Dimension(1024, 768));
				dialog.setLocationRelativeTo(Ide.getMainWindow());
				dialog.setModal(true);
				// The dialog is modal, so this call blocks until it closes and the selection can
				// be read.
				dialog.setVisible(true);
				// Only after OK is OLAPMetadataCache asked for the schema again.
				if (dialog.getUserSelection() == DropOLAPChildObjectDialog.YES_SELECTION) { // OK selected
					OLAPMetadataCache.getSchema(this.getDBObject().getConnectionName(), 
												this.getDBObject().getSchemaName());
				}
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	private class LanguageDescriptionsAdapter extends DropOLAPChildObjectAdapter {

		private LanguageDescriptionsTreeTablePanel descriptions = null;
		private String sqlXml = null;
			
		public LanguageDescriptionsAdapter(LanguageDescriptionsTreeTablePanel descriptions) {
			this.descriptions = descriptions;
		}
		
		@Override
		public String getSQL() {
			// Regenerated on each call, so the SQL shown reflects the current edits.
			sqlXml = descriptions.generateSQL();
			return sqlXml;
		}

		@Override
		public boolean commitChanges() {
			try {
				// The SQL is generated from the descriptions as they stand now, also after an earlier
				// Yes or a look at the DDL tab.
				sqlXml = descriptions.generateSQL();
				// Executes the panel's metadata SQL, then asks the cache for the schema again. Any
				// failure prints the trace and returns false.
				descriptions.getMetadataXML().executeSQL(true);
				OLAPMetadataCache.getSchema(LanguageDescriptionsAction.this.getDBObject().getConnectionName(), 
											LanguageDescriptionsAction.this.getDBObject().getSchemaName());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
	}
	
}
