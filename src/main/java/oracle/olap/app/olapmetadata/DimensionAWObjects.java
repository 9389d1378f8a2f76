/*
 * Contract for finding, per dimension name, the owning schema, the workspace name and the
 * deployment object names; the six constants are the kinds accepted as the type argument.
 */
package oracle.olap.app.olapmetadata;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public interface DimensionAWObjects {

    public static final String DIMENSION = "DIMENSION";
    public static final String LEVELREL = "LEVELREL";
    public static final String PARENTREL = "PARENTREL";
    public static final String INHIER = "INHIER";
    public static final String HIERLIST = "HIERLIST";
    public static final String LEVELLIST = "LEVELLIST";

    public String getAWOwner(String dim);
    public String getAWName(String dim);
    /**
     * Returns one qualified name per object kind.
     */
    public List<String> getAWDimensionDeploymentObjects(String dim) throws SQLException, IOException;
    public String getAWDimensionDeploymentObject(String dim, String type) throws SQLException, IOException;

}
