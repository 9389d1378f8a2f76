/*
 * Builds an OLAP time dimension from a Time description and the wizard choices held in a
 * Namespace, then either runs the resulting DDL or returns its SQL text. createTimeDimensionDDL
 * loads the existing dimension or makes a fresh one. It adds attributes first, then levels, a
 * hierarchy and the key and attribute maps. It produces create DDL for a new dimension, or update
 * DDL from a diff for an existing one. The loaded and edited dimensions are kept in the olddim and
 * newdim fields, which each call overwrites and the CubeSQL built next reads, so calls on one
 * instance must not overlap.
 */
package oracle.olap.timegen;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.util.Namespace;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.ResultSet;
import oracle.olap.actions.OLAPObjectHelper;
import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.db.CubeSQL;
import oracle.olap.timegen.model.TimeGenAttribute;
import oracle.olap.timegen.model.TimeGenLevel;
import oracle.olap.timegen.timexml.Time;
import oracle.olap.timegen.timexml.TimeColumn;
import oracle.olap.timegen.timexml.TimeLevel;

public class TimeDimensionGeneratorDDL implements TimeDimensionGenerator {
    /** The dimension as loaded (null for a new one) and as edited, set by createTimeDimensionDDL. */
    private CubeDimension olddim;
    private CubeDimension newdim;

    public TimeDimensionGeneratorDDL() {
        super();
    }

    /**
     * Builds the DDL and runs it through CubeSQL with true as the last flag, where
     * getTimeDimensionSQL passes false. For an AbstractDatabase provider it then hands the diff
     * between the loaded and edited dimension to finishUpdates. The result is always true, and
     * failures leave as exceptions.
     */
    @Override
    public boolean generateTimeDimension(Time time, Namespace namespace) throws Exception {
        boolean result = true;

        // The provider must also be a DDLDatabase, as the cast when building CubeSQL requires.
        DBObjectProvider dbObjectProvider = (DBObjectProvider)namespace.get("DBOBJECTPROVIDER");
        DDL ddl = createTimeDimensionDDL(time, namespace);
        Collection col = ddl.getStatements();
        // Must follow createTimeDimensionDDL, which fills the olddim and newdim that CubeSQL
        // receives here.
        CubeSQL cube = new CubeSQL((DDLDatabase)dbObjectProvider, false, olddim, newdim, col, true);
        cube.execute();
        if (dbObjectProvider instanceof AbstractDatabase) {
            AbstractDatabase base = (AbstractDatabase)dbObjectProvider;
            // For a new dimension olddim is null, so the old side of the diff holds a single null
            // entry.
            SystemObject [] objList = new SystemObject[1];
            objList[0] = olddim;
            SystemObject [] objListNew = new SystemObject[1];
            objListNew[0] = newdim;
            ResultSet resEng = dbObjectProvider.getDiffEngine().difference(objList,objListNew);
            base.finishUpdates(resEng);
        }
        return result;
    }
    
    private DDL createTimeDimensionDDL(Time time, Namespace namespace) throws Exception {
        DDL ddl = null;
        // Reset so that a dimension loaded by an earlier call on this instance cannot push a new
        // dimension down the update branch below.
        olddim = null;
        CubeDimension dim = null;
        
        String aw = (String)namespace.get("ANALYTIC_WORKSPACE");
        String schemaName = (String)namespace.get("SCHEMA");
        Schema schema = new Schema(schemaName);
        String dimName = (String)namespace.get("DIMENSION_NAME");
        
        DBObject dbObject = (DBObject)namespace.get("DBOBJECT");
        Database database = (Database)namespace.get("DATABASE");
        DBObjectProvider dbObjectProvider = (DBObjectProvider)namespace.get("DBOBJECTPROVIDER");
        Connection con = database.getConnection();
        // Looks the dimension up in the cached schema metadata, keyed by connection name and
        // schema. If it is absent, a new TIME dimension is built with a consistent hierarchy rule
        // and unique keys.
        if (OLAPMetadataCache.getUpdatedSchema(Connections.getInstance().getConnectionName(con), schemaName)
                .findDimension(dimName) == null) {
            dim = new CubeDimension();
            dim.setAnalyticWorkspace(aw);
            dim.setSchema(schema);
            dim.setName(dimName);
            dim.generateDescriptions();
            dim.setHierarchyConsistencyRule("CONSISTENT");
            dim.setAddUniqueKeys(true);
            dim.setDimensionType("TIME");
        }
        else {
            // An existing dimension is loaded and copied, so the edits go to the copy while olddim
            // stays unchanged as the baseline for the diff.
            olddim = OLAPObjectHelper.loadDimension(dbObject, dimName);
            dim = (CubeDimension)olddim.copyTo(null,false);
        }

        // Attributes must exist before levels are mapped, because createDimLevelsAndMap finds them
        // by name with findAttribute and attaches them to hierarchy levels and attribute maps.
        createAttributes(dim, time, namespace);
        createDimLevelsAndMap(dim, time, namespace);
        newdim = dim;
        DDLGenerator ddlG = dbObjectProvider.getDDLGenerator();
        
        DDLOptions options = new DDLOptions();
        // A new dimension gets full create DDL. An existing one gets only the statements the diff
        // engine finds between olddim and the edited copy.
        if (olddim == null)  {
            oracle.javatools.db.DBObject [] toGenerate = { dim };
            ddl = ddlG.getCreateDDL(options, toGenerate);
        }
        else {
            ResultSet resultSet = dbObjectProvider.getDiffEngine().diff(olddim, dim).getResult();
            ddl = ddlG.getUpdateDDL(options,resultSet);
        }
        return ddl;
    }
    
    /**
     * Adds one dimension attribute per distinct name that is named by a column of a selected level
     * and selected in that level's TimeGenAttribute list, matching case-insensitively. Time levels
     * are walked in Time order, and the first level to offer a name supplies its description and
     * data type. For example, if MONTH and QUARTER both have a selected END_DATE column and MONTH
     * comes first, END_DATE takes MONTH's data type. ID is never added here, since it becomes the
     * level key in createDimLevelsAndMap.
     */
    private void createAttributes(CubeDimension dim, Time time, Namespace namespace) {
        List<TimeLevel> timeLevels = time.getTimeLevels();
        List<TimeGenLevel> levels = (List<TimeGenLevel>)namespace.get("LEVELS");
        
        List<String> attributeNameList = new ArrayList<String>();
        for(TimeLevel timeLevel : timeLevels) {
            String name = timeLevel.getName();
            for(TimeGenLevel levelObj : levels) {
                if (name.equalsIgnoreCase(levelObj.getName()) && levelObj.isSelected()) {
                    List<TimeColumn> timeColumns = timeLevel.getTimeColumns();
                    for(TimeColumn timeColumn : timeColumns) {
                        String attName = timeColumn.getAttribute();
                        List<TimeGenAttribute> levelAttributes = levelObj.getAttributes();
                        for(TimeGenAttribute attObj : levelAttributes) {
                            if ((attName.equalsIgnoreCase(attObj.getType())) &&
                                (attObj.isSelected()) &&
                                (!attributeNameList.contains(attName)) && 
                                (!attName.equalsIgnoreCase("ID"))) {
                                    attributeNameList.add(attName);
                                    // An attribute already on a loaded dimension is left as it is;
                                    // only missing ones are created.
                                    if (dim.findAttribute(attName) == null) {
                                        String description = timeColumn.getAttributeDescription();
                                        CubeDimensionAttribute dimAtt = new CubeDimensionAttribute(attName);
                                        dim.addAttribute(dimAtt);
                                        // These five names are visible on all levels. Other
                                        // attributes start hidden, and createDimLevelsAndMap makes
                                        // them visible on the hierarchy levels whose columns name
                                        // them.
                                        if ((attName.equalsIgnoreCase("LONG_DESCRIPTION")) ||
                                            (attName.equalsIgnoreCase("SHORT_DESCRIPTION")) ||
                                            (attName.equalsIgnoreCase("DESCRIPTION")) ||
                                            (attName.equalsIgnoreCase("TIME_SPAN")) ||
                                            (attName.equalsIgnoreCase("END_DATE"))) {
                                                dimAtt.setAttributeVisibleForAll(true);
                                            }
                                        else {
                                            dimAtt.setAttributeVisibleForAll(false);
                                        }
                                        dimAtt.setDescription(description);
                                        dimAtt.setLongDescription(description);
                                        dimAtt.setShortDescription(description);
                                        dimAtt.setIndex(true);
                                        dimAtt.setDataType(timeColumn.getDataType());
                                        
                                        // Each of the five special names also gets a role and is
                                        // marked persisted or special; other attributes get no
                                        // role.
                                        if (attName.equalsIgnoreCase("LONG_DESCRIPTION")) {
                                            dimAtt.setRole("LONG_DESCRIPTION");
                                            dimAtt.setPersistedOrSpecial(true);
                                        }
                                        else if (attName.equalsIgnoreCase("SHORT_DESCRIPTION")) {
                                            dimAtt.setRole("SHORT_DESCRIPTION");
                                            dimAtt.setPersistedOrSpecial(true);
                                        }
                                        else if (attName.equalsIgnoreCase("DESCRIPTION")) {
                                            dimAtt.setRole("description");
                                            dimAtt.setPersistedOrSpecial(true);
                                        }
                                        else if (attName.equalsIgnoreCase("TIME_SPAN")) {
                                            dimAtt.setRole("TIME_SPAN");
                                            dimAtt.setPersistedOrSpecial(true);
                                        }
                                        else if (attName.equalsIgnoreCase("END_DATE")) {
                                            dimAtt.setRole("END_DATE");
                                            dimAtt.setPersistedOrSpecial(true);
                                        }
                                        else if (attName.equalsIgnoreCase("ID")) {
                                            // Ignore ID attribute
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adds one hierarchy named by HIERARCHY_NAME, with a level for each selected time level in
     * Time order. It maps each level's key and attributes to columns of TABLE_NAME. The new
     * hierarchy is the default only when the dimension had no hierarchies before.
     */
    private void createDimLevelsAndMap(CubeDimension dim, Time time, Namespace namespace) {
        CubeDimensionAttribute dimAtt = null;
        String tableName = (String)namespace.get("TABLE_NAME");
        List<TimeLevel> timeLevels = time.getTimeLevels();
        List<TimeGenLevel> levels = (List<TimeGenLevel>)namespace.get("LEVELS");
        String hierarchyName = (String)namespace.get("HIERARCHY_NAME");
        
        boolean hierarchyDefault = true;
        CubeDimensionHierarchy[] hiers = dim.getHierarchies();
        if (hiers.length > 0) {
            hierarchyDefault = false;
        }
        CubeDimensionHierarchy hier = new CubeDimensionHierarchy(hierarchyName);
        hier.generateDescriptions();
        hier.setHierarchyDefault(hierarchyDefault);
        hier.setNotRagged(true);
        hier.setNotSkipLevel(true);
        dim.addHierarchy(hier);
        List<CubeDimensionHierarchyLevel> hierLevelSet = new ArrayList<CubeDimensionHierarchyLevel>();
        for(TimeLevel timeLevel : timeLevels) {
            String levelName = timeLevel.getName();
            for(TimeGenLevel levelObj : levels) {
                if (levelName.equalsIgnoreCase(levelObj.getName()) && levelObj.isSelected()) {
                    // Unshared levels get the hierarchy name as a prefix, so hierarchy FISCAL and
                    // level MONTH give FISCAL_MONTH. Shared levels keep the bare name, so
                    // findLevel below reuses one dimension level across hierarchies.
                    if (!levelObj.isShared()) {
                        levelName = String.format("%s_%s", hierarchyName, levelName);
                    }
                    CubeDimensionLevel dimLevel = dim.findLevel(levelName);
                    if (dimLevel == null) {
                        dimLevel = new CubeDimensionLevel(levelName);
                        dimLevel.generateDescriptions();
                        dim.addLevel(dimLevel);
                    }
                    CubeDimensionHierarchyLevel smf = hier.findHierarchyLevel(levelName);
                    if (smf == null) {
                        smf = new CubeDimensionHierarchyLevel(hier, dimLevel);
                    }
                    // This list follows Time order and becomes the order of levels in the
                    // hierarchy, set at the end.
                    hierLevelSet.add(smf);
                    CubeDimensionAttributeMap dimAttMap   = null;
                    List<TimeColumn> timeColumns = timeLevel.getTimeColumns();
                    for(TimeColumn timeColumn : timeColumns) {
                        String attName = timeColumn.getAttribute();
                        List<TimeGenAttribute> levelAttributes = levelObj.getAttributes();
                        for(TimeGenAttribute attObj : levelAttributes) {
                            // ID columns match whatever the attribute list holds, so this branch
                            // runs once per entry in the level's attribute list, setting the same
                            // key mapping each time.
                            if ((attName.equalsIgnoreCase(attObj.getType())  && (attObj.isSelected())) || 
                                (attName.equalsIgnoreCase("ID"))) {
                                // Qualifies the column with the table: table TIME_TAB and column
                                // MONTH_ID give TIME_TAB.MONTH_ID.
                                String expression = String.format("%s.%s", tableName, timeColumn.getColumn());
                                if (attName.equalsIgnoreCase("ID")) {
                                    if (smf != null) {
                                        CubeDimensionMap map = smf.getMap();
                                        if (map == null) {
                                            map = new CubeDimensionMap(dim);
                                        }
                                        map.setKeyExpression(expression);
                                        // The map query is the text before the first dot, which is
                                        // the table name when that name holds no dot itself;
                                        // TIME_TAB.MONTH_ID gives TIME_TAB.
                                        map.setMapQuery(expression.split("\\.")[0]);
                                        if (map != null) {
                                            smf.setMap(map);
                                        }
                                    }
                                }
                                else {
                                    dimAtt = dim.findAttribute(attName);
                                    // Special attributes are already visible on all levels; any
                                    // other attribute is made visible on this hierarchy level
                                    // only.
                                    if ((!attName.equalsIgnoreCase("LONG_DESCRIPTION")) &&
                                        (!attName.equalsIgnoreCase("SHORT_DESCRIPTION")) &&
                                        (!attName.equalsIgnoreCase("DESCRIPTION")) &&
                                        (!attName.equalsIgnoreCase("TIME_SPAN")) &&
                                        (!attName.equalsIgnoreCase("END_DATE"))) {
                                            smf.addVisibleAttribute(dimAtt);
                                            dimAtt.setAttributeVisibleForAll(false);
                                        }
                                    if (smf != null) {
                                        // Attribute maps are added only to an existing level map.
                                        // On a new hierarchy level, a column is therefore mapped
                                        // only if the level's ID column came earlier in its column
                                        // list and created the map.
                                        CubeDimensionMap map = smf.getMap();
                                        dimAttMap = null;
                                        if (map != null) {
                                            dimAttMap = map.findAttributeMap(attName);
                                            if ((dimAttMap == null) && (expression != null)) {
                                                dimAttMap = new CubeDimensionAttributeMap(dimAtt, expression);
                                                map.addAttributeMap(dimAttMap);
                                            }
                                            if ((dimAttMap != null) && (expression != null)) {
                                                dimAttMap.setMapExpression(expression);
                                            }
                                            if ((dimAttMap != null) && (expression == null)) {
                                                map.removeAttributeMap(dimAttMap);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Replaces the hierarchy's levels with the collected list in one step.
        CubeDimensionHierarchyLevel [] levelSet = new CubeDimensionHierarchyLevel[hierLevelSet.size()];
        hier.setHierarchyLevels(hierLevelSet.toArray(levelSet));
    }
    
    /**
     * Returns the generated SQL without applying it, because the last CubeSQL flag is false. Any
     * exception is logged and the result is then null.
     */
    public String getTimeDimensionSQL(Time time, Namespace namespace) {
        DBObjectProvider dbObjectProvider = (DBObjectProvider)namespace.get("DBOBJECTPROVIDER");
        String sql = null;
        DDL ddl = null;
        try {
            // Overwrites olddim and newdim, which the CubeSQL below passes on.
            ddl = createTimeDimensionDDL(time, namespace);
            Collection col = ddl.getStatements();
            // Same arguments as in generateTimeDimension except the last flag.
            CubeSQL cube = new CubeSQL((DDLDatabase)dbObjectProvider, false, olddim, newdim, col, false);
            sql = cube.execute();
        }
        catch(Exception ex) {
            Logger.getLogger(TimeDimensionGeneratorDDL.class.getName()).log(Level.WARNING, "Time dimension SQL generation failed", ex);
        }
        return sql;
    }
    
}
