/*
 * Lets the cell editor move expression text into and out of an editor panel.
 */
package oracle.olap.cube.panels.buildspecifications;

public interface CubeBuildSpecificationExpressionEditor
{
  String getText();
  
  void setText(String expression);
}
