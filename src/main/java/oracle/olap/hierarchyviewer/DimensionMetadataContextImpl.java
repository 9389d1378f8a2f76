/*
 * Captures a dimension's owner, name, default hierarchy name and hierarchy names once, at
 * construction, and returns them through the DimensionMetadataContext getters. Both constructors
 * fill the same fields the same way. Only the second also stores a database, so getDatabase
 * returns null for a context built with the first.
 */
package oracle.olap.hierarchyviewer;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.data.DimensionMetadataContext;

/**
 * DimensionMetadataContext used for loading Dimension metadata context.
 * 
 *
 * 
 */
public class DimensionMetadataContextImpl implements DimensionMetadataContext
{
    /**
     * Stays null when the dimension has no schema.
     */
    private String owner;
    private String name;
    /**
     * Stays null when the dimension has no default hierarchy.
     */
    private String defaultHierarchy;
    /**
     * Always a new list created in the constructor. It is empty when the dimension reports no
     * hierarchies.
     */
    private List<String> hierarchies;
    private Dimension dimension;
    private OracleDatabaseImpl db;

    public DimensionMetadataContextImpl(Dimension dim)
    {
        this.dimension = dim;

        Schema schema = dim.getSchema();

        if (schema != null)
        {
            this.owner = schema.getName();
        }

        this.name = dim.getName();

        DimensionHierarchy defaultHierarchy = dim.getDefaultHierarchy();

        if (defaultHierarchy != null)
            this.defaultHierarchy = defaultHierarchy.getName();

        // Only the names are copied, so later changes to the dimension's hierarchies are not seen
        // through this context.
        List<DimensionHierarchy> hierarchies = dim.getHierarchies();

        this.hierarchies = new ArrayList<String>();

        for (DimensionHierarchy hierarchy : hierarchies)
        {
            this.hierarchies.add(hierarchy.getName());
        }
    }

    public DimensionMetadataContextImpl(OracleDatabaseImpl db, Dimension dim)
    {
        this.db = db;
        this.dimension = dim;

        Schema schema = dim.getSchema();

        if (schema != null)
        {
            this.owner = schema.getName();
        }

        this.name = dim.getName();

        DimensionHierarchy defaultHierarchy = dim.getDefaultHierarchy();

        if (defaultHierarchy != null)
            this.defaultHierarchy = defaultHierarchy.getName();

        List<DimensionHierarchy> hierarchies = dim.getHierarchies();

        this.hierarchies = new ArrayList<String>();

        for (DimensionHierarchy hierarchy : hierarchies)
        {
            this.hierarchies.add(hierarchy.getName());
        }
    }

    @Override
    public String getOwner()
    {
        return owner;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public List<String> getHierarchies()
    {
        // Returns the internal list itself, so a caller that modifies it changes this context's
        // data.
        return hierarchies;
    }

    @Override
    public String getDefaultHierarchy()
    {
        return defaultHierarchy;
    }

    @Override
    public Dimension getDimension()
    {
        return dimension;
    }

    @Override
    public OracleDatabaseImpl getDatabase()
    {
        return db;
    }
}
