package oracle.olap.app.cubeddl.model;

/**
 * A column of a CREATE CUBE model: a dimension column names its dimension, a measure column has
 * no dimension and, when calculated, an expression.
 */
public class CubeColumn {
    private String name;
    private String dimension;
    private String measureExpression;

    public CubeColumn(String name, String dimension, String measureExpression) {
        this.name = name;
        this.dimension = dimension;
        this.measureExpression = measureExpression;
    }

    public String getName() {
        return name;
    }

    public String getDimension() {
        return dimension;
    }

    public String getMeasureExpression() {
        return measureExpression;
    }
}
