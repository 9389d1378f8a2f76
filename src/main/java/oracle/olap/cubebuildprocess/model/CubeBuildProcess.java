package oracle.olap.cubebuildprocess.model;

import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class CubeBuildProcess extends AbstractSchemaObjectWithDesc {
	public static final String TYPE = "CUBE BUILD PROCESS";

	public String getType() {
		return TYPE;
	}

	/**
	 * Sets the string representation of the <code>BuildItem</code> objects in
	 * this CubeBuild process
	 *
	 * @param buildItems the string representation of the
	 *            <code>BuildItem</code> objects in this CubeBuild process.
	 */
	public void setBuildItems(String buildItems) {
		// The build items are kept as one syntax string under the property key "buildItems", not
		// as parsed objects, and are read back with the same key.
		this.setProperty("buildItems", buildItems);
	}

	/**
	 * Gets the string representation of the <code>BuildItem</code> objects in
	 * this CubeBuild process
	 *
	 * @return The string representation of the <code>BuildItem</code> objects
	 *         in this CubeBuild process.
	 */
	public String getBuildItems() {
		return (String) this.getProperty("buildItems");
	}

}
