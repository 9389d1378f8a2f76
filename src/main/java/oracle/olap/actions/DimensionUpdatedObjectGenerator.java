/*
 * Walks a DOM tree of dimension metadata depth-first and builds edited copies of the dimension
 * objects, passing each dimension, level, hierarchy or attribute it finds to setDescriptions. When
 * a dimension node is reached, a copy of its object from the original map is stored in the updated
 * map under the dimension's name, and that name is kept in a field. Level, hierarchy and attribute
 * nodes then look up that stored copy by the remembered name. So a dimension node must come before
 * its children in document order, which the pre-order recursion provides.
 */
package oracle.olap.actions;

import java.util.Map;

import javax.swing.DefaultListModel;
import javax.xml.xpath.XPath;

import oracle.javatools.db.DBUtil;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescriptionsHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates copies of the CubeDimension objects which comprise a dimension and
 * sets (language) descriptions where needed.
 *
 */
public class DimensionUpdatedObjectGenerator extends AbstractUpdatedObjectGenerator {

  /**
   * Name of the most recently visited dimension node; level, hierarchy and attribute nodes use it
   * as the key into the updated map, so it must be set before them.
   */
  private String dimensionName;

  public DimensionUpdatedObjectGenerator(DefaultListModel roleDeleteListModel, String[] originalObjsnames) {
    super(roleDeleteListModel, originalObjsnames);
  }


  /**
   * Pre-order recursion: the node itself is handled first, then each child in document order, so a
   * parent dimension's copy exists before its members are looked up.
   */
  @Override
  protected void traverse(Node node, XPath xPath, Map<String, AbstractSchemaObjectWithDesc> schemaObjectsWithDescriptions,
      Map<String, AbstractSchemaObjectWithDesc> updatedSchemaObjectsWithDescriptions) throws Exception {
    if (node == null) {
      return;
    }
    LanguageDescriptionsHelper languageDescriptionsHelper = null;
    Descriptions descriptions = null;
    // Node names that match no AWNodeType, such as text nodes, give null; such nodes get no
    // description handling but their children are still visited.
    AWNodeType nodeType = AWNodeType.valueFrom(node.getNodeName());
    if (nodeType != null) {
      switch (nodeType) {
        case CUBE_DIMENSION_OBJECT:
          dimensionName = xPath.compile("@name").evaluate(node);
          CubeDimension cd = (CubeDimension)schemaObjectsWithDescriptions.get(dimensionName);
          // The object from DBUtil.makeTemporaryCopy is what goes into the updated map, so later
          // description edits and member lookups act on it and not on the entry in
          // schemaObjectsWithDescriptions.
          CubeDimension copy = (CubeDimension)DBUtil.makeTemporaryCopy(cd);
          updatedSchemaObjectsWithDescriptions.put(dimensionName, copy);
          descriptions = copy;
          languageDescriptionsHelper = copy;
          break;
        case LEVEL:
          String levelName = xPath.compile("@name").evaluate(node);
          // Members are looked up in the updated copy, not the original; if no dimension was
          // stored under dimensionName, cd2 is null and descriptions stay null.
          CubeDimension cd2 = (CubeDimension)updatedSchemaObjectsWithDescriptions.get(dimensionName);
          CubeDimensionLevel level = null;
          if (cd2 != null) {
            level = cd2.findLevel(levelName);
            descriptions = level;
            languageDescriptionsHelper = level;
          }
          break;
        case HIERARCHY:
          String hierarchyName = xPath.compile("@name").evaluate(node);
          CubeDimension cd3 = (CubeDimension)updatedSchemaObjectsWithDescriptions.get(dimensionName);
          CubeDimensionHierarchy hierarchy = null;
          if (cd3 != null) {
            hierarchy = cd3.findHierarchy(hierarchyName);
            descriptions = hierarchy;
            languageDescriptionsHelper = hierarchy;
          }
          break;
        case ATTRIBUTE:
          String attrName = xPath.compile("@name").evaluate(node);
          CubeDimension cd4 = (CubeDimension)updatedSchemaObjectsWithDescriptions.get(dimensionName);
          CubeDimensionAttribute attr = null;
          if (cd4 != null) {
            attr = cd4.findAttribute(attrName);
            descriptions = attr;
            languageDescriptionsHelper = attr;
          }
          break;
      }  // end-switch
      // Called for every recognised node type, even when the lookup above found nothing and both
      // arguments are still null.
      setDescriptions(node, xPath, descriptions, languageDescriptionsHelper);
    }  // end-if
    if (node.hasChildNodes()) {
      NodeList childNodes = node.getChildNodes();
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node c = childNodes.item(i);
        traverse(c, xPath, schemaObjectsWithDescriptions, updatedSchemaObjectsWithDescriptions);
      }  // end-for
    }  // end-if
  }  // end-traverse

}  // end-DimensionUpdatedObjectGenerator
