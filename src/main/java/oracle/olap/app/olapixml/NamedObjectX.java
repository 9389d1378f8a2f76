/*
 * The base for XML wrappers. It holds the wrapped metadata object, reads its name, and requires
 * each subclass to supply its own opening and closing XML text.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.olapmetadata.NamedObject;

public abstract class NamedObjectX {
  private NamedObject namedObject ;
  
  public NamedObjectX (NamedObject no )
   {
     this.namedObject = no ;
   }
  
  public NamedObject getNamedObject ()
  {
    return namedObject ;
  }
  
  public String getName ()
  {
    return namedObject.getName () ;
  }
  
  public abstract String getEndX () ;
  public abstract String getStartX () ;
}
