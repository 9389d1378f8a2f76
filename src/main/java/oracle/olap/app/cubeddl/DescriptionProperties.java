/*
 * Pairs a description type with its text value, both stored unchanged.
 */
package oracle.olap.app.cubeddl;

public class DescriptionProperties
{
	public String type;
	public String value;
	
	public DescriptionProperties(String type,String value)
	{
		this.type=type;
		this.value=value;
	}
	
}
