/*
 * Declares how calculated-measure additions, updates, removals and descriptions are staged for a
 * cube and then committed, rolled back or rendered as SQL XML.
 */
package oracle.olap.db;

import java.util.Map;

import oracle.olap.app.calcfactory.generator.CalculatedMeasuresSQLOperationsNotifier;
import oracle.olap.app.olapmetadata.Cube;

public interface CubeCalcPersist {

	public boolean isMeasureCreated( Cube cube, String measureName  ) throws Exception;
	public void clear();
	/**
	 * The returned handle is what setDescription takes as measureHandle for the same measure.
	 */
	public Object addDerivedMeasure(Cube cube, String measureName,
			String dataType, String calculationExpr, Map<String,String> descriptions) throws Exception ;
	public void setDescription(Cube cube, Object measureHandle,
			String descType, String description) throws Exception;
	public void commit() throws Exception;
	public void rollback() throws Exception;
	public void addRemoveMeasure(String measureName, String cubeName);
	public void addUpdateMeasure(String measureName, String formula, String measureRole, String description,String shortDescription, String longDescription);
	public void setProgressNotifier(
			CalculatedMeasuresSQLOperationsNotifier progressNotifier);
	public String generateSQLXML() throws Exception;
	
}
