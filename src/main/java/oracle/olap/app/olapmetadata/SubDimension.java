package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a dimension (level, hierarchy, hierarchy level) with the attributes made visible
 * for it.
 */
public class SubDimension extends NamedObjectWithDesc {
    private final Dimension dimension;
    private final List<DimensionAttribute> visibleAttributes = new ArrayList<DimensionAttribute>();

    public SubDimension(Dimension dimension, String name, String description) {
        super(name, description);
        this.dimension = dimension;
    }

    public Dimension getDimension() {
        return dimension;
    }

    /**
     * The dimension's ID and this name, e.g. TIME.CALENDAR.
     */
    public String getID() {
        return dimension.getID() + "." + getName();
    }

    public void addVisibleAttribute(DimensionAttribute attribute) {
        visibleAttributes.add(attribute);
    }

    public List<DimensionAttribute> getVisibileAttributes() {
        return visibleAttributes;
    }
}
