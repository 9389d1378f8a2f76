/*
 * Collects the attribute mappings for one member expression in the order they were added.
 * addAttributeMap returns this so calls chain, as in map.addAttributeMap(a, x).addAttributeMap(b,
 * y).
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The source expression of a level's members and of its attributes.
 */
public class DimensionMemberMap {
    private final String expression;
    private final List<DimensionAttributeMap> attributeMaps = new ArrayList<DimensionAttributeMap>();

    public DimensionMemberMap(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * Nothing is checked for duplicates: mapping the same attribute twice adds two entries.
     */
    public DimensionMemberMap addAttributeMap(DimensionAttribute attribute, String expression) {
        attributeMaps.add(new DimensionAttributeMap(attribute, expression));
        return this;
    }

    /**
     * Returns the live list, so changes to it show up here.
     */
    public List<DimensionAttributeMap> getAttributeMaps() {
        return attributeMaps;
    }
}
