package oracle.olap.cubeviewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.util.Pair;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.db.IdentifierElement;
import oracle.olap.hierarchyviewer.HierarchyET;

/**
 * Holds the measure selection and one depth entry per dimension for a cube, and builds the SQL
 * that joins the cube view to its dimension views.
 */
public class CubeET 
{
    private Connection conn;
    private Cube cube;
    
    /**
     * After init there is one entry per cube dimension, in cube dimension order. An entry is the
     * dimension name when there is no hierarchy, "<hierarchy ID>=1" when the hierarchy has no
     * levels, and otherwise the ID of the hierarchy's first level. getDepth and getHierarchyET
     * parse these entries.
     */
    private List<String> dimDepths;
    
    private boolean allMeasures;
    /**
     * Insertion-ordered, so the measure columns in getCubeSql follow the order of the given list
     * or of cube.getMeasures(). Measures mapped to false stay in the map but are left out of the
     * query.
     */
    private Map<Measure, Boolean> measureSelectedMap;
    
    /**
     * Keyed by hierarchy ID or by dimension name, as getHierarchyET looks it up.
     */
    private Map<String, HierarchyET> dimHierarchyETMap;
    
    /**
     * -1 means getCubeSql adds no rownum limit.
     */
    private int numRows;
        
    /**
     * Passes empty lists, so init uses the default measure rule and each dimension's default
     * hierarchy.
     */
    public CubeET(Connection conn, Cube cube, int numRows, boolean allMeasures) 
        throws SQLException, IOException 
    {
        this(conn, cube, numRows, 
             Collections.<Measure>emptyList(), 
             Collections.<DimensionHierarchy>emptyList(), 
             allMeasures);
    }
    
    public CubeET(Connection conn, Cube cube, int numRows, 
                    List<Measure> measureList, 
                    List<DimensionHierarchy> dimHierarchyList,
                    boolean allMeasures                    
                 ) 
        throws SQLException, IOException 
    {        
        this.conn = conn;
        this.cube = cube;

        this.dimDepths          = new ArrayList<String>();        
        this.measureSelectedMap = new LinkedHashMap<Measure, Boolean>();        
        this.dimHierarchyETMap  = new HashMap<String, HierarchyET>();        
        this.numRows            = numRows;
        this.allMeasures        = allMeasures;
        
        init(measureList, dimHierarchyList);
    }
    
    /**
     * Takes effect on the next getCubeSql call; -1 removes the row limit.
     */
    public void setNumRows(int numRows)
    {        
        this.numRows = numRows;
    }
    
    /**
     * Initialize the measure selection and the dimension depths
     * @param measureList
     * @param dimHierarchyList
     */
    private void init(List<Measure> measureList, 
                      List<DimensionHierarchy> dimHierarchyList
                     ) throws SQLException, IOException
    {               
        // An explicit list selects exactly those measures. Cube measures not in it are absent from
        // the map, so they are never queried.
        if (measureList != null && !measureList.isEmpty())
        {
            // Add the selected measures
            for (Measure m : measureList)
                measureSelectedMap.put(m, Boolean.TRUE);                
        }
        else
        {
            // With allMeasures false and more than 10 measures, derived measures stay in the map
            // but are unselected. Example: 12 measures with 3 derived gives 9 selected; with 10
            // measures all are selected.
            boolean addMeasure = true;
            
            // If all measures flag is not set and there are more than 10 measures, 
            // don't add derived measures
            
            if (allMeasures || cube.getMeasures().size() <= 10)
                addMeasure = true;
            else
                addMeasure = false;
            
            for (Measure m : cube.getMeasures())
            {
                boolean includeMeasure = true;
                
                if (addMeasure == false && m.isDerived() == true)
                    includeMeasure = false;
                measureSelectedMap.put(m, includeMeasure);                
            }
        }
        
        // create the dimension depths list
        DimensionHierarchy dimHierarchyToUse = null;
        
        // Only the first requested hierarchy is used. It overrides the default of the one
        // dimension whose name matches, ignoring case.
        if (dimHierarchyList != null && !dimHierarchyList.isEmpty())
            dimHierarchyToUse = dimHierarchyList.get(0);
        
        for (Dimension d : cube.getDimensions())
        {
            String dimName = d.getName();
            DimensionHierarchy dimDefaultHier = d.getDefaultHierarchy();
            // A dimension with no default hierarchy falls back to its first hierarchy.
            if (dimDefaultHier == null && d.getHierarchies().size() > 0)
                dimDefaultHier = d.getHierarchies().get(0);
            
            // Use the requested hierarchy for this dimension
            if (dimHierarchyToUse != null && 
               dimHierarchyToUse.getDimension().getName().equalsIgnoreCase(dimName))
            {                                 
                dimDefaultHier = dimHierarchyToUse;
            }                
                                
            if (dimDefaultHier == null)
            {
                dimDepths.add(d.getName());
            }
            else
            {   
                String dimDisplayName = dimDefaultHier.getName();
                
                // A hierarchy without levels gets an explicit "=1" depth. getDepth parses such an
                // entry's value with new Integer, so it must stay numeric.
                if (dimDefaultHier.getHierarchyLevels().size() == 0)
                {
                    dimDepths.add(String.format("%s=1", dimDefaultHier.getID()));
                }
                else
                {
                    DimensionHierarchyLevel lvl = 
                        dimDefaultHier.getHierarchyLevels().get(0);       
                    
                    dimDepths.add(lvl.getID());
                }                               
            }            
        }
    }    
    
    /**
     * Return a flag that indicates whether all of the measures will be processed
     */
    public boolean getAllMeasures()
    {
        return allMeasures;
    }
    
    /**
     * Return the measure selection map 
     */
    public Map<Measure, Boolean> getMeasureSelectedMap()
    {
        return measureSelectedMap;
    }
    
    /**
     * Return the cube
     */
    public Cube getCube()
    {
        return cube;
    }
    
    /**
     * Return the list of dimension depth identifiers.
     */
    public List<String> getDimensionDepths()
    {
        return dimDepths;
    }
    
    /**
     * Set the list of dimension depths
     * @param dimDepths
     */
    public void setDimensionDepths(List<String> dimDepths)
    {
        this.dimDepths = dimDepths;
    }
    
    /**
     * Get Cube Query SQL
     */
    public String getCubeSql()
    {
        // Builds select, from, where and order by, then wraps them in an optional rownum limit,
        // walking the dimensions in cube order for each clause. Names are inserted as text, not bound.
        StringBuffer sql = new StringBuffer();
        
        // SELECT clause 
        
        sql.append("select \n");
        for (Dimension d : cube.getDimensions())
        {            
            String dimName = d.getName();
            String aliasName = d.getDefaultView();
            String dimDispColumn = d.getDisplayColumnName();                
            sql.append("  ");
            
            // Hierarchical members are indented by two spaces per depth; depth 2 gives four
            // leading spaces.
            if (d.isFlat())
            {
/*
select
    a.time as "Time",
    a.product as "Product",
    ...    
*/                                
                
                sql.append(String.format("%s.%s as \"%s\"", 
                                            aliasName, dimDispColumn, dimName)
                          );
            }
            else
            {
/*
select
    lpad(' ', time.depth * 2) || time.name as "Time",
    lpad(' ', product.depth * 2) || product.name as "Product",
    ...
*/
                sql.append(String.format("lpad(' ', %s.depth * 2) || %s.%s as \"%s\"", 
                                                  aliasName, aliasName, dimDispColumn, dimName)
                          );                
            }            
            
            sql.append(",\n");
        }
                
/*
  measure1,
  measure2,
  ...
*/                
        Iterator<Measure> mit = measureSelectedMap.keySet().iterator();
        
        while (mit.hasNext())
        {
            Measure m = mit.next();
            
            // Check if the measure is selected
            
            Boolean selected = measureSelectedMap.get(m);
            
            if (selected.booleanValue())
            {
                String measColumn = m.getColumnName();
                
                // Each selected measure is rounded to two decimals and aliased by its own column
                // name.
                sql.append(String.format("  round(%s, 2) %s,\n", measColumn, measColumn));
            }
        }
        
        // Removes the comma after the last select item but keeps its newline. With no selected
        // measures, this is the comma of the last dimension column.
        sql.delete(sql.length() - 2, sql.length() - 1);
        
        // FROM clause
        
/*
from SALES, times, products, ...
*/                
        sql.append(" from ");
        sql.append(cube.getViewName()); sql.append(",");
        
        for (Dimension d : cube.getDimensions())
        {            
            String dimName = d.getName();
            String aliasName = d.getDefaultView();
            
            sql.append("  "); sql.append(aliasName); sql.append(",\n");
        }
        
        // Drops the trailing comma of the last dimension view and keeps its newline.
        sql.delete(sql.length() - 2, sql.length() - 1);
        
        // WHERE clause
/*
where 
   sales.time_id   = times.dim_key                    and 
   sales.product_id = products.dim_key                and
   ...
   times.depth     < 2                                and 
   product.depth    < 2                               and
   ...
*/                
        sql.append(" where ");
        
        Iterator<Dimension> dit = cube.getDimensions().iterator();        

        // Each dimension is joined on dim_key, and hierarchical ones are also limited to depth
        // below getDepth. The loop leaves a trailing " and \n" (6 characters), which the delete
        // below removes.
        while (dit.hasNext())
        {
            Dimension d = dit.next();
            String dimName = d.getName();
            String viewName = d.getDefaultView();
            String viewColumn = cube.getDimensionColumn(dimName);
            
            sql.append(cube.getViewName() + "." + viewColumn); sql.append(" = "); 
            sql.append(viewName + ".dim_key"); sql.append(" and \n");
            
            if (d.isFlat() == false)
            {
                sql.append(String.format("    %s.depth < %s", viewName, getDepth(dimName)));
                sql.append(" and \n");
            }
        }
        
        // Eliminate the last 'and'
        sql.delete(sql.length() - 6, sql.length());
        
        // The rownum limit is applied around the ordered query, after the order by below.
        
        // Order by        
        sql.append("\n order by ");
        
        // Flat dimensions sort by dim_order and hierarchical ones by hier_order, in cube dimension
        // order.
        dit = cube.getDimensions().iterator();        

        while (dit.hasNext())
        {
            Dimension d = dit.next();
            String viewName = d.getDefaultView();
            
            if (d.isFlat())
                sql.append(String.format("  %s.dim_order,\n", viewName));
            else
                sql.append(String.format("  %s.hier_order,\n", viewName));            
        }
        
        // Removes the final ",\n" entirely, so the query ends without a newline.
        sql.delete(sql.length() - 2, sql.length());
        
/*
select * from ( [ordered query] ) where rownum <= [rownum param]
*/                
        if (numRows != -1)
        {
            sql.insert(0, "select * from (\n");
            sql.append(String.format("\n) where rownum <= %s", numRows));
        }
                    
        return sql.toString();
    }       
        
    /**
     * Get Dimension from dimension depth string.
     * The dimension depth string looks like dimension[.hierarchy [.level]]
     * @param dim_depth
     */
    public Dimension getDimensionFromDepth(String dim_depth)
    {
        IdentifierElement dim_elem = new IdentifierElement(dim_depth);
        
        if (dim_elem.getCount() >= 0)
        {
            String dimName = dim_elem.getFirst();
            
            // The findDimension result is returned unchecked; getDepth guards against null.
            return cube.findDimension(dimName);
        }
        
        return null;        
    }
    
    /**
     * Get Hierarchy from dimension.hierarchy string
     * @param dim_depth
     */
    public DimensionHierarchy getHierarchyFromDepth(String dim_depth)
    {
        IdentifierElement dim_elem = new IdentifierElement(dim_depth);
        
        // Only an entry with two or more elements yields a hierarchy; a bare dimension name
        // returns null.
        if (dim_elem.getCount() > 0)
        {
            String dimName = dim_elem.getFirst();  
            
            Dimension dim = cube.findDimension(dimName);   
            
            // Get the hierarchy
            if (dim_elem.getCount() > 1)
            {                                
                String hierName = dim_elem.getSecond();

                DimensionHierarchy h = dim.findHierarchy(hierName);
                
                return h;
            }
        }
        
        return null;                
    }
    
    /**
     * Get a Dimension, Pair(DimensionHierarchy, hierDepth) or DimensionHierarchyLevel 
     * object based on the dim_depth string. 
     * @param dim_depth
     */
    public Object getObjectFromDepth(String dim_depth)
    {
        // Resolution order: the dimension; then a Pair of the hierarchy named by the second
        // element with the entry's value; a level named by the second element overrides both; a
        // third element naming a level of that hierarchy overrides all. Null if no element is
        // present.
        IdentifierElement dim_elem = new IdentifierElement(dim_depth);
        
        Dimension dim = null;
        DimensionHierarchy h = null;
        
        Object o = null;
        
        if (dim_elem.getCount() > 0)
        {            
            String dimName = dim_elem.getFirst();
            dim = cube.findDimension(dimName);            
            o = dim;
        }
        
        if (dim != null && dim_elem.getCount() > 1)
        {                        
            String h_lvlName = dim_elem.getSecond();
            
            h = dim.findHierarchy(h_lvlName);  
            
            // Pair the hierarchy with its depth value
            if (h != null)
            {
                o = new Pair<DimensionHierarchy, String>(h, dim_elem.getValue());
            }
            
            // Level names are compared case-sensitively. The first matching hierarchy level across
            // all hierarchies is returned, so the earliest hierarchy wins.
            if (dim.findLevel(h_lvlName) != null)
            {
                // Find if a level exists in a hierarchy with the given level
                
                for (DimensionHierarchy curH : dim.getHierarchies())
                {
                    for (DimensionHierarchyLevel curHL : curH.getHierarchyLevels())
                        if (curHL.getDimensionLevel().getName().equals(h_lvlName))
                            return curHL;
                }
            }
        }
        
        // Dim.Hier.Level
        if (dim != null && h != null && dim_elem.getCount() > 2)
        {                                
            String lvlName = dim_elem.getThird();
                
            DimensionHierarchyLevel hl = h.findHierarchyLevel(lvlName);
            
            if (hl != null)
                return hl;
        }
        
        return o;                
    }

    /**
     * Get depth for a dimension, or 1 if the dimension does not exist in the
     * dimension depth list
     * @param dimName
     */
    private int getDepth(String dimName)
    {
        // The first entry for this dimension that resolves to a hierarchy Pair or a level decides.
        // Entries that resolve to a bare Dimension fall through, and the default 1 makes the where
        // clause keep only depth < 1.
        for (String dim_depth : dimDepths)
        {
            Dimension d = getDimensionFromDepth(dim_depth);
            
            if (d != null && d.getName().equals(dimName))
            {
                Object o = getObjectFromDepth(dim_depth);
                
                if (o instanceof Pair<?,?>)
                {
                    // Return the hierarchy depth
                    Pair<?, ?> h_p = (Pair<?,?>)o;
                    // new Integer throws NumberFormatException when the value is not an integer.
                    return new Integer((String)h_p.getSecond());
                }
                else if (o instanceof DimensionHierarchyLevel)
                {
                    DimensionHierarchyLevel hl = (DimensionHierarchyLevel)o;
                    return hl.getDepth();
                }                
            }            
        }
        
        return 1;
    }
    
    /**
     * Find the corresponding HierarchyET object in the hierarchy ET map for the 
     * dimension name or null if the HierarchyET does not exist
     * @param dimName
     */
    private HierarchyET getHierarchyET(String dimName)
    {
        // Hierarchy and level entries are looked up by hierarchy ID; bare dimension entries are
        // looked up by dimension name.
        for (String dim_depth : dimDepths)
        {
            Dimension d = getDimensionFromDepth(dim_depth);
            
            if (d.getName().equals(dimName))
            {
                Object o = getObjectFromDepth(dim_depth);
                
                if (o instanceof Pair<?,?>)
                {
                    // Look up by the hierarchy ID
                    Pair<?, ?> h_p = (Pair<?,?>)o;
                    return dimHierarchyETMap.get(((DimensionHierarchy)h_p.getFirst()).getID());
                }
                else if (o instanceof DimensionHierarchyLevel)
                {
                    DimensionHierarchyLevel hl = (DimensionHierarchyLevel)o;
                    String id = hl.getHierarchy().getID();
                    
                    return dimHierarchyETMap.get(id);
                }
                else if (o instanceof Dimension)
                {
                    Dimension dim = (Dimension)o;
                    return dimHierarchyETMap.get(dim.getName());
                }
            }            
        }
        
        return null;
    }      
        
    private Map<String, String> getBindMap(String owner, String cube)
    {
        Map<String, String> bindMap = new HashMap<String, String>();
        
        bindMap.put("owner" , owner);
        bindMap.put("cubeName", cube);
        
        return bindMap;
    }
}
