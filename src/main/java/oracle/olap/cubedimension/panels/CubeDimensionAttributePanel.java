/*
 * A list editor for a cube dimension's attributes, built on a generic child-list editor with an
 * attribute editor panel and the "attributes" property. Each child it creates is added to the
 * edited dimension, gets a VARCHAR2(100) data type and generated descriptions, and turns on the
 * child panel's description controls. Relational columns can also be added directly as attributes.
 */
package oracle.olap.cubedimension.panels;

import oracle.javatools.db.Column;
import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.db.view.ChildListEditorPanel2;

public class CubeDimensionAttributePanel
  extends ChildListEditorPanel2<CubeDimensionAttribute,
                                CubeDimension>
{
  public CubeDimensionAttributePanel()
  {
    super(new CubeDimensionAttributeEditorPanel(), "attributes", true);
  }

  protected String getChildProperty()
  {
    return "attributes";
  }

  protected Class getChildClass()
  {
    return CubeDimensionAttribute.class;
  }

  protected String getListLabel()
  {
    return OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTES");
  }

  protected CubeDimensionAttribute newChild()
  {
    CubeDimensionAttribute cdattr =
      (CubeDimensionAttribute)super.newChild();

    ((CubeDimension)getUpdatedObject()).addAttribute(cdattr);
    // The default type here is VARCHAR2(100), while the table panel's newChild uses VARCHAR2(256).
    cdattr.setDataType("VARCHAR2(100)");
    cdattr.generateDescriptions();
    enableDescriptions(true);

    return cdattr;
  }

  public void addRelationalColumnToList(Column column, String name, String type)
  {
    CubeDimensionAttribute attr = new CubeDimensionAttribute(name);
    attr.setDataType(type);
    // The original attribute name starts out equal to the column-derived name, so later
    // comparisons on original names match it.
    attr.setOriginalAttributeName(name);
    ((CubeDimension)getUpdatedObject()).addAttribute(attr);
  }

  protected boolean createDefaultChild()
  {
    return false;
  }
  
   public void enableDescriptions(boolean ena)
  {
    CubeDimensionAttributeEditorPanel cdep = (CubeDimensionAttributeEditorPanel)createChildPanel();
    cdep.enableDescriptions(ena);
  }
}
