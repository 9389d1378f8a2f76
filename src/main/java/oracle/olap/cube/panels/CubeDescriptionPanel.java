/*
 * Builds the XML document that the description editor shows for a cube, and maps the editor's
 * entries back to model objects. getDescriptionXML writes a CubeObject element for the cube
 * itself, then Measures and DerivedMeasures sections, and leaves out a section when its array is
 * empty. getObjectXPaths selects exactly those three groups of elements. findDBObjectWithDesc and
 * getLanguageDescriptionsHelper resolve an element's type and name to the cube, a measure or a
 * calculated measure, and return null for any other type.
 */
package oracle.olap.cube.panels;

import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescriptionsHelper;
import oracle.olap.db.model.StatefulDescriptions;
import oracle.olap.db.view.DescriptionPanel;

public class CubeDescriptionPanel extends DescriptionPanel<Cube> {
    public CubeDescriptionPanel() {
    }

    /**
     * Each entry is indented five spaces and produced by getDescXML, keyed by the element names
     * "CubeObject", "Measure" and "DerivedMeasure". These names must stay in step with
     * getObjectXPaths and with the type strings tested in the two lookup methods below.
     */
    protected String getDescriptionXML() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Cube>\n");
        String cubeName = ((Cube)this.getUpdatedObject()).getName();
        buffer.append("     " + this.getDescXML("CubeObject", cubeName, (Descriptions)this.getUpdatedObject()));
        int length;
        if (((Cube)this.getUpdatedObject()).getMeasures().length > 0) {
            buffer.append("  <Measures type=\"\">\n");
            CubeMeasure[] measures = ((Cube)this.getUpdatedObject()).getMeasures();
            length = measures.length;
            for(int i = 0; i < length; ++i) {
                CubeMeasure measure = measures[i];
                buffer.append("     " + this.getDescXML("Measure", measure));
            }
            buffer.append("  </Measures>\n");
        }
        if (((Cube)this.getUpdatedObject()).getCalculatedMeasures().length > 0) {
            buffer.append("  <DerivedMeasures type=\"\">\n");
            CubeCalculatedMeasure[] calculatedMeasures = ((Cube)this.getUpdatedObject()).getCalculatedMeasures();
            length = calculatedMeasures.length;
            for(int i = 0; i < length; ++i) {
                CubeCalculatedMeasure calculatedMeasure = calculatedMeasures[i];
                buffer.append("     " + this.getDescXML("DerivedMeasure", calculatedMeasure));
            }
            buffer.append("  </DerivedMeasures>\n");
        }
        buffer.append("</Cube>\n");
        return buffer.toString();
    }

    protected String getDescriptionEditorXML() {
        return "/oracle/olap/cube/panels/cubedesceditor.xml";
    }

    protected String[] getObjectXPaths() {
        return new String[]{"/Cube/CubeObject", "/Cube/Measures/*", "/Cube/DerivedMeasures/*"};
    }

    /**
     * Resolves by exact, case-sensitive type match. Measures are looked up by name on the updated
     * cube, so a name the cube no longer holds yields whatever findMeasure or
     * findCalculatedMeasure returns for it.
     */
    protected StatefulDescriptions findDBObjectWithDesc(String type, String name) {
        if (type.equals("CubeObject")) {
            return (StatefulDescriptions)this.getUpdatedObject();
        } else if (type.equals("Measure")) {
            return ((Cube)this.getUpdatedObject()).findMeasure(name);
        } else {
            return type.equals("DerivedMeasure") ? ((Cube)this.getUpdatedObject()).findCalculatedMeasure(name) : null;
        }
    }

    protected LanguageDescriptionsHelper getLanguageDescriptionsHelper(String type, String name) {
        if (type.equals("CubeObject")) {
            return (LanguageDescriptionsHelper)this.getUpdatedObject();
        } else if (type.equals("Measure")) {
            return ((Cube)this.getUpdatedObject()).findMeasure(name);
        } else {
            return type.equals("DerivedMeasure") ? ((Cube)this.getUpdatedObject()).findCalculatedMeasure(name) : null;
        }
    }
}
