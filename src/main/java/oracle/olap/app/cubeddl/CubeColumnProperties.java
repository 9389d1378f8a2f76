/*
 * Base holder of a column name, extended by dimensionality and measure properties.
 */
package oracle.olap.app.cubeddl;

public class CubeColumnProperties
{
	public String name;
	
	public CubeColumnProperties(String name)
	{
		this.name=name;
	}
}
