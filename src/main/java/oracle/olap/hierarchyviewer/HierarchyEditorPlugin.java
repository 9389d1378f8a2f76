/*
 * Opens a modal hierarchy editor for a primary dimension passed in as an MDM object. It wraps the
 * JDBC connection in a Database and looks up the dimension, and the hierarchy named by its default
 * hierarchy, in the cached OLAP schema for this connection's name and user. It then hands a
 * HierarchyET view and a HierarchyPersistOLAP edit queue built on them to HierarchyEditorDialog.
 * Any exception along the way is shown in an error dialog instead of being thrown to the caller.
 */
package oracle.olap.hierarchyviewer;

import java.awt.Frame;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.WindowConstants;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ideimpl.db.dialogs.DBMessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olapi.metadata.mdm.MdmHierarchy;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.metadata.mdm.MdmLevelHierarchy;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;

public class HierarchyEditorPlugin {

	public HierarchyEditorPlugin() {
	}

	public void handle(Frame parent, Connection connection, String action, Object mdmObject, Map pm) {
		// Any object other than a primary dimension is ignored without a message.
		if(!(mdmObject instanceof MdmPrimaryDimension)){
			return;
		}

		try {

			MdmPrimaryDimension dim = (MdmPrimaryDimension) mdmObject;

			Database db = new DatabaseImpl();
			db.setConnection(connection);
			MdmHierarchy mdmHierarchy = dim.getDefaultHierarchy();
			List hierarchyLevels = new ArrayList();
			// Level names are gathered only when the default hierarchy is level-based; otherwise
			// the list stays empty.
			if(mdmHierarchy instanceof MdmLevelHierarchy){
				MdmLevelHierarchy mdmLH = (MdmLevelHierarchy)mdmHierarchy;
				for(Iterator it = mdmLH.getHierarchyLevels().iterator(); it.hasNext();){
					MdmHierarchyLevel hierarchylevel = (MdmHierarchyLevel)it.next();
					String leveldimName = hierarchylevel.getDimensionLevel().getName();
					hierarchyLevels.add(leveldimName);
				}
			}

			// The connection's user serves as the schema key for the metadata cache lookup below.
			String schema = db.getUser();

			DBUtil.getInstance(connection);
			String connectionName = Connections.getInstance().getConnectionName(connection);
			// The cache is addressed by the connection's registered name, not by the connection
			// object itself.
			oracle.olap.app.olapmetadata.Schema olapDb = OLAPMetadataCache.getUpdatedSchema(connectionName, schema);
			Dimension dimension = olapDb.findDimension(dim.getName());
			String name = null;
			List propertyList = new ArrayList();
			// When the dimension has no default hierarchy, name stays null and findHierarchy is
			// called with null.
			if(mdmHierarchy != null){
				name = mdmHierarchy.getName();
				mdmHierarchy.getETViewName();
			}
			DimensionHierarchy hierarchy = dimension.findHierarchy(name);

			HierarchyET basicET = new HierarchyET(connection, dimension, hierarchy);
			propertyList.add(basicET);
			HierarchyPersist pers = new HierarchyPersistOLAP(db, dimension, hierarchy);
			String title;
			title = OLAPArb.getString("HIERARCHY_EDITOR_PLUGIN_TITLE");
			HierarchyEditorDialog dia = new HierarchyEditorDialog(parent, title, propertyList, name, pers, new OLAPResources());
		    // Because the dialog is modal, setVisible(true) blocks until it closes, so cleanup
		    // only runs after the user is done.
		    dia.setModal(true);
			dia.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		    dia.setSize(400, 400);
		    dia.setLocation(200,200);
			dia.setVisible(true);
			dia.cleanup();

		} catch (Exception e) {
			// Lookup failures, such as a dimension missing from the cached schema, end here.
			DBMessageDialog.showErrorDialog(e, null, Level.ALL);
		}

	}

}
