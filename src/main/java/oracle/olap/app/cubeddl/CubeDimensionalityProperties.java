/*
 * Adds a sparse flag and mapping properties to the inherited column name; the mapping may be null.
 */
package oracle.olap.app.cubeddl;

public class CubeDimensionalityProperties extends CubeColumnProperties
{
	public boolean isSparse;
	public CubeDimensionalityMapProperties cubeDimMapProps;

	public CubeDimensionalityProperties(String name,boolean isSparse,CubeDimensionalityMapProperties cubeDimMapProps)
	{
		super(name);
		this.isSparse=isSparse;
		this.cubeDimMapProps=cubeDimMapProps;

	}

}
