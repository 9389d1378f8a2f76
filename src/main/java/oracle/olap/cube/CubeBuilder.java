/*
 * Builds the in-memory Cube model for an OLAP cube, either from the OLAP metadata cache or by
 * querying the database's cube dictionary views. buildProperties fills the description, analytic
 * workspace, consistent solve specification and partition from one all_cubes row. build clears the
 * cube's dimensions, measures and language descriptions and refills them from six queries.
 * buildDetails runs build, then loads the cube's XML model through CubeXML and marks the cube
 * fully loaded. Each query callback turns a SQLException into a DBException tied to the cube.
 */
package oracle.olap.cube;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.model.CubeMeasureFolderContents;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubexml.CubeXML;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.db.model.AbstractOLAPDBObjectBuilder;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.ddl.CubeDDLSupport;
import oracle.olapi.syntax.ConsistentSolveSpecification;
import oracle.olapi.syntax.SyntaxObject;

public class CubeBuilder extends AbstractOLAPDBObjectBuilder<Cube> {

    /**
     * Registers this builder with the provider for objects of type "CUBE".
     */
    public CubeBuilder(OracleDatabaseImpl provider) {
        super(provider, "CUBE");
    }

    protected boolean canBuildComponents() {
        return true;
    }

    /**
     * Creates only a bare Cube holding name, schema and ID, with no database query. Properties and
     * details are filled later by the property builder methods.
     */
    @Override
    public Cube createObject(String objectName, Schema schema, DBObjectID objectId) {
        Cube cube = new Cube();
        cube.setName(objectName);
        cube.setSchema(schema);
        cube.setID(objectId);
        return cube;
    }
    
	/**
	 * If the cube is in the metadata cache, load it from there.
	 */
	public void buildFromCache(Cube cube) throws DBException, SQLException, IOException {
		OracleDatabaseImpl db = (OracleDatabaseImpl) getProvider();
		Schema schema = cube.getSchema();
		String schemaName = schema.getName();
		String cubeName = cube.getName();
		// The cache is keyed by connection name plus schema name, so the connection name is
		// resolved from the provider's connection first.
		String connectionName = Connections.getInstance().getConnectionName(db.getConnection());
		oracle.olap.app.olapmetadata.Cube c = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName).findCube(cubeName);
		// A cube missing from the cache leaves the passed Cube unchanged.
		if (c == null) {
			return;
		}
		cube.setDescription(c.getDescription());
		cube.setConsistentSolveSpec(c.getConsistentSolveSpec());
		// Physical order is 1-based and follows the cache's dimension order, so three dimensions
		// get 1, 2 and 3.
		int i = 1;
		for (Dimension d : c.getDimensions()) {
			CubeDimensionality dim = new CubeDimensionality();
			dim.setName(d.getName());
			dim.setPhysicalOrder(i++);
			cube.addDimensionality(dim);
		}
		for (Measure measure : c.getMeasures()) {
			String name = measure.getName();
			// Derived measures become calculated measures holding their expression. All others
			// become base measures whose SQL type is reduced through getRootDataType.
			if (measure.isDerived()) {
				CubeCalculatedMeasure cMeasure = new CubeCalculatedMeasure(name);
				cube.addCalculatedMeasure(cMeasure);
				cMeasure.setMeasureExpression(measure.getExpression());
			} else {
				String rootDataType = CubeDimensionBuilder.getRootDataType(measure.getSQLDataType());
				CubeMeasure cMeasure = new CubeMeasure(name);
				cube.addMeasure(cMeasure);
				cMeasure.setDataType(rootDataType);
			}
		}
	}

    /**
     * Fills the listed properties from the cube's all_cubes row, bound by cube name and owner.
     */
    @AbstractDBObjectBuilder.PropertyBuilder(value={"description", "analyticWorkspace", "consistentSolveSpec", "partitionDimension", "partitionHierarchy", "partitionLevel"})
    public void buildProperties(final Cube cube) throws DBException {
        
        final QueryWrapper wrap = new QueryWrapper((Database) getProvider(),
            "select /*+ NO_QUERY_TRANSFORMATION */ aw_name, description, consistent_solve_spec, partition_dimension_name, partition_hierarchy_name, partition_level_name, precompute_percent "
          + "   from all_cubes where cube_name = ? and owner = ?",
                                                   new Object[]{cube.getName(), cube.getSchema()});
        // The compatibility level is read before the query runs so the callback can use it.
        final String dbCompatibleVersion = CubeDDLSupport.getDatabaseCompatibleLevel(getProvider());
        try {
            wrap.executeQuery(new QueryWrapper.QueryRunnable() {
                public void processResultSet(ResultSet rset) throws DBException {
                    try {
                        // Only the first row is read. With no row, the cube is left unchanged.
                        if (rset.next()) {
                            String awName = rset.getString("aw_name");
                            String description = rset.getString("description");
                            String consistentSolveSpec = rset.getString("consistent_solve_spec");
                            cube.setDescription(description);
                            cube.setAnalyticWorkspace(awName);
                            if (consistentSolveSpec != null) {
                                // Unless the compatibility level starts with "12.2", the stored
                                // spec is parsed and re-rendered with toSyntax for the cube's
                                // schema name. Otherwise the raw string is kept as it is.
                                if (!dbCompatibleVersion.startsWith("12.2")) {
                                    ConsistentSolveSpecification cssObject = (ConsistentSolveSpecification) SyntaxObject.fromSyntax(
                                            consistentSolveSpec, null);
                                    consistentSolveSpec = cssObject.toSyntax(cube.getSchema().getName());
                                }
                                cube.setConsistentSolveSpec(consistentSolveSpec);
                            }

                            String pDimension = rset.getString("partition_dimension_name");
                            String pHierarchy = rset.getString("partition_hierarchy_name");
                            String pLevel = rset.getString("partition_level_name");
                            BigDecimal pPercent = rset.getBigDecimal("precompute_percent");

                            // A partition is added only when the partition dimension name is
                            // non-blank. A null or whitespace-only name means no partition.
                            if (pDimension != null && pDimension.trim().length() > 0) {
                                CubePartition partition = new CubePartition();
                                // The partition name joins hierarchy and level with an underscore.
                                // For example, hierarchy TIME_H and level YEAR give "TIME_H_YEAR".
                                partition.setName(String.format("%s_%s", pHierarchy, pLevel));
                                partition.setPartitionDimension(pDimension);
                                partition.setPartitionHierarchy(pHierarchy);
                                partition.setPartitionLevel(pLevel);
                                // intValue drops any fraction, so 35.7 becomes 35. A null
                                // percentage is stored as 0.
                                if (pPercent != null) {
                                    partition.setPrecomputePercent(pPercent.intValue());
                                } else {
                                    partition.setPrecomputePercent(0);
                                }
                                cube.addPartition(partition);
                            }
                        }
                    } catch
                    (SQLException e) {
                        wrap.throwDBException(cube, e);
                    }
                }
            });
        } catch (DBException e) {
            throw e;
        }
    }

    /**
     * Fills the listed properties by running build, then loading the XML model.
     */
    @AbstractDBObjectBuilder.PropertyBuilder(value = {"shortDescription", "longDescription", "defaultBuildSpecifications", "buildSpecifications", "measures",
                              "calculatedMeasures", "dimensions", "dimensionNames"})
    public void buildDetails(Cube cube) throws DBException, SQLException, IOException, JAXBException {
        OracleDatabaseImpl db = (OracleDatabaseImpl) getProvider();
        try {
            // build runs first, so the measure and dimension lists are refreshed before CubeXML
            // loads the model into the same cube.
            build(cube);
            Schema schema = cube.getSchema();
            String schemaName = schema.getName();
            String cubeName = cube.getName();
            // The database object is looked up by qualified name. For example, schema SH and cube
            // SALES give "SH.SALES".
            String qn = schemaName + "." + cubeName;
            Object dbcube = getObject(db.getConnection(), qn);
            MetadataContext mdc = new MetadataContext(getProvider());
            CubeXML cubeXML = new CubeXML(mdc, dbcube, cube);
            cubeXML.loadModel();
            // The cube is marked fully loaded only after loadModel returns without throwing.
            cube.setFullyLoaded(true);
        } catch (DBException e) {
            throw e;
        }
    }

    /**
     * Rebuilds the cube's base measures, calculated measures, dimensionality, MV flag and language
     * descriptions from the dictionary views. It runs in that order.
     */
    public void build(final Cube cube) throws DBException {
        OracleDatabaseImpl provider = (OracleDatabaseImpl) getProvider();
        // Clearing first keeps a repeated build from adding each measure, dimension and
        // description a second time.
        cube.removeAllDimensions();
        cube.removeAllMeasures();
        cube.removeAllCalculatedMeasures();
        cube.removeAllLanguageDescriptions();

        String languageDescriptionQuery =
            "SELECT /*+ NO_QUERY_TRANSFORMATION */ object_name , object_type, language, description_type, "
                                  + "description_value "
                                  + "from all_cube_descriptions where owner = ? and (object_name = ? or object_name like ?) and object_type in('CUBE','MEASURE') and "
                                  + "language <> ? order by object_name,language";

        // Matches the cube itself and its measures. For cube SALES the parameters are "SALES" and
        // "SALES.%", so a row for SALES.AMOUNT is included. The default language is excluded, and
        // rows are sorted so each object and language pair arrives in adjacent rows.
        final QueryWrapper q1 =
            new QueryWrapper((Database) getProvider(), languageDescriptionQuery,
                    new Object[] { cube.getSchema(), cube.getName(), cube.getName() + ".%", getDefaultLanguage() });
        // Populating Dimensionality
        final QueryWrapper q2 =
            new QueryWrapper(provider,
                    "SELECT /*+ NO_QUERY_TRANSFORMATION */ dty.dimension_name, dimension_type\n"
                    + "FROM all_cube_dimensionality dty, all_cube_dimensions dims\n"
                    + "WHERE cube_name = ?\nAND dty.owner       = ?\n"
                    + "and dty.owner = dims.owner and dty.dimension_name = dims.dimension_name\n"
                    + "ORDER BY order_num", new Object[] { cube.getName(), cube.getSchema() });

        // Populating base measures
        final QueryWrapper q3 =
            new QueryWrapper(provider,
                    "select /*+ NO_QUERY_TRANSFORMATION */ measure_name, "
                    + "data_type " 
                    + " || DECODE(data_type, 'CHAR', '(' "
                    + " || data_length "
                    + " ||')', 'VARCHAR', '(' "
                    + " || data_length "
                    + " ||')', 'VARCHAR2', '(' "
                    + " || data_length "
                    + " ||')', 'NCHAR', '(' "
                    + " || data_length "
                    + " ||')', 'NVARCHAR', '(' "
                    + " || data_length "
                    + " ||')', 'NVARCHAR2', '(' "
                    + " || data_length "
                    + " ||')', 'NUMBER', '(' "
                    + " || NVL(data_precision,data_length) "
                    + " || DECODE(data_scale,NULL,NULL, ','"
                    + " ||data_scale) "
                    + " ||')', NULL) data_type"
                    + " from all_cube_measures " 
                    + " where cube_name = ? and owner = ? and measure_type = 'BASE' " 
                    + "order by measure_name",
                    new Object[] { cube.getName(), cube.getSchema() });

        // Populating derived measures
        final QueryWrapper q4 =
            new QueryWrapper(provider,
                             "select /*+ NO_QUERY_TRANSFORMATION */ measure_name, to_char(expression) from all_cube_measures where cube_name = ? and owner = ? and measure_type = 'DERIVED' " +
                             "and nvl(length(expression), 0) < 2000 order by measure_name",
                             new Object[] { cube.getName(), cube.getSchema() });
        // Derived measures are split at 2000 characters of expression between q4, which applies
        // to_char, and this query, which reads the expression column directly. nvl maps a null
        // expression to 0, so each derived measure is returned by exactly one of the two queries.
        final QueryWrapper q5 =
            new QueryWrapper(provider,
                             "select /*+ NO_QUERY_TRANSFORMATION */ measure_name, expression from all_cube_measures where cube_name = ? and owner = ? and measure_type = 'DERIVED' " +
                             "and nvl(length(expression), 0) >= 2000 order by measure_name",
                             new Object[] { cube.getName(), cube.getSchema() });
        // to check cube is MV enabled or not
        final QueryWrapper q6 =
            new QueryWrapper(provider,
                             "select /*+ NO_QUERY_TRANSFORMATION */ " +
                             "distinct mviews.owner, " +
                             "cube_name, " +
                             "rewrite_enabled, " +
                             "refresh_method, " +
                             "fast_refreshable, " +
                             "last_refresh_type  " +
                             "from all_cubes ch, all_mviews mviews " +
                             " where ch.owner = ? and " +
                             " cube_name = ? and " +
                             " (ch.rewrite_mview_name=mviews.mview_name or ch.refresh_mview_name = mviews.mview_name)",
                             new Object[] { cube.getSchema(), cube.getName() });

        // Base measures come back with a composed type string. NUMBER with precision 10 and scale
        // 2 becomes "NUMBER(10,2)", and VARCHAR2 of length 30 becomes "VARCHAR2(30)". A type with
        // no length rule, such as DATE, keeps its bare name.
        q3.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    while (rset.next()) {
                        String measureName = rset.getString(1);
                        // The composed type string is passed through getRootDataType before it is
                        // stored on the measure.
                        String type = CubeDimensionBuilder.getRootDataType(rset.getString(2));
                        CubeMeasure measure = new CubeMeasure(measureName);
                        cube.addMeasure(measure);
                        measure.setDataType(type);
                    }
                } catch (SQLException e) {
                    q3.throwDBException(cube, e);
                }
            }
        });

        // Derived measures with expressions shorter than 2000 characters
        q4.executeQuery(new QueryWrapper.QueryRunnable() {
            // Each row becomes a calculated measure holding its expression. q5 maps rows the same
            // way for the longer expressions.
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    while (rset.next()) {
                        String measureName = rset.getString(1);
                        String expr = rset.getString(2);
                        CubeCalculatedMeasure measure = new CubeCalculatedMeasure(measureName);
                        cube.addCalculatedMeasure(measure);
                        measure.setMeasureExpression(expr);
                    }

                } catch (SQLException e) {
                    q4.throwDBException(cube, e);
                }
            }
        });

        // Derived measures with expressions of 2000 characters or more
        q5.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    while (rset.next()) {
                        String measureName = rset.getString(1);
                        String expr = rset.getString(2);
                        CubeCalculatedMeasure measure = new CubeCalculatedMeasure(measureName);
                        cube.addCalculatedMeasure(measure);
                        measure.setMeasureExpression(expr);
                    }
                } catch (SQLException e) {
                    q5.throwDBException(cube, e);
                }
            }
        });

        // Dimensionality
        q2.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    // Rows are sorted by order_num, and each dimension receives a 1-based position
                    // in that sequence.
                    int orderNum = 1;

                    while (rset.next()) {
                        String name = rset.getString(1);
                        rset.getString(2);
                        CubeDimensionality dim = new CubeDimensionality();
                        dim.setName(name);
                        dim.setPhysicalOrder(orderNum++);
                        cube.addDimensionality(dim);
                    }
                } catch (SQLException e) {
                    q2.throwDBException(cube, e);
                }
            }
        });

        // Populating whether the cube is MV enabled or not
        q6.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    while (rset.next()) {
                        // Any joined materialized view row marks the cube MV enabled. With no rows
                        // the flag is left as it was.
                        cube.setCubeMVEnabled(true);
                    }
                } catch (SQLException e) {
                    q6.throwDBException(cube, e);
                }
            }
        });

        // Language descriptions run last because measure descriptions are attached through
        // findMeasure and findCalculatedMeasure. Those lookups need the measures loaded above.
        q1.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    processLanguageDescriptionsResultSet(rset, cube);
                } catch (SQLException e) {
                    q1.throwDBException(cube, e);
                }
            }
        });
    }

    /**
     * Groups the sorted description rows by object name and language into LanguageDescription
     * objects. Each group is attached to the cube or to a matching measure. tempLanguage and
     * tempObject hold the previous row's key, and ml counts recognized values in the current
     * group. A group is attached only once three recognized values are collected. A group with
     * fewer is replaced when the key changes or the rows run out.
     */
    private void processLanguageDescriptionsResultSet(ResultSet rset, Cube cube) throws DBException, SQLException {
        String tempLanguage = "";
        String tempObject = "";
        boolean firstTime = true;
        // To check whether it is first record
        LanguageDescription language;
        int ml = 0;
        // Counts the description values collected for the current language.

        language = null;
        while (rset.next()) {

            // The first row seeds the key and group, so it then falls into the matching branch
            // below.
            if (firstTime) {
                tempLanguage = rset.getString("language");
                tempObject = rset.getString("object_name");
                language = new LanguageDescription(tempLanguage);
                language.setLanguage(tempLanguage);
                firstTime = false;
            }

            // Same key as the previous row: the value is stored by description type. Types other
            // than Description, ShortDescription and LongDescription leave ml unchanged.
            if (tempLanguage.equals(rset.getString("language")) && tempObject.equals(rset.getString("object_name"))) {
                if (rset.getString("description_type").equalsIgnoreCase("Description")) {
                    language.setDescription(rset.getString("description_value"));
                    ml++;
                } else if (rset.getString("description_type").equalsIgnoreCase("ShortDescription")) {
                    language.setShortDescription(rset.getString("description_value"));
                    ml++;
                } else if (rset.getString("description_type").equalsIgnoreCase("LongDescription")) {
                    language.setLongDescription(rset.getString("description_value"));
                    ml++;
                }

                // Once three values are collected, the group is complete and is attached.
                if (ml == 3) {
                    checkForNullLanguageDescriptionValues(language);

                    if (rset.getString("object_type").equalsIgnoreCase("CUBE")) {
                        cube.addLanguageDescription(language);
                    } else {
                        // Strips the cube prefix from the object name. "SALES.AMOUNT" becomes
                        // "AMOUNT".
                        String objectName = rset.getString("object_name").substring(rset.getString("object_name").indexOf(".") + 1);
                        CubeMeasure cubeMeas = cube.findMeasure(objectName);
                        if (cubeMeas != null) {
                            cubeMeas.addLanguageDescription(language);
                        } else {
                            // If no base measure has that name, calculated measures are tried. If
                            // neither matches, the group is dropped.
                            CubeCalculatedMeasure cubeCalcMeas = cube.findCalculatedMeasure(objectName);
                            if (cubeCalcMeas != null) {
                                cubeCalcMeas.addLanguageDescription(language);
                            }
                        }
                    }

                    // A new group is started for the same language, so a further run of rows for
                    // this key can fill it.
                    ml = 0;
                    language = new LanguageDescription(rset.getString("language"));
                    language.setLanguage(rset.getString("language"));
                }
            } else {
                // Key change: a new group is started and this row's value is recorded, so ml
                // begins at 1 for a recognized type.
                ml = 0;
                language = new LanguageDescription(rset.getString("language"));
                language.setLanguage(rset.getString("language"));
                if (rset.getString("description_type").equalsIgnoreCase("Description")) {
                    language.setDescription(rset.getString("description_value"));
                    ml++;
                } else if (rset.getString("description_type").equalsIgnoreCase("ShortDescription")) {
                    language.setShortDescription(rset.getString("description_value"));
                    ml++;
                } else if (rset.getString("description_type").equalsIgnoreCase("LongDescription")) {
                    language.setLongDescription(rset.getString("description_value"));
                    ml++;
                }

            }
            // Holds this row's language and object so the next row can detect a change.
            tempLanguage = rset.getString("language");
            tempObject = rset.getString("object_name");
        }
    }

    /**
     * Returns one CubeMeasureFolderContents per all_measure_folder_contents row for the given cube
     * owner and name. The cube is not modified.
     */
    public List<CubeMeasureFolderContents> buildCubeMeasureFolderContents(final Cube cube,
                                                                          String cubeName,
                                                                          String ownerName) throws DBException {
        // An empty list is returned when no folder holds the cube's measures.
        final List<CubeMeasureFolderContents> cubeMeasureFolderContents = new ArrayList<CubeMeasureFolderContents>();

        // Populating Measure Folder contents
        final QueryWrapper q7 =
            new QueryWrapper((Database) getProvider(),
                             "select owner, measure_folder_name, cube_owner, cube_name, measure_name from all_measure_folder_contents where cube_owner = ? and cube_name = ?",
                             new Object[] { ownerName, cubeName });

        q7.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rset) throws DBException {
                try {
                    while (rset.next()) {
                        CubeMeasureFolderContents mfc =
                            new CubeMeasureFolderContents(rset.getString(1), rset.getString(2), rset.getString(3), rset.getString(4),
                                                          rset.getString(5));
                        cubeMeasureFolderContents.add(mfc);
                    }
                } catch (SQLException e) {
                    // The cube argument is used only to tie a SQL failure to the DBException.
                    q7.throwDBException(cube, e);
                }
            }
        });
        return cubeMeasureFolderContents;
    }
}
