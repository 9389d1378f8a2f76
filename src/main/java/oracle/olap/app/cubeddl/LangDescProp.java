/*
 * Groups description entries under one language; the list is stored as passed, not copied.
 */
package oracle.olap.app.cubeddl;

import java.util.List;

public class LangDescProp
{
	public String language;
	public List<DescriptionProperties> descs;
	
	public LangDescProp(String language,List<DescriptionProperties> descs)
	{
		this.language=language;
		this.descs=descs;
	}
}
