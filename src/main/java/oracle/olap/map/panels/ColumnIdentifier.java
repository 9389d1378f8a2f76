package oracle.olap.map.panels;

import oracle.olap.app.db.Column;

/**
 *  This wrapper class holds a column name and column object.
 *  The purpose is for column completion source code editing
 **/
public class ColumnIdentifier 
{
	private String identifier;
	private Column column;
	/**
	 * Neither value is checked; the completion renderer and filter call getColumn() and
	 * getIdentifier() without null checks.
	 */
	public ColumnIdentifier(String identifier, Column column)
	{
		this.identifier = identifier;
		this.column = column;
	}
	public String getIdentifier()
	{
		return identifier;
	}
	public Column getColumn()
	{
		return column;
	}
	//this will be used for completion popup display text
	public String toString()
	{
		return identifier;
	}
}
