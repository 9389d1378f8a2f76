/*
 * Holds a sources string and an ordered map from map source name to MapElement, which the two put
 * overloads build up.
 */
package oracle.olap.map.panels;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.DBObject;

/**
 *  This class stores the final map element definitions,
 *  keyed by map source name.
 **/
public class MapDefinition
{
	private String sources;
	/**
	 * LinkedHashMap keeps insertion order; putting an existing name again replaces its element but
	 * keeps its original position.
	 */
	private LinkedHashMap<String, MapElement> mapSource;
	public MapDefinition()
	{
		mapSource = new LinkedHashMap<String, MapElement>();
	}
	public void setSources(String sources)
	{
		this.sources = sources;
	}
	public String getSources()
	{
		return sources;
	}
	public void put(String mapSourceName, DBObject mapSourceObject, 
							 String mapDisplayExpr, String mapExpr, boolean required)
	{
		mapSource.put(mapSourceName, 
				   new MapElement(mapSourceObject,
						          mapDisplayExpr,
								  mapExpr,
								  required));
	}
	/**
	 * The extra parentExpr is stored as the element's mapAt value.
	 */
	public void put(String mapSourceName, DBObject mapSourceObject, 
			 String mapDisplayExpr, String mapExpr, String parentExpr, boolean required) 
   {
		mapSource.put(mapSourceName, 
				   new MapElement(mapSourceObject,
						          mapDisplayExpr,
								  mapExpr,
								  parentExpr,
								  required));
	}
	
	public DBObject getMapObject(String mapSourceName)
	{
		// Returns null both when the name is absent and when the element holds a null object.
		MapElement element = mapSource.get(mapSourceName);
		if(element != null)
		{
			return element.getMapObject();
		}
		return null;
	}
	
	/**
	 * Returns the live map, so changes made through it alter this definition.
	 */
	public Map<String, MapElement> getMapSource() 
	{
		return mapSource;
	}
}
