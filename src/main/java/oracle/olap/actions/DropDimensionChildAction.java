package oracle.olap.actions;

/**
 * It is used as the abstract class for all the dimension child
 * drop actions.
 */
public abstract class DropDimensionChildAction extends AbstractOLAPDDLAction {
	   

	/**
	 * The dimension must be loaded before the base launch so the schema object is already set when
	 * it runs.
	 */
	public void launch() {
		init();
		super.launch();
	}
	
	/**
	 * Load the dimension into our action.
	 */
	protected void init() {		
		// Get the schema object to edit.
		setSchemaObjectWithDescription(
				OLAPObjectHelper.loadDimension(getDBObject()));   	   
    }      
	
}
