/*
 * Builds an XML tree of the dimension and its levels, hierarchies and attributes for a description
 * editor, and maps the nodes that editor selects back to model objects. getDescriptionXML writes a
 * CubeDimension root with the dimension's own node, then Levels, Hierarchies and Attributes
 * sections. getObjectXPaths selects those nodes. findDBObjectWithDesc and
 * getLanguageDescriptionsHelper resolve the same four type names, passed to getDescXML, by object
 * name.
 */
package oracle.olap.cubedimension.panels;

import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescriptionsHelper;
import oracle.olap.db.model.StatefulDescriptions;
import oracle.olap.db.view.DescriptionPanel;

public class CubeDimensionDescriptionPanel extends DescriptionPanel<CubeDimension> {
    public CubeDimensionDescriptionPanel() {
        super();
    }
    
    protected String getDescriptionXML() {
        int i;
        
        StringBuffer cubeDimXMLSB = new StringBuffer();
        cubeDimXMLSB.append("<CubeDimension>\n");
        // The dimension node uses the three-argument getDescXML with its name and itself cast to
        // Descriptions. Child nodes use the two-argument form.
        cubeDimXMLSB.append("     " + getDescXML("CubeDimensionObject", getUpdatedObject().getName(), (Descriptions)getUpdatedObject()));
        
        // A section is written only when its array is non-empty. A dimension with two levels, no
        // hierarchies and three attributes yields a two-entry Levels section and a three-entry
        // Attributes section, with no Hierarchies element.
        if(getUpdatedObject().getLevels().length > 0) {
            cubeDimXMLSB.append("  <Levels type=\"\">\n");
        
            CubeDimensionLevel levels[] = getUpdatedObject().getLevels();
            int levelSize = levels.length;
        
            for(i = 0; i < levelSize; i++) {
                cubeDimXMLSB.append("     " + getDescXML("Level", levels[i]));
            }
        
            cubeDimXMLSB.append("  </Levels>\n");
        }
        
        if(getUpdatedObject().getHierarchies().length > 0) {
            cubeDimXMLSB.append("  <Hierarchies type=\"\">\n");
        
            CubeDimensionHierarchy hierarchies[] = getUpdatedObject().getHierarchies();
            int hierSize = hierarchies.length;
        
            for(i = 0; i < hierSize; i++) {
                cubeDimXMLSB.append("     " + getDescXML("Hierarchy", hierarchies[i]));
            }
        
            cubeDimXMLSB.append("  </Hierarchies>\n");
        }
        
        if(getUpdatedObject().getAttributes().length > 0) {
            cubeDimXMLSB.append("  <Attributes type=\"\">\n");
        
            CubeDimensionAttribute attributes[] = getUpdatedObject().getAttributes();
            int attrSize = attributes.length;
        
            for(i = 0; i < attrSize; i++) {
                cubeDimXMLSB.append("     " + getDescXML("Attribute", attributes[i]));
            }
        
            cubeDimXMLSB.append("  </Attributes>\n");
        }
        
        cubeDimXMLSB.append("</CubeDimension>\n");
        
        return cubeDimXMLSB.toString();
    }
    
    protected String getDescriptionEditorXML() {
        // Classpath resource that defines the layout of the description editor.
        return "/oracle/olap/cubedimension/panels/cubedimdesceditor.xml";
    }
    
    protected String[] getObjectXPaths() {
        // Selects the dimension node plus every child element of each section. Missing sections
        // simply match nothing.
        return new String[] { "/CubeDimension/CubeDimensionObject", "/CubeDimension/Levels/*",
                              "/CubeDimension/Attributes/*", "/CubeDimension/Hierarchies/*"
        };
    }
    
    protected StatefulDescriptions findDBObjectWithDesc(String objType, String objName) {
        // The type strings must be the same ones passed to getDescXML. Any other type resolves to
        // null.
        if(objType.equals("CubeDimensionObject")) {
            return getUpdatedObject();
        } else if(objType.equals("Level")) {
            return getUpdatedObject().findLevel(objName);
        } else if(objType.equals("Attribute")) {
            return getUpdatedObject().findAttribute(objName);
        } else if(objType.equals("Hierarchy")) {
            return getUpdatedObject().findHierarchy(objName);
        }
        
        return null;
    }
    
    protected LanguageDescriptionsHelper getLanguageDescriptionsHelper(String objType, String objName) {
        if(objType.equals("CubeDimensionObject")) {
            // The casts assume each model object implements LanguageDescriptionsHelper. A name
            // that the find methods do not resolve passes through as null.
            return (LanguageDescriptionsHelper)getUpdatedObject();
        } else if(objType.equals("Level")) {
            return (LanguageDescriptionsHelper)getUpdatedObject().findLevel(objName);
        } else if(objType.equals("Attribute")) {
            return (LanguageDescriptionsHelper)getUpdatedObject().findAttribute(objName);
        } else if(objType.equals("Hierarchy")) {
            return (LanguageDescriptionsHelper)getUpdatedObject().findHierarchy(objName);
        }
        
        return null;
    }
}
