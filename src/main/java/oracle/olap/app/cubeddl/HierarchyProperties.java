/*
 * Skip-level and ragged flags, both true by default.
 */
package oracle.olap.app.cubeddl;

public class HierarchyProperties 
{
	public boolean isSkipLevel=true;
	public boolean isRagged=true;
	
	

	
}
