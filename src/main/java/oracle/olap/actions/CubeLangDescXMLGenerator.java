/*
 * Writes a cube's descriptions as XML and builds a cube model object that carries the same
 * language descriptions. generateXML writes a Cube element with the cube's own description, then
 * groups measures by type into a Measures section for BASE and a DerivedMeasures section for
 * DERIVED. Each section is written only when it has entries. createModelOriginalObject copies the
 * cube into a model Cube and splits its measures into regular and calculated measures using
 * isDerived.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/**
 * This class generates XML Descriptions for an OLAP Cube and its measures
 */
public class CubeLangDescXMLGenerator extends AbstractLangDescXMLGenerator
{
    private Cube m_cube;
    
    public CubeLangDescXMLGenerator(Cube cube)
    {
        m_cube = cube;
    }
    
    /**
     * @see AbstractLangDescXMLGenerator
     */
    public String generateXML()
    {
        // For example, a cube with one BASE measure and no derived ones gives: the Cube open tag,
        // the cube description, a Measures block with one entry, then the closing Cube tag.
        StringBuffer sb = new StringBuffer();
        sb.append("<Cube>\n");
        sb.append("     "+getDescXML("CubeObject", m_cube));
        // Types match without regard to case; a measure whose type is neither BASE nor DERIVED
        // appears in neither section.
        List<Measure> nonDerivedMeasures = getMeasuresList("BASE");
        List<Measure> derivedMeasures = getMeasuresList("DERIVED");
        if(nonDerivedMeasures.size()>0)
        {
            sb.append("  <Measures type=\"\">\n");
            for (Measure measure: nonDerivedMeasures)
            {
                sb.append("     "+getDescXML("Measure", measure));
            }  
            sb.append("  </Measures>\n");
        }
        if(derivedMeasures.size()>0)
        {
            sb.append("  <DerivedMeasures type=\"\">\n");
            for (Measure derivedMeasure: derivedMeasures)
            {
                sb.append("     "+getDescXML("DerivedMeasure", derivedMeasure));
            }  
            sb.append("  </DerivedMeasures>\n");
        }
            
        sb.append("</Cube>\n");
        return sb.toString();
    }
    
    /**
     * Returns the shared empty list when the cube has no measures, and otherwise a new list in the
     * cube's measure order; callers here only read it.
     */
    private List<Measure> getMeasuresList(String type)
    {
        List<Measure> list = Collections.emptyList();
        if(m_cube.getMeasures().size()>0)
        {
            list = new ArrayList<Measure>();
            for (Measure measure: m_cube.getMeasures())
            {
                if(measure.getType().equalsIgnoreCase(type))
                {
                    list.add(measure);
                }
            }
        }
        return list;
    }

    /**
     * Builds a new model cube with the source cube's name and descriptions; it is not a copy of an
     * existing model object.
     */
    public AbstractSchemaObjectWithDesc createModelOriginalObject()
    {
        oracle.olap.cube.model.Cube cube = new oracle.olap.cube.model.Cube ();
				cube.setName(m_cube.getName());
        addLanguageDescriptions(cube, m_cube);
        
        for (Measure measure: m_cube.getMeasures())
        {
            // Derived measures become calculated measures; every other measure becomes a regular
            // measure. Each is added to the cube before its descriptions are copied.
            if(measure.isDerived())
            {
                CubeCalculatedMeasure cm = new CubeCalculatedMeasure(measure.getName());
                cube.addCalculatedMeasure(cm);
                addLanguageDescriptions(cm, measure);
            }
            else
            {
                CubeMeasure m = new CubeMeasure(measure.getName());
                cube.addMeasure(m);
                addLanguageDescriptions(m, measure);
            }
        }   
        
        return cube;
    }
}
