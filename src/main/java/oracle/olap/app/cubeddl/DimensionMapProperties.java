/*
 * Holds a dimension mapping: query, key and parent key expressions, attribute mapping keys and a
 * where clause.
 */
package oracle.olap.app.cubeddl;

import java.util.ArrayList;
import java.util.List;

public class DimensionMapProperties 
{

	public String query;
	public String keyExpr;
	public String parentKeyExpr;
	public List<AttributeMapKey> attrMapKeys = new ArrayList<AttributeMapKey>();
	public String whereClause;
	
	

	public DimensionMapProperties(String query,String keyExpr,String parentKeyExpr,List<AttributeMapKey> attrMapKeys,String whereClause)
	{
		this.query=query;
		this.keyExpr=keyExpr;
		this.parentKeyExpr=parentKeyExpr;
		// This replaces the initializer's empty list, so the field is null when null is passed.
		this.attrMapKeys=attrMapKeys;
		this.whereClause=whereClause;
	}

	
	
}
