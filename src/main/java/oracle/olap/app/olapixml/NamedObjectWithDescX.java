/*
 * An abstract XML wrapper for objects that carry a description; it adds nothing to NamedObjectX.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.olapmetadata.NamedObjectWithDesc;

public abstract class NamedObjectWithDescX extends NamedObjectX 
 {

public NamedObjectWithDescX ( NamedObjectWithDesc nod )
   {
     super ( nod ) ;     
   }  
 }
