package oracle.olap.actions;

import oracle.olap.OLAPArb;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/**
 * This Action is implemented by means of DropCascadeChildDimensionAction
 */
public class DropHierarchyAction extends DropCascadeChildDimensionAction {

	/**
	 * Edit the dimension for the hierarchy.
	 * 
	 * @param sdo the dimension to remove the hierarchy from
	 */
	protected void editUpdatedSchemaObject(AbstractSchemaObjectWithDesc sdo) {
		// Whether the hierarchy is the default is read before removal, since it can no longer be
		// looked up afterwards.
		boolean hier_is_default = false;
   	   
		// Remove the hierarchy from the dimension object.   	   
		CubeDimensionHierarchy hier = ((CubeDimension)sdo).findHierarchy(getObjectName());
		if (hier.isHierarchyDefault()) {
			hier_is_default = true;
		}
		((CubeDimension)sdo).removeHierarchy(hier); 
    	   
		// The removed hier was the default so try to move the
		// default to another hierarchy.    	   
		if (hier_is_default == true) {   		
			// When the default was removed, the first remaining hierarchy becomes the default. If
			// none remain, the dimension is left without one.
			CubeDimensionHierarchy hiers[] = ((CubeDimension)sdo).getHierarchies();
			if (hiers.length > 0) {
				hiers[0].setHierarchyDefault(true);
			}
		}
		// Set the updated dimension object.
		setSchemaUpdatedObjectWithDescription(sdo);
	}
	
   /**
    * Clears the cube's mapping for this dimension when the mapped name points at the given
    * hierarchy. Stops after the first cleared mapping.
    */
   protected void removeDimensionalityMap(Cube cube, String hierarchyName) {
	   
	   if (cube.getDimensions() != null) {
		   for (CubeDimensionality dimension : cube.getDimensions()) {  
			   String name = dimension.getDimensionalityName();
			   if (this.dimensionName.equalsIgnoreCase(name)) {
				   String mappedDimension = dimension.getMappedDimension();
				   if (mappedDimension != null) {
					   IdentifierElement idEl = new IdentifierElement(mappedDimension);
					   // A three-part mapped name carries the hierarchy in second position and a
					   // four-part name in third. For example, H matches "A.H.L" and "S.A.H.L".
					   // Other part counts are left unchanged.
					   if (idEl.getCount() == 3) {
						   if (hierarchyName.equalsIgnoreCase(idEl.getSecond())) {
							   dimension.setMappedDimension(null);
							   dimension.setMapExpression("");
							   dimension.setMapJoinCondition(null);
							   return;
						   }						   
					   }
					   else if (idEl.getCount() == 4) {
						   if (hierarchyName.equalsIgnoreCase(idEl.getThird())) {
							   dimension.setMappedDimension(null);
							   dimension.setMapExpression("");
							   dimension.setMapJoinCondition(null);
							   return;
						   }
					   }
				   }
			   }
		   }   		   
	   }
   }
   
   /**
    * Return the child object type for a hierarchy.
    */
   protected int getChildDimensionObjectType() {
       return 2;
   }
   
   /**
    * Return the CascadeDeleteDimensionWrapper for the hierarchy delete.
    * 
    * @param hierarchyName
    * @return CascadeDeleteDimensionWrapper
    */
   protected  CascadeDeleteDimensionWrapper handleDimensionChildDelete(String hierarchyName) {
       // confirmDelete runs after the wrapper is computed and before it is returned.
       DependentTransactionalCubes t = DependentTransactionalCubes.getInstance();
       CascadeDeleteDimensionWrapper rc= t.handleHierarchyDelete(hierarchyName);
       t.confirmDelete();
       return rc;
   }
   
   /**
    * Return the partition hierarchy name.
    * 
    * @param partition
    * @return hierarchy name
    */
   protected  String getPartitionMetadataName(CubePartition partition) {
	   // Partitions are matched through their partition hierarchy name.
	   return partition.getPartitionHierarchy();
   }
   
   /**
    * Return the wait processing message.
    * 
    * @return String to display
    */
   protected String getCascadeDropWaitMessage() {
	   return OLAPArb.get("DROP_HIERARCHY_CASCADE_WAIT_PROCESSING_MSG");
   }
   
   /**
    * Return the cascade delete warning message 1.
    * 
    * @param hierarchyName1
    * @param dimensionName
    * @return String to display
    */
   protected String getCascadeDropWarning1Message(String hierarchyName1, String dimensionName) {
	   return OLAPArb.format("DROP_HIERARCHY_CASCADE_WARNING1_MSG", hierarchyName1, dimensionName);
   }
   
   /**
    * Return the cascade delete warning message 2.
    * 
    * @param hierarchyName1
    * @param dimensionName
    * @return String to display
    */
   protected String getCascadeDropWarning2Message(String hierarchyName1, String dimensionName) {
	   return OLAPArb.format("DROP_HIERARCHY_CASCADE_WARNING2_MSG", hierarchyName1, dimensionName);
   }
   
   /**
    * Return the cascade delete warning message 3.
    * 
    * @param hierarchyName1
    * @return String to display
    */
   protected String getCascadeDropWarning3Message(String hierarchyName1) {
	   return OLAPArb.format("DROP_HIERARCHY_CASCADE_WARNING3_MSG", hierarchyName1);
   }
   
   /**
    * Return the cascade delete dialog title.
    * @param hierarchyName1
    * @return String to display
    */
   protected String getCascadeDropDialogTitle(String hierarchyName1) {
	   return OLAPArb.format("DROP_HIERARCHY_CASCADE_DIALOG_TITLE", hierarchyName1);
   }
   
   /**
    * Return the cascade delete confirm message.
    *
    * @return String to display
	 */
   protected String getCascadeDropConfirmMessage() {
	   return OLAPArb.getString("DROP_HIERARCHY_CASCADE_CONFIRM_MSG");
   }
    
}
