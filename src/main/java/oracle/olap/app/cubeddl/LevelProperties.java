/*
 * Names a level with its dimension mapping and an optional list of visible attribute names.
 */
package oracle.olap.app.cubeddl;

import java.util.List;

public class LevelProperties 
{

	public String name;
	public DimensionMapProperties dimMapProps;
	public List<String> visibleAttributes;
	public LevelProperties(String name,DimensionMapProperties dimMapProps)
	{
		// Delegates with null, so visibleAttributes stays null here.
		this(name, dimMapProps, null);
	}
	
	public LevelProperties(String name,DimensionMapProperties dimMapProps, List<String> visibleAttributes)
	{
		this.name=name;
		this.dimMapProps=dimMapProps;
		this.visibleAttributes = visibleAttributes;
	}
}
