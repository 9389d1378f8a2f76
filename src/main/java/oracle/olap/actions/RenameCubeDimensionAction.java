/*
 * Renames a cube dimension through the shared schema-object rename flow. It loads the dimension as
 * the described object and supplies CUBE_DIMENSION_RENAME_* texts. The display type "CUBE
 * DIMENSION" differs from the dictionary type "DIMENSION".
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;

public class RenameCubeDimensionAction
  extends AbstractRenameSchemaObjectAction {
  @Override
  protected String getObjectType() {
    return "CUBE DIMENSION";
  }

  /**
   * Gives the shorter type string "DIMENSION" for dictionary use, while getObjectType keeps "CUBE
   * DIMENSION".
   */
  @Override
  protected String getDictionaryObjectType() {
    return "DIMENSION";
  }

  @Override
  protected void init() {
    // The whole dimension is loaded here and becomes the model the rename works on.
    setSchemaObjectWithDescription(OLAPObjectHelper.loadDimension(getDBObject()));
  }

  @Override
  protected String getConfirmMessage(String schemaObjectName) {
    return null;
  }

  @Override
  protected String getConfirmTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_RENAME_DLG_TITLE", schemaObjectName);
  }

  @Override
  protected String getProgressMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getSuccessMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getErrorTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_RENAME_ERROR_TITLE", schemaObjectName);
  }
}
