/*
 * Background task that collects the names of the analytic workspaces owned by one schema, leaving
 * out those whose sf_version starts with 10, in name order. The caller reads the list through
 * getAnalyticWorkspaces after run finishes. Errors are recorded through setException rather than
 * thrown, and the progress bar is marked done on either path.
 */
package oracle.olap.db;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.app.db.DatabaseUtils;

public class AWListRunnable extends BaseRunnable
{
  public AWListRunnable( Connection connection, String schemaName )
  {
    fConnection = connection;
    fSchemaName = schemaName;
    fAWList = new ArrayList<String>();
  }

  public void run()
  {
    final String SQL = "select aw from all_olap2_aws where owner = ? and sf_version not like '10%' order by aw";

    OracleCallableStatement ocstmt = null;

    List<List<?>> jdbcResult;

    String name;

    List<Object> parms = new ArrayList<Object>();
    parms.add( fSchemaName );

    try
    {
      // The schema name is bound as the single query parameter; each result row is a list whose
      // first column is the workspace name.
      jdbcResult = (List<List<?>>) DatabaseUtils.ExecuteSQL( fConnection, SQL, new Object[] { fSchemaName } );

      for( List<?> row : jdbcResult )
      {
        name = (String) row.get( 0 );
        fAWList.add( name );
      }
    }
    catch( Exception e )
    {
      // Rows added before a failure stay in the list, so a caller can see partial results.
      setException( e );
      return;
    }
    finally
    {
      try
      {
        if( ocstmt != null )
        {
          ocstmt.close();
        }
      }
      catch( Exception e )
      {
        setException( e );
      }

      // Sits in finally, so it runs after success and after failure alike.
      getProgressBar().setDoneStatus();
    }
  }

  public List<String> getAnalyticWorkspaces()
  {
    return fAWList;
  }

  private Connection fConnection;
  private String fSchemaName;
  private List<String> fAWList;
}
