package oracle.olap.cubetemplate;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import oracle.olap.dml.DMLObject;

/**
 * defines an interface to process the exported objects
 */
public interface ExportPreprocessor
{
    /**
     * process the objects for exporting to other formats
     * 
     * @param objects the enumeration of object to process.
     * @throws SQLException
     * @throws IOException
     */
    public abstract void processObjects(List<Object> objects)
            throws SQLException, IOException;

    public abstract List<DMLObject> getDMLObjects();

    /**
     * gets the export workspace
     * 
     * @return the qualified workspace name i.e
     *         APPLICATION_WORKSPACES.ANALYTIC_WORKSPACE_NAME
     */
    public abstract String getQualifiedWorkspace();

    public abstract boolean isSupportsRecursive();
    
    public abstract Map<Object, String> getBindMap();
    
    /**
     * 
     * @return whether a workspace is being imported
     */
    public abstract boolean isImportingWorkspace();
    
    /**
     * returns the list of the currently available OLAP objects since the root may change over the time due to allowed objects.
     */
    public abstract List<Object> getOLAPObjects();
}
