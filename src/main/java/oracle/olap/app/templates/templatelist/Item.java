/*
 * Models one choice of a Param: its displayed text, the expression it stands for, and whether it
 * is the default choice. setDefault(String) records both the raw setting and its parsed flag.
 * setDefault(boolean), which Param.setDefault(Item) uses, changes only the flag, so getInitDefault
 * still reports the setting as first given. toXML writes the item as a single self-closing Item
 * element.
 */
package oracle.olap.app.templates.templatelist;

/**
 * Item of Param.
 * 
 * 
 */

public class Item implements Cloneable
{

	private String text;
	private String expression;
	private String initialDefaultValue;
	private boolean defaultValue;
	private String name;
	private String description;
	private String condition;
	private String stringExpr;
	

	public Item()
	{

	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	public String getExpression()
	{
		return expression;
	}

	public boolean getInitDefault()
	{
		// Parses the raw string kept by setDefault(String): "TRUE" or "YES" in any case gives
		// true, while anything else, or no call at all, gives false.
		if (this.initialDefaultValue != null && (this.initialDefaultValue.equalsIgnoreCase("TRUE") || this.initialDefaultValue.equalsIgnoreCase("YES")))
			return true;
		else
			return false;
	}

	public void setDefault(String isDefault)
	{
		this.initialDefaultValue = isDefault;
		// isDefault must not be null, since equalsIgnoreCase is called on it; the flag is reset
		// first so any value other than TRUE or YES clears it.
		this.defaultValue = false;
		if (isDefault.equalsIgnoreCase("TRUE") || isDefault.equalsIgnoreCase("YES"))
		{
			this.defaultValue = true;
		}
	}
	
	public void setDefault(boolean isDefault)
	{
		this.defaultValue = isDefault;
	}

	public boolean isDefault()
	{
		return defaultValue;
	}

	public void setName(String name)
	{
		this.name = name;
		
	}
	public String getName()
	{
		return name;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getDescription()
	{
		return description;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setStringExpr(String stringExpr)
	{
		this.stringExpr = stringExpr;
	}
	
	public String getStringExpr()
	{
		return this.stringExpr;
	}

	protected Object clone() throws CloneNotSupportedException
	{
		Item o = (Item) super.clone();
		o.text = text;
		o.expression = expression;
		o.initialDefaultValue = initialDefaultValue;
		o.defaultValue = defaultValue;
		o.name = name;
		o.description = description;
		o.condition = condition;
		o.stringExpr = stringExpr;
		return o;
	}

	public String toXML()
	{
		StringBuffer sb = new StringBuffer();

		String defaultString = "";
		String name = "";
		if (this.name != null)
		{
			name = " name=\"" + this.name + "\"";
		}
		String description = "";
		if (this.description != null)
		{
			description = " description=\"" + this.description + "\"";
		}
		if (defaultValue == true)
		{
			defaultString = " default=\"yes\"";
		}
		// text and expression are always written, as "null" when unset; name, description and
		// default appear only when set, e.g. text A, expression X, default true gives <Item
		// text="A" expression="X" default="yes"/>.
		sb.append("<Item text=\"" + text + "\" expression=\"" + expression + "\"" + name + description + defaultString + "/>");

		return sb.toString();
	}
}
