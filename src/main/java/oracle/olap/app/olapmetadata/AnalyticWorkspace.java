/*
 * Holds an analytic workspace's name and schema along with its cubes and DML programs. Cubes and
 * programs are added to lists and found again by a linear scan for an exact, case-sensitive name
 * match; each scan returns the first match or null.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import oracle.olap.dml.DMLProgram;

public class AnalyticWorkspace {
   private String awName ;
   private String schema ;
   private List<Cube> cubes ;
   private List<DMLProgram> dmlPrograms ;
   
    /**
     * Leaves both the schema and the name null, but the two lists are still created empty, so add
     * and get work at once.
     */
    public AnalyticWorkspace ()
      {
        this ( null, null );
      }
    
    public AnalyticWorkspace ( String schema , String awName )
      {
        this.schema  = schema ;
        this.awName  = awName ;
        
        this.cubes   = new ArrayList<Cube>() ;
        this.dmlPrograms   = new ArrayList<DMLProgram>() ;
      }
    
    public String getName ()
      {
        return this.awName ;
      }
    
    public void setName ( String awName )
      {
        this.awName = awName ;
      }
    
    public void addCube ( Cube c )
      {
        cubes.add(c) ;
      }
    
    /**
     * Returns the list itself rather than a copy, so changes made by a caller change the
     * workspace.
     */
    public List<Cube> getCubes ()
      {
        return cubes ;
      }
    public void addDMLProgram ( DMLProgram dml )
      {
        dmlPrograms.add(dml) ;
      }
    
    public List<DMLProgram> getDMLPrograms ()
      {
        return dmlPrograms ;
      }

    
    /**
     * Returns the first program whose name equals the argument exactly, or null when none matches.
     */
    public DMLProgram findDMLProgram ( String name )
    {
      DMLProgram dmlProgram = null ;
      
      ListIterator<DMLProgram> li = this.dmlPrograms.listIterator() ;
      while ( li.hasNext ())
       {
         DMLProgram d = li.next() ;
         if (d.getName ().equals ( name ) )
           {
             dmlProgram = d ;
             break;
           }
       }
      
      return dmlProgram ;
   }
    
    /**
     * Replaces the whole list, so later addCube calls append to the list passed in here.
     */
    public void setCubes ( List<Cube> cubes )
      {
        this.cubes = cubes ;
      }
    
    /**
     * Unlike Cube.findMeasure, this match is case-sensitive: "units" does not find a cube named
     * "UNITS".
     */
    public Cube getCube ( String cubeName )
      {
        Cube c = null;
        
        ListIterator<Cube> li = cubes.listIterator () ;
        while ( li.hasNext () )
          {
            c = li.next () ;
            if ( c.getName().equals ( cubeName ) )
              {
                return c ;
              }
          }
        return null ;
      }
}
