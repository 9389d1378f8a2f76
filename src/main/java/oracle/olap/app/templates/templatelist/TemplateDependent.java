package oracle.olap.app.templates.templatelist;

/**
 * Represents <code>TemplateDependent</code> element of XML file.
 */
public class TemplateDependent extends Template
{
	

	
}
