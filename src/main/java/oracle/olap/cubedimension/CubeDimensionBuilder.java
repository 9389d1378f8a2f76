/*
 * Builds the in-memory CubeDimension model for an OLAP cube dimension, either from Oracle's
 * ALL_CUBE_* dictionary views or from the OLAPMetadataCache. buildProperties reads the single
 * dimension row: workspace, default hierarchy name, description and custom order text. build then
 * fills levels, hierarchies, hierarchy levels, attributes, the materialized-view flag and
 * per-language descriptions in a fixed order, because later steps look up objects that earlier
 * steps added. buildDetails runs build, loads the XML metadata into the same object and applies
 * the custom sort order. The default-hierarchy flag set in build depends on buildProperties having
 * already stored the default hierarchy name on the dimension.
 */
package oracle.olap.cubedimension;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubexml.CubeDimensionXML;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.model.AbstractOLAPDBObjectBuilder;
import oracle.olap.db.model.LanguageDescription;
import oracle.olapi.syntax.OrderByClause;
import oracle.olapi.syntax.OrderByElement;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.TypedExpression;

public class CubeDimensionBuilder extends AbstractOLAPDBObjectBuilder<CubeDimension> {

	/**
	 * These three type names are spliced into the object_type filter of the description query and
	 * compared again when each description group is attached.
	 */
	private static final String DIMENSION = "DIMENSION";
	private static final String DIMENSION_LEVEL = "DIMENSION LEVEL";
	private static final String HIERARCHY = "HIERARCHY";

	// Constructor
	public CubeDimensionBuilder(OracleDatabaseImpl dbObj) {
		// Passes the provider and the type name "CUBE DIMENSION" to the base builder.
		super(dbObj, "CUBE DIMENSION");
	}

	protected boolean canBuildComponents() {
		return true;
	}

	// Create CubeDimension Object
	public CubeDimension createObject(String name, Schema s, DBObjectID id) {
		// Only identity is set here (name, schema, ID); properties and components are filled later
		// by buildProperties, buildDetails or buildFromCache.
		CubeDimension cs = new CubeDimension();
		cs.setName(name);
		cs.setSchema(s);
		cs.setID(id);

		return cs;
	}

	// Gets CubeDimension details
	@PropertyBuilder({ "description", "analyticWorkspace" })
	public void buildProperties(final CubeDimension dim) throws DBException {
		Database db = (Database) getProvider();
		// Expects at most one row per owner and dimension name; if no row comes back, the
		// dimension is left unchanged.
		String qq = "select /*+ NO_QUERY_TRANSFORMATION */ aw_name, dimension_type, default_hierarchy_name, description, custom_order from all_cube_dimensions "
				+ " where dimension_name = ? and owner = ?";

		final QueryWrapper query = new QueryWrapper(db, qq, new Object[] { dim.getName(), dim.getSchema() });
		try {
			query.executeQuery(new QueryWrapper.QueryRunnable() {
				public void processResultSet(ResultSet rs) throws DBException {
					try {
						if (rs.next()) {
							String awName = rs.getString(1);
							// The dimension_type column is read but its value is not used.
							rs.getString(2);
							String dihDefault = rs.getString(3);
							String description = rs.getString(4);
							Clob customOrderStr = rs.getClob(5);
							String customOrderString = null;
							if (customOrderStr != null) {
								// Reads the whole CLOB in one call; getSubString is 1-based, and
								// the length is cast to int.
								customOrderString = customOrderStr.getSubString(1, (int) customOrderStr.length());
							}
							dim.setDescription(description);
							dim.setAnalyticWorkspace(awName);
							dim.setDimensionDefaultHierarchyName(dihDefault);
							dim.setCustomOrderStr(customOrderString);
						}
					} catch (SQLException e) {
						// SQL errors are rethrown as DBException through the query wrapper, so
						// callers see one exception type.
						query.throwDBException(dim, e);
					}
				}
			});
		} catch (DBException e) {
			// Prints the error and rethrows it unchanged.
			System.out.println(e.toString());
			throw e;
		}

	}

	@PropertyBuilder({ "shortDescription", "longDescription", "dimensionType", "levels", "hierarchies", "attributes", "hierarchyDefault" })
	public void buildDetails(final CubeDimension dim) throws DBException, SQLException, IOException, JAXBException {
		final Database db = (Database) getProvider();
		// build clears these lists again; clearing here also leaves the dimension empty if build
		// fails early.
		dim.removeAllAttributes();
		dim.removeAllHierarchies();
		dim.removeAllLevels();

		try {
			// Dictionary-view data is loaded first, then the XML model is loaded into the same dim
			// object.
			build(dim);
			// Load the full dimension metadata from XML
			final String nameStr = dim.getSchema().getName();
			// For example, schema SALES and dimension TIME give "SALES.TIME".
			String fullDimName = String.format("%s.%s", nameStr, dim.getName());
			Object xo = getObject(db.getConnection(), fullDimName);
			MetadataContext ctx = new MetadataContext(getProvider());
			CubeDimensionXML x = new CubeDimensionXML(ctx, xo, dim);
			x.loadModel();
			// If there is a custom order, set the custom order
			// details in the Cube Dimension object
			if (dim.getCustomOrderStr() != null) {
				// Runs after build, so the attribute named in the order text can be found among
				// the attributes build added.
				setCustomOrderDetails(dim, dim.getCustomOrderStr());
			}
			// Reached only when every step above completed without an exception.
			dim.setFullyLoaded(true);
		} catch (DBException e) {

			e.printStackTrace();
			throw e;
		} catch (Throwable t) {
			// Any throwable other than DBException is printed and not rethrown, so the method
			// returns normally without marking the dimension fully loaded.
			t.printStackTrace();
		}
	}

	// When clicking on the cached dimension build the cubedimension object from
	// the cached object instead

	public void buildFromCache(final CubeDimension dim) throws DBException, SQLException, IOException {
		// Unlike build, this adds levels and hierarchies to whatever dim already holds; nothing is
		// cleared first.
		OracleDatabaseImpl lOracleDB = (OracleDatabaseImpl) getProvider();
		// populate dimension levels
		final String nameStr = dim.getSchema().getName();
		// The cache is keyed by connection name and schema name, so the connection name is
		// resolved from the live connection.
		final String connectionName = Connections.getInstance().getConnectionName(lOracleDB.getConnection());

		// The dimension is taken from the cache's updated view of the schema and used directly.
		Dimension hdimx = OLAPMetadataCache.getUpdatedSchema(connectionName, nameStr).findDimension(dim.getName());
		List<DimensionLevel> dLevels = hdimx.getLevels();

		for (Iterator<DimensionLevel> it = dLevels.iterator(); it.hasNext();) {
			DimensionLevel dimLevel = it.next();
			// Levels are added before any hierarchy so that findLevel below can resolve hierarchy
			// levels by name.
			CubeDimensionLevel newLevel = new CubeDimensionLevel(dimLevel.getName());
			dim.addLevel(newLevel);
		}

		List<DimensionHierarchy> dimHierarchies = hdimx.getHierarchies();
		CubeDimensionHierarchy hierarchy;
		for (DimensionHierarchy dimHierarchy : dimHierarchies) {
			hierarchy = new CubeDimensionHierarchy(dimHierarchy.getName());

			// Only the level-based flag is copied here; the value-type flag is not set on this
			// path.
			hierarchy.setHierarchyLevelType(dimHierarchy.isLevelBased());
			hierarchy.setNotRagged(!dimHierarchy.isRagged());
			hierarchy.setNotSkipLevel(!dimHierarchy.isSkipLevel());
			hierarchy.setViewName(dimHierarchy.getViewName());

			// Compared by object identity, which works because both objects come from the same
			// cached Dimension.
			DimensionHierarchy defHierach = hdimx.getDefaultHierarchy();
			if (dimHierarchy == defHierach) {
				hierarchy.setHierarchyDefault(true);

			}
			// add hierarch to cubedimension
			dim.addHierarchy(hierarchy);

			List<DimensionHierarchyLevel> dimLevels = dimHierarchy.getHierarchyLevels();

			// Builds a new list so that reversing it leaves the list returned by the cache in its
			// own order.
			List<DimensionHierarchyLevel> newOrderDims = new ArrayList<DimensionHierarchyLevel>();
			for (DimensionHierarchyLevel dimHierarchyLevel : dimLevels) {
				DimensionHierarchyLevel dimHierarchyLevelx = new DimensionHierarchyLevel(dimHierarchyLevel.getHierarchy(),
						dimHierarchyLevel.getLevel(), dimHierarchyLevel.getDescription());
				newOrderDims.add(dimHierarchyLevelx);
			}
			Collections.reverse(newOrderDims);

			for (DimensionHierarchyLevel dimHierarchyLevel : newOrderDims) {
				// Resolves each hierarchy level by name against the levels added above, so both
				// sides share the same CubeDimensionLevel objects.
				CubeDimensionLevel dimLevel = dim.findLevel(dimHierarchyLevel.getLevelName());
				CubeDimensionHierarchyLevel hierarchyLevel = new CubeDimensionHierarchyLevel(hierarchy, dimLevel);
				hierarchy.addHierarchyLevel(hierarchyLevel);
			}

		}

	}

	// Build dimension levels, hierarchies and attributes
	public void build(final CubeDimension dim) throws DBException, SQLException {
		Database db = (Database) getProvider();

		// Clears existing components so a rebuild does not add duplicates.
		dim.removeAllAttributes();
		dim.removeAllHierarchies();
		dim.removeAllLevels();

		// Selects descriptions for the dimension itself and for objects named with a "DIM."
		// prefix, such as "TIME.YEAR", excluding the default language. Ordering by object name,
		// then language, keeps each object and language group together, which
		// processLanguageDescriptionsResultSet needs.
		String sqlText = "SELECT /*+ NO_QUERY_TRANSFORMATION */ object_name , object_type, language, description_type, description_value from all_cube_descriptions where owner = ? and (object_name = ? or object_name like ? || '.%') and object_type in('"
				+ DIMENSION
				+ "','"
				+ DIMENSION_LEVEL
				+ "','"
				+ HIERARCHY
				+ "','ATTRIBUTE') and language <> ? order by object_name,language";

		final QueryWrapper wrapLanguageDescriptions = new QueryWrapper((Database) getProvider(), sqlText, new Object[] { dim.getSchema(),
				dim.getName(), dim.getName(), getDefaultLanguage() });

		final QueryWrapper wrapLevel = new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ level_name from all_cube_dim_levels "
				+ " where dimension_name = ? and owner = ? order by level_name", new Object[] { dim.getName(), dim.getSchema() });

		new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ hierarchy_name, hierarchy_type from all_cube_hierarchies "
				+ " where dimension_name = ? and owner = ? order by hierarchy_name", new Object[] { dim.getName(), dim.getSchema() });

		// This is an inner join with all_cube_hier_views, so a hierarchy is returned only if it
		// has a matching view row.
		final QueryWrapper wrapHierarchies = new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ all_cube_hierarchies.hierarchy_name, all_cube_hierarchies.hierarchy_type, \n"
				+ "all_cube_hierarchies.is_ragged, all_cube_hierarchies.is_skip_level, all_cube_hier_views.view_name \n"
				+ "from all_cube_hierarchies, all_cube_hier_views \n"
				+ "where all_cube_hierarchies.dimension_name = ? and all_cube_hierarchies.owner = ? \n"
				+ "and all_cube_hierarchies.owner = all_cube_hier_views.owner \n"
				+ "and all_cube_hierarchies.dimension_name = all_cube_hier_views.dimension_name\n"
				+ "and all_cube_hierarchies.hierarchy_name = all_cube_hier_views.hierarchy_name\n"
				+ "order by all_cube_hierarchies.owner, all_cube_hierarchies.dimension_name, all_cube_hierarchies.hierarchy_name", new Object[] { dim.getName(),
				dim.getSchema() });

		// Within each hierarchy, levels come back from the highest order_num down, and they are
		// added in that order.
		final QueryWrapper wrapHierarchyLevels = new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ hierarchy_name, level_name from all_cube_hier_levels "
				+ " where dimension_name = ? and owner = ? order by hierarchy_name, order_num desc", new Object[] { dim.getName(), dim.getSchema() });

		// DATATYPE adds a size suffix. VARCHAR2 with length 30 gives "VARCHAR2(30)". NUMBER with
		// precision 10 and scale 2 gives "NUMBER(10,2)". NUMBER with no precision, length 22 and
		// no scale gives "NUMBER(22)". Other types concatenate with NULL, which Oracle treats as
		// empty, so only the type name remains.
		final QueryWrapper wrapAttributes = new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ attribute_name, "
				+ " data_type  || DECODE(data_type, 'CHAR', " + "'('  || data_length  ||')', 'VARCHAR', '('  || data_length  ||')', 'VARCHAR2', "
				+ "'('  || data_length  ||')', 'NCHAR', '('  || data_length  ||')', 'NVARCHAR', '('  || data_length  ||')', 'NVARCHAR2', "
				+ "'('  || data_length  ||')', 'NUMBER', '('  || NVL(data_precision,data_length) "
				+ " || DECODE(data_scale,NULL,NULL, ','  ||data_scale)  ||')', NULL) DATATYPE,  "
				+ " attribute_role from all_cube_attributes "
				+ " where dimension_name = ? and owner = ? order by attribute_name", new Object[] { dim.getName(), dim.getSchema() });

		// Any returned row means at least one hierarchy of this dimension has a refresh
		// materialized view.
		final QueryWrapper wrapDimensionMVEnabled = new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ distinct mviews.owner, dimension_name, rewrite_enabled, refresh_method, "
				+ " fast_refreshable, last_refresh_type "
				+ " from all_cube_hierarchies ch, all_mviews mviews "
				+ " where ch.owner = ? and dimension_name = ? and ch.refresh_mview_name = mviews.mview_name", new Object[] { dim.getSchema(),
				dim.getName() });

		// Levels are loaded first because the hierarchy-level and description steps look them up
		// by name.
		wrapLevel.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					while (rs.next()) {
						String levelName = rs.getString(1);
						CubeDimensionLevel newLevel = new CubeDimensionLevel(levelName);
						dim.addLevel(newLevel);
					}
				} catch (SQLException e) {
					wrapLevel.throwDBException(dim, e);
				}
			}
		});

		wrapHierarchies.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					while (rs.next()) {
						String hierarchyName = rs.getString(1);
						String hierarchyType = rs.getString(2);
						BigDecimal hierarchyRagged = rs.getBigDecimal(3);
						BigDecimal skip = rs.getBigDecimal(4);
						String view_name = rs.getString(5);
						CubeDimensionHierarchy newHierarchy = new CubeDimensionHierarchy(hierarchyName);
						// Any hierarchy type other than "LEVEL" is treated as value-based.
						if (hierarchyType.equals("LEVEL")) {
							newHierarchy.setHierarchyLevelType(true);
						} else {
							newHierarchy.setHierarchyValueType(true);
						}
						// A zero is_ragged gives notRagged true, and any other value gives false.
						// The same mapping applies to is_skip_level below.
						if (hierarchyRagged.intValue() == 0) {
							newHierarchy.setNotRagged(true);
						} else {
							newHierarchy.setNotRagged(false);
						}
						if (skip.intValue() == 0) {
							newHierarchy.setNotSkipLevel(true);
						} else {
							newHierarchy.setNotSkipLevel(false);
						}
						newHierarchy.setViewName(view_name);
						// Reads the name stored by buildProperties; if it was never loaded, it is
						// null and no hierarchy is flagged as default.
						String dimensionDefaultHierarchyName = dim.getDimensionDefaultHierarchyName();
						if (((dimensionDefaultHierarchyName != null) && (dimensionDefaultHierarchyName.equals(hierarchyName)))) {
							newHierarchy.setHierarchyDefault(true);
						}

						dim.addHierarchy(newHierarchy);
					}
				} catch (SQLException e) {
					wrapLevel.throwDBException(dim, e);
				}
			}
		});

		wrapHierarchyLevels.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					while (rs.next()) {
						String hierarchyName = rs.getString(1);
						String hierarchyLevel = rs.getString(2);
						// Both names come from the earlier level and hierarchy queries, so the
						// lookups resolve to objects already added to dim.
						CubeDimensionHierarchy newHierarchy = dim.findHierarchy(hierarchyName);
						CubeDimensionLevel dimLevel = dim.findLevel(hierarchyLevel);

						CubeDimensionHierarchyLevel newHierarchyLevel = new CubeDimensionHierarchyLevel(newHierarchy, dimLevel);
						newHierarchy.addHierarchyLevel(newHierarchyLevel);
					}
				} catch (SQLException e) {
					wrapLevel.throwDBException(dim, e);
				}
			}
		});

		wrapAttributes.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					while (rs.next()) {
						String attributeName = rs.getString(1);
						// TIMESTAMP and INTERVAL types have their precision digits removed; all
						// other types keep the DATATYPE text unchanged.
						String dataType = getRootDataType(rs.getString(2));
						String attributeRole = rs.getString(3);
						CubeDimensionAttribute newAttribute = new CubeDimensionAttribute(attributeName);
						newAttribute.setDataType(dataType);
						newAttribute.setRole(attributeRole);
						// The original name is kept so setCustomOrderDetails can report the sort
						// attribute under the name it had when loaded.
						newAttribute.setPersistedOrSpecial(true);
						newAttribute.setOriginalAttributeName(attributeName);
						dim.addAttribute(newAttribute);
					}
				} catch (SQLException e) {
					wrapLevel.throwDBException(dim, e);
				}
			}
		});

		wrapDimensionMVEnabled.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					while (rs.next()) {
						// The column value is read and discarded. Any row sets the flag, and with
						// no rows the flag is left as it was.
						rs.getString("dimension_name");
						dim.setDimensionMVEnabled(true);
					}
				} catch (SQLException e) {
					wrapDimensionMVEnabled.throwDBException(dim, e);
				}
			}
		});

		// Runs last because descriptions are attached to levels, hierarchies and attributes that
		// must already exist.
		wrapLanguageDescriptions.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					processLanguageDescriptionsResultSet(rs, dim);
				} catch (SQLException e) {
					wrapLanguageDescriptions.throwDBException(dim, e);
				}
			}
		});

	}

	@SuppressWarnings("unchecked")
	public void buildDependentCubes(final CubeDimension dim) throws DBException {
		// Lists every cube whose dimensionality includes this dimension, sorted by cube name.
		final QueryWrapper wrapDimInCube = new QueryWrapper((Database) getProvider(), "select /*+ NO_QUERY_TRANSFORMATION */ cdy.cube_name cube_name from all_cube_dimensionality cdy "
				+ " where cdy.owner = ? and cdy.dimension_name = ? order by cube_name", new Object[] { dim.getSchema(), dim.getName() });

		wrapDimInCube.executeQuery(new QueryWrapper.QueryRunnable() {
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					List dimCubeNames = new ArrayList();
					// The flag is reset to "FALSE" on each call and becomes "TRUE" only if at
					// least one cube row is read.
					dim.setDimensionUsedInCube("FALSE");

					while (rs.next()) {
						dim.setDimensionUsedInCube("TRUE");
						String cubeName = rs.getString(1);
						dimCubeNames.add(cubeName);
					}
					dim.setDimensionCubeNames(dimCubeNames);
					// A shared instance is reset and pointed at this dimension and provider before
					// loadMetadata runs, so that order of calls matters.
					DependentTransactionalCubes dtc = DependentTransactionalCubes.getInstance();
					dtc.reset();
					dtc.setDimension(dim);
					dtc.setDatabaseProvider((OracleDatabaseImpl) getProvider());
					dtc.loadMetadata();
				} catch (SQLException e) {
					wrapDimInCube.throwDBException(dim, e);
				}
			}
		});
	}

	// Process the results of a query to get the language descriptions
	private void processLanguageDescriptionsResultSet(ResultSet rs, CubeDimension dim) throws DBException, SQLException {
		// some variables to loop through the long untyped ResultSet
		String previousLanguage = "";
		// Groups consecutive rows that share object and language. A group is attached only once
		// three recognised description types have been counted; a group that changes object or
		// language before reaching three is replaced and never attached.
		String previousObject = "";
		boolean firstTime = true;

		LanguageDescription ld = null;
		// Counts the recognised description types collected for the current group. Reaching 3
		// triggers attachment.
		int figureOutIfDone = 0;

		while (rs.next()) {
			// if it's the first run through, get the first language type
			// and instantiate a new LanguageDescription
			if (firstTime) {
				// The first row seeds the previous values, so it always falls into the same-group
				// branch below.
				previousLanguage = rs.getString("language");
				previousObject = rs.getString("object_name");
				ld = new LanguageDescription(previousLanguage);
				ld.setLanguage(previousLanguage);
				// don't let the firstTime flag be set again this
				// pass
				firstTime = false;
			}
			// figure out what type of description we have and set that
			// value in the LanguageDescription object
			if (previousLanguage.equals(rs.getString("language")) && previousObject.equals(rs.getString("object_name"))) {
				// Type names are matched case-insensitively; any other description type is ignored
				// and does not add to the count.
				if (rs.getString("description_type").equalsIgnoreCase("Description")) {
					ld.setDescription(rs.getString("description_value"));
					figureOutIfDone++;
				} else if (rs.getString("description_type").equalsIgnoreCase("ShortDescription")) {
					ld.setShortDescription(rs.getString("description_value"));
					figureOutIfDone++;
				} else if (rs.getString("description_type").equalsIgnoreCase("LongDescription")) {
					ld.setLongDescription(rs.getString("description_value"));
					figureOutIfDone++;
				}
				// if there are three values in the ld object, that means we
				// have a fully populated ld object that can be added to the
				// attribute
				if (figureOutIfDone == 3) {
					checkForNullLanguageDescriptionValues(ld);
					String objectName = rs.getString("object_name");
					if (rs.getString("object_type").equalsIgnoreCase(DIMENSION)) {
						// DIMENSION rows are attached only when the object name matches this
						// dimension, ignoring case.
						if ((dim.getName()).equalsIgnoreCase(objectName)) {
							dim.addLanguageDescription(ld);
						}
					} else if (rs.getString("object_type").equalsIgnoreCase(DIMENSION_LEVEL)) {
						// Takes the text after the first dot, so "TIME.YEAR" gives "YEAR".
						// Unmatched names are silently skipped.
						String levelName = objectName.substring(objectName.indexOf(".") + 1);
						CubeDimensionLevel lvl = dim.findLevel(levelName);
						if (lvl != null) {
							lvl.addLanguageDescription(ld);
						}
					} else if (rs.getString("object_type").equalsIgnoreCase(HIERARCHY)) {
						String hierName = objectName.substring(objectName.indexOf(".") + 1);
						CubeDimensionHierarchy hier = dim.findHierarchy(hierName);
						if (hier != null) {
							hier.addLanguageDescription(ld);
						}
					} else if (rs.getString("object_type").equalsIgnoreCase("ATTRIBUTE")) {
						String attrName = objectName.substring(objectName.indexOf(".") + 1);
						CubeDimensionAttribute attr = dim.findAttribute(attrName);
						if (attr != null) {
							attr.addLanguageDescription(ld);
						}
					}
					// reset it and start again for the next language
					// description
					figureOutIfDone = 0;
					// Starts a fresh group in the same language, so further rows for the same
					// object and language fill a new description.
					ld = new LanguageDescription(rs.getString("language"));
					ld.setLanguage(rs.getString("language"));
				}
			} else {
				// A change of language or object starts a new description from this row; the count
				// restarts from this row.
				figureOutIfDone = 0;
				ld = new LanguageDescription(rs.getString("language"));
				ld.setLanguage(rs.getString("language"));
				if (rs.getString("description_type").equalsIgnoreCase("Description")) {
					ld.setDescription(rs.getString("description_value"));
					figureOutIfDone++;
				} else if (rs.getString("description_type").equalsIgnoreCase("ShortDescription")) {
					ld.setShortDescription(rs.getString("description_value"));
					figureOutIfDone++;
				} else if (rs.getString("description_type").equalsIgnoreCase("LongDescription")) {
					ld.setLongDescription(rs.getString("description_value"));
					figureOutIfDone++;
				}
			}
			// The previous values are updated on every row, so grouping relies entirely on the
			// result set ordering.
			previousLanguage = rs.getString("language");
			previousObject = rs.getString("object_name");
		} // end while loop
	}

	/**
	 * For TIMESTAMP and INTERVAL types, keeps only letters and spaces. "TIMESTAMP(6) WITH TIME
	 * ZONE" becomes "TIMESTAMP WITH TIME ZONE", and "INTERVAL DAY(2) TO SECOND(6)" becomes
	 * "INTERVAL DAY TO SECOND". Any other type, such as "VARCHAR2(30)", is returned as is.
	 */
	public static String getRootDataType(String dataType) {
		StringBuffer rootDataType = new StringBuffer(64);

		if (dataType.startsWith("TIMESTAMP") || dataType.startsWith("INTERVAL")) {
			for (int i = 0; i < dataType.length(); i++) {
				char c = dataType.charAt(i);
				// Keep only letters and spaces, dropping precision digits and parentheses
				if (Character.isLetter(c) || Character.isSpaceChar(c))
					rootDataType.append(c);
			}
		} else
			rootDataType = new StringBuffer(dataType);

		return rootDataType.toString();

	}

	/**
	 * Helper method to set the custom order details for the
	 * cubedimension object
	 * 
	 * @param dim
	 * @param customOrderString
	 */
	private void setCustomOrderDetails(CubeDimension dim, String customOrderString) {
		// Parses the stored custom order text as an ORDER BY clause; only its first element is
		// used.
		OrderByClause orderByClause = (OrderByClause) SyntaxObject.fromSyntax(customOrderString, null);
		OrderByElement orderbyElem = orderByClause.getElements()[0];
		boolean isAscending = orderbyElem.isAscending();
		boolean isNullsFirst = orderbyElem.isNullsFirst();

		CubeDimensionAttribute dimCubeAttr = null;
		String attributeName = null;
		TypedExpression expression = orderbyElem.getExpression();
		if (expression != null) {
			String attrStr = expression.toSyntax();
			if (attrStr != null) {
				IdentifierElement idel = new IdentifierElement(attrStr);
				// Keeps the last identifier part reported by IdentifierElement: the whole string
				// for one part, the second of two, the third of three.
				if (idel.getCount() == 1) {
					attributeName = attrStr;
				}
				if (idel.getCount() == 2) {
					attributeName = idel.getSecond();
				}
				if (idel.getCount() == 3) {
					attributeName = idel.getThird();
				}
				// Handle the special chars in attr name
				if (attributeName.indexOf("\"") >= 0) {
					String[] attrNameTokens = attributeName.split("\"");
					StringBuffer attrnameBuf = new StringBuffer();
					for (int i = 0; i < attrNameTokens.length; i++) {
						String token = attrNameTokens[i];
						if (token.length() != 0) {
							attrnameBuf.append(token);
						}
					}
					attributeName = attrnameBuf.toString();
				}
			}
		}
		// The sort attribute name is set only when the attribute is found, and then its original
		// name is used.
		dimCubeAttr = dim.findAttribute(attributeName);
		if (dimCubeAttr != null)
			dim.setDimensionSortAttributeName(dimCubeAttr.getOriginalAttributeName());
		// Sort direction and null ordering are always set from the parsed element, even when no
		// attribute matched.
		if (isAscending) {
			dim.setDimensionSortOrder("ASC");
		} else {
			dim.setDimensionSortOrder("DESC");
		}
		if (isNullsFirst) {
			dim.setDimensionNullSortOrder("FIRST");
		} else {
			dim.setDimensionNullSortOrder("LAST");
		}

	}
}
