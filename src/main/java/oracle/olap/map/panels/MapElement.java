/*
 * Holds one mapping: the database object, its display text, a changeable expression, an optional
 * mapAt string and a required flag.
 */
package oracle.olap.map.panels;

import oracle.javatools.db.DBObject;

/**
 *  This class stores a single map element definition:
 *  the mapped object, its display text, expression and requirement flag.
 **/
public class MapElement 
{
    private DBObject mapObject;
    private String mapDisplay;
    private String expression;
    /**
     * Stays null unless the five-argument constructor is used; MapDefinition passes its parentExpr
     * here.
     */
    private String mapAt = null;
    private boolean required = false;

    public MapElement(DBObject mapObject, String mapDisplay, 
			String expression, boolean required)
    {
    	this.mapObject = mapObject;
    	this.mapDisplay = mapDisplay;
    	this.expression = expression;
    	this.required = required;
    }

    public MapElement(DBObject mapObject, String mapDisplay, 
										String expression, String mapAt, boolean required)
	{
		this.mapObject = mapObject;
		this.mapDisplay = mapDisplay;
		this.expression = expression;
		this.mapAt = mapAt;
		this.required = required;
	}
	
	public String getExpression()
	{
		return this.expression;
	}
	/**
	 * Only the expression and the required flag can change after construction; the object, display
	 * text and mapAt stay fixed.
	 */
	public void setExpression(String map)
	{
		this.expression = map;
	}
	
	public String getMapDisplay()
	{
		return mapDisplay;
	}

	public String getMapAt()
	{
		return mapAt;
	}
	
	public DBObject getMapObject()
	{
		return mapObject;
	}
	public void setRequired(boolean required)
	{
		this.required = required;
	}
	/**
	 * Defaults to false, but every constructor sets it.
	 */
	public boolean isRequired()
	{
		return required;
	}
}
