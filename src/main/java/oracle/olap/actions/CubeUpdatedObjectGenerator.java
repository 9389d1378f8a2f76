/*
 * Walks a DOM tree of cube metadata and applies its descriptions to temporary copies of cube model
 * objects. traverse maps each node name to an AWNodeType. A cube node copies the matching model
 * cube into itemsToBeModifiedMap and records its name in cubeName, and later measure and
 * calculated-measure nodes find their owning cube in that map by this name. After a node's
 * descriptions are applied, its children are visited depth-first in document order, so a cube node
 * must come before its measures.
 */
package oracle.olap.actions;

import java.util.Map;

import javax.swing.DefaultListModel;
import javax.xml.xpath.XPath;

import oracle.javatools.db.DBUtil;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescriptionsHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class creates updated cube model objects from AW metadata(cube) XML
 */
public class CubeUpdatedObjectGenerator extends AbstractUpdatedObjectGenerator
{
  /**
   * Shared across recursive calls: it holds the name from the most recently visited cube node and
   * is used to look up the owner of each later measure.
   */
  private String cubeName;
  
  public CubeUpdatedObjectGenerator(DefaultListModel awList , String[] awArray)
  {
      super(awList, awArray);
  }
  
  protected void traverse(Node node, XPath xpath, Map<String, AbstractSchemaObjectWithDesc> modelObjMap, 
                          Map<String, AbstractSchemaObjectWithDesc> itemsToBeModifiedMap) throws Exception
  {
        if(node != null)
        {
            // A node whose name maps to no type gets no descriptions applied, but its children are
            // still visited below.
            AWNodeType awNodeType = AWNodeType.valueFrom(node.getNodeName());
            if(awNodeType != null)
            {
                Descriptions d = null;
                LanguageDescriptionsHelper h = null;
                switch (awNodeType)
                {
                  case CUBE_OBJECT:
                    // The name is read from the current node's own name attribute.
                    cubeName = xpath.compile("@name").evaluate(node);
                    Cube c = (Cube)modelObjMap.get(cubeName);
                    // Descriptions are written to the copy, and the copy is what goes into the map
                    // of items to modify.
                    c = (Cube)DBUtil.makeTemporaryCopy(c);
                    // Stored under the cube name so that the measure cases below can find it
                    // through cubeName.
                    itemsToBeModifiedMap.put(cubeName, c);
                    d = c;
                    h = c;
                    break;

                 case MEASURE:
                    String measureName = xpath.compile("@name").evaluate(node);
                    Cube cm = (Cube)itemsToBeModifiedMap.get(cubeName);
                    CubeMeasure c_measure = null;
                    // If no cube has been recorded yet, d and h stay null and setDescriptions
                    // receives nulls.
                    if(cm != null)
                    {
                      c_measure = cm.findMeasure(measureName);
                      d = c_measure;
                      h = c_measure;
                    }
                    break;  
                      
                  case CALCULATED_MEASURE:
                    String C_MeasureName = xpath.compile("@name").evaluate(node);
                    Cube c_cm = (Cube)itemsToBeModifiedMap.get(cubeName);
                    CubeCalculatedMeasure c_calculatedMeasure = null;
                    if(c_cm != null)
                    {
                      // The calculated measure is looked up by name on the copied cube, so its
                      // edits go to the copy's member.
                      c_calculatedMeasure = c_cm.findCalculatedMeasure(C_MeasureName);
                      d = c_calculatedMeasure;
                      h = c_calculatedMeasure;
                    }
                    break; 
                      
                  // Other node types also reach setDescriptions with null targets.
                  default:
                    break;
                }
                // The same object is passed both as the Descriptions target and as the
                // language-descriptions helper.
                setDescriptions(node, xpath, d, h);
            }

            if(node.hasChildNodes())
            {
                NodeList children = node.getChildNodes();
                // Recursion depth follows the nesting depth of the XML.
                for(int i=0; i<children.getLength(); i++)
                {
                    traverse(children.item(i), xpath, modelObjMap, itemsToBeModifiedMap);
                }
            }
        }
    }
}
