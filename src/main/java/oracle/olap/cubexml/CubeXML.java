/*
 * Copies cube settings from a JAXB-bound XML cube into an in-memory cube model, and holds helpers
 * that write some model values back into the same XML objects. The constructor picks the XML cube
 * out of the object it is given. loadModel then runs the property, dimensionality-name,
 * description, measure-property and mapping loaders in a fixed order, each reading xmlcube and
 * writing into cube. Mapping load depends on the dimensionality names set earlier and rewrites
 * column references through processExpression from the base class. The save helpers find XML
 * elements by measure or dimension name and update or append them.
 */
package oracle.olap.cubexml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;

import oracle.olap.app.db.OracleSQLDataType;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;
import oracle.olap.syntax.SyntaxTree;
import oracle.olap.syntax.SyntaxVisitor;
import oracle.olap.xmlbind.AWCubeOrganization;
import oracle.olap.xmlbind.BaseMeasure;
import oracle.olap.xmlbind.BuildSpecifications;
import oracle.olap.xmlbind.Classification;
import oracle.olap.xmlbind.Cube;
import oracle.olap.xmlbind.CubeDimensionalityMap;
import oracle.olap.xmlbind.CubeMap;
import oracle.olap.xmlbind.DerivedMeasure;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.Dimensionality;
import oracle.olap.xmlbind.Measure;
import oracle.olap.xmlbind.MeasureMap;
import oracle.olap.xmlbind.Metadata;
import oracle.olap.xmlbind.Organization;
import oracle.olap.xmlbind.SecondaryPartitionLevel;
import oracle.olap.xmlbind.SparseDimension;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.ConsistentSolveSpecification;
import oracle.olapi.syntax.SyntaxObject;

/**
 * Binds one model cube to one XML cube for the lifetime of the instance; every loader reads the
 * xmlcube field and writes into the cube field.
 */
public class CubeXML extends BaseCubeXML {
    
    private static final Logger LOG = Logger.getLogger(CubeXML.class.getName());

    /**
     * XML source. It stays null when the constructor's argument holds no Cube, in which case
     * loadModel returns at once.
     */
    private Cube xmlcube;
    private oracle.olap.cube.model.Cube cube;
    private static final String TRUE = "True";
    /**
     * Maps original column text to rewritten text. processCondition rebuilds it on each call, and
     * it is a field so the anonymous visitor there can fill it.
     */
    private Map<String, String> exprSubMap;

    /**
     * Accepts either a bare Cube or a Metadata wrapper. For Metadata, every Cube entry is assigned
     * in turn, so the last one in the list is kept.
     */
    public CubeXML(MetadataContext context, Object xml,
                   oracle.olap.cube.model.Cube cube) {
        super(context);
        this.cube = cube;

        if (xml instanceof Cube) {
            xmlcube = (Cube) xml;
        }

        if (xml instanceof Metadata) {
            for (Object obj :
                 ((Metadata) xml).getStandardDimensionOrTimeDimensionOrCube()) {
                if (obj instanceof Cube) {
                    xmlcube = (Cube) obj;
                }
            }
        }
    }

    /**
     * Searches linearly over every Measure's content for a BaseMeasure whose name equals the model
     * measure's name exactly.
     */
    private BaseMeasure findBaseMeasure(CubeMeasure m) {
        for (Measure meas : xmlcube.getMeasure()) {
            for (Object obj : meas.getContent()) {
                if (obj instanceof BaseMeasure) {
                    BaseMeasure cm = ((BaseMeasure) obj);
                    if (cm.getName().equals(m.getName())) {
                        return (BaseMeasure) obj;
                    }
                }
            }
        }
        // Reached when no BaseMeasure in any Measure has that name.
        return null;
    }

    private CubeMeasure findMeasure(BaseMeasure byMeas) {
        return cube.findMeasure(byMeas.getName());
    }

    /**
     * Same search as findBaseMeasure, but over DerivedMeasure entries, matched by the calculated
     * measure's name.
     */
    private DerivedMeasure findCalculatedMeasure(CubeCalculatedMeasure byCalcMeas) {
        for (Measure meas : xmlcube.getMeasure()) {
            for (Object obj : meas.getContent()) {
                if (obj instanceof DerivedMeasure) {
                    DerivedMeasure cm = ((DerivedMeasure) obj);
                    if (cm.getName().equals(byCalcMeas.getName())) {
                        return (DerivedMeasure) obj;
                    }
                }
            }
        }
        return null;
    }

    private CubeCalculatedMeasure findCalculatedMeasure(DerivedMeasure byCalcMeas) {
        return cube.findCalculatedMeasure(byCalcMeas.getName());
    }

    // load

    public void loadModel() {
        // Without an XML cube there is nothing to load.
        if (xmlcube == null) {
            return;
        }
        // Order matters here: loadDimensionalityNames must run before loadMappings, because
        // loadMappings matches dimensionality maps by the dimensionality name that it sets.
        loadProperties();
        loadDimensionalityNames();
        loadDescriptions();
        loadMeasureProperties();
        loadMappings();
    }

    private void loadConsistentSolve() {
        String solveSpec = xmlcube.getConsistentSolve();
        if (solveSpec != null) {
            // de-render, and re-render to make sure it is in canonical form.
            ConsistentSolveSpecification spec =
                (ConsistentSolveSpecification) SyntaxObject.fromSyntax(solveSpec, null);
            cube.setConsistentSolveSpec(spec.toSyntax());
        }
    }

    /**
     * Descriptions come from three places: the cube itself, each derived measure's description
     * list, and Description objects mixed into each base measure's content. Measure targets are
     * looked up in the model by name.
     */
    private void loadDescriptions() {
        for (Description desc : xmlcube.getDescription()) {
            loadDescription(cube, desc);
        }
        for (Measure meas : xmlcube.getMeasure()) {
            for (Object obj : meas.getContent()) {
                if (obj instanceof DerivedMeasure) {
                    for (Object descObj : ((DerivedMeasure) obj).getDescription()) {
                        if (descObj instanceof Description) {
                            loadDescription(findCalculatedMeasure((DerivedMeasure)obj),
                                            (Description) descObj);
                        }
                    }
                } else if (obj instanceof BaseMeasure) {
                    // Base measures keep descriptions in their mixed content list rather than in a
                    // dedicated list, so other content objects are filtered out by type.
                    for (Object descObj : ((BaseMeasure) obj).getContent()) {
                        if (descObj instanceof Description) {
                            loadDescription(findMeasure((BaseMeasure) obj),
                                            (Description) descObj);
                        }
                    }
                }
            }
        }
    }
    
    private void loadMeasureProperties() {
        // Compared case-sensitively with each base measure name below. A null default leaves every
        // matched measure non-default.
        String defaultMeas = xmlcube.getDefaultMeasure();
        for (Measure meas : xmlcube.getMeasure()) {
            for (Object obj : meas.getContent()) {
                if (obj instanceof BaseMeasure) {
                    BaseMeasure bms = ((BaseMeasure) obj);
                    CubeMeasure findCm = findMeasure(bms);
                    if (findCm != null) {
                        // Reset first, so that after the loop only the measure whose name equals
                        // the default ends up flagged.
                        findCm.setDefault(false);
                        // set default measure.
                        if (defaultMeas != null) {
                            if (findCm.getName().equals(defaultMeas)) {
                                findCm.setDefault(true);
                            }
                        }
                        
                        // measure setting allow data type auto change
                        String allowChange = bms.getAllowAutoDataTypeChange();
                        // Only the text "True", in any case, enables the setting; any other text,
                        // or a missing attribute, sets it false.
                        if (allowChange != null) {
                            if (allowChange.equalsIgnoreCase(TRUE)) {
                                findCm.setMeasureAllowAutoDataTypeChange(true);
                            } else {
                                findCm.setMeasureAllowAutoDataTypeChange(false);
                            }
                        } else {
                            findCm.setMeasureAllowAutoDataTypeChange(false);
                        }
                        
                        // solve spec
                        for (Object obj2 : bms.getContent()) {
                            // The solve spec arrives as a JAXB element named ConsistentSolve
                            // inside the measure's mixed content, and its text is trimmed before
                            // it is stored.
                            if (obj2 instanceof JAXBElement) {
                                JAXBElement elementObj = ((JAXBElement) obj2);
                                if (elementObj.getName().getLocalPart().equals("ConsistentSolve")) {
                                    if (elementObj.getValue() instanceof String) {
                                        String value = (String) elementObj.getValue();
                                        findCm.setConsistentSolveSpec(value.trim());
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
     * For each model dimension, every XML dimensionality whose dimension attribute equals the
     * dimension name copies its name into both the current and the original dimensionality name.
     * With several matches, the last one wins.
     */
    private void loadDimensionalityNames() {
        for (CubeDimensionality cubeDim : cube.getDimensions()) {
            String dimName = cubeDim.getName();
            for (Dimensionality dim : xmlcube.getDimensionality()) {
                String dimension = dim.getDimension();
                if (dimension.equals(dimName)) {
                    cubeDim.setDimensionalityName(dim.getName());
                     cubeDim.setDimensionalityOriginalName(dim.getName()); // hold the original name
                }
            }
        }
    }

    /**
     * Parses the cube's consistent solve spec to learn which dimensions aggregate from a level. It
     * then applies each CubeMap's name, aggregation method, query and where clause to the cube,
     * and each measure map and dimensionality map to the model object with the matching name.
     */
    private void loadMappings() {
        if (xmlcube == null) {
            return;
        }

        String cubeName = cube.getSchema().getName();
        String solveSpec = cube.getConsistentSolveSpec();
        List<CubeAggregationDimension> aggDims = new ArrayList<CubeAggregationDimension>();
        try {
            // A spec that fails to parse is logged and leaves aggDims empty, so no dimension
            // counts as aggregated from a level below.
            aggDims = SolveSyntax.getInstance().fromSyntax(cube, solveSpec);
        } catch (Exception ex) {
            // The log message is the exception's first stack frame, with the exception itself
            // attached.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }

        List<CubeMap> cubeMaps = xmlcube.getCubeMap();
        // Every CubeMap writes the same cube-level fields, so with several maps the last one's
        // values stay. A null where clause keeps whatever value the cube already had.
        for (CubeMap cubeMap : cubeMaps) {
            String name = cubeMap.getName();
            cube.setMapName(name);
            
            String aggregationMethod = cubeMap.getAggregationMethod();
            // A map without an aggregation method defaults to SUM.
            if (aggregationMethod == null) aggregationMethod = "SUM"; 
            cube.setAggregationMethod(aggregationMethod);
            
            // The query passes through processQuery from the base class before it is stored.
            String query = processQuery(cubeMap.getQuery());
            cube.setMapQuery(query);
            String whereClause = cubeMap.getWhereClause();
            if (whereClause != null) { cube.setMapWhereClause(whereClause); }
        }
                                
        // Matching is by exact measure name across all maps. A measure that no map names keeps its
        // previous map expression.
        for (CubeMeasure m : cube.getMeasures()) {
            for (CubeMap cubeMap1 : cubeMaps) {
                for (Object obj : cubeMap1.getContent()) {
                    if (obj instanceof MeasureMap) {
                        MeasureMap measMap = (MeasureMap) obj;
                        String measName = measMap.getMeasure();
                        if (m.getName().equals(measName)) {
                            String expr = measMap.getExpression();
                            m.setMapExpression(processExpression(expr));
                        }
                    }
                }
            }
        }

        for (CubeDimensionality d : cube.getDimensions()) {
            String dimName = d.getName();
            String dimFullyName = String.format("%s.%s", cubeName, dimName);
            String dimensionalityName = d.getDimensionalityName();
            
            for (CubeMap cubeMap : cubeMaps) {
                for (Object obj : cubeMap.getContent()) {
                    if (obj instanceof CubeDimensionalityMap) {
                        CubeDimensionalityMap cm = (CubeDimensionalityMap) obj;
                        String dimName2 = cm.getDimensionality();
                        // Maps refer to the dimensionality name when one was loaded, falling back
                        // to the dimension name. For example, dimension TIME with dimensionality
                        // CAL_TIME matches only a map whose dimensionality is CAL_TIME.
                        String dimName3 = dimName;
                         if (dimensionalityName != null) {
                            dimName3 = dimensionalityName;
                        }
                        if (dimName3.equals(dimName2)) {
                            d.setMapExpression(processExpression(cm.getExpression()));
                            String joinCondition = cm.getJoinCondition();
                            // A missing join condition leaves the previous one in place; a present
                            // one has its column references rewritten by processCondition.
                            if (joinCondition != null)
                                d.setMapJoinCondition(processCondition(joinCondition));
                        
                            String mappedDim = cm.getMappedDimension();
                            if (mappedDim != null) {
                                // a dimension aggregated from a level keeps its own name as mapped dimension
                                String dimLevel = null;
                                for (CubeAggregationDimension aggDim : aggDims) {
                                    if (aggDim.getName().equals(dimName)) {
                                        dimLevel = aggDim.getAggregationFromLevel();
                                        break;
                                    }
                                }
                                // Keeping the dimension's own name also needs the model to have
                                // had a mapped dimension already. For example, TIME aggregated
                                // from level MONTH with a prior mapped dimension stays TIME;
                                // without a prior value, it takes the map's mappedDim.
                                String originalMapDim = d.getMappedDimension();
                                if (dimLevel != null && originalMapDim != null) {                                
                                    d.setMappedDimension(dimName);
                                }
                                else {
                                    d.setMappedDimension(mappedDim);
                                }
                            } else { 
                                // With no mapped dimension in the map, the dimension maps to
                                // itself.
                                d.setMappedDimension(dimName); 
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Rewrites a join condition in three steps: parse it, run processExpression on the text of
     * each ColumnExpression in the tree, then replace each changed column text in the original
     * string. Parsing sits outside the try, so a parse failure propagates. A failure during
     * traversal is logged, and the substitutions gathered so far are still applied.
     */
    protected String processCondition(String condition) {    
        exprSubMap = new HashMap<String, String>();
        
        SyntaxObject obj = SyntaxObject.fromSyntax(condition, null, null);
        try {
            SyntaxTree.Traverse(obj, new SyntaxVisitor() {
                    @Override
                    public void visit(SyntaxObject obj) throws SQLException {
                        if (obj instanceof ColumnExpression) {
                            String expr = ((ColumnExpression)obj).toSyntax();
                            String replacedExpr = processExpression(expr);
                            // Only column texts that processExpression actually changes are
                            // recorded, so the replacement pass performs real substitutions only.
                            if (!expr.equals(replacedExpr)) {
                                exprSubMap.put(expr,  replacedExpr);
                            }
                        }
                    }
                });
        } catch (Exception ex) {
            LOG.log(Level.WARNING, ex.getMessage(), ex);
        }
        
        // Replacement is plain substring replacement over the whole condition, in HashMap key
        // order. For example, if processExpression turned T1.C into T2.C, each occurrence of the
        // text T1.C becomes T2.C.
        String retVal = condition;
        Set<String> keys = exprSubMap.keySet();        
        for (String key : keys) {
            retVal = retVal.replace(key, exprSubMap.get(key));
        }
        
        return retVal;
    }
    
    /**
     * Requires an Organization holding an AW cube organization, with non-null precompute percents,
     * since these are dereferenced without checks.
     */
    private void loadProperties() {
        AWCubeOrganization awOrg = xmlcube.getOrganization().getAWCubeOrganization();

        cube.setSparseType(awOrg.getSparseType());
        cube.setMeasureStorage(awOrg.getMeasureStorage());

        String awCubeStorageType = awOrg.getCubeStorageType();
        cube.setCubeStorageType(awCubeStorageType);
        String sqlCubeStorageType = awOrg.getSQLCubeStorageType();
        // Without an explicit SQL storage type, one is derived from the AW type. For example, TEXT
        // is translated to VARCHAR2 before the SQL type is looked up.
        if (sqlCubeStorageType == null)
            sqlCubeStorageType = this.getSQLCubeStorageDataType(awCubeStorageType);
        cube.setSqlCubeStorageType(sqlCubeStorageType);

        cube.setMVOption(awOrg.getMVOption());

        // Percent values arrive as Byte and are widened to int.
        cube.setPrecomputePercent((int) awOrg.getPrecomputePercent().byteValue());
        cube.setPrecomputePercentTop((int) awOrg.getPrecomputePercentTop().byteValue());
        cube.setPrecomputeCondition(awOrg.getPrecomputeCondition());
        
        // The default build can appear both as this attribute and as a DefaultBuild element in the
        // content below. Both go through addDefaultBuildSpec, which marks a spec default and adds
        // none whose name already exists.
        String defaultBuild = awOrg.getDefaultBuild();
        if (defaultBuild != null && defaultBuild.length() > 0) 
            this.addDefaultBuildSpec(defaultBuild);

        List<String> sparseDimNames = new ArrayList<String>();
        // Mixed content holds JAXB elements for DefaultBuild and PrecomputeCondition alongside
        // typed SparseDimension, BuildSpecifications and SecondaryPartitionLevel objects. A
        // PrecomputeCondition element overrides the attribute value set above.
        for (Object obj : awOrg.getContent()) {
            if (obj instanceof JAXBElement) {
                JAXBElement elementObj = ((JAXBElement) obj);
                String name = elementObj.getName().getLocalPart();
                if(name.equalsIgnoreCase("DefaultBuild")) {
                    Object _obj = elementObj.getValue();
                    // An empty element, as a cube without a default script is written, names
                    // no spec, as an empty attribute does above.
                    if(_obj instanceof String && ((String) _obj).trim().length() > 0) {
                        String _aws = (String) _obj;
                        addDefaultBuildSpec(_aws);
                    }
                }
                if(name.equalsIgnoreCase("PrecomputeCondition")) {
                    if (elementObj.getValue() instanceof String) {
                        String value = (String) elementObj.getValue();
                        cube.setPrecomputeCondition(value.trim());
                    }
                }
            }
            
            if (obj instanceof SparseDimension) {
                SparseDimension dim = (SparseDimension) obj;
                sparseDimNames.add(dim.getName());
            }
            // Extra build specs are added as non-default, and only if their name is new. If one
            // shares the default's name, the default ends up flagged in either order, because
            // addDefaultBuildSpec marks an existing spec default.
            if (obj instanceof BuildSpecifications) {
                String buildSpecs = ((BuildSpecifications) obj).getValue();
                buildSpecs = buildSpecs.trim();
                CubeBuildSpecification uspec =
                    new CubeBuildSpecification(cube, null, buildSpecs);
                uspec.setIsDefault(false);
                String specName = uspec.getName();
                if (cube.findBuildSpecification(specName) == null) {
                    cube.addBuildSpecification(uspec);
                }
            }  
            if (obj instanceof SecondaryPartitionLevel) {
                SecondaryPartitionLevel pl = (SecondaryPartitionLevel) obj;   
                CubePartition p = getPartition(pl.getName(), pl.getLevel(), pl.getPrecomputePercent());
                // The partition is kept only when it has a partition dimension, and getPartition
                // sets that only for a three-part level path.
                if (p.getPartitionDimension() != null) {
                    cube.addPartition(p);
                }
            }
        }    
        
        // Dimensionalities whose name and dimension are both absent from the sparse list are
        // marked dense, looked up by their dimension attribute. Listed ones stay as the model
        // already had them.
        for (Dimensionality dim : xmlcube.getDimensionality()) {
            String dimName = dim.getName();
            String dimensionalityName = dim.getDimension();
            if(!sparseDimNames.contains(dimName) && !sparseDimNames.contains(dimensionalityName)) {
                CubeDimensionality denseDim = cube.findDimensionality(dimensionalityName);
                if (denseDim != null) denseDim.setSparse(false);
            }
        }
        
        // Has SQL Expression
        List<Classification> classList = xmlcube.getClassification();
        // A classification such as "SQLExpression=true" sets the flag true. The text after the
        // first "=" goes through Boolean.valueOf, so any text other than true, in any case, gives
        // false. A value with no "=" yields the whole string, and thus false.
        for (Classification classification : classList) {
            String value = classification.getValueToFixError2();
            if (value.startsWith("SQLExpression")) {
                String boolStr = value.substring(value.indexOf("=")+1);
                cube.setSQLExpressions(Boolean.valueOf(boolStr));
            }
        }   
    }

    /**
     * Builds a spec from the trimmed text only to learn its name, then marks either the existing
     * spec of that name or the new one as default.
     */
    private void addDefaultBuildSpec(String build) {
        build = build.trim();
        CubeBuildSpecification spec =
            new CubeBuildSpecification(cube, null, build);
        String specName = spec.getName();
        CubeBuildSpecification existSpec =
            cube.findBuildSpecification(specName);
        if (existSpec == null) {
            spec.setIsDefault(true);
            cube.addBuildSpecification(spec);
        } else {
            existSpec.setIsDefault(true);
        }
        
        // Ensures a fallback SYS_DEFAULT spec with CLEAR, LOAD and SOLVE exists, unless the
        // default itself is named SYS_DEFAULT, ignoring case. The fallback is added without a
        // setIsDefault call.
        if (!specName.equalsIgnoreCase("SYS_DEFAULT") &&
            cube.findBuildSpecification("SYS_DEFAULT")
                == null) {
            String defaultSpecStr =
                String.format("BUILD SPEC %s(CLEAR, LOAD, SOLVE)",
                              "SYS_DEFAULT");
            CubeBuildSpecification defaultSpec =
                new CubeBuildSpecification(cube, null, defaultSpecStr);
            cube.addBuildSpecification(defaultSpec);
        }
    }
    
    /**
     * Translates AW type names that differ from SQL names (TEXT to VARCHAR2, NTEXT to NVARCHAR2,
     * DATETIME to DATE, ignoring case) and passes others through unchanged to OracleSQLDataType. A
     * null type yields an empty result.
     */
    private String getSQLCubeStorageDataType(String awCubeStorageType) {
        OracleSQLDataType t = null;
        String typeName = awCubeStorageType;
        if (awCubeStorageType != null) {
            if (awCubeStorageType.equalsIgnoreCase("TEXT"))
                typeName = "VARCHAR2";
            if (awCubeStorageType.equalsIgnoreCase("NTEXT"))
                typeName = "NVARCHAR2";
            if (awCubeStorageType.equalsIgnoreCase("DATETIME"))
                typeName = "DATE";
            t = new OracleSQLDataType(typeName);
        }
        if (t != null) {
            return t.getSQLDataType();
        } else {
            return "";
        }
    }

    /**
     * Splits a level path such as TIME.CALENDAR.MONTH on dots into dimension TIME, hierarchy
     * CALENDAR and level MONTH, stripping quotes from each. Any other number of parts leaves those
     * fields and the precompute percent unset, and percent is unboxed only in the three-part case.
     */
    private CubePartition getPartition(String partName, String partlevel,
                                       Byte percent) {
        CubePartition p = new CubePartition(partName);
        p.setCube(cube);
        String [] arr = partlevel.split("\\.");
        if (arr.length == 3) {
            p.setPartitionDimension(stripQuotes(arr[0/*dimension*/]));
            p.setPartitionHierarchy(stripQuotes(arr[1/*hierarchy*/]));
            p.setPartitionLevel(stripQuotes(arr[2/*level*/]));
            p.setPrecomputePercent(percent.intValue());
        }
        return p;
    }

    // save
    
    public void saveModel() {
        saveProperties();
    }

    /**
     * Appends the cube's and each measure's descriptions to the matching XML objects, skipping
     * measures with no matching XML element. Existing entries are kept, so each call appends
     * again.
     */
    private void saveDescriptions() {
        List<Description> cubeDescriptions = saveDescriptions(cube);
        xmlcube.getDescription().addAll(cubeDescriptions);
       
        for (CubeMeasure m : cube.getMeasures()) {
            List<Description> descs = saveDescriptions(m);
            BaseMeasure target = findBaseMeasure(m);
            if (target != null) {
                target.getContent().addAll(descs);
            }
        }

        for (CubeCalculatedMeasure cm : cube.getCalculatedMeasures()) {
            List<Description> descs = saveDescriptions(cm);
            DerivedMeasure target = findCalculatedMeasure(cm);
            if (target != null) {
                target.getDescription().addAll(descs);
            }
        }
    }


    /**
     * Writes the model's map query and expressions into the first CubeMap, creating one named MAP1
     * when the XML has none. Nothing is written when the model has no map query.
     */
    public void saveMappingsOld() {
        String query = cube.getMapQuery();
        if (query == null) {
            return;
        }

        List<CubeMap> cubeMaps = xmlcube.getCubeMap();
        CubeMap cm = null;
        if (cubeMaps.size() == 0) {
            cm = new CubeMap();
            cm.setName("MAP1");
            cubeMaps.add(cm);
        } else {
            cm = cubeMaps.get(0);
        }
        cm.setQuery(query);

        // Each measure with a map expression updates the MeasureMap for its name or appends a new
        // one. Measures without an expression leave existing maps as they are.
        for (CubeMeasure m : cube.getMeasures()) {
            String expr = m.getMapExpression();
            if (expr != null) {
                String name = m.getName();
                MeasureMap measMap = findMeasureMap(cm.getContent(), name);
                if (measMap == null) {
                    measMap = new MeasureMap();
                    cm.getContent().add(measMap);
                }
                measMap.setName(name);
                measMap.setMeasure(name);
                measMap.setExpression(expr);
            }
        }
        // Dimension maps are found and written under the dimension name, which goes into both the
        // name and dimensionality attributes, along with the mapped dimension.
        for (CubeDimensionality d : cube.getDimensions()) {
            String expr = d.getMapExpression();
            if (expr != null) {
                String name = d.getName();
                CubeDimensionalityMap dimMap =
                    findDimensionalityMap(cm.getContent(), name);
                if (dimMap == null) {
                    dimMap = new CubeDimensionalityMap();
                    cm.getContent().add(dimMap);
                }
                dimMap.setName(name);
                dimMap.setDimensionality(name);
                dimMap.setExpression(expr);
                dimMap.setMappedDimension(d.getMappedDimension());
            }
        }
    }
    
    private void saveProperties() {
    }
    
    // find existing model elements from the generated objects.

    private MeasureMap findMeasureMap(List<?> xmlobjs, String name) {
        for (Object obj : xmlobjs) {
            if (obj instanceof MeasureMap) {
                MeasureMap mm = (MeasureMap) obj;
                // Lookup is by the measure attribute; null is returned when no MeasureMap names
                // it.
                if (mm.getMeasure().equals(name))
                    return mm;
            }
        }
        return null;
    }
    
    /**
     * Matches on the map's name attribute rather than its dimensionality, and returns null when
     * nothing matches.
     */
    private CubeDimensionalityMap findDimensionalityMap(List<?> xmlobjs,
                                                      String name) {
        for (Object obj : xmlobjs) {
            if (obj instanceof CubeDimensionalityMap) {
                CubeDimensionalityMap dm = (CubeDimensionalityMap) obj;
                if (dm.getName().equals(name))
                    return dm;
            }
        }
        return null;
    }
 
    /**
     * Returns the AW cube organization. When the XML cube has no Organization, it creates and
     * attaches both objects; when one exists, its AW organization is returned as is.
     */
    private AWCubeOrganization getAWCubeOrganization() {
        AWCubeOrganization awOrg = null;
        Organization org = xmlcube.getOrganization();
        if (org == null) {
            org = new Organization();
            xmlcube.setOrganization(org);
            awOrg = new AWCubeOrganization();
            org.setAWCubeOrganization(awOrg);
        } else {
            awOrg = org.getAWCubeOrganization();
        }
        return awOrg;
    }
}
