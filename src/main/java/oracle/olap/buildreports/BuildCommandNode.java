/*
 * Holds one build entry: object name, command text (taken from objComment), partition, status and
 * type; only status can change after construction, and partition and type have no getters.
 */
package oracle.olap.buildreports;

public class BuildCommandNode
{
  public BuildCommandNode( String objName, String objComment, String objPartition,
                           String objStatus, String objectType )
  {
    objectName = objName;
    command = objComment;
    partition = objPartition;
    status = objStatus;
    objType = objectType;
  }

  public String getCommand()
  {
    return command;
  }

  public String getObjectName()
  {
    return objectName;
  }

  public void setStatus( String status )
  {
    this.status = status;
  }

  public String getStatus()
  {
    return status;
  }

  String objectName;
  String command;
  String partition;
  String objType;
  String status;
}
