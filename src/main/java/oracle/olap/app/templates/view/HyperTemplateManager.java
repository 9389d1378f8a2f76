/*
 * Loads a template list from XML and answers name lookups over its groups and templates. Each
 * constructor runs a loadXML overload, which passes the document and this object to JavaXMLBind.
 * addTemplateList is the only method that sets templateList, so every lookup needs it to have been
 * called; on a null list they throw NullPointerException. Lookups compare names with equals and
 * scan groups and templates in list order.
 */
package oracle.olap.app.templates.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.templates.templatelist.BaseTemplate;
import oracle.olap.app.templates.templatelist.CalcToTemplate;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;

public class HyperTemplateManager {
    private TemplateList templateList= null;
    public HyperTemplateManager(Class clas, String xmlFile) throws Exception {
        loadXML(clas, xmlFile);
    }

    public HyperTemplateManager() throws Exception {
        loadXML(null,"c://calceq.xml");
    }

    public HyperTemplateManager(String xmlFile) throws Exception {
        loadXML(null,xmlFile);
    }

    public HyperTemplateManager(URL xmlURL) throws Exception {
        loadXML(xmlURL);
    }
    /**
     * The URL form binds the document as read, without the CalcToTemplate transform that the class
     * and file forms apply first.
     */
    private void loadXML(URL xmlURL) throws Exception {
        String packageName = TemplateList.class.getPackage().getName();
        JavaXMLBind.BindToJava(xmlURL, packageName, this);
    }
    public TemplateList getTemplateList() {
        return templateList;
    }

    public void addTemplateList(TemplateList tplList) {
        templateList = tplList;
    }


    /**
     * Group names in list order; duplicate names are kept.
     */
    public List<String> getTemplateGroups() {
        List<String> grpStrList = new ArrayList<String>();
        for (TemplateGroup templateGroup : templateList.getTemplateGroups()) {
            grpStrList.add(templateGroup.getName());
        }
        return grpStrList;
    }

    /**
     * Collects template names from every group whose name equals grpId, so groups sharing a name
     * have their templates merged; an unknown id gives an empty list.
     */
    public List<String> getTemplates(String grpId) {
        List<String> templateStrList = new ArrayList<String>();
        for (TemplateGroup templateGroup : templateList.getTemplateGroups()) {
            if  ( templateGroup.getName().equals(grpId) ){
                for (BaseTemplate template : templateGroup.getTemplates()) {
                    templateStrList.add(template.getName());
                }
            }
        }
        return templateStrList;
    }



    /**
     * Returns the first group, in list order, that holds a template named templId; an empty string
     * means no group does.
     */
    public String getGroupForTemplate(String templId) {
        for (TemplateGroup templateGroup : templateList.getTemplateGroups()) {
            for (BaseTemplate template : templateGroup.getTemplates()) {
                if(template.getName().equals(templId)) {
                    return templateGroup.getName();
                }
            }
        }
        return "";
    }
    /**
     * Scans getTemplatesOnly rather than getTemplates, so only the entries that list returns are
     * checked; true as soon as a match with this name is marked as time.
     */
    public boolean isTime(String templId) {
        for (TemplateGroup templateGroup : templateList.getTemplateGroups()) {
            for (Template template : templateGroup.getTemplatesOnly()) {
                if(template.getName().equals(templId) && template.isTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With a class, the resource path is resolved against that class; without one it is a file. The
     * transformed string is bound either way.
     */
    private void loadXML(Class clas, String xmlFile) throws Exception {
        String packageName = TemplateList.class.getPackage().getName();
        if ( clas != null ) {
            InputStream in = clas.getResourceAsStream(xmlFile);
            try {
                Source xmlSource = new StreamSource(in);
                String strReader = CalcToTemplate.transform(xmlSource);
                JavaXMLBind.BindToJavaStr(strReader, packageName, this);
            } finally {
                // getResourceAsStream gives null for a missing resource, so close is guarded.
                if (in != null) in.close();
            }
        } else {
            String strReader;
            // A string starting with file: is parsed as a URI and turned into a File; any other
            // string is opened as a plain path.
            if ( xmlFile.startsWith("file:") ) {
                File f = new File(new URI(xmlFile));
                Source xmlSource = new StreamSource(f);
                strReader = CalcToTemplate.transform(xmlSource);
            } else {
                InputStream fin = new FileInputStream(xmlFile);
                try {
                    Source xmlSource = new StreamSource(fin);
                    strReader = CalcToTemplate.transform(xmlSource);
                } finally {
                    // The stream is closed once transformed, so binding below works only on the
                    // string.
                    fin.close();
                }
            }
            JavaXMLBind.BindToJavaStr(strReader, packageName, this);
        }

    }
}
