/*
 * Holds how a cube dimension is mapped: a query, aggregation method, expression, mapped dimension,
 * join condition and where clause.
 */
package oracle.olap.app.cubeddl;

public class CubeDimensionalityMapProperties 
{
	
	public String query;
	public String aggregationMethod;
	public String expression;
	public String mappedDimension;
	public String joinCondition;
	public String whereClause;
	
	/**
	 * Stores every argument as given, nulls included.
	 */
	public CubeDimensionalityMapProperties(String query,String aggregationMethod,String expression,String mappedDimension,String joinCondition,String whereClause)
	{
		this.query=query;
		this.aggregationMethod=aggregationMethod;
		this.expression=expression;
		this.mappedDimension=mappedDimension;
		this.joinCondition=joinCondition;
		this.whereClause=whereClause;
	}
}
