/*
 * Renames a hierarchy inside a cube dimension. It checks name clashes and finds the object to
 * rename in the loaded dimension. The child object it hands back comes from the updated copy of
 * that dimension.
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.Descriptions;

public class RenameCubeDimensionHierarchyAction
  extends AbstractRenameCubeDimensionChildObjectAction {
  @Override
  protected String getObjectType() {
    return "HIERARCHY";
  }

  @Override
  protected boolean isObjectNameUnique(String newName) {
    // Rejects any new name already used by a hierarchy of the loaded dimension, including the
    // hierarchy's own current name.
    return (((CubeDimension) getSchemaObjectWithDescription()).findHierarchy(newName) == null);
  }

  @Override
  protected String getConfirmTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_HIERARCHY_RENAME_DLG_TITLE", schemaObjectName);
  }

  @Override
  protected String getProgressMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_HIERARCHY_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getSuccessMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_HIERARCHY_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getErrorTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_HIERARCHY_RENAME_ERROR_TITLE", schemaObjectName);
  }

  @Override
  protected Descriptions getRenameObject() {
    return ((CubeDimension) getSchemaObjectWithDescription()).findHierarchy(getObjectName());
  }

  @Override
  protected AbstractChildObjectWithDesc getChildObject() {
    // Only looks the hierarchy up by its current name in the updated dimension. Unlike the
    // attribute and level actions, it makes no extra change before returning it.
    return ((CubeDimension) getSchemaUpdatedObjectWithDescription()).findHierarchy(getObjectName());
  }
}
