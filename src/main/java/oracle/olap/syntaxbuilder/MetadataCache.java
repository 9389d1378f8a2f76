package oracle.olap.syntaxbuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;

/**
 * Class that caches schema objects so that they can be used multiple times.
 *
 */
public class MetadataCache {
    
    /**
     * Shared by all callers and threads. Entries are keyed by connection and schema name and are
     * never evicted.
     */
    private static final Map<String,Schema> schemas = Collections.synchronizedMap(new HashMap<String, Schema>());
    
    /**
     * A connection "dev" with schema "SALES" gives the key "dev/SALES".
     */
    private static final String KEY = "%s/%s";
    
    private MetadataCache() {
        
    }
    
    /**
     * Looks up a schema for an original connection and schema (by concatenating their names).
     * To make a copy, use getSchemaCopy.
     * @param connectionName Name of the connection the schema was loaded from.
     * @param schemaName Schema's name.
     * @return A shared schema.
     */
    public static final Schema getSchema(String connectionName,String schemaName) {
         // Returns the cached instance itself, so changes to it are seen by every caller. Returns
         // null when nothing is cached.
         return schemas.get(String.format(KEY,connectionName, schemaName));
    }
    
    /**
     * Looks up a schema for an original connection and schema (by concatenating their names), then
     * makes a duplicate copy and returns that.
     * @param connectionName Name of the connection the schema was loaded from.
     * @param schemaName Schema's name.
     * @return A copy of the schema.
     */
    public static final Schema getSchemaCopy(String connectionName,String schemaName) {
         Schema template = schemas.get(String.format(KEY,connectionName, schemaName));
         if(template != null) {
             return MetadataCache.copy(template);
         } else {
             return null;
         }
    }
    
    
    private static Schema copy(Schema template) {
        Schema schema = new Schema(template.getName());
        schema.setLoaded(true);
        // A template with cubes but no schema-level dimensions matches no branch and yields an
        // empty schema.
        if(template.getAWs().size() > 0) {
        
            for(AnalyticWorkspace srcAW : template.getAWs()) {
                AnalyticWorkspace destAW = new AnalyticWorkspace(schema.getName(),srcAW.getName());
                // Each call gets its own dimension map, so a dimension used in two workspaces is
                // cloned once per workspace.
                for(Cube cube : MetadataCache.addDupeCubesAndDims(schema,srcAW.getCubes())) {
                    destAW.addCube(cube);
                }
            }
        }else if(template.getCubes().size() > 0 && template.getDimensions().size() > 0) {
            MetadataCache.addDupeCubesAndDims(schema,template.getCubes());
        }else if(template.getDimensions().size() > 0) {
            for(Dimension dim : template.getDimensions()) {
                schema.addDimension(dim.clone());
            }
        }
        return schema;
    }
    
    private static List<Cube> addDupeCubesAndDims(Schema schema, List<Cube> cubes) {
        Map<String,Dimension> dims = new HashMap<String,Dimension>();
        List<Cube> returnList = new ArrayList<Cube>();
        for(Cube srcCube : cubes) {
            Cube cube = new Cube(srcCube.getSchema(),srcCube.getAWName(),srcCube.getName(),srcCube.getDescription(),srcCube.getViewName(),
                                 srcCube.isSQLExpressionsEnabled());
            schema.addCube(cube);
            returnList.add(cube);
            for(Measure measure : srcCube.getMeasures()) {
                Measure cubeMeasure = cube.addMeasure(measure.getName(),measure.getDescription(),measure.getType(),measure.getExpression());
                cubeMeasure.setColumnName(measure.getColumnName());
                // Only numeric-ness survives: numeric measures become NUMBER, all others get an
                // empty type.
                cubeMeasure.setDataType(measure.isNumeric() ? "NUMBER" : "",0,0,0);
            }
            for(Dimension dim : srcCube.getDimensions()){
                // Cloned once per ID, so cubes that share a dimension also share its clone.
                Dimension newDim = dims.get(dim.getID());
                if(newDim == null) {
                    newDim = dim.clone();
                    schema.addDimension(newDim);
                    dims.put(newDim.getID(),newDim);
                }

                String column = srcCube.getDimensionColumn(dim.getName());
                if(column != null) cube.setDimensionColumn(dim.getName(),column);
                cube.addDimension(newDim);
            }
            if(srcCube.getHierarchyLevel() != null) {
                DimensionHierarchyLevel level = srcCube.getHierarchyLevel();
                
                // The partition is looked up by hierarchy and level name in the cloned dimension.
                // That dimension must be one of the cube's own dimensions, or dim2 is null.
                Dimension dim2 = dims.get(level.getDimension().getID());
                DimensionHierarchyLevel level2 = dim2.findHierarchy(level.getHierarchy().getName())
                                                     .findHierarchyLevel(level.getLevelName());
                cube.setPartition(level2);
            }
        }
        
        return returnList;
    }
    
    /**
     * Stores a Schema in a cache.
     * @param connectionName Name of the connection used to load the Schema.
     * @param schema The Schema to store.
     */
    public static final void putSchema(String connectionName,Schema schema) {
        // The key uses the schema's own name, and a later put for the same key replaces the
        // earlier entry.
        schemas.put(String.format(KEY,connectionName, schema.getName()),schema);
    }
    
    /**
     * Returns whether a Schema has been cached for a given connection/schema combination.
     * @param connectionName The connection's name.
     * @param schemaName The schema's name.
     * @return True if there is a cached Schema. Most callers should use getSchema or getSchemaCopy directly.
     */
    public static final boolean hasForConnection(String connectionName,String schemaName) {
        return schemas.containsKey(String.format(KEY,connectionName, schemaName));
    }
}
