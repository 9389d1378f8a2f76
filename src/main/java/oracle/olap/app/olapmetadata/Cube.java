/*
 * Models an OLAP cube with its dimensions, its measures, a partition level, a solve spec, a view
 * name and a map from dimension name to key column. Measures are created through addMeasure so
 * that each one points back to this cube. When a database is supplied, getViewName prefixes the
 * schema name if the logged-in user does not own the cube. setSelected passes the selection on to
 * every measure.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import oracle.dbtools.util.Logger;
import oracle.olap.app.db.Database;

public class Cube extends NamedObjectWithDesc {
  
  public static final String TYPE = "CUBE";
  
  private Schema schema;
  private String awName;
  private List<Dimension> dims;
  private List<Measure> measures;
  private String sparseType = null;
  private DimensionHierarchyLevel partitionHierarchyLevel = null;
  private String consistentSolveSpec = null;
  private String viewName = null;
  private boolean sqlExpressionsEnabled = false;
  /**
   * setDimensionColumn fills this map. A second call for the same dimension name overwrites the
   * earlier column.
   */
  private Map<String, String> dimensionKeyColMap;
  
  // Hold the reference of database to check if the current logged in user
  // is the owner of the cube or not
  private Database database = null;
  
  /**
   * Starts with empty dimension and measure lists and no database, so getViewName returns the bare
   * view name.
   */
  public Cube(Schema schema, String awName, String name, String description, String viewName, boolean sqlExpressionsEnabled ) {
    super(name, description);

    this.schema = schema;
    this.awName = awName;
    this.viewName = viewName;
    this.sqlExpressionsEnabled = sqlExpressionsEnabled;
    
    dims = new ArrayList<Dimension>();
    measures = new ArrayList<Measure>();
    this.dimensionKeyColMap = new HashMap<String,String>();

  }
  
  /**
   * The database is used only by getViewName, to compare the current user with the schema owner.
   */
  public Cube(Database database, Schema schema, String awName, String name, String description, String viewName, boolean sqlExpressionsEnabled ) {
    this(schema, awName, name, description, viewName, sqlExpressionsEnabled);  
    this.database = database;
  }

  /**
   * For example, schema SALES_SCH and cube UNITS give "SALES_SCH.UNITS". Without a schema the
   * result is just "UNITS".
   */
  public String getID() {
    if(schema != null) {
      return schema.getName() + "." + getName();
    } else {
      return getName();
    }
  }
  
  public Schema getSchema() {
    return schema;
  }
  
  public String getAWName() {
    return awName;
  }

  public String getConsistentSolveSpec() {
      return consistentSolveSpec;
  }
  
  public void setConsistentSolveSpec( String consistentSolveSpec) {
      this.consistentSolveSpec = consistentSolveSpec ;
  } 
  
  /**
   * Stores the level that getHierarchyLevel returns.
   */
  public void setPartition(DimensionHierarchyLevel hl)
    {
      this.partitionHierarchyLevel = hl;
    }
  
  public DimensionHierarchyLevel getHierarchyLevel ()
    {
      return this.partitionHierarchyLevel ;    
    } 
  public void addDimension(Dimension d) {
    dims.add(d);
  }
  
  public List<Dimension> getDimensions() {
    return dims;
  }
  
  /**
   * Uses an exact, case-sensitive name match and returns the first hit, or null when no dimension
   * matches.
   */
  public Dimension findDimension(String name) {
    
    Dimension dimension = null;

    ListIterator<Dimension> li = this.dims.listIterator() ;
    while ( li.hasNext ())
     {
        Dimension d = li.next() ;
        if (d.getName ().equals ( name ) )
          {
            dimension = d ;
            break;
          }
     }
    return dimension ;
  }
  
  /**
   * Builds the measure with this cube as its owner and appends it. Duplicate names are not
   * checked, and findMeasure returns the earlier one.
   */
  public Measure addMeasure(String name, String type, String dataType, String source) {
    Measure newMeasure = new Measure(this, name, type, dataType, source);
    measures.add(newMeasure);
    return newMeasure;
  }
  
  /**
   * The match ignores case, so "sales" finds a measure named "SALES". The first match in insertion
   * order wins, and null is returned when none matches.
   */
  public Measure findMeasure(String name) {
    Measure measure = null;

    ListIterator<Measure> li = this.measures.listIterator() ;
    while ( li.hasNext ())
     {
        Measure m = li.next() ;
        
        if (m.getName ().equalsIgnoreCase ( name ) )
          {
            measure = m ;
            break;
          }        
     }
    return measure ;
  }
  
  public List<Measure> getMeasures() {
    return measures;
  }

  public void setSQLExpressionsEnabled(boolean sqlExpressionsEnabled){
    this.sqlExpressionsEnabled = sqlExpressionsEnabled;
  }
  
  public boolean isSQLExpressionsEnabled (){
    return this.sqlExpressionsEnabled;
  }
  
  public void setViewName(String viewName){
    this.viewName = viewName;
  }
    
  /**
   * The view name is qualified only when a user is known and differs from the schema name,
   * ignoring case. For example, user OLAP_USER with schema SALES and view CUBE_VIEW gives
   * "SALES.CUBE_VIEW". If getUser throws, the error is logged, owner stays null and the bare name
   * is returned.
   */
  public String getViewName (){

    if ( database != null )
      {
        String owner = null;
        try {
          owner = database.getUser();
        } catch (Exception e) {
          Logger.severe(Cube.class, e);
        }
        if ( owner != null && !owner.equalsIgnoreCase(schema.getName()) ) {
          return schema.getName() + "." + viewName;
        }
      } 
      return viewName;
  }
  
  
  public void setDimensionColumn(String dimName, String colName){
    this.dimensionKeyColMap.put(dimName, colName);
  }
  
  public String getDimensionColumn(String dimName){
    return this.dimensionKeyColMap.get(dimName);
  }

  
  /**
   * The selection passes to the measures only; dimensions are left unchanged.
   */
  public void setSelected(boolean flag) {
    super.setSelected(flag);
    
    // Select all the children
    for (Measure m : measures) {
      m.setSelected(flag);
    }
  }

  /**
   * Produces, for example, "UNITS Dimensions [TIME,PRODUCT]". A cube with no dimensions gives
   * "UNITS Dimensions []".
   */
  public String toString() {
    StringBuffer sbf = new StringBuffer();
    sbf.append(getName());
    
    sbf.append( " Dimensions [");
    
    for (Dimension d : dims) {
      sbf.append(d.getName());
      sbf.append(",");
    }
    // Removes the comma left after the last dimension. When the list is empty the text ends with
    // "[", so nothing is removed.
    if (sbf.toString().endsWith(",")) {
      sbf.delete(sbf.length()-1, sbf.length());
    }
    
    sbf.append("]");

    
    return sbf.toString();
  }
  

}
