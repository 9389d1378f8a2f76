/*
 * Holds the state shared by Template and TemplateGroup. That state is the display attributes (ui,
 * menu, condition, context), a list of child template expressions, and a back-reference to the
 * owning TemplateList. TemplateList and TemplateGroup set that back-reference when the object is
 * added to them. Subclasses supply toXML.
 */
package oracle.olap.app.templates.templatelist;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Template and TemplateGroup. It holds the attributes and
 * template expressions shared by both, and the TemplateList they belong to.
 * 
 */
public abstract class BaseTemplate extends TemplateExpression
{

	private String ui;
	private String menu;
	private String condition;
	private String context;
	
	// hold expression defined in Template/TemplateExpression
	private List<TemplateExpression> expressions = new ArrayList<TemplateExpression>();
	
	
	private TemplateList templateList;

	public BaseTemplate()
	{

    }

	public void setUi(String ui)
	{
		this.ui = ui;
	}
	
	public String getUi()
	{
		return ui;
	}
	
	public void setMenu(String menu)
	{
		this.menu = menu;
	}
	
	public String getMenu()
	{
		// Falls back to the inherited name when no menu text is set; an empty string counts as
		// unset, so setMenu("") also yields getName().
		return ((menu==null || menu.length()<=0)?getName():menu);
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}
	
	public String getCondition()
	{
		return condition;
	}
	
	public void setContext(String context)
	{
		this.context = context;
	}

	public boolean isList()
	{
		// Only the context value "list", in any letter case, counts; null or any other value gives
		// false.
		if(context!=null && context.equalsIgnoreCase("list"))
			return true;
		else
			return false;
	}
	
	public String getContext()
	{
		return context;
	}
	
	public void addTemplateExpression(TemplateExpression e)
	{
		expressions.add(e);
	}
	
	public List<TemplateExpression> getTemplateExpressions()
	{
		return expressions;
	}
	
	public void setTemplateExpressions(List<TemplateExpression> e)
	{
		// Replaces the list reference itself, so later addTemplateExpression calls add to the list
		// passed in.
		expressions = e;
	}

	
	
	public void setTemplateList(TemplateList templateList)
	{
		this.templateList = templateList;
	}

	public TemplateList getTemplateList()
	{
		return templateList;
	}
	

	protected Object clone() throws CloneNotSupportedException
	{
		BaseTemplate o = (BaseTemplate) super.clone();
		o.ui = ui;
		o.context = context;
		return o;
	}
	
	public abstract String toXML();

}
