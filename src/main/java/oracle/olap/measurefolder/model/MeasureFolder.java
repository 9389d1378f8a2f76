/*
 * Models a measure folder as a schema object with descriptions. Measure references are kept as
 * children under "measures" and subfolders under "measureFolders", and the parent folder name is a
 * property. Measure references are compared by name only.
 */
package oracle.olap.measurefolder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class MeasureFolder extends AbstractSchemaObjectWithDesc {

	public static final String TYPE = "MEASURE FOLDER"; 

	@Override
	public String getType() {
		return TYPE;
	}
	
	public void clearMeasures() {
		getChildSupport("measures").clearChildren();		
	}
	
	public MeasureID[] getMeasures() {
		return (MeasureID[]) getChildSupport("measures").getChildArray(MeasureID.class);
	}
	
	/**
	 * Adds the measure unless a measure with the same name is already present.
	 * 
	 * @param measure
	 */
	public void addMeasure(MeasureID measure) {
		for(MeasureID testMeasure : getMeasures()){
			if(measure.getName().equals(testMeasure.getName()))
				return;
		}
		getChildSupport("measures").addChild(measure);
	}
	
	/**
	 * 
	 * @param measure
	 */
	public void removeMeasure(MeasureID measure) {
		// Rebuilds the children without any reference carrying the given name, and rewrites them
		// only if one matched; for [A, B, A], removing A leaves [B], while removing C changes
		// nothing.
		boolean needToRemove = false;
		MeasureID[] measuresModel = getMeasures();
		List<MeasureID> measuresList = new ArrayList<MeasureID>();
		for(MeasureID model : measuresModel){
			if(!measure.getName().equals(model.getName())){
				measuresList.add(model);
			}
			else needToRemove = true;
		}
		if(needToRemove){
			setMeasures(measuresList.toArray(new MeasureID[measuresList.size()]));
		}
	}
	
	/**
	 * Replaces all measure children with the array, in order; unlike addMeasure, it does not skip
	 * repeated names.
	 */
	public void setMeasures(MeasureID[] measures) {
		clearMeasures();
		for(MeasureID measure : measures){
			getChildSupport("measures").addChild(measure);
		}
		
	}
	
	public void setParentMeasureFolderName(String value) {
		setProperty("parentMeasureFolderName", value);
	}
	
	public String getParentMeasureFolderName() {
		return (String) getProperty("parentMeasureFolderName");
	}
	
	public void clearSubFolders() {
		getChildSupport("measureFolders").clearChildren();;
	}
	
	public MeasureFolder[] getSubFolders() {
		return (MeasureFolder[]) getChildSupport("measureFolders").getChildArray(MeasureFolder.class);
	}
	
	public void addSubFolder(MeasureFolder subFolder) {
		getChildSupport("measureFolders").addChild(subFolder);;
	}
	
	/**
	 * Hands the array straight to the child support, whereas setMeasures clears the children and
	 * adds them one by one.
	 */
	public void setSubFolders(MeasureFolder[] subFolders) {
		getChildSupport("measureFolders").setChildArray(subFolders);
	}
}
