/*
 * Renders a measure folder as an OrganizationalSchema XML fragment. getStartX opens the element
 * with the folder name in upper case, toString adds one Measure element for each measure name in
 * the folder, and getEndX closes the element.
 */
package oracle.olap.app.olapixml;

import java.util.Iterator;
import java.util.List;

import oracle.olap.app.cubeddl.model.MeasureFolder;

public class MeasureFolderX extends NamedObjectWithDescX
  {
    public MeasureFolderX ( MeasureFolder mf )
     {
        super ( mf ) ;
     }
    
    private MeasureFolder getMeasureFolder ()
      {
        return (MeasureFolder)this.getNamedObject() ;
      } 
    

  public String getStartX ()
   {
     StringBuffer sb = new StringBuffer() ;
     sb.append ( "  <OrganizationalSchema\n" ) ;
     sb.append ( "    Name=\"" + this.getName ().toUpperCase () + "\">\n" ) ;
        
     return sb.toString () ;      
   }
  public String getEndX ()
   {
     StringBuffer sb = new StringBuffer() ;
     sb.append ( "  </OrganizationalSchema>\n" ) ;
     
     return sb.toString () ;      
   }
  
  public String toString ()
   {
     StringBuffer sb = new StringBuffer() ;
     
     sb.append(this.getStartX ()) ;
                   
  
        // A name with three dot-separated parts loses its first part, so "S.SALES.AMT" is written
        // as "SALES.AMT". Names with any other number of parts are written unchanged.
        List<String> ms = this.getMeasureFolder ().getMeasures() ;
        Iterator<String> it = ms.iterator () ;
        
        while ( it.hasNext () )
         {
           String m = it.next () ;
           String[] splits= m.split("\\.");
           System.out.println(splits);
           if (splits.length == 3) 
           {
               m = splits[1] + "." + splits[2];       
           }
           sb.append ( "  <Measure\n" );            
           // An Action attribute is written only when the folder is flagged for add or for drop.
           // Otherwise the Measure element carries only its Name.
           if (getMeasureFolder ().isAdd())       
                sb.append("    Action=\"ADD\"\n" ) ;
           if (getMeasureFolder ().isDrop()) 
           sb.append("    Action=\"REMOVE\"\n" );          
           sb.append ( "    Name=\"" + m + "\"/>\n" ) ;
         }          
     sb.append(this.getEndX ()) ;    
     
     return sb.toString() ;
   }    
  }
