/*
 * A tool is given a cube metadata context through init and released through cleanup.
 */
package oracle.olap.data;

public interface DataTools
{
  public void init( CubeMetadataContext c );

  public void cleanup();

}
