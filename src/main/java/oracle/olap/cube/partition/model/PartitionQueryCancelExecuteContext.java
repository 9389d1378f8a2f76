/*
 * Keeps one shared registry of CubePartitionQuery objects so that a cancel request can reach every
 * query that is still busy. Each CubePartitionQuery adds itself here from its constructor, and
 * init and close empty the list. cancel marks the busy queries as interrupted and sets a flag that
 * stays set until resetCancel, so callers can ask whether the last run was cancelled.
 */
package oracle.olap.cube.partition.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.olap.cube.partition.query.CubePartitionQuery;

public class PartitionQueryCancelExecuteContext 
{
	private static PartitionQueryCancelExecuteContext me;
	private List<CubePartitionQuery> cubePartitionQueryList;
	private boolean cancelLastTime = false;
	private RaptorTask raptorTask;
	
	private PartitionQueryCancelExecuteContext()
	{
		this.cubePartitionQueryList = new ArrayList<CubePartitionQuery>();
	}
	
	public static PartitionQueryCancelExecuteContext getInstance()
	{
		if(me == null)
		{
			me = new PartitionQueryCancelExecuteContext();
		}
		return me;
		
	}

	public void setRaptorTask(RaptorTask raptorTask) 
	{
		this.raptorTask = raptorTask;	
	}

	public RaptorTask getRaptorTask() 
	{
		return this.raptorTask;
	}

	public void init() 
	{
		cubePartitionQueryList.clear();	
	}

	public void addCubePartitionQuery(CubePartitionQuery cubePartitionQuery) 
	{
		cubePartitionQueryList.add(cubePartitionQuery);	
	}

	/**
	 * Stops at the first busy query; an empty list gives false.
	 */
	public boolean arePartitionQueriesRunning() 
	{
		boolean isAnyRunning = false;
		if(cubePartitionQueryList.size() > 0)
		{
			for(CubePartitionQuery cubePartitionQuery : cubePartitionQueryList)
			{
				if(cubePartitionQuery.isBusy())
				{
					isAnyRunning = true;
					break;	
				}
			}
		}
		return isAnyRunning;
	}

	/**
	 * update() sets a query's interrupted flag, so its later execute and query calls skip their
	 * work; idle queries are left as they are.
	 */
	public void cancel() 
	{
		if(cubePartitionQueryList.size() > 0)
		{
			for(CubePartitionQuery cubePartitionQuery : cubePartitionQueryList)
			{
				if(cubePartitionQuery.isBusy())
					cubePartitionQuery.update();	
			}
		}
		this.cancelLastTime = true;
	}

	public boolean didCancelLastTime() {
		return this.cancelLastTime;
	}

	public void resetCancel() 
	{
		this.cancelLastTime = false;	
	}

	public void close() 
	{
		cubePartitionQueryList.clear();
	}


}
