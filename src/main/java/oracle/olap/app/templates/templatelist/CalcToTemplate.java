/*
 * Transforms the given source with the stylesheet transform.xml, loaded as a resource beside this
 * class, and returns the result of TransformXML.transform.
 */
package oracle.olap.app.templates.templatelist;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import oracle.olap.util.TransformXML;

public class CalcToTemplate
{

	public static String transform(Source source) throws TransformerException
	{
		String xsltFileName = "transform.xml";
		InputStream xsltStream = CalcToTemplate.class.getResourceAsStream(xsltFileName);

		return TransformXML.transform(source, xsltStream);

	}
}
