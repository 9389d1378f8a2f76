/*
 * Base for objects owned by a CubeDimension that keep their visible attributes as attribute
 * objects in the "visibleAttributes" child support. Each method reads or changes that single list
 * directly, with no check that an attribute belongs to the parent dimension.
 */
package oracle.olap.cubedimension.model;

import oracle.olap.db.model.AbstractChildObjectWithDesc;

public abstract class CubeSubDimension extends AbstractChildObjectWithDesc {


    public CubeSubDimension() {
        super();
    }

    public CubeSubDimension(String name) {
        super(name);
    }

    public CubeDimension getCubeDimension() {
        // The cast requires the parent to be a CubeDimension, or a ClassCastException is thrown.
        return (CubeDimension)getParent();
    }


    public CubeDimensionAttribute[] getVisibleAttributes() {
        return getChildSupport("visibleAttributes").getChildArray(CubeDimensionAttribute.class);

    }

    
    public void removeVisibleAttribute(CubeDimensionAttribute attribute) {
        getChildSupport("visibleAttributes").removeChild(attribute);
    }

    public void removeAllVisibleAttributes() {
        getChildSupport("visibleAttributes").clearChildren();
    }


    public void setVisibleAttributes(CubeDimensionAttribute[] atts) {
        // Replaces the entire list in one step, unlike addVisibleAttribute, which appends one
        // entry.
        getChildSupport("visibleAttributes").setChildArray(atts);
    }


    public void addVisibleAttribute(CubeDimensionAttribute att) {
        getChildSupport("visibleAttributes").addChild(att);
    }

}
