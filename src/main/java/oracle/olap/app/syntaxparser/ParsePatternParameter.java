/*
 * Holds one named parameter matched by a parse pattern: its name, raw value, optional type, child
 * parameters, and a value trimmed to the token bounds. The trimmed value equals the raw value
 * until setBounds computes it.
 */
package oracle.olap.app.syntaxparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParsePatternParameter 
{
 private final String name;
	private final String value;
	private final String type;
	private int[] bounds;
	private List<ParsePatternParameter> children;
	/**
	 * Starts equal to value and is recomputed on every setBounds call.
	 */
	private String trimmedValue;
	
	public ParsePatternParameter(String name, String value)
	{
		this(name, value, null);
	}
	
public ParsePatternParameter(String name, String value,
		String type) {
		this.name=name;
		this.value=value;
		trimmedValue=value;
		this.type=type;
	}

	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}

	public void setBounds(int[] bounds) {
		this.bounds=bounds;
		// Only a three-element array whose second and third entries differ trims. For example,
		// bounds {10,14,17} with value "SALES_X" keeps 14-10=4 characters, giving "SALE". If the
		// span is longer than the value, the whole value is kept.
		if(bounds.length==3&&
				bounds[1]!=bounds[2]) {
			if((bounds[1]-bounds[0])<=value.length())
				trimmedValue=value.substring(0,(bounds[1]-bounds[0]));
			else
				trimmedValue=value;
		} else {
			trimmedValue=value;
		}
	}
	
	public int[] getBounds() {
		return bounds;
	}
	
	public void addChild(ParsePatternParameter child)
	{
		if(children == null)
			children = new ArrayList<ParsePatternParameter>();
		
		children.add(child);
	}

	/**
	 * With no child ever added, this returns an immutable empty list rather than null.
	 */
	public List<ParsePatternParameter> getChildren()
	{
		if(children == null)
			return Collections.emptyList();
		
		return children;
	}

	public String getType() {
		return type;
	}
	
	@Override
	public String toString()
	{
		return String.format("Name=%s, Value=%s, Type=%s, children? %s", 
				name, value, type, children != null);
	}

	public String getTrimmedValue() {
		return trimmedValue;
	}
}
