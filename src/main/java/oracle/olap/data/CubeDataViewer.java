/*
 * A data tool that, besides init and cleanup, can show a viewer.
 */
package oracle.olap.data;

public interface CubeDataViewer extends DataTools
{
	
  void showViewer();
}
