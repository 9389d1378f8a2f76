/*
 * Renames a cube through the shared schema-object rename flow, after loading the cube as the
 * object whose description is edited. Each dialog title and status message is built from a
 * CUBE_RENAME_* resource key.
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;

public class RenameCubeAction
  extends AbstractRenameSchemaObjectAction {
  @Override
  protected String getObjectType() {
    return "CUBE";
  }

  @Override
  protected void init() {
    // The cube is loaded from the selected database object before any dialog text is built.
    setSchemaObjectWithDescription(OLAPObjectHelper.loadCube(getDBObject()));
  }

  @Override
  protected String getConfirmMessage(String schemaObjectName) {
    return null;
  }

  @Override
  protected String getConfirmTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_RENAME_DLG_TITLE", schemaObjectName);
  }

  @Override
  protected String getProgressMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getSuccessMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getErrorTitle(String schemaObjectName) {
    // Unlike the other messages, the error title is formatted with the requested new name rather
    // than the current one.
    return OLAPArb.format("CUBE_RENAME_ERROR_TITLE", getNewObjectName());
  }
}
