/*
 * Represents one template entry. It holds a type, documentation, flags such as selected, default
 * and button, its parameters, dependent templates, child groups and an optional name format.
 * Boolean attributes arrive as strings and are converted in the setters. toXML picks between two
 * element shapes depending on whether a name format is present.
 */
package oracle.olap.app.templates.templatelist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents <code>Template</code> element of XML file.
 */
public class Template extends BaseTemplate
{
	public static final String TEMPLATE_TYPE_DEFAULT = "default";
	public static final String TEMPLATE_TYPE_NOTFOUND = "notfound";
	

	private String type;

	private String doc;

	private boolean selected;

	private boolean hasEditor;

	private TemplateNameFormat templateNameFormat;

	private List<TemplateDependent> templateDependencies = new ArrayList<TemplateDependent>();

	private boolean defaultTemplate;

	private boolean button;

	private List<Param> params;

	private List<TemplateGroup> childTemplateGroups = new ArrayList<TemplateGroup>();
	private static final String TIME = "TIME";
	
	private String icon;

	public Template()
	{
		super();
	}

	public boolean isTime()
	{
		// True when the type starts with TIME in any case, e.g. time_series or TIMESERIES.
		if(this.type!=null && this.type.toUpperCase().startsWith(TIME))
			return true;
		else
			return false;
	}

	public void addTemplateNameFormat(TemplateNameFormat e)
	{
		this.templateNameFormat = e;
	}

	public void setTemplateNameFormat(TemplateNameFormat templateNameFormat)
	{
		this.templateNameFormat = templateNameFormat;
	}

	public TemplateNameFormat getTemplateNameFormat()
	{
		return templateNameFormat;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setHasEditor(String hasEditor)
	{
		// Only YES or TRUE, in any case, sets the flag; other values, including null, leave it
		// unchanged rather than clearing it.
		if (hasEditor != null && (hasEditor.equalsIgnoreCase("YES") || hasEditor.equalsIgnoreCase("TRUE")))
			this.hasEditor = true;
	}

	public boolean getHasEditor()
	{
		return hasEditor;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setSelected(String selected)
	{
		if (selected != null && (selected.equalsIgnoreCase("YES") || selected.equalsIgnoreCase("TRUE")))
			this.selected = true;
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	public List<TemplateDependent> getTemplateDependencies()
	{
		return this.templateDependencies;
	}

	public void setTemplateDependencies(List<TemplateDependent> templateDependencies)
	{
		this.templateDependencies = templateDependencies;
	}

	public void addTemplateDependent(TemplateDependent templateDependent)
	{
		this.templateDependencies.add(templateDependent);
	}

	public void addTemplateGroup(TemplateGroup templateGroup)
	{
		this.childTemplateGroups.add(templateGroup);
	}

	public List<TemplateGroup> getTemplateGroups()
	{
		return childTemplateGroups;
	}

	public String getDoc()
	{
		return doc;
	}

	public void setDoc(String doc)
	{
		this.doc = doc;
	}

	public void setDefault(String default_)
	{
		// Boolean.valueOf accepts only "true" in any case, so "yes" gives false here, unlike
		// setSelected and setHasEditor; null also gives false.
		this.defaultTemplate = Boolean.valueOf(default_);
	}

	public boolean isDefault()
	{
		return defaultTemplate;
	}

	public void setButton(String button)
	{
		this.button = Boolean.valueOf(button);
	}

	public boolean isButton()
	{
		return button;
	}

	public void addParam(Param param)
	{
		// The list is created on the first add; until then getParams returns an empty immutable
		// list rather than null.
		if (params == null)
		{
			params = new ArrayList<Param>();
		}
		params.add(param);
	}

	public List<Param> getParams()
	{
		if (params == null)
			return Collections.emptyList();
		else
			return params;
	}
	
	
	public void setParams(List<Param> params)
	{
		this.params = params;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getIcon()
	{
		return icon;
	}

	public String toXML()
	{
		// With no name format the template is written in its expression form; with one, as a name
		// element wrapping the format.
		return toXML((templateNameFormat == null));
	}

	public String toXML(boolean expr)
	{
		StringBuffer sb = new StringBuffer();

		// expr false writes <Template name="N"> with the nested name format, if any; expr true
		// writes one self-closing element with name, type, optional selected and ui, and the
		// inherited expression.
		if (expr == false)
		{

			sb.append(String.format("  <Template name=\"%s\">\n", getName()));
			if (this.templateNameFormat != null)
			{
				sb.append(String.format("    %s\n", this.templateNameFormat.toXML()));
			}
			sb.append("  </Template>\n");
		} else
		{
			sb.append(String.format("    <Template name=\"%s\" type=\"%s\"", getName(), type));
			if (this.selected)
				sb.append(" selected=\"true\"");
			sb.append("\n");
			if (this.getUi() != null && this.getUi().length()>0)
				sb.append("          ui=\"" + getUi() + "\"\n");
			sb.append("          expression=\"" + getExpression() + "\"");
			sb.append("    />\n");
		}
		return sb.toString();
	}
}
