/*
 * Root of the template model. It holds the top-level templates and groups in one list, list-level
 * parameters, measures with their selection state, named template expressions and a comment.
 * Adding a template or group here sets its back-reference to this list, and groups pass that
 * reference on to children added afterwards. toXML joins each element's own XML, and getMeasureXML
 * does the same for measures.
 */
package oracle.olap.app.templates.templatelist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the <code>TemplateList</code> element of XML file.
 */
public class TemplateList
{
    /**
     * Holds both Template and TemplateGroup objects; getTemplatesOnly and getTemplateGroups split
     * it by type.
     */
    private List<BaseTemplate> templates;
    private List<Param> templateParams;
    private List<Measure> measures;
    private String comment;
    private List<TemplateExpression> expressions = new ArrayList<TemplateExpression>();

    private String fileName; //name of the XML file holding the Template List
    
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public String getFileName()
	{
		return this.fileName;
	}
	
    public TemplateList()
    {
        templates = new ArrayList<BaseTemplate>();
        templateParams = new ArrayList<Param>();
        measures = new ArrayList<Measure>();
    }

    public void addMeasure(String name, boolean selected)
    {
        this.measures.add( new Measure(name,selected));
    }
    
    public void addMeasure(Measure measure)
    {
        this.measures.add(measure);
    }
    
    public List<Measure> getMeasures()
    {
        return measures;
    }
    
    public void removeAllMeasures()
    {
    	this.measures.clear();
    }
    
    public boolean isMeasureSelected(String measure)
    {
        Iterator<Measure> it = measures.iterator();
        while(it.hasNext())
        {
            Measure ms = it.next();
            // Names are compared case-sensitively, and every measure is checked until one with
            // this name is selected, so a duplicate name only needs one selected entry.
            if( ms.getName().equals(measure) && ms.isSelected() )
                return true;
        }
        return false;
    }
    
    public void addTemplate(Template template)
    {
        this.templates.add(template);
        // Sets the owner so the template can reach this list; a group added here passes the owner
        // on to children added after it.
        template.setTemplateList(this);
    }

    public List<BaseTemplate> getTemplates()
    {
        return templates;
    }

    public void addTemplateGroup(TemplateGroup templateGroup)
    {
        this.templates.add(templateGroup);
        templateGroup.setTemplateList(this);
    }

    public List<TemplateGroup> getTemplateGroups()
    {
        List<TemplateGroup> _templates = new ArrayList<TemplateGroup>();
        Iterator<BaseTemplate> it = this.templates.iterator();
        while (it.hasNext())
        {
            BaseTemplate t = it.next();
            if (t instanceof TemplateGroup)
                _templates.add((TemplateGroup) t);
        }
        return _templates;
    }
    
	public List<Template> getTemplatesOnly()
	{
		List<Template> _templates = new ArrayList<Template>();
		Iterator<BaseTemplate> it = this.templates.iterator();
		while (it.hasNext())
		{
			BaseTemplate t = it.next();
			if (t instanceof Template)
				_templates.add((Template) t);
		}
		return _templates;
	}
    
    
    public void removeAllTemplates()
    {
    	// Clears the list without resetting the removed children's back-references to this list.
    	this.templates.clear();
    }

    public void addParam(Param param)
    {
        templateParams.add(param);
    }

    public List<Param> getParams()
    {
        // templateParams is created in the constructor, so this returns the live list that
        // addParam fills.
        if (this.templateParams == null)
            return Collections.emptyList();
        else
            return this.templateParams;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getComment()
    {
        return comment;
    }
    
    public void addTemplateExpression(TemplateExpression e)
    {
        this.expressions.add(e);
    }
    
    public List<TemplateExpression> getTemplateExpressions()
    {
        return this.expressions;
    }
    
    public void setTemplateExpressions(List<TemplateExpression> e)
    {
        this.expressions = e;
    }
    
    public String toXML()
    {
        return toXML(true, true);
    }
    
    /**
     * 
     * @param templates - whether to write the templates
     * @param templateGroups - whether to write the template groups and params
     * @return the XML text of the template list
     */
    public String toXML(boolean templates, boolean templateGroups)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<TemplateList>\n");

        // The comment text goes in as is inside an XML comment, with two spaces before the closing
        // marker.
        if (comment != null)
        {
            sb.append("  <!--");
            sb.append(comment);
            sb.append("  -->\n");
        }
        // All plain templates are written before all groups, whatever order they were added in, so
        // a template added after a group still comes first.
        if (templates)
        {
            List<Template> list = getTemplatesOnly();
            Iterator<Template> iterTemplates = list.iterator();
            while (iterTemplates.hasNext())
            {
                Template template = iterTemplates.next();
                sb.append(template.toXML());
            }
        }
        // List-level params are written only together with the groups, after all of them; passing
        // false for templateGroups omits both.
        if (templateGroups)
        {
            List<TemplateGroup> list = getTemplateGroups();
            Iterator<TemplateGroup> iterTemplateGroup = list.iterator();
            while (iterTemplateGroup.hasNext())
            {
                TemplateGroup templateGroup = iterTemplateGroup.next();
                sb.append(templateGroup.toXML());
            }

            Iterator<Param> iterParams = templateParams.iterator();
            while (iterParams.hasNext())
            {
                Param param = iterParams.next();
                sb.append(param.toXML());
            }
        }
        sb.append("</TemplateList>\n");

        return sb.toString();
    }
    
    
    /**
     * Joins each measure's XML in insertion order with no wrapping element, so no measures gives
     * an empty string.
     */
    public String getMeasureXML()
    {
    	 StringBuffer sb = new StringBuffer();
         Iterator<Measure> iterMeasures = measures.iterator();
         while (iterMeasures.hasNext())
         {
        	 Measure measure = iterMeasures.next();
             sb.append(measure.toXML());
         }
         return sb.toString();
    }
    
    
    public TemplateExpression findTemplateExpression(String name)
    {
    	// Returns the first expression whose name matches ignoring case, or null when none does.
    	for(TemplateExpression e:expressions)
    	{
    		if(e.getName().equalsIgnoreCase(name))
    			return e;
    	}
    	return null;
    }
    
}
