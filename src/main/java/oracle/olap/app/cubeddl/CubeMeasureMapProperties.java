/*
 * Holds how a measure is mapped: query, aggregation method, expression and where clause, all
 * stored unchanged.
 */
package oracle.olap.app.cubeddl;

public class CubeMeasureMapProperties 
{
	

	public String query;
	public String aggregationMethod;
	public String expression;
	public String whereClause;
	
	public CubeMeasureMapProperties(String query,String aggregationMethod,String expression,String whereClause)
	{
		this.query=query;
		this.aggregationMethod=aggregationMethod;
		this.expression=expression;
		this.whereClause=whereClause;
	}
	
	
}
