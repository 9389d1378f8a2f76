/*
 * Removes an attribute from a dimension's model and records the dimension as updated. If the
 * dimension's sort attribute is the one being removed, the sort attribute is cleared first.
 */
package oracle.olap.actions;

import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/**
 * Action to delete a dimensions dimension Attribute
 *
 */
public class DropAttributeAction extends DropDimensionChildAction {

  @Override
  protected void editUpdatedSchemaObject(AbstractSchemaObjectWithDesc aswdo) {
    CubeDimension cd = (CubeDimension)aswdo;
    CubeDimensionAttribute currAtd = cd.findAttribute(getObjectName());
    CubeDimensionAttribute dimSortAtd = cd.findAttribute(cd.getDimensionSortAttributeName());
    // Compares original attribute names ignoring case, so a renamed sort attribute still matches.
    if (dimSortAtd != null && dimSortAtd.getOriginalAttributeName().equalsIgnoreCase(currAtd.getOriginalAttributeName()))
      cd.setDimensionSortAttributeName(null);
    cd.removeAttribute(currAtd);
    setSchemaUpdatedObjectWithDescription(aswdo);
  }

}
