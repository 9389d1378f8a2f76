package oracle.olap.app.cubeddl.model;

/**
 * One entry of a column's GROUP list: the name of another column of the dimension.
 */
public class AttributeColLevel {
    private String column;

    public AttributeColLevel(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }
}
