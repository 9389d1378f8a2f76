/*
 * A build tree node whose name doubles as its toString label, alongside partition, status and
 * type, and which may own a fixed-size child array filled slot by slot. addNodeObjects must run
 * before addDimensionNode, which stores a new childless node at the given index.
 */
package oracle.olap.buildreports;

public class BuildNode
{


	  public BuildNode( String objName, String objectPartition, String objStatus,String type)
	  {
	    objectId = objName;
	    partition = objectPartition;
	    status = objStatus;
	    objType = type;

	  }

	  public String toString()
	  {
	    return objectId;
	  }


	  protected Object[] getChildren()
	  {
	    return children;
	  }


	  protected boolean isParent()
	  {
	    // True as soon as addNodeObjects has run, even if no slot has been filled yet.
	    if ( children == null )
	    {
	      return false;
	    }
	    else
	    {
	      return true;
	    }

	  }


	  public void setChildrenEmpty()
	  {
	    if ( children != null )
	      children = null;
	  }


	  public Object getObjectId()
	  {
	    return objectId;
	  }

	  public String getStatus()
	  {
	    return status;
	  }

	  public void setStatus( String status ) 
	  {
	    this.status = status;
	  }

	  public String getObjType()
	  {
	    return objType;
	  }

	  public void setObjType( String type )
	  {
	    this.objType = type;
	  }

	  
	  public void setObjId( String id)
	  {
	    objectId = id;
	  }
	  
	  public String getPartition()
	  {
	    return partition;
	  }
	  protected void addNodeObjects(int size) {
		  children = new BuildNode[size];
	  }
	  
	  protected Object addDimensionNode(String name, String partition, String status,String objType, int index) {
		  BuildNode dim = new BuildNode(name, partition, status, objType);
		  // The index must be below the size given to addNodeObjects, or this throws
		  // ArrayIndexOutOfBoundsException.
		  children[index] = dim;
		  return dim;
	  }
	  
	  
	  
	  String objectId = "";
	  String partition = "";
	  String objType = "";
	  String status = "";


	  Object[] children;
	    
}
