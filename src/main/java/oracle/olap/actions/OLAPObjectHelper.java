/*
 * Static helpers that build OLAP model objects (cubes, dimensions, cube build processes, measure
 * folders) from the database, and that fill a cached schema from the catalog views. Each load
 * method creates an empty model, sets its name and schema, and has a builder fill it in a fixed
 * order. Errors are either reported through ExceptionHandler or dropped, and the partly filled
 * object is still returned. The two cache loaders lock the connection for their query and, in
 * finally, close the result set and unlock. initLanguageDescriptionsCache looks up dimensions,
 * cubes and measure folders in the schema cache, so they must already be there for their
 * descriptions to attach.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionAttribute;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.olapmetadata.LanguageDescription;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasureFolderContents;
import oracle.olap.cubebuildprocess.CubeBuildProcessBuilder;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.IdentifierElement;
import oracle.olap.measurefolder.MeasureFolderBuilder;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;

public class OLAPObjectHelper {

    /**
     * The three values of description_type that setDescription knows, compared without regard to
     * case; each selects one field of a LanguageDescription.
     */
    private static final String DESCRIPTION = "Description";
    private static final String SHORT_DESCRIPTION = "ShortDescription";
    private static final String LONG_DESCRIPTION = "LongDescription";


    /**
     * Loads the cube whose name is in the CUBE_NAME property of the DBObject's node, read from
     * either an ObjectNode or a CalculatedMeasureNode. For any other node the name stays "".
     * Details are built before properties; an error is reported, and the cube is returned as far
     * as it was filled.
     */
    public static Cube loadCube(DBObject dbObject) {
        Cube cube = new Cube();
        String cubeId = "";
        if ((Object) dbObject.getNode() instanceof ObjectNode) {
            cubeId = (String) ((ObjectNode) (Object) dbObject.getNode()).getProperty("CUBE_NAME");
        }else if (dbObject.getNode() instanceof CalculatedMeasureNode) {
            cubeId = (String) ((CalculatedMeasureNode) dbObject.getNode()).getProperty("CUBE_NAME");
        }
        
        CubeBuilder cubeBuilder =
            new CubeBuilder((OracleDatabaseImpl)dbObject.getDatabase());
        cube.setName(cubeId);
        cube.setSchema(new Schema(dbObject.getSchemaName()));
        try {
            cubeBuilder.buildDetails(cube);
            cubeBuilder.buildProperties(cube);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return cube;
    }
    
    /**
     * Same build steps as above, but with the cube name given by the caller instead of read from
     * the node.
     */
    public static Cube loadCube(DBObject dbObject, String cubeId) {
        Cube cube = new Cube();
        
        CubeBuilder cubeBuilder =
            new CubeBuilder((OracleDatabaseImpl)dbObject.getDatabase());
        cube.setName(cubeId);
        cube.setSchema(new Schema(dbObject.getSchemaName()));
        try {
            cubeBuilder.buildDetails(cube);
            cubeBuilder.buildProperties(cube);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return cube;
    }
    
    /**
     * Variant for callers that have an owner and a connection but no DBObject.
     */
    public static Cube loadCube(String cubeId, String owner, OracleDatabaseImpl conn) {
        Cube cube = new Cube();
        
        CubeBuilder cubeBuilder =
            new CubeBuilder(conn);
        cube.setName(cubeId);
        cube.setSchema(new Schema(owner));
        try {
            cubeBuilder.buildDetails(cube);
            cubeBuilder.buildProperties(cube);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return cube;
    }

    /**
     * Only an ObjectNode supplies a name, through DIMENSION_NAME; otherwise the dimension is built
     * for "". Builds properties, then details, then dependent cubes. An error ends the remaining
     * steps without any report.
     */
    public static CubeDimension loadDimension(DBObject dbObject) {

        CubeDimension cubeDimension = new CubeDimension();
        String dimensionId = "";
        if ((Object) dbObject.getNode() instanceof ObjectNode) 
            dimensionId = (String)((ObjectNode) (Object) dbObject.getNode()).getProperty("DIMENSION_NAME");
        CubeDimensionBuilder dimensionBuilder = new CubeDimensionBuilder((OracleDatabaseImpl)dbObject.getDatabase());
        cubeDimension.setName(dimensionId);
        cubeDimension.setSchema(new Schema(dbObject.getSchemaName()));
        try {
            dimensionBuilder.buildProperties(cubeDimension);
            dimensionBuilder.buildDetails(cubeDimension);
            dimensionBuilder.buildDependentCubes(cubeDimension);
        } catch (Exception e) {
        }
        return cubeDimension;
    }
    
    /**
     * Shortcut that always includes the dependent cubes.
     */
    public static CubeDimension loadDimension(DBObject dbObject , String dimensionId) {
        return loadDimension(dbObject,  dimensionId , true);
    }

    /**
     * The flag lets callers skip the dependent-cube lookup. As above, the first failing step
     * silently ends the build.
     */
    public static CubeDimension loadDimension(DBObject dbObject , String dimensionId, boolean buildDependentCubes) {

        CubeDimension cubeDimension = new CubeDimension();
        CubeDimensionBuilder dimensionBuilder = new CubeDimensionBuilder((OracleDatabaseImpl)dbObject.getDatabase());
        cubeDimension.setName(dimensionId);
        cubeDimension.setSchema(new Schema(dbObject.getSchemaName()));
        try {
            dimensionBuilder.buildProperties(cubeDimension);
            dimensionBuilder.buildDetails(cubeDimension);
            if ( buildDependentCubes ) 
                dimensionBuilder.buildDependentCubes(cubeDimension);
        } catch (Exception e) {
        }
        return cubeDimension;
    }

    /**
     * Named after the DBObject itself; builds properties, then details, and ignores errors.
     */
    public static CubeBuildProcess loadCubeBuildProcess(DBObject dbObject) {

        CubeBuildProcess cubeBuildProcess = new CubeBuildProcess();
        cubeBuildProcess.setName(dbObject.getObjectName());
        cubeBuildProcess.setSchema(new Schema(dbObject.getSchemaName()));
        CubeBuildProcessBuilder cubeBuildProcessBuilder = 
            new CubeBuildProcessBuilder((OracleDatabaseImpl)dbObject.getDatabase());
        try {
            cubeBuildProcessBuilder.buildProperties(cubeBuildProcess);
            cubeBuildProcessBuilder.buildDetails(cubeBuildProcess);
        } catch (Exception e) {
        }
        return cubeBuildProcess;
    }

    /**
     * Builds only the description and details, not the measures, unlike the owner-based overload
     * below.
     */
    public static MeasureFolder loadMeasureFolder(DBObject dbObject) {
        MeasureFolder measureFolder = new MeasureFolder();
        MeasureFolderBuilder measureFolderBuilder = 
            new MeasureFolderBuilder((OracleDatabaseImpl)dbObject.getDatabase());
        measureFolder.setName(dbObject.getObjectName());
        measureFolder.setSchema(new Schema(dbObject.getSchemaName()));
        try {
            measureFolderBuilder.buildDescription(measureFolder);
            measureFolderBuilder.buildDetails(measureFolder);
        } catch (Exception e) {
        }
        return measureFolder;
    }
    
    public static MeasureFolder loadMeasureFolder(String owner , String measureFolderId, OracleDatabaseImpl conn ) {
        MeasureFolder measureFolder = new MeasureFolder();
        MeasureFolderBuilder measureFolderBuilder = 
            new MeasureFolderBuilder(conn);
        measureFolder.setName(measureFolderId);
        measureFolder.setSchema(new Schema(owner));
        try {
            measureFolderBuilder.buildDescription(measureFolder);
            measureFolderBuilder.buildDetails(measureFolder);
            // This overload also loads the folder's measures.
            measureFolderBuilder.buildMeasures(measureFolder);
        } catch (Exception e) {
        }
        return measureFolder;
    }
    
    public static List<CubeMeasureFolderContents> getCubeMeasureFolderContents(String cubeId,
                                          String owner,
                                          OracleDatabaseImpl conn) {
        // This Cube gets a name but no schema; the owner goes to the builder as a separate
        // argument. If the builder throws, the error is reported and null is returned.
        Cube cube = new Cube();
        cube.setName(cubeId);
        CubeBuilder cubeBuilder = new CubeBuilder(conn);
        List<CubeMeasureFolderContents> measureFolderContentseList = null;
        try {
            measureFolderContentseList = cubeBuilder.buildCubeMeasureFolderContents(cube,cubeId,owner);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return measureFolderContentseList;
    }
    
    /**
     * Passes a DBUtil for the object's connection and the object's schema, so the check runs in
     * the DBObject's own schema.
     */
    public static boolean isTimeDimension(DBObject dbObject, String dimension) {
        return  OLAPMetadataReader.isTimeDimension(DBUtil.getInstance(dbObject.getConnection()), dbObject.getSchemaName(), dimension);
    }

    /**
     * Adds to schemaCache each measure folder of the DBObject's schema whose contents belong to
     * cubes in awName. The query returns one distinct row per folder, description and AW;
     * filtering by AW happens in Java, case-insensitively. Example: rows (F1, d, AW1) and (F1, d,
     * AW2) with awName "aw1" add only the first. Errors are dropped, and folders added before the
     * error stay in the cache.
     */
    public static void loadMeasureFoldersToCache(DBObject dbObject,oracle.olap.app.olapmetadata.Schema schemaCache,String awName) {

        StringBuilder query = new StringBuilder();
        
        query.append("select distinct mfc.measure_folder_name,amf.description,c.aw_name ");
        query.append("from all_measure_folder_contents mfc join all_measure_folders amf "); 
        // Joining through all_cubes gives each folder the AW of the cubes it contains, since the
        // folder view itself is only matched on owner and name.
        query.append("on mfc.owner = amf.owner and mfc.measure_folder_name = amf.measure_folder_name join all_cubes c on mfc.cube_owner = c.owner and mfc.cube_name = c.cube_name "); 
        query.append("where mfc.owner = :owner ");

        Map<String,String> bindVars = new HashMap<String,String>();
        bindVars.put("owner", dbObject.getSchemaName());

        DBUtil dbUtil = null;
        java.sql.ResultSet rs = null;
        Connection conn = dbObject.getConnection();
        dbUtil = DBUtil.getInstance(conn);
        // The connection stays locked for the whole query and read, and is unlocked in finally
        // even when the query fails.
        Connections.getInstance().lock(conn);
        try {
            rs = dbUtil.executeQuery(query.toString(),bindVars);
            String folderName = null;
            String folderDescription = null;
            while(rs.next()) {
                if (awName.equalsIgnoreCase(rs.getString("aw_name"))) {
                    folderName = rs.getString("measure_folder_name");
                    folderDescription = rs.getString("description");
                    schemaCache.addMeasureFolder(new oracle.olap.app.olapmetadata.MeasureFolder(folderName,folderDescription,awName));
                }
            }
        } catch (Exception e) {
        } finally {

            if (rs != null) {
                dbUtil.closeResultSet(rs);
            }
            Connections.getInstance().unlock(conn);
        }
    }

    /**
     * Fills schemaCache objects of awName with their descriptions in every language except
     * language, and lists those languages in languageModel when one is given. Rows are grouped per
     * language, object type and object name; each group gets one LanguageDescription, and each row
     * sets one of its three fields. Example: rows (FR, DIMENSION, PRODUCT, Description, "Produit")
     * and (FR, DIMENSION, PRODUCT, ShortDescription, "Prod") create one FR description, attach it
     * to PRODUCT on the first row, and set its short description on the second.
     */
    public static void initLanguageDescriptionsCache(DBObject dbObject, String language, 
                                  oracle.olap.app.olapmetadata.Schema schemaCache,String awName, DefaultListModel languageModel) {

        Map<String,String> bindVars = new HashMap<String,String>();
        bindVars.put("owner", dbObject.getSchemaName());
        bindVars.put("lang",language);
        
        Connection conn = dbObject.getConnection();
        // Ordering by language, then object name and type, keeps all rows of one object in one
        // language next to each other, which the grouping below needs.
        String query = "Select object_name , object_type, language, description_type, description_value " +
                        "from all_cube_descriptions where owner = :owner and language <> :lang order by language, object_name, object_type";
        DBUtil dbUtil = DBUtil.getInstance(conn);
        Connections.getInstance().lock(conn);

        ResultSet rs = null;
        try {
            rs = dbUtil.executeQuery(query, bindVars);
            // Counts how many rows of the current group were for an object in awName; reset
            // whenever a new group starts.
            int fetch = 0;
            LanguageDescription languageDescription = null;
            String group = null;

            while (rs.next()) {

                // Maps the catalog text, such as "DIMENSION LEVEL", to its enum constant through
                // an exact match.
                AWObjectTypes type = AWObjectTypes.valueFrom(rs.getString("object_type"));

                    // A new LanguageDescription starts with the first row and again each time the
                    // language, object type or object name changes.
                    String rowGroup = rs.getString("language") + "|" + type + "|" + rs.getString("object_name");
                    if (languageDescription == null || !rowGroup.equals(group)) {
                        languageDescription = new LanguageDescription();
                        languageDescription.setLanguage(rs.getString("language"));
                        group = rowGroup;
                        fetch = 0;
                    }
                    String description = rs.getString("description_value");
                    if (description == null) {
                        description = "";
                    }
                    String descType = rs.getString("description_type");
                    // Each case increments the counter only for objects in awName. Rows of other
                    // AWs are not counted and attach nothing.
                    int counted = fetch;
                    switch (type) {
                        case DIMENSION:{
                            // For dimensions, object_name is the plain dimension name used as the
                            // cache key.
                            Dimension dimension = schemaCache.findDimension(rs.getString("object_name"));
                            if (dimension.getAWName().equalsIgnoreCase(awName)) {
                                setDescription(languageDescription , descType , description);
                                fetch++;
                                // The group is attached to the object on its first row; later
                                // rows of the same object in that language fill in the same
                                // description.
                                if (fetch == 1) {
                                    dimension.addLanguageDescription(languageDescription);
                                }
                            }
                            break;
                        }
                        case DIMENSION_LEVEL:{
                            // For levels, object_name combines two parts: getFirst is the
                            // dimension looked up in the cache, and getSecond is the level within
                            // it.
                            IdentifierElement id = new IdentifierElement(rs.getString("object_name"));
                            Dimension dimension = schemaCache.findDimension(id.getFirst());
                            if (dimension.getAWName().equalsIgnoreCase(awName)) {
                                DimensionLevel level = dimension.findLevel(id.getSecond());
                                
                                setDescription(languageDescription , descType , description);
                                fetch++;
                                if (fetch == 1) {
                                    level.addLanguageDescription(languageDescription);
                                }
                            }
                            break;
                        }
                        case HIERARCHY:{
                            // Same two-part name as levels: the dimension, then the hierarchy.
                            IdentifierElement id = new IdentifierElement(rs.getString("object_name"));
                            Dimension dimension = schemaCache.findDimension(id.getFirst());
                            if (dimension.getAWName().equalsIgnoreCase(awName)) {
                                DimensionHierarchy hierarchy = dimension.findHierarchy(id.getSecond());
                               
                                setDescription(languageDescription , descType , description);
                                fetch++;
                                if (fetch == 1) {
                                    hierarchy.addLanguageDescription(languageDescription);
                                }
                            }                        
                            break;
                        }
                        case ATTRIBUTE:{
                           // Same two-part name: the dimension, then the attribute.
                           IdentifierElement id = new IdentifierElement(rs.getString("object_name"));
                           Dimension dimension = schemaCache.findDimension(id.getFirst());
                           if (dimension.getAWName().equalsIgnoreCase(awName)) {
                               DimensionAttribute dimAttribute = dimension.findAttribute(id.getSecond());
                               
                               setDescription(languageDescription , descType , description);
                               fetch++;
                               if (fetch == 1) {
                                   dimAttribute.addLanguageDescription(languageDescription);
                               }
                           }
                            break;
                        }
                        case CUBE:{
                            oracle.olap.app.olapmetadata.Cube cube = schemaCache.findCube(rs.getString("object_name"));
                            if (cube.getAWName().equalsIgnoreCase(awName)) {
                                setDescription(languageDescription , descType , description);
                                fetch++;
                                if (fetch == 1) {
                                    cube.addLanguageDescription(languageDescription);
                                }
                            }
                            break;
                        }
                        case MEASURE:{
                            // For measures, the first part names the cube and the second part
                            // names the measure within it.
                            IdentifierElement id = new IdentifierElement(rs.getString("object_name"));
                            oracle.olap.app.olapmetadata.Cube cube = schemaCache.findCube(id.getFirst());
                            if (cube.getAWName().equalsIgnoreCase(awName)) {
                               Measure measure = cube.findMeasure(id.getSecond());
                               setDescription(languageDescription , descType , description);
                               fetch++;
                               if (fetch == 1) {
                                   measure.addLanguageDescription(languageDescription);
                               }
                           }
                            break;
                        }
                        case MEASURE_FOLDER:{

                           oracle.olap.app.olapmetadata.MeasureFolder mFolder = schemaCache.findMeasureFolder(rs.getString("object_name"));
                            // Only this case checks for a missing cache entry, so rows for folders
                            // that loadMeasureFoldersToCache did not add are skipped.
                            if (mFolder != null && mFolder.getAWName().equalsIgnoreCase(awName)) {
                               
                              setDescription(languageDescription , descType , description);
                              fetch++;
                              if (fetch == 1) {
                                  mFolder.addLanguageDescription(languageDescription);
                              }
                            }
                            break;
                        }
                    }
                    // A row counted for an object of awName adds its language to languageModel.
                    if (fetch != counted && languageModel != null && !languageModel.contains(languageDescription.getLanguage())) {
                        languageModel.addElement(languageDescription.getLanguage());
                    }
            }
        } catch (Exception e) {
            // On failure the stack trace is printed, and descriptions attached before the error
            // stay on their objects.
            e.printStackTrace();
        } finally {

            if (rs != null) {
                dbUtil.closeResultSet(rs);
            }
            Connections.getInstance().unlock(conn);
        }
    }
    
    /**
     * Chooses the field from descType without regard to case; any other type leaves the
     * description unchanged.
     */
    private static void setDescription(LanguageDescription languageDescription, String descType,String description  ) {
        if (descType.equalsIgnoreCase(DESCRIPTION))
            languageDescription.setDescription(description);
        else if (descType.equalsIgnoreCase(SHORT_DESCRIPTION))
            languageDescription.setShortDescription(description);
        else if (descType.equalsIgnoreCase(LONG_DESCRIPTION))
            languageDescription.setLongDescription(description);
    }
    
    /**
     * Catalog object types recognised in all_cube_descriptions, each holding the catalog's
     * spelling, with spaces, as its value.
     */
    private enum AWObjectTypes {

        DIMENSION_LEVEL("DIMENSION LEVEL"),
        DIMENSION("DIMENSION"),
        HIERARCHY("HIERARCHY"),
        ATTRIBUTE("ATTRIBUTE"),
        CUBE("CUBE"),
        MEASURE("MEASURE"),
        MEASURE_FOLDER("MEASURE FOLDER");

       
        private String value;
        
        AWObjectTypes(String val) {
            value = val;
        }

        /**
         * Exact, case-sensitive match on the catalog text; returns null when no constant matches.
         */
        public static AWObjectTypes valueFrom(String key)  {
            AWObjectTypes[] vals = values();
            for (AWObjectTypes val : vals) {
                if (val.value.equals(key)) {
                    return val;
                }
            }
            return null;
        }
        
        /**
         * Returns the catalog text, so a group key built from a level row reads like "FR|DIMENSION
         * LEVEL|..." rather than using the constant name.
         */
        public String toString() {
          return value;
        }
    }
}
