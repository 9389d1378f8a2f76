/*
 * Renames one attribute inside a cube dimension. Uniqueness checks and lookup of the object to
 * rename both use the loaded dimension. The change itself is made on the updated copy returned by
 * getSchemaUpdatedObjectWithDescription. The sort attribute name is kept in step before the
 * attribute is renamed.
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.Descriptions;

public class RenameCubeDimensionAttributeAction
  extends AbstractRenameCubeDimensionChildObjectAction {
  @Override
  protected String getObjectType() {
    return "ATTRIBUTE";
  }

  /**
   * A name is free only when findAttribute finds no attribute of that name in the loaded
   * dimension. So typing the attribute's own current name counts as taken.
   */
  @Override
  protected boolean isObjectNameUnique(String newName) {
    return (((CubeDimension) getSchemaObjectWithDescription()).findAttribute(newName) == null);
  }

  @Override
  protected String getConfirmTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_ATTRIBUTE_RENAME_DLG_TITLE", schemaObjectName);
  }

  @Override
  protected String getProgressMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_ATTRIBUTE_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getSuccessMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_ATTRIBUTE_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getErrorTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_ATTRIBUTE_RENAME_ERROR_TITLE", schemaObjectName);
  }

  @Override
  protected Descriptions getRenameObject() {
    // Looked up by the current name in the loaded dimension, not in the updated copy.
    return ((CubeDimension) getSchemaObjectWithDescription()).findAttribute(getObjectName());
  }

  @Override
  protected AbstractChildObjectWithDesc getChildObject() {
    // The attribute is found by its old name in the updated dimension, so this lookup must run
    // before the rename.
    CubeDimensionAttribute attribute = ((CubeDimension) getSchemaUpdatedObjectWithDescription()).findAttribute(getObjectName());
    // Runs while the attribute still carries its old name, passing the updated dimension and the
    // new name.
    attribute.synchSortAttributeName((CubeDimension) getSchemaUpdatedObjectWithDescription(), getNewObjectName());
    // The rename call receives the loaded dimension, not the updated copy the attribute came from.
    attribute.rename((CubeDimension) getSchemaObjectWithDescription(), getNewObjectName());
    return attribute;
  }
}
