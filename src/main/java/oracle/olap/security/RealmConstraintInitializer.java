package oracle.olap.security;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.db.view.DBObjectInitializer;

public class RealmConstraintInitializer implements DBObjectInitializer<RealmConstraint>
{
  /**
   * The AW name is set only for a new object (aBase null). The policy and the 1=1 condition are
   * reset on every call, which overwrites the target's existing values.
   */
  public void init(DBObjectProvider aProvider, RealmConstraint aBase, RealmConstraint aTarget)
  {
    // Set the analytic workspace name
    if( aBase == null)
    {
      CubeAWUtil.setAWName( aTarget);
    }
    
    String parentObjectName = CubeAWUtil.getParentDimensionName();
    aTarget.setPolicy( ORASUtil.getInstance().createDSPName(parentObjectName));
    
    // default the member selection condition to 1=1 
    aTarget.setRealmCondition("1=1");
    aTarget.generateDescriptions();
    
    // set the member selection condition request type 
    aTarget.setRealmConditionType( "MEMBER_SELECTION_TYPE");
  }
}
