/*
 * Mutable holder of one attribute mapping: language, attribute, expression, remove flag.
 */
package oracle.olap.app.cubeddl;

public class AttributeMapKey
{
	public String language;
	public String attribute;
	public String expr;
	public boolean remove;
}
