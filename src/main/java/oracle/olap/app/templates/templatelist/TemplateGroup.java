/*
 * Groups templates and nested groups under a shared list of parameters, keeping all children in
 * one list in the order added. Children added here receive the group's current TemplateList, so
 * the group should be attached to its list before children are added. getClone gives a copy with
 * its own cloned parameters that still shares the child list. toXML writes the group header, its
 * params and then each child's own XML.
 */
package oracle.olap.app.templates.templatelist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents <code>TemplateGroup</code> - XML file.
 * It contains <code>Param</code> class objects list.<br>
 * This class also will contain other TemplateGroup's list, if templateGroup are nested<br>
 */
public class TemplateGroup extends BaseTemplate implements Cloneable
{
	private List<BaseTemplate> templates;
	private List<Param> params;
	/**
	 * A group is a container unless setIsContainer receives a value other than YES or TRUE.
	 */
	private boolean isContainer = true;
	private boolean ordered;
	private boolean isTimeTemplates;

	static final String YES = "YES";
	static final String TRUE = "TRUE";

	public static final String TEMPLATE_GROUP_TYPE_DEFAULT = "default";

	public TemplateGroup()
	{
		templates = new ArrayList<BaseTemplate>();
		params = new ArrayList<Param>();
	}

	
	public List<Param> getParams()
	{
		return params;
	}

	public void addParam(Param param)
	{
		this.params.add(param);
	}

	public void setTimeTemplates(String isTimeTemplates)
	{
		// A null argument throws; a value other than YES or TRUE leaves the flag as it was,
		// whereas setIsContainer and setOrdered set their flags false.
		if (isTimeTemplates.equalsIgnoreCase(YES) || isTimeTemplates.equalsIgnoreCase(TRUE))
			this.isTimeTemplates = true;
	}

	public void setTimeTemplates(boolean isTimeTemplates)
	{
		this.isTimeTemplates = isTimeTemplates;
	}

	public boolean isTimeTemplate()
	{
		return isTimeTemplates;
	}



	public List<BaseTemplate> getTemplates()
	{
		return this.templates;
	}

	public void addTemplate(Template template)
	{
		this.templates.add(template);
		// Passes on whatever owner the group holds at this moment, so a group not yet attached to
		// a TemplateList passes on null.
		template.setTemplateList(this.getTemplateList());
	}

	public void addTemplateGroup(TemplateGroup templateGroup)
	{
		this.templates.add(templateGroup);
		templateGroup.setTemplateList(this.getTemplateList());
	}

	public List<TemplateGroup> getTemplateGroups()
	{
		// Builds a new list of only the nested groups, in insertion order; changes to that list do
		// not affect this group's children.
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

	public TemplateGroup getClone()
	{
		try
		{
			TemplateGroup c = (TemplateGroup) clone();
			return c;
		} catch (CloneNotSupportedException e)
		{

		}
		// Returns null when cloning is refused instead of throwing.
		return null;
	}

	protected Object clone() throws CloneNotSupportedException
	{
		TemplateGroup o = (TemplateGroup) super.clone();
		o.params = new ArrayList<Param>();

		Iterator<Param> it = this.params.iterator();
		while (it.hasNext())
		{
			Param param = it.next();
			o.params.add((Param) param.clone());
		}

		// The child list is shared, not copied, so adding a child through the copy also adds it to
		// the original.
		o.templates = this.templates;

		o.isTimeTemplates = this.isTimeTemplates;

		return o;
	}

	@Override
	public String toXML()
	{
		return toXML(this.templates);
	}
	
	/**
	 * Lets a caller write this group's header and params with a different set of children; all
	 * three attributes are always written, so an unset ui appears as ui="null".
	 */
	public String toXML(List<BaseTemplate> templates)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("  <TemplateGroup name=\"" + this.getName() + "\"\n");
		sb.append("     timeCalcs=\"" + this.isTimeTemplate() + "\"\n");
		sb.append("        ui=\"" + this.getUi() + "\">\n");
		Iterator<Param> iteratorParams = this.params.iterator();
		while (iteratorParams.hasNext())
		{
			Param param = iteratorParams.next();
			sb.append(param.toXML());
		}
		Iterator<BaseTemplate> iteratorChildren = templates.iterator();
		while (iteratorChildren.hasNext())
		{
			BaseTemplate template = iteratorChildren.next();
			sb.append(template.toXML());
		}
		sb.append("  </TemplateGroup>\n");
		return sb.toString();
	}

	public boolean isContainer()
	{
		return this.isContainer;
	}

	public void setIsContainer(String isContainer)
	{
		if (isContainer.equalsIgnoreCase(YES) || isContainer.equalsIgnoreCase(TRUE))
			this.isContainer = true;
		else
			this.isContainer = false;
	}
	
	public void setOrdered(String ordered)
	{
		this.ordered = (ordered.equalsIgnoreCase(YES) || ordered.equalsIgnoreCase(TRUE));
	}
	public void setOrdered(boolean ordered)
	{
		this.ordered = ordered;
	}

	public boolean isOrdered()
	{
		return ordered;
	}



}
