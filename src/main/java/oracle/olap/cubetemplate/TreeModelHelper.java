package oracle.olap.cubetemplate;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

/**
 * Lists the objects of a template or of the database by type, below a parent or at the top.
 */
public interface TreeModelHelper {
    List<TreeNode> getObjects(ObjectType type, String parentName) throws XPathExpressionException;
}
