/*
 * Prepares the edited list by having it generate its descriptions; the provider and the original
 * def are not used.
 */
package oracle.olap.security;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.db.view.DBObjectInitializer;

public class AccessControlListInitializer
  implements DBObjectInitializer<AccessControlList>
{
  public void init(DBObjectProvider provider, AccessControlList def,
                   AccessControlList ndef)
  {
 
        ndef.generateDescriptions();
   
  }
}
