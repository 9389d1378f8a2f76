package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.app.olapmetadata.NamedObjectWithDesc;

/**
 * Model of a CREATE CUBE statement: dimension and measure columns, their map expressions, the
 * source query, the AW and the storage settings. Dimensions read from the database are added with
 * addDimension and give the hierarchy used to map each dimension column.
 */
public class CubeCreate extends NamedObjectWithDesc {
    private List<CubeColumn> dimensions = new ArrayList<CubeColumn>();
    private List<CubeColumn> measures = new ArrayList<CubeColumn>();
    private Map<CubeColumn, String> maps = new HashMap<CubeColumn, String>();
    private Map<String, CubeDimensionCreate> cubeDimensions = new HashMap<String, CubeDimensionCreate>();
    private AWSpecification awSpec;
    private String query;
    private String partition;
    private String solve;
    private Integer precomputePercent;

    public CubeCreate(String name) {
        super(name, null);
    }

    public void addDimension(CubeDimensionCreate dim) {
        cubeDimensions.put(dim.getName().toUpperCase(), dim);
    }

    public CubeColumn addColumn(CubeColumn col, String mapExpression) {
        (col.getDimension() != null ? dimensions : measures).add(col);
        if (mapExpression != null)
            maps.put(col, mapExpression);
        return col;
    }

    public List<CubeColumn> getDimensions() {
        return dimensions;
    }

    public List<CubeColumn> getMeasures() {
        return measures;
    }

    public String getMeasureMap(CubeColumn col) {
        return maps.get(col);
    }

    public String getCubeDimMap(CubeColumn col) {
        return maps.get(col);
    }

    /** The first hierarchy of the column's dimension, or null when that dimension is unknown. */
    public Hierarchy getHierarchy(CubeColumn col) {
        CubeDimensionCreate dim = cubeDimensions.get(col.getDimension().toUpperCase());
        if (dim == null || dim.getHierarchies().isEmpty())
            return null;
        return dim.getHierarchies().iterator().next();
    }

    public boolean isMapped() {
        return query != null;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public AWSpecification getAWSpecification() {
        return awSpec;
    }

    public void setAWSpecification(AWSpecification awSpec) {
        this.awSpec = awSpec;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    public String getSolve() {
        return solve;
    }

    public void setSolve(String solve) {
        this.solve = solve;
    }

    public Integer getPrecomputePercent() {
        return precomputePercent;
    }

    public void setPrecomputePercent(Integer precomputePercent) {
        this.precomputePercent = precomputePercent;
    }
}
