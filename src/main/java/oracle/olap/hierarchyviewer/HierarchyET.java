/*
 * Bundles what the hierarchy viewer needs for one hierarchy of a dimension, or for the dimension
 * itself when it is flat: the view name, the level names and a tree loader. init builds a
 * HierarchyLoader, with the level names attached to its tree, when a hierarchy is given. Otherwise
 * it builds a DimensionLoader over the dimension's view. reload repeats init, which creates a new
 * loader and tree.
 */
package oracle.olap.hierarchyviewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.tree.loader.TreeLoader;

public class HierarchyET
{
    private Connection                                                    conn;

    private String                                                        etViewName;
    private TreeLoader                                                    treeLoader;
    private List<String>                                                  levelNames;
    private String                                                        owner;
    private String                                                        dimensionName;
    private String                                                        hierarchyName;

    private DimensionHierarchy dimensionHierarchy;

    private Dimension dimension;

    /**
    *
    * @param conn
    * @param dimension
    * @param hierarchy the hierarchy to load, or null for a flat dimension
    * @throws SQLException
    * @throws IOException 
    */
    public HierarchyET(Connection conn, Dimension dimension, DimensionHierarchy hierarchy) throws SQLException, IOException
    {
        // The schema is dereferenced without a null check, so the dimension must have one.
        this.owner = dimension.getSchema().getName();
        this.conn = conn;
        this.dimensionName = dimension.getName();
        this.dimensionHierarchy = hierarchy;
        this.dimension = dimension;

        init();
    }

    /**
     * 
     * @throws SQLException
     * @throws IOException
     */
    private void init() throws SQLException, IOException
    {
        // This branch decides isFlat: levelNames is assigned only here, so a null hierarchy leaves
        // it null.
        if (dimensionHierarchy != null)
        {
            this.hierarchyName = dimensionHierarchy.getName();
            this.etViewName = dimensionHierarchy.getViewName();

            List<DimensionHierarchyLevel> levels = dimensionHierarchy.getHierarchyLevels();
            this.levelNames = new ArrayList<String>();

            for (DimensionHierarchyLevel level : levels)
            {
                levelNames.add(level.getName());
            }

            this.treeLoader = new HierarchyLoader(conn, dimensionHierarchy);
            // Gives the tree its level names, so the tree's getLevelName can map a node depth to a
            // level, as the editor does for new members.
            this.treeLoader.getTree().setLevelNames(this.levelNames);
        }
        else
        {
            this.etViewName = dimension.getViewName();
            // The DimensionLoader constructor can throw SQLException, which propagates out through
            // init and this constructor.
            this.treeLoader = new DimensionLoader(conn, dimension);
        }
    }

    public void reload() throws SQLException, IOException
    {
        // Replaces the loader, and for a hierarchy also the level list. Callers still holding the
        // previous loader or its tree keep the old instances.
        init();
    }

    /**
     * True exactly when the object was built without a hierarchy, since only that path leaves
     * levelNames null.
     */
    public boolean isFlat()
    {
        return levelNames == null;
    }

    public String getETViewName()
    {
        return etViewName;
    }

    public TreeLoader getTreeLoader()
    {
        return treeLoader;
    }

    public List<String> getLevelNames()
    {
        return levelNames;
    }
    
    
    public String getHierarchyName()
    {
        return hierarchyName;
    }

}
