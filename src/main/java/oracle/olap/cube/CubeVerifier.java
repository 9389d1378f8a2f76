/*
 * Refuses removal of a build specification that is marked as default and named SYS_DEFAULT, with
 * the name compared case-insensitively. Any other property, including every other build
 * specification, can be removed.
 */
package oracle.olap.cube;

import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.db.BaseCubeVerifier;

public class CubeVerifier extends BaseCubeVerifier
{

  public CubeVerifier()
  {  
  }

  public boolean canRemove(Object prop)
  {
    if (prop instanceof CubeBuildSpecification)
    {
      CubeBuildSpecification spec = (CubeBuildSpecification)prop;
      String name = spec.getName();
      if(name != null
         && name.equalsIgnoreCase("SYS_DEFAULT")
         && spec.isDefault())
      {
        return false;
      }
    }
    return true;
  }
}
