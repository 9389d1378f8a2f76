/*
 * Base for objects owned by a CubeDimension that keep a list of attribute IDs under the
 * "visibleAttributes" child support. addLevel passes an attribute to addAttributeImpl. That method
 * first has checkAttribute swap it for the same-named attribute of the parent dimension when it
 * belongs elsewhere, then ensures it has an ID and appends that ID. The getter and setter read and
 * replace the same ID list directly.
 */
package oracle.olap.cubedimension.model;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.property.Internal;
import oracle.javatools.db.property.References;
import oracle.olap.db.model.AbstractChildObjectWithDesc;

public abstract class CubeDimensionsedObject extends AbstractChildObjectWithDesc {

    public CubeDimensionsedObject() {
        super();
    }

    public CubeDimensionsedObject(String name) {
        super(name);
    }

    @Internal
    public CubeDimension getCubeDimension() {
        // The cast requires the parent to be a CubeDimension; any other parent type raises
        // ClassCastException.
        return (CubeDimension)getParent();
    }

    @References(value=CubeDimensionAttribute.class, internal=true)
    public DBObjectID[] getAttributeIDs() {
        return getChildSupport("visibleAttributes").getChildArray(DBObjectID.class);
    }

    /**
     * Replaces the whole ID list without the dimension check or temporary-ID step that addLevel
     * applies.
     */
    public void setAttributeIDs(DBObjectID[] attributeIDs) {
        getChildSupport("visibleAttributes").setChildArray(attributeIDs);
    }

    public void addLevel(CubeDimensionAttribute level) {
        // A null attribute is ignored silently rather than rejected.
        if (level != null) {
            // The parent may still be null here; checkAttribute turns that into an
            // IllegalArgumentException.
            addAttributeImpl(level, (CubeDimension)this.getParent());
        }

    }

    /**
     * Resolves the attribute on the given dimension and adds its ID,
     * creating a temporary ID if it has none yet.
     */
    private void addAttributeImpl(CubeDimensionAttribute attr, CubeDimension dim) {
        attr = checkAttribute(attr, dim);
        DBObjectID id = attr.getID();
        // Storing the temporary ID back on the attribute means later calls with the same object
        // reuse that ID instead of creating another.
        if (id == null) {
            id = TemporaryObjectID.createID(attr);
            attr.setID(id);
        }
        getChildSupport("visibleAttributes").addChild(id);
    }

    private CubeDimensionAttribute checkAttribute(CubeDimensionAttribute attr, CubeDimension dim) {
        if (dim == null) {
            throw new IllegalArgumentException("need a dimension set to add" +
                                               " attributes to  " + getName());
        }
        // The check compares identity, not name, so an attribute "COLOR" taken from another
        // dimension is replaced by this dimension's own "COLOR". The stored ID then refers to the
        // parent's attribute.
        if (attr.getCubeDimension() != dim) {
            String attrName = attr.getName();
            attr = dim.findAttribute(attrName);
            if (attr == null) {
                throw new IllegalArgumentException("cannot add attribute " +
                                                   attrName +
                                                   " to hierarchy " +
                                                   getName() +
                                                   " - attribute doesn't exist on this cube dimension");
            }
        }
        return attr;
    }

}
