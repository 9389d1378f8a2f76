/*
 * Immutable record of one measure in a measure folder, naming the folder by owner and name and the
 * measure by cube owner, cube name and measure name. Values are set once in the constructor and
 * never checked for null.
 */
package oracle.olap.cube.model;

public class CubeMeasureFolderContents
{
  private String owner;
  private String measureFolderName;
  private String cubeOwner;
  private String cubeName;
  private String measureName;
  
  public CubeMeasureFolderContents(String owner, String measureFolderName, String cubeOwner,
      String cubeName, String measureName)
  {
    super();
    this.owner = owner;
    this.measureFolderName = measureFolderName;
    this.cubeOwner = cubeOwner;
    this.cubeName = cubeName;
    this.measureName = measureName;
  }

  public String getOwner()
  {
    return owner;
  }

  public String getMeasureFolderName()
  {
    return measureFolderName;
  }

  public String getCubeOwner()
  {
    return cubeOwner;
  }

  public String getCubeName()
  {
    return cubeName;
  }

  public String getMeasureName()
  {
    return measureName;
  }

}
