/*
 * Groups that DimensionTree can show under each dimension.
 */
package oracle.olap.db.view;

public enum DimensionDisplay {
	LEVELS, HIERARCHIES, HIERARCHY_LEVELS
}
