/*
 * Describes one dimension for viewers: its owner and name, its hierarchy names and default
 * hierarchy, the dimension itself, and its database.
 */
package oracle.olap.data;

import java.util.List;

import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;

public interface DimensionMetadataContext {
    public String getOwner();
    public String getName();

    public List<String> getHierarchies();
    public String getDefaultHierarchy();
    Dimension getDimension();

    oracle.javatools.db.ora.OracleDatabaseImpl getDatabase();

}
