/*
 * Writes a dimension's descriptions as XML and builds a matching CubeDimension model object.
 * generateXML writes the dimension's own description, then Levels, Hierarchies and Attributes
 * sections, each only when the dimension has members of that kind. Attributes whose description is
 * null are left out of their section. createModelOriginalObject copies the name, marks time
 * dimensions, and adds a level, hierarchy and attribute object for each member, each with its
 * language descriptions.
 */
package oracle.olap.actions;

import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionAttribute;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/**
 * This class generates XML Descriptions for OLAP Dimensions
 */
public class DimensionLangDescXMLGenerator extends AbstractLangDescXMLGenerator
{
    private Dimension m_dimension;
    
    public DimensionLangDescXMLGenerator(Dimension dimension)
    {
        m_dimension = dimension;
    }
    
    /**
     * @see AbstractLangDescXMLGenerator
     */
    public String generateXML()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<CubeDimension>\n");
        sb.append("     "+getDescXML("CubeDimensionObject", m_dimension));
        // An empty collection leaves out the whole section, tags included; the same rule holds for
        // hierarchies and attributes.
        if(m_dimension.getLevels().size()>0)
        {
            sb.append("  <Levels type=\"\">\n");
            for (DimensionLevel level: m_dimension.getLevels())
            {
                sb.append("     "+getDescXML("Level", level));
            }
            sb.append("  </Levels>\n");
        }
        if(m_dimension.getHierarchies().size()>0)
        {
            sb.append("  <Hierarchies type=\"\">\n");
            for (DimensionHierarchy hierarchy: m_dimension.getHierarchies())
            {
                sb.append("     "+getDescXML("Hierarchy", hierarchy));
            }
            sb.append("  </Hierarchies>\n");
        }
        // The section is written whenever attributes exist, so if none has a description the
        // result is an empty Attributes element.
        if(m_dimension.getAttributes().size()>0)
        {
            sb.append("  <Attributes type=\"\">\n");
            for (DimensionAttribute attribute: m_dimension.getAttributes())
            {
                // Only attributes with a non-null description are written.
                if(attribute.getDescription()!=null)
                    sb.append("     "+getDescXML("Attribute", attribute));
            }  
            sb.append("  </Attributes>\n");
        }
        sb.append("</CubeDimension>\n");
        
        return sb.toString();
    }

    public AbstractSchemaObjectWithDesc createModelOriginalObject()
    {
        CubeDimension cd = new CubeDimension();
				cd.setName(m_dimension.getName());
        // Time dimensions get type TIME and have their time attributes removed before any
        // attributes are added below, so the attribute loop is not affected by the removal.
        if(m_dimension.isTime())
        {
            cd.setDimensionType("TIME");
            cd.removeTimeAttributes();
        }
        
        // The dimension's own descriptions are copied before its levels, hierarchies and
        // attributes are added.
        addLanguageDescriptions(cd, m_dimension);
        for (DimensionLevel level: m_dimension.getLevels())
        {
            CubeDimensionLevel cdl = new CubeDimensionLevel(level.getName());
            addLanguageDescriptions(cdl, level);
            cd.addLevel(cdl);
        }
        
        for (DimensionHierarchy hierarchy: m_dimension.getHierarchies())
        {
            CubeDimensionHierarchy cdh = new CubeDimensionHierarchy(hierarchy.getName());
            addLanguageDescriptions(cdh,hierarchy);
            cd.addHierarchy(cdh);
        }
        
        // Every attribute is added here, including those left out of generateXML for having no
        // description.
        for (DimensionAttribute attribute: m_dimension.getAttributes())
        {
            CubeDimensionAttribute cda = new CubeDimensionAttribute(attribute.getName());  
            addLanguageDescriptions(cda, attribute);
            cd.addAttribute(cda);
        }      
        return cd;
    }
}
