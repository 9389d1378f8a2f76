/*
 * Holds one database schema's metadata as lists of dimensions, cubes, analytic workspaces and
 * measure folders, filled through the add methods and searched by case-insensitive name.
 * getNamedObject resolves a path of up to three parts against these lists, trying dimensions
 * before cubes.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olap.db.IdentifierElement;

/**
 * Maps a Schema in the metadata model
 *
 */
public class Schema extends NamedObject
{

    private List<Dimension> dimensions;
    private List<Cube> cubes;
    private List<AnalyticWorkspace>aws;
    private List<MeasureFolder> measureFolders;


	public Schema(String name)
    {
        // The name is stored upper-cased, so new Schema("scott").getName() gives SCOTT. The cache
        // builds its keys from this name.
        super(name.toUpperCase());
		clear();
    }


	/**
	 * Replaces the lists with new empty ones rather than emptying them, so lists handed out
	 * earlier by the getters keep their old contents. Also marks the schema not loaded.
	 */
	public void clear()
	{
        dimensions = new ArrayList<Dimension>();
        cubes = new ArrayList<Cube>();
        aws = new ArrayList<AnalyticWorkspace>();
        measureFolders = new ArrayList<MeasureFolder>();
		setLoaded(false);
	}


    /**
     * Splits the path with IdentifierElement and uses at most its first three parts. A first part
     * matching a dimension wins over a cube of the same name. For a cube, the second part names a
     * measure and any third part is ignored. For a dimension, the second part is tried as a level
     * first, then as a hierarchy. A third part then names a visible attribute of the level or a
     * level of the hierarchy. Returns null when any step finds nothing.
     */
    public NamedObjectWithDesc getNamedObject(final String path)
    {
        NamedObjectWithDesc result = null;

        IdentifierElement ie = new IdentifierElement(path);

        String s1 = null,
            s2 = null,
            s3 = null;

        if (ie.getCount() > 0)
            s1 = ie.get(0);
        if (ie.getCount() > 1)
            s2 = ie.get(1);
        if (ie.getCount() > 2)
            s3 = ie.get(2);

        if (s1 != null)
        {
            Dimension dim = findDimension(s1);
            if (dim == null)
            {
                Cube c = null;
                if ((c = findCube(s1)) != null)
                {
                    if (s2 != null)
                        result = c.findMeasure(s2);
                    else
                        result = c;
                }
            }
            else
            {
                // if there is more than one elem then this should be a level or hierachy
                if (s2 != null)
                {
                    DimensionLevel dl = null;
                    if ((dl = dim.findLevel(s2)) == null)
                    {
                        DimensionHierarchy dh = dim.findHierarchy(s2);
                        if (s3 != null)
                            result = (dh == null) ? null : dh.findHierarchyLevel(s3);
                        else
                            result = dh;
                    }
                    else
                    {
                        if (s3 != null) // we will have to accept that whoever is using this will handle any attr
                        {
                            for (Iterator attrIter = dl.getVisibileAttributes().iterator();
                                 attrIter.hasNext(); )
                            {
                                DimensionAttribute da = (DimensionAttribute) attrIter.next();
                                if (s3.equalsIgnoreCase(da.getName()))
                                {
                                    result = da;
                                    break;
                                }
                            }
                        }
                        else
                            result = dl;
                    }
                }
                else
                    result = dim;
            }
        }

        return result;
    }
    

    public void addDimension(Dimension dimension)
    {
        dimensions.add(dimension);
    }


    /**
     * Returns the live list, so changes to it alter the schema. The other getters behave the same
     * way.
     */
    public List<Dimension> getDimensions()
    {
        return dimensions;
    }


    public void addCube(Cube cube)
    {
        cubes.add(cube);
    }


    public List<Cube> getCubes()
    {
        return cubes;
    }

    
    public void addAW(AnalyticWorkspace aw)
    {
        aws.add(aw);
    }


    public List<AnalyticWorkspace> getAWs()
    {
        return aws;
    }


    /**
     * Linear and case-insensitive; the first match wins, and null is returned when there is none.
     * The other find methods work the same way.
     */
    public Dimension findDimension(String name)
    {
        for (Iterator dimIter = dimensions.iterator(); dimIter.hasNext(); )
        {
            Dimension dim = (Dimension) dimIter.next();
            if (dim.getName().equalsIgnoreCase(name))
                return dim;
        }
        return null;
    }


    public Cube findCube(String name)
    {
        for (Iterator cubeIter = cubes.iterator(); cubeIter.hasNext(); )
        {
            Cube cube = (Cube) cubeIter.next();
            if (cube.getName().equalsIgnoreCase(name))
                return cube;
        }
        return null;
    }


    public AnalyticWorkspace findAW(String name)
    {
        for (Iterator awIter = aws.iterator(); awIter.hasNext(); )
        {
            AnalyticWorkspace aw = (AnalyticWorkspace) awIter.next();
            if (aw.getName().equalsIgnoreCase(name))
                return aw;
        }
        return null;
    }
    
    
    public void addMeasureFolder(MeasureFolder folder)
    {
        measureFolders.add(folder);
    }
    
    
    public MeasureFolder findMeasureFolder(final String name)
    {
        for (Iterator iter = measureFolders.iterator(); iter.hasNext(); )
        {
            final MeasureFolder folder = (MeasureFolder) iter.next();
            if (folder.getName().equalsIgnoreCase(name))
                return folder;
        }
        
        return null;
    }
    
    
    public List<MeasureFolder> getMeasureFolders()
    {
        return measureFolders;
    }
}
