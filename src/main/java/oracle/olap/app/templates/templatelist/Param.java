/*
 * Describes a template parameter: its type, its name and its list of Item choices. It keeps the
 * default value twice, once as first read and once as currently chosen. Callers fill it from
 * parsed attributes, may move the default with updateDefault or setDefault(Item), and write it
 * back with toXML, which nests each item's XML. clone makes a copy whose item list can change
 * without touching the original.
 */
package oracle.olap.app.templates.templatelist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parameter class for <code>TemplateGroup</code> and <code>Template</code>.
 * It contains a list of <code>Item</code> objects.
 */

public class Param implements Cloneable
{

	private List<Item> items;
	private String type;
	private String name;
	private String checkName;
	private boolean editable;
	private String initialDefaultValue;
	private String defaultValue;
	private String expressionProperty;
	private String expression;
	private String ui;
	private String context;

	public Param()
	{
		this.items = new ArrayList<Item>();
		// Parameters start editable; only setEditable with NO or FALSE turns this off.
		this.editable = true;
	}

	public List<Item> getItems()
	{
		return items;
	}

	public void addItem(Item item)
	{
		items.add(item);
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
	
	public void setCheckName(String checkName)
	{
		this.checkName = checkName;
	}
	public String getCheckName()
	{
		return checkName;
	}
	
	public boolean isCheckName()
	{
		return (checkName != null && checkName.equalsIgnoreCase("true"));
	}

	public void setDefault(String defaultValue)
	{
		this.initialDefaultValue = defaultValue;
		// Sets both the initial and the current default; updateDefault changes only the current
		// one, so getInitialDefault keeps the value first read.
		this.defaultValue = defaultValue;
	}

	public void updateDefault(String defaultValue)
	{
		this.defaultValue = defaultValue;

	}

	public String getDefault()
	{
		return defaultValue;
	}
	
	public String getInitialDefault()
	{
		return initialDefaultValue;
	}

	public void setEditable(String split)
	{
		// Can only turn editing off: null or any other value leaves the flag as it was, so a later
		// call with YES does not re-enable it.
		if (split != null && (split.equalsIgnoreCase("NO") || split.equalsIgnoreCase("FALSE")))
			this.editable = false;
	}

	public boolean isEditable()
	{
		return this.editable;
	}

	public void setDefault(Item currentItem)
	{
		// Matches by identity, not equals: each item is cleared and only the very object passed in
		// is set, so an item that is not in the list leaves no item marked default.
		Iterator<Item> it = items.iterator();
		while (it.hasNext())
		{
			Item item = it.next();
			item.setDefault(false);
			if (item == currentItem)
				item.setDefault(true);
		}

	}
	
	public void setExpressionProperty(String expressionProperty)
	{
		this.expressionProperty = expressionProperty;
	}
	
	public String getExpressionProperty()
	{
		return expressionProperty;
	}
	
	public void setExpression(String e)
	{
		this.expression = e;
	}
	
	public String getExpression()
	{
		return this.expression;
	}


	
	public void setUi(String ui)
	{
		this.ui = ui;
	}

	public String getUi()
	{
		return ui;
	}
	
	public void setContext(String context)
	{
		this.context = context;
	}
	
	public String getContext()
	{
		return context;
	}

	protected Object clone() throws CloneNotSupportedException
	{
		Param o = (Param) super.clone();
		// Object.clone copies the fields but shares the items list, so a fresh list of cloned
		// items is built for the copy.
		o.items = new ArrayList<Item>();
		Iterator<Item> it = items.iterator();
		while (it.hasNext())
		{
			Item item = it.next();
			o.items.add((Item) item.clone());
		}

		o.type = type;
		o.name = name;
		o.editable = editable;
		o.initialDefaultValue = initialDefaultValue;
		o.defaultValue = defaultValue;
		o.expressionProperty = expressionProperty;

		return o;
	}

	public String toXML()
	{
		StringBuffer sb = new StringBuffer();
		// E.g. type list, name P, default A gives <Param type="list" name="P" default="A">; the
		// default attribute is left out when the current default is null.
		sb.append("  <Param type=\"" + type + "\" name=\"" + name + "\"");
		if(defaultValue!=null)
			sb.append(" default=\"" + defaultValue + "\"");
		sb.append(">\n");
		if (items != null)
		{
			Iterator<Item> iterator = items.iterator();
			while (iterator.hasNext())
			{
				Item item = iterator.next();
				sb.append("    " + item.toXML() + "\n");
			}
		}
		sb.append("  </Param>\n");
		return sb.toString();
	}
}
