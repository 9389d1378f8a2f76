/*
 * Child object whose name identifies one measure in a folder; the details panel names it
 * "CUBE.MEASURE".
 */
package oracle.olap.measurefolder.model;

import oracle.javatools.db.AbstractChildDBObject;

public class MeasureID extends AbstractChildDBObject {

	public static final String TYPE = "MEASURE"; 

	public MeasureID() {
		super();
	}
	
	public MeasureID(String aName) {
		super(aName);
	}
	
	public String getType() {
		return TYPE;
	}
}
