/*
 * Renames a level inside a cube dimension. It checks for a clash with existing level names in the
 * loaded dimension. The updated dimension copy is adjusted so that spread attributes follow the
 * level's new name. The dictionary type "DIMENSION LEVEL" differs from the display type "LEVEL".
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.Descriptions;

public class RenameCubeDimensionLevelAction
  extends AbstractRenameCubeDimensionChildObjectAction {
  @Override
  protected String getObjectType() {
    return "LEVEL";
  }

  /**
   * Gives "DIMENSION LEVEL" as the dictionary type, distinct from the label "LEVEL".
   */
  @Override
  protected String getDictionaryObjectType() {
    return "DIMENSION LEVEL";
  }

  @Override
  protected boolean isObjectNameUnique(String newName) {
    // A name is accepted only if findLevel finds no level with it in the loaded dimension.
    return (((CubeDimension) getSchemaObjectWithDescription()).findLevel(newName) == null);
  }

  @Override
  protected String getConfirmTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_LEVEL_RENAME_DLG_TITLE", schemaObjectName);
  }

  @Override
  protected String getProgressMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_LEVEL_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getSuccessMessage(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_LEVEL_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
  }

  @Override
  protected String getErrorTitle(String schemaObjectName) {
    return OLAPArb.format("CUBE_DIMENSION_LEVEL_RENAME_ERROR_TITLE", schemaObjectName);
  }

  @Override
  protected Descriptions getRenameObject() {
    // The level to rename is found in the loaded dimension by its current name.
    return ((CubeDimension) getSchemaObjectWithDescription()).findLevel(getObjectName());
  }

  @Override
  protected AbstractChildObjectWithDesc getChildObject() {
    CubeDimension schemaUpdatedCubeDimensionWithDesc = (CubeDimension) getSchemaUpdatedObjectWithDescription();
    // The level is fetched by its old name before the spread attributes are renamed, and this
    // reference is what gets returned.
    CubeDimensionLevel level = schemaUpdatedCubeDimensionWithDesc.findLevel(getObjectName());
    //Spread attributes are renamed explicitly along with the level.
    schemaUpdatedCubeDimensionWithDesc.renameSpreadedAttributesForLevelRename(getObjectName(), getNewObjectName());
    return level;
  }
}
