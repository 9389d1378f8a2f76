/*
 * Pairs an attribute with the source expression that fills it. Both are fixed at construction, and
 * DimensionMemberMap.addAttributeMap creates one per call.
 */
package oracle.olap.app.olapmetadata;

/**
 * The source expression of an attribute at one level.
 */
public class DimensionAttributeMap {
    private final DimensionAttribute attribute;
    private final String expression;

    public DimensionAttributeMap(DimensionAttribute attribute, String expression) {
        this.attribute = attribute;
        this.expression = expression;
    }

    public DimensionAttribute getAttribute() {
        return attribute;
    }

    public String getExpression() {
        return expression;
    }
}
