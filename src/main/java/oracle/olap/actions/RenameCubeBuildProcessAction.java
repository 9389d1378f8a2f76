/*
 * Renames a cube build process through the shared schema-object rename flow. It loads the build
 * process as the described object and supplies CUBE_BUILD_PROCESS_RENAME_* texts. The display type
 * and the dictionary type are returned as two different strings.
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;

public class RenameCubeBuildProcessAction
  extends AbstractRenameSchemaObjectAction {
  @Override
  protected String getObjectType() {
    return "CUBE BUILD PROCESS";
  }

  /**
   * Returns "BUILD PROCESS", separate from the display type "CUBE BUILD PROCESS" returned by
   * getObjectType.
   */
  @Override
  protected String getDictionaryObjectType() {
    return "BUILD PROCESS";
  }

  @Override
  protected void init() {
    // The build process is loaded from the selected database object, so later steps work on that
    // model.
    setSchemaObjectWithDescription(OLAPObjectHelper.loadCubeBuildProcess(getDBObject()));
  }

  @Override
  protected String getConfirmMessage(String schemaObjectName) {
    return null;
  }

  @Override
  protected String getConfirmTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_BUILD_PROCESS_RENAME_DLG_TITLE", schemaObjectName);
  }

  @Override
  protected String getProgressMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_BUILD_PROCESS_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getSuccessMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_BUILD_PROCESS_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getErrorTitle(String schemaObjectName) {
    // The error title names the current object, not the new name.
    return OLAPArb.format("CUBE_BUILD_PROCESS_RENAME_ERROR_TITLE", schemaObjectName);
  }
}
