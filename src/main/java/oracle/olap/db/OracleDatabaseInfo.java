/*
 * Tells whether the connected database's compatible level is 11.2 or later, or 12 or later. Each
 * check runs a LIKE query on database_compatible_level through DBUtil and treats any returned row
 * as yes. Both methods are static and keep no state.
 */
package oracle.olap.db;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.db.DBUtil;

public class OracleDatabaseInfo
  {
  public OracleDatabaseInfo()
    {
    }
   public static boolean isDatabaseCompatible11_2_OrGreater(Connection conn)
    {
    boolean result=false;
    DBUtil util = DBUtil.getInstance(conn);
    // The '2%' pattern accepts any value starting with 2, such as 21.0. A value like 10.2 matches
    // no pattern, so the method returns false.
    String select = "select * from database_compatible_level "
            +"where value like '11.2%'"
            +" or value like '12.%'"
            +" or value like '18.%'"
            +" or value like '19.%'"
            //future RDBMS release
            +" or value like '2%'";
    List lst = new ArrayList();
    lst = util.executeReturnList(select,null);
    // Only the row count matters; an empty list gives false.
    if (lst.size()>0)
      {
      result=true;
      }
    else
      {
      result=false;
      }
    return result;
    }
   
   public static boolean isDatabaseCompatible12_0_OrGreater(Connection conn)
    {
    boolean result=false;
    DBUtil util = DBUtil.getInstance(conn);
    String select = "select * from database_compatible_level "
            +"where value like '12.%'"
            +" or value like '18.%'"
            +" or value like '19.%'"
            //future RDBMS release
            +" or value like '2%'";
    List lst = new ArrayList();
    lst = util.executeReturnList(select,null);
    if (lst.size()>0)
      {
      result=true;
      }
    else
      {
      result=false;
      }
    return result;
    }
  }
