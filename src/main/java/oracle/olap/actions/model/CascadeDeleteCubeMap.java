/*
 * Holds a cube name paired with a mapping detail string, both set in the constructor and only read
 * through getters; CascadeDeleteDimensionWrapper builds these from a cube name and an object name.
 */
package oracle.olap.actions.model;

public class CascadeDeleteCubeMap {
	private String cubeName;
	private String mapDetail;
	
	public CascadeDeleteCubeMap(String cubeName, String mapDetail) {
		this.cubeName = cubeName;
		this.mapDetail = mapDetail;
	}
	
	public String getCubeName() {
		return this.cubeName;
	}
	
	public String getMapDetail() {
		return this.mapDetail;
	}
}
