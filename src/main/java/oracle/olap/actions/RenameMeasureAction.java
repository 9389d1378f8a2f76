/*
 * Renames a cube measure, handling both base measures and calculated measures, which the cube
 * looks up through separate finders. init loads the owning cube and stores it as the schema
 * object. After that, the type of the context node picks which finder each lookup uses.
 * getObjectName reads the measure name from the navigator node and, as a side effect, records the
 * schema and cube names.
 */
package oracle.olap.actions;

import java.net.URL;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Node;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.Descriptions;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;

public class RenameMeasureAction extends AbstractRenameChildObjectAction {



    /**
     * Both are refreshed each time getObjectName runs; init sets only schemaName.
     */
    private String schemaName;
    private String cubeName;


    /**
     * {@inheritDoc}
     *
     * Loads the cube that owns the measure being renamed.
     */
    protected void init() {
      schemaName = DBURLFormatHelper.getSchema(getDBObject().getNode().getURL());
      setSchemaObjectWithDescription(OLAPObjectHelper.loadCube(getDBObject()));
    }


    /**
     * Base measures take the node's data as their name, and calculated ones take the node's
     * measure name. Because the two checks are complements, the empty default is always replaced.
     * The Object cast selects String.valueOf(Object), which gives "null" when the data is null.
     */
    @Override
    protected String getObjectCurrentName() {
        String objectName = "";
        
        
        
        if (isBaseMeasureNode()) {
            objectName = String.valueOf((Object)getDBObject().getNode().getData());
        }
        else if (isCalculatedMeasureNode()) {
          objectName = ((CalculatedMeasureNode)getDBObject().getNode()).getMeasureName();
        }
        
        return objectName;
    }

    /**
     * Returning null means no extra confirmation text is shown.
     */
    @Override
    protected String getConfirmMessage(String objectName) {
        return null;
    }

    @Override
    protected String getConfirmTitle(String objectName) {
        return OLAPArb.format("MEASURE_RENAME_DLG_TITLE", objectName);
    }

    @Override
    protected String getProgressMessage(String objectName) {
        return OLAPArb.format("MEASURE_RENAME_PROGRESS_TITLE", objectName, getNewObjectName());
    }

    @Override
    protected String getSuccessMessage(String objectName) {
        return OLAPArb.format("MEASURE_RENAME_SUCCESS_MSG", objectName, getNewObjectName());
    }

    @Override
    protected String getErrorTitle(String objectName) {
        return OLAPArb.format("MEASURE_RENAME_ERROR_TITLE", objectName);
    }

    /**
     * Searches the originally loaded cube; the context node type chooses between the base and
     * calculated finders.
     */
    @Override
    protected Descriptions getRenameObject() {
        Descriptions obj = null;
        Cube cube = (Cube)getSchemaObjectWithDescription();
        
        if (isBaseMeasureNode()) {
            obj = cube.findMeasure(getObjectName());
        }
        else {
            obj = cube.findCalculatedMeasure(getObjectName());
        }
        return obj;
    }

    /**
     * Calculated measure nodes keep both names in properties. Other ObjectNode nodes keep the cube
     * name in a property and the measure name as node data. Any other node type returns null and
     * leaves cubeName unchanged.
     */
    @Override
    protected String getObjectName() {
        Node node = getDBObject().getNode();
        URL measureUrl = node.getURL();
        String measureName = null;

        schemaName = DBURLFormatHelper.getSchema(measureUrl);
       
        if (isCalculatedMeasureNode()) {
            CalculatedMeasureNode measureNode = ((CalculatedMeasureNode)node);
            measureName = (String)measureNode.getProperty("MEASURE_NAME");
            cubeName = (String)measureNode.getProperty("CUBE_NAME");
        }
        else if ((Object)getDBObject().getNode() instanceof ObjectNode) {
            cubeName = (String)((ObjectNode)(Object)getDBObject().getNode()).getProperty("CUBE_NAME");
            measureName = String.valueOf((Object)node.getData());
        }
        return measureName;
    }


    /**
     * Inspects the context node, not the DB object's node; anything that is not a
     * CalculatedMeasureNode counts as a base measure.
     */
    protected boolean isBaseMeasureNode() {
      boolean isBaseMeasureNode = true;

      if (getContext().getNode() instanceof CalculatedMeasureNode) {
          isBaseMeasureNode = false;
      }
      return isBaseMeasureNode;
    }

    protected boolean isCalculatedMeasureNode() {
      boolean isCalculatedMeasure = false;

      if (getContext().getNode() instanceof CalculatedMeasureNode) {
          isCalculatedMeasure = true;
      }
      return isCalculatedMeasure;
    }

    /**
     * Uses the same lookup as getRenameObject but against the updated schema object, so the
     * returned child reflects the pending edits.
     */
    @Override
    protected AbstractChildObjectWithDesc getChildObject() {
        Descriptions updatedChild = null;

        Cube cube = (Cube)getSchemaUpdatedObjectWithDescription();
        
        if (isBaseMeasureNode()) {
             updatedChild = cube.findMeasure(getObjectName());
        }
        else {
             updatedChild = cube.findCalculatedMeasure(getObjectName());
        }

        return (AbstractChildObjectWithDesc)updatedChild;
    }

    /**
     * RenameDialog shows this in the new-name label and, lower-cased, in the duplicate-name
     * message.
     */
    @Override
    protected String getObjectType() {
        return "MEASURE";
    }

  /**
   * Only the finder that matches the node type is searched, so a name counts as unique only among
   * measures of the same kind. Because the two checks are complements, one branch always runs.
   */
  @Override
  protected boolean isObjectNameUnique(String name) {
      boolean unique = false;
      
      Cube cube = (Cube)getSchemaObjectWithDescription();
      
      if (isCalculatedMeasureNode()) {
          unique = (cube.findCalculatedMeasure(name) == null);
      }
      else if (isBaseMeasureNode()) {
         unique = (cube.findMeasure(name) == null);
      }
      return unique;
  }

}
