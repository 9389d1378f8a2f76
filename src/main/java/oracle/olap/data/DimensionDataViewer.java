/*
 * Viewer set up from a dimension metadata context, then displayed by show.
 */
package oracle.olap.data;

public interface DimensionDataViewer
{
  public void init( DimensionMetadataContext dmc );
  public void show();
}
