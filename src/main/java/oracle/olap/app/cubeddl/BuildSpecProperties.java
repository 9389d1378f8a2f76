/*
 * Pairs build spec syntax text with a default flag, both stored as passed.
 */
package oracle.olap.app.cubeddl;

public class BuildSpecProperties
{
	public String buildSpecSyntax;
	public boolean isDefault;
	

	
	public BuildSpecProperties(String buildSpecSyntax,boolean isDefault)
	{
		this.buildSpecSyntax=buildSpecSyntax;
		this.isDefault=isDefault;
	
	
    }
	
	
}
