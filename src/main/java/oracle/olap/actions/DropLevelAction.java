/*
 * Fills in the level-specific steps of a cascading drop of a dimension child. The level is removed
 * from the edited dimension copy, both directly and by cascade, and the copy is recorded. Cube
 * dimensionality mappings that point at the level are cleared. Dependent-cube handling goes
 * through DependentTransactionalCubes. The class also supplies the level's partition name and its
 * dialog texts.
 */
package oracle.olap.actions;

import oracle.olap.OLAPArb;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class DropLevelAction extends DropCascadeChildDimensionAction {


  @Override
  protected void editUpdatedSchemaObject(AbstractSchemaObjectWithDesc newObject) {

    // The level is looked up and removed first, then removeLevelCascade runs with the same name.
    // The edited copy is then recorded as the updated object.
    CubeDimensionLevel dimensionLevel = ((CubeDimension) newObject).findLevel(getObjectName());
    ((CubeDimension) newObject).removeLevel(dimensionLevel);
    ((CubeDimension) newObject).removeLevelCascade(getObjectName());
    setSchemaUpdatedObjectWithDescription(newObject);

  }

  /**
   * Only dimensionality entries whose name matches the inherited dimensionName are checked. Their
   * mapped dimension is split as an identifier, and the level name is compared with the third part
   * of a three-part name or the fourth part of a four-part name. For example, a mapping X.Y.MONTH
   * matches level MONTH.
   */
  @Override
  protected void removeDimensionalityMap(Cube cube, String dependantObjectName) {
    if (cube.getDimensions() != null) {
      for (CubeDimensionality cubeDim : cube.getDimensions()) {
        String cubeMapDimName = cubeDim.getDimensionalityName();
        if (dimensionName.equalsIgnoreCase(cubeMapDimName)) {
          String mappedDimension = cubeDim.getMappedDimension();
          if (mappedDimension != null) {
            IdentifierElement id = new IdentifierElement(mappedDimension);
            if (id.getCount() == 3) {
              if (dependantObjectName.equalsIgnoreCase(id.getThird())) {
                // Clearing sets the mapped dimension and join condition to null and the map
                // expression to an empty string. The return means at most one entry is cleared per
                // call.
                cubeDim.setMappedDimension(null);
                cubeDim.setMapExpression("");
                cubeDim.setMapJoinCondition(null);
                return;
              }
            } else if (id.getCount() == 4) {
              if (dependantObjectName.equalsIgnoreCase(id.getFourth())) {
                cubeDim.setMappedDimension(null);
                cubeDim.setMapExpression("");
                cubeDim.setMapJoinCondition(null);
                return;
              }
            }

          }
        }
      }
    }
  }

  @Override
  protected int getChildDimensionObjectType() {
    return 1;
  }

  @Override
  protected CascadeDeleteDimensionWrapper handleDimensionChildDelete(String childObjectName) {
    // The level delete is registered first, then confirmDelete is called, and the wrapper from the
    // first step is returned.
    final DependentTransactionalCubes dependentCubes = DependentTransactionalCubes.getInstance();
    CascadeDeleteDimensionWrapper dcw =
      dependentCubes.handleLevelDelete(childObjectName);
    dependentCubes.confirmDelete();
    return dcw;
  }

  @Override
  protected String getPartitionMetadataName(CubePartition partition) {
    // For a level drop, a partition is identified by its partition level.
    return partition.getPartitionLevel();
  }

  @Override
  protected String getCascadeDropWaitMessage() {
    return OLAPArb.get("DROP_LEVEL_CASCADE_WAIT_PROCESSING_MSG");
  }

  @Override
  protected String getCascadeDropWarning1Message(String lvlName,
                                                 String dimName) {
    return OLAPArb.format("DROP_LEVEL_CASCADE_WARNING1_MSG", lvlName,
                          dimName);
  }

  @Override
  protected String getCascadeDropWarning2Message(String lvlName,
                                                 String dimName) {
    return OLAPArb.format("DROP_LEVEL_CASCADE_WARNING2_MSG", lvlName,
                          dimName);
  }

  @Override
  protected String getCascadeDropWarning3Message(String cubeName) {
    return OLAPArb.format("DROP_LEVEL_CASCADE_WARNING3_MSG", cubeName);
  }

  @Override
  protected String getCascadeDropDialogTitle(String lvlName) {
    return OLAPArb.format("DROP_LEVEL_CASCADE_DIALOG_TITLE", lvlName);
  }

  @Override
  protected String getCascadeDropConfirmMessage() {
    return OLAPArb.getString("DROP_LEVEL_CASCADE_CONFIRM_MSG");
  }

}
