package oracle.olap.cube.partition.query;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.Resources;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.db.RowSetCallBack;
import oracle.olap.app.olapmetadata.DimensionAWObjects;
import oracle.olap.app.table.Queries;
import oracle.olap.cube.partition.model.PartitionMemberAndCount;
import oracle.olap.cube.partition.model.PartitionQueryCancelExecuteContext;

/**
 * One query object per report run. Each instance registers itself for cancel and keeps its own
 * list of hierarchy.level names it has already warned about.
 */
public class CubePartitionQuery implements RowSetCallBack
{

	private Connection conn;
	private static Queries queries;
	private Resources resources;

	/**
	 * Constructor
	 * @param conn
	 * @param resources
	 * @param dimensionAWObjects 
	 */
	public CubePartitionQuery(Connection conn, Resources resources, DimensionAWObjects dimensionAWObjects)
	{
		this.conn = conn;
		this.resources = resources;
		this.dimensionAWObjects = dimensionAWObjects;
		this.tooManyMemberHierarchyLevelNames = new ArrayList<String>();

		// queries is static, so the XML is bound once for all instances. A bind failure only shows
		// a dialog.
		if(queries == null) //if queries not bound already, do so
		{
			try
			{
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), "ReportPartitionDML.xml"), "oracle.olap.app.table", this);
			}
			catch(Exception e) 
			{
				JOptionPane.showMessageDialog(null, "Error JavaXMLBind: " + e, "Error", JOptionPane.ERROR_MESSAGE); 
			}
		}

		//track current CubePartitionQueries (for cancel feature)
		PartitionQueryCancelExecuteContext.getInstance().addCubePartitionQuery(this);
	}

	/**
	 * Error/warning once per message if to many members below cubepartitions needs to be supressed
	 * @param cubeQualifiedName hierarchy.level
	 * @return true if the warning was already shown and is to be suppressed, false otherwise
	 */
	private boolean suppressRedundantError(String cubeQualifiedName) 
	{
		
		boolean found = false;
		for(String displayedCubeName : this.tooManyMemberHierarchyLevelNames)
		{
			// Matching ignores case, so "Time.Month" and "TIME.MONTH" are the same entry.
			if(cubeQualifiedName.equalsIgnoreCase(displayedCubeName))
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Create OLAP_DML procedure to create report_partitions(). This can be called multiple times, after first
	 * time will not create procedure. No need to create again.
	 */
	public void createOrReplaceDMLReportPartitions()
	{
		try 
		{
			// The program is created only when isExists reports it missing, so repeated calls are
			// cheap.
			if(!this.isExists())
				DatabaseUtils.ExecuteSPL(this.conn, this.getReportPartitionsDMLProgram());
		}
		catch(SQLException sqle)
		{
			//do not close connection here
			JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.MSG") + sqle, 
					resources.getString("CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.TITLE"), JOptionPane.ERROR_MESSAGE);
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.MSG") + ioe, 
					resources.getString("CUBE.PARTITION.QUERY.OLAP.DML.ERROR.PROGRAM_CREATE.TITLE"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Create OLAP RDBMS VIEW to represent the partition information results from OLAP call to DML PROGRAM
	 */
	public void createOrReplacePartitionInformationView()
	{
		try
		{
			DatabaseUtils.ExecuteSQL(this.conn, this.getPartitionOLAPTableView("SYS", "EXPRESS"));
		}
		catch(SQLException sqle)
		{
			JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CREATE_VIEW.MSG") + sqle, 
					resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CREATE_VIEW.TITLE"), JOptionPane.ERROR_MESSAGE);
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CREATE_VIEW.MSG") + ioe, 
					resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CREATE_VIEW.TITLE"), JOptionPane.ERROR_MESSAGE);
		}

	}


	/**
	 * Looks up the partition information VIEW in the given schema; nothing is dropped
	 */
	public void dropPartitionInformationView(String schema)
	{
		try
		{
			List<String> viewNamesList = DatabaseUtils.GetViews(this.conn, schema);

			if(viewNamesList.size() > 0)
			{
				if(viewNamesList.contains("OLAP_PARTITION_INFO_VIEW"))
				{
				}
			}
		}
		catch(SQLException sqle)
		{
			if(sqle.getErrorCode() != 942) //ignore table or view does not exist
			{
				JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.DROP_VIEW.MSG") + sqle, 
						resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.DROP_VIEW.TITLE"), JOptionPane.ERROR_MESSAGE);
			}

		}
		catch(IOException ioe)
		{
			//ignore stream error here
		}

	}

	/**
	 * Execute the AW program that will report number of members in each partition, and the partition name
	 * Populates partition SYS.OLAP_PARTITION_INFO_VIEW table
	 * @param dimensionName dimension whose AW deployment objects are passed to the program
	 * @param hierarchyName 
	 * @param hierarchyLevelName 
	 * @param cubeName 
	 * @param withSummary 
	 * @param withDetail 
	 */
	public void executeReportPartitionsProgram(String dimensionName, String hierarchyName, String hierarchyLevelName,
	                                           String cubeName, boolean withSummary, boolean withDetail) 
	{

		// Built before the interrupt check because it is also needed by the cancel recovery in the
		// catch below.
		String awName = this.dimensionAWObjects.getAWOwner(dimensionName) + "." + this.dimensionAWObjects.getAWName(dimensionName);
		
		if(!this.isInterrupted)
		{
			List<String> list = null;
			try 
			{
				list = this.dimensionAWObjects.getAWDimensionDeploymentObjects(dimensionName);
			} 
			catch (SQLException e1) 
			{
				JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OBJORG.ERROR.MSG") + e1, 
						resources.getString("CUBE.PARTITION.QUERY.OBJORG.ERROR.TITLE"), JOptionPane.ERROR_MESSAGE);
			} 
			catch (IOException e1) 
			{
				JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OBJORG.ERROR.MSG") + e1, 
						resources.getString("CUBE.PARTITION.QUERY.OBJORG.ERROR.TITLE"), JOptionPane.ERROR_MESSAGE);
			}

			try
			{
				// list stays null if the lookup above failed, and then the program is not called
				// at all.
				if(list != null)
				{
					// Arguments are quoted and separated by spaces, e.g. call
					// EXPRESS!report_partitions('TIME' 'CAL' 'MONTH' ... 'SALES' 'YES' 'NO').
					StringBuffer dmlpl = new StringBuffer(255);
					dmlpl.append("call EXPRESS!report_partitions(");
					dmlpl.append("'" + dimensionName + "' ");
					dmlpl.append("'" + hierarchyName + "' ");
					dmlpl.append("'" + hierarchyLevelName + "' ");
					// The list must hold at least six deployment objects; a shorter list throws
					// IndexOutOfBoundsException, which is not caught here.
					dmlpl.append("'" + list.get(0) + "' ");
					dmlpl.append("'" + list.get(1) + "' ");
					dmlpl.append("'" + list.get(2) + "' ");
					dmlpl.append("'" + list.get(3) + "' ");
					dmlpl.append("'" + list.get(4) + "' ");
					dmlpl.append("'" + list.get(5) + "' ");
					dmlpl.append("'" + cubeName + "' ");

					if(withSummary)
						dmlpl.append("'YES' ");
					else
						dmlpl.append("'NO' ");
					if(withDetail)
						dmlpl.append("'YES')");
					else
						dmlpl.append("'NO')");

					/*
					 *  Call the program 
					 */
					DatabaseUtils.ExecuteSPL(this.conn, dmlpl.toString());

					/*
					 * Check the program return code for too many partitions
					 */
					if(DatabaseUtils.ExecuteSPL(this.conn, "show EXPRESS!_REPORT_PARTITION_RET_CODE").equals("1000"))
					{
						// Warns once per hierarchy.level for this instance; a new
						// CubePartitionQuery warns again.
						if(!this.suppressRedundantError(hierarchyName + "." + hierarchyLevelName))
						{
							JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.TOO_MANY_PARTITIONS.ERROR.MSG", 
									hierarchyName + "." + hierarchyLevelName), 
									resources.getString("CUBE.PARTITION.QUERY.TOO_MANY_PARTITIONS.ERROR.TITLE"), JOptionPane.WARNING_MESSAGE);
							this.tooManyMemberHierarchyLevelNames.add(hierarchyName + "." + hierarchyLevelName);
						}
					}

				}
			}
			catch(SQLException sqles)
			{
				// 1013 is the Oracle cancel error (ORA-01013). The AW is detached and reattached
				// read-write in first position, and failures in either step are ignored so the
				// cancel shows no dialog.
				if(sqles.getErrorCode() == 1013)
				{
					try 
					{
						DatabaseUtils.ExecuteSPL(conn, "aw detach " + awName);
						DatabaseUtils.ExecuteSPL(conn, "aw attach " + awName + " first rw");
					} 
					catch (SQLException e) 
					{
						//do nothing
					} 
					catch (IOException e) 
					{
						//do nothing
					}
				}
				else
				{
					JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CALLING.PROGRAM.MSG") + sqles, 
							resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CALLING.PROGRAM.TITLE"), JOptionPane.ERROR_MESSAGE);    			
				}


			}
			catch(IOException ioe)
			{
				JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CALLING.PROGRAM.MSG") + ioe, 
						resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.CALLING.PROGRAM.TITLE"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * query the olap table for this data
	 * PartitionMemberAndCount objects
	 * @param dimensionOwner 
	 * @param createBreakoutValue 
	 * @param dimensionTableName 
	 * @param dimensionColumnName 
	 */
	public List<PartitionMemberAndCount> getPartitionCountsFromQuery(String dimensionOwner, boolean createBreakoutValue, String dimensionTableName, String dimensionColumnName) 
	{
		// Set before the interrupt check; processRowSet uses it to decide which result holder a
		// row goes into.
		this.activeQuery = PARTITION_BREAKOUT_QUERY;

		if(!this.isInterrupted)
		{
			try
			{
				String query = null;

				if(createBreakoutValue)
				{
					query = "select a.partition_count, b." + dimensionColumnName + ",  "
							+" a.partition_breakout from olap_partition_info_view a, " + dimensionOwner + "." + dimensionTableName
							+" b where a.partition_member = b.dim_key";
				}               
				else
				{
					// Wraps the member in single quotes, e.g. ABC is returned as 'ABC'.
					query = "select partition_count, to_char('''' || partition_member || ''''), partition_breakout from olap_partition_info_view";
				}
				// Recreated for each run. If interrupted, the method returns whatever a previous
				// call left, or null if there was none.
				this.resultsSetBreakout = new ArrayList<PartitionMemberAndCount>();

				DatabaseUtils.ExecuteSQL(this.conn, query, this);
			}
			catch(SQLException sqle)
			{
				sqle.fillInStackTrace();
				JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.QUERYING_VIEW.MSG") + sqle, 
						resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.QUERYING_VIEW.TITLE"), JOptionPane.ERROR_MESSAGE);
			}
		}

		return this.resultsSetBreakout;
	}


	/**
	 * Aggregate the partition count to get summary info
	 */
	public Object[] getPartitionSummaryResultsFromQuery()
	{
		this.activeQuery = PARTITION_SUMMARY_QUERY;

		if(!this.isInterrupted)
		{
			String sql = "select count(partition_count), " +
					"      sum(partition_count), " +
					"      min(partition_count), " +
					"      max(partition_count), " +
					"      avg(partition_count), " +
					"      stddev(partition_count) " +
					"from olap_partition_info_view";

			try
			{
				// Slots: 0 count, 1 sum, 2 min, 3 max (Integer), 4 avg, 5 stddev (Double). For
				// counts 2, 4 and 6 this gives [3, 12, 2, 6, 4.0, 2.0].
				this.resultsSetSummary = new Object[6];
				DatabaseUtils.ExecuteSQL(this.conn, sql, this);
			}
			catch(SQLException sqle)
			{
				sqle.fillInStackTrace();
				JOptionPane.showMessageDialog(null, resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.QUERYING_VIEW.MSG") + sqle, 
						resources.getString("CUBE.PARTITION.QUERY.OLAP.ERROR.QUERYING_VIEW.TITLE"), JOptionPane.ERROR_MESSAGE);
			}
		}

		return this.resultsSetSummary;
	}

	@Override
	public void processRowSet(ResultSet r) throws SQLException 
	{
		// Breakout adds one PartitionMemberAndCount per row; the summary query yields one row that
		// overwrites all six slots.
		if(activeQuery == PARTITION_BREAKOUT_QUERY)
		{
			long partitionCount = r.getLong(1);
			String partitionMember = r.getString(2);
			String partitionMemberName = r.getString(3);

			resultsSetBreakout.add(new PartitionMemberAndCount((int)partitionCount, partitionMember, partitionMemberName));
		}
		else if (activeQuery == PARTITION_SUMMARY_QUERY)
		{
			// On an empty view the aggregates other than count are NULL, which getLong and
			// getDouble return as 0 and 0.0.
			long numberOfPartitions 		= r.getLong(1);
			long sumOfCountFromAllPartitions= r.getLong(2);
			long minOfCountFromAllPartitions= r.getLong(3);
			long maxOfCountFromAllPartitions= r.getLong(4);
			double avgOfCountFromAllPartitions= r.getDouble(5);
			double stddevOfCountFromAllPartitions = r.getDouble(6);
			
			resultsSetSummary[0] = new Integer((int)numberOfPartitions);
			resultsSetSummary[1] = new Integer((int)sumOfCountFromAllPartitions);
			resultsSetSummary[2] = new Integer((int)minOfCountFromAllPartitions);
			resultsSetSummary[3] = new Integer((int)maxOfCountFromAllPartitions);
			resultsSetSummary[4] = avgOfCountFromAllPartitions;
			resultsSetSummary[5] = stddevOfCountFromAllPartitions;		
		}
	}

	/**
	 * Get the SQL to create the DML PROGRAM in OLAP DML
	 * @return the String representing report_partitions() PROGRAM for OLAP DML syntax
	 */
	public String getReportPartitionsDMLProgram() 
	{
		return queries.getSQL("REPORT_PARTITIONS");
	}

	/**
	 * Returns the SQL creating the partition information view from the DML PROGRAM results
	 * @param schema 
	 * @param viewName 
	 */
	public String getPartitionOLAPTableView(String schema, String viewName) 
	{
		return String.format(queries.getSQL("PARTITION_VIEW"), schema, viewName);
	}

	/**
	 * @return true if DML PROGRAM exists, false otherwise
	 * @throws SQLException 
	 * @throws IOException 
	 */
	public boolean isExists() throws SQLException, IOException 
	{
		int SQL = 0;
		int RETURN_VALUE = 0;
		// The existence check reads the first column of the first row and treats "1", ignoring
		// case, as present.
		String result = String.format(queries.getSQL("DML_EXISTS"), "EXPRESS", "REPORT_PARTITIONS");
		List dataList = DatabaseUtils.ExecuteSQL(this.conn, result);
		return ((String)((List)dataList.get(SQL)).get(RETURN_VALUE)).equalsIgnoreCase("1");
	}

	/**
	 * @param queries the queries to set
	 */
	public void addQueries(Queries queries) 
	{
		CubePartitionQuery.queries = queries;
	}


	/**
	 * Only sets the flag. The execute and query methods test it at their start and skip their work
	 * when it is set.
	 */
	public void update() 
	{
		this.isInterrupted = true;     
	}

	public boolean getIsInterrupted()
	{
		return this.isInterrupted;
	}

	public void setBusy(boolean busy)
	{
		this.isBusy  = busy;
	}
	
	public boolean isBusy()
	{
		return this.isBusy;
	}

	private boolean isInterrupted = false;
	private List<String> tooManyMemberHierarchyLevelNames;  //hierarchy.level names already warned about
	//list to only show error/warning as needed
	private List<PartitionMemberAndCount> resultsSetBreakout;  //store the results for this query
	private Object[] resultsSetSummary; //store the results of the summary 
	private int activeQuery;
	private DimensionAWObjects dimensionAWObjects;
	private boolean isBusy = false;
	
	private static final int PARTITION_BREAKOUT_QUERY = 1;
	private static final int PARTITION_SUMMARY_QUERY  = 2;


}
