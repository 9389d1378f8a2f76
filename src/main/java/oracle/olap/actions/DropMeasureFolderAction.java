/*
 * Builds the single DROP MEASURE FOLDER statement for the selected folder and supplies the
 * folder-specific dialog texts. The owner and name are wrapped in double quotes when they are cube
 * SQL reserved words. A PARENT clause is added only when the database is 12c and the data
 * dictionary lists the folder as a subfolder.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.Oracle12c;
import oracle.olap.OLAPArb;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

public class DropMeasureFolderAction extends AbstractOLAPDDLAction {

    @Override
    protected Collection<String> getOLAPDDL(DBObject dbObject) {

        String owner = dbObject.getSchemaName();
        String name  = dbObject.getObjectName();

        // Only reserved words are quoted. Other names are used as they are.
        owner = ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(owner)? String.format("\"%s\"", owner): owner;
        name = ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(name)? String.format("\"%s\"", name): name;

        // The parent lookup uses the raw object name, not the possibly quoted one.
        String parentFolderName = findParentMeasureName(dbObject, dbObject.getObjectName());
        String ddl;

        // With owner S, name F and parent P, the result is "DROP MEASURE FOLDER S.F PARENT P "
        // including the trailing space. Without a parent, the PARENT clause is omitted.
        if (parentFolderName.equals(""))
            ddl = String.format("DROP MEASURE FOLDER %s" + "." +  "%s ", owner, name);
        else
            ddl = String.format("DROP MEASURE FOLDER %s" + "." + "%s PARENT %s ", owner, name, parentFolderName);

        Collection<String> statements = new ArrayList<String>();
        statements.add(ddl);
        return statements;
    }

    private String findParentMeasureName(DBObject dbObject, String measureName) {

        String parentName = "";

        // Only Oracle12c databases are queried. Any other database yields an empty parent, so no
        // PARENT clause is added.
        if (dbObject.getDatabase() instanceof Oracle12c) {
            DBUtil dbutils = DBUtil.getInstance(dbObject.getConnection());
            Map<String, String> params = new HashMap<String, String>();
            params.put("owner", dbObject.getSchemaName());
            params.put("subfolder_name", measureName);
            String sql = "select measure_folder_name " +
                         " from all_measure_folder_subfolders "  +
                         "where owner = :owner and measure_subfolder_name = :subfolder_name ";

            // The first column of the matching row names the parent folder. When no row matches,
            // the null result is turned into an empty string.
            parentName = dbutils.executeReturnOneCol(sql, params);

            if(parentName != null)
                return parentName;
            else
                return "";
        }

        return parentName;
    }

    @Override
    protected String getConfirmMessage(String objectName) {
        return OLAPArb.format("MEASURE_FOLDER_DROP_CONFIRMATION_MSG", (Object)objectName);
    }

    @Override
    protected String getConfirmTitle(String objectName) {
        return OLAPArb.format("MEASURE_FOLDER_DROP_DLG_TITLE", (Object)objectName);
      }

    @Override
    protected String getProgressMessage(String objectName) {
        return OLAPArb.format("MEASURE_FOLDER_DROP_PROGRESS_TITLE", (Object)objectName);
    }

    @Override
    protected String getSuccessMessage(String objectName) {
      return OLAPArb.format("MEASURE_FOLDER_DROP_SUCCESS_MSG", (Object)objectName);
    }
}
