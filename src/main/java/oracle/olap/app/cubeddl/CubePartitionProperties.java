/*
 * Pairs a partition level name with a precompute setting, both kept as strings.
 */
package oracle.olap.app.cubeddl;

public class CubePartitionProperties 
{
	public String partitionLevel;
	public String precompute;

	public CubePartitionProperties(String partitionLevel,String precompute)
	{
		this.partitionLevel=partitionLevel;
		this.precompute=precompute;
	}

}
