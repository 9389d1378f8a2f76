/*
 * Records a cube's calculated measure with its expression text. CascadeDeleteDimensionWrapper
 * keeps lists of these, and any entry there makes its areDependencies() return true.
 */
package oracle.olap.actions.model;

public class DependentCubeCalculatedMeasure {
	private String cubeName;
	private String calculatedMeasureName;
	private String expression;
	
	public DependentCubeCalculatedMeasure(String cubeName, String calculatedMeasureName, String expression) {
		this.cubeName = cubeName;
		this.calculatedMeasureName = calculatedMeasureName;
		this.expression = expression;
	}
	
	public String getCubeName() {
		return this.cubeName;
	}
	
	public String getCalculatedMeasureName() {
		return this.calculatedMeasureName;
	}

	public String getExpression() {
		return this.expression;
	}

}
