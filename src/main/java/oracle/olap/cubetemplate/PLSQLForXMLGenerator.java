package oracle.olap.cubetemplate;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class has generator methods to make PLSQL CLOB pieces using 
 * a desired limit on the length of the pieces
 */
public class PLSQLForXMLGenerator 
{

	static private final ArrayList<String> endingTags = new ArrayList<String>();
	static private List<String> getEndingTags() 
	{
		if (endingTags.size() == 0) {
			endingTags.add("</Measure>");
			endingTags.add("</Organization>");
			endingTags.add("</CubeMap>");
			endingTags.add("</Cube>");
			endingTags.add("</TimeDimension>");
			endingTags.add("</HierarchyLevel>");
			endingTags.add("</DimensionLevel>");
			endingTags.add("</Attribute>");
			endingTags.add("</Hierarchy>");
			endingTags.add("</StandardDimension>");
		}
		return endingTags;
	}
	
	/** the recommended max size for a piece of XML generated PLSQL code  or output */
	static public final int PLSQLSTRINGSIZE = 3500;
	/**
	 * Writes the XML as PLSQL code to the Writer, split into pieces of about
	 * PLSQLSTRINGSIZE characters, each wrapped in the given prefix and postfix.
	 * If breakatoffsetwithtags is set, the pieces are broken after known end tags
	 * where possible.
	 */
	static public void writePLSQLPieces(String xml, Writer out, String plsqlprefix, String plsqlpostfix, boolean breakatoffsetwithtags)
	throws IOException
	{
		xml = xml.replace("'", "''");
		int offset = 0;
		while (offset < xml.length())
		{
			out.append(plsqlprefix);
			
			if (xml.length() - offset > PLSQLSTRINGSIZE) {
				int endoffset;
				if (breakatoffsetwithtags) {
					endoffset = -1;
					for (String endTag : getEndingTags()) {
						int newendoffset 
							= xml.lastIndexOf(endTag, offset+PLSQLSTRINGSIZE);
						if (newendoffset > endoffset) {
							endoffset = newendoffset + endTag.length();
						}
					}
					// didn't find a suitable break point, back off to default
					if (endoffset <= offset) {
						if (offset + PLSQLSTRINGSIZE < xml.length()) {
							endoffset = offset + PLSQLSTRINGSIZE;
						} else {
							endoffset = xml.length();
						}
					}
				} else {
					endoffset = offset + PLSQLSTRINGSIZE;
				}
				endoffset = keepQuotePairs(xml, offset, endoffset);
				out.append(xml.substring(offset, endoffset));
				offset = endoffset;
			} else {						
				out.append(xml.substring(offset));
				offset = xml.length();
			}
			
			out.append(plsqlpostfix);
		}
	}

	/** moves the break point back by one if it would split a doubled quote */
	private static int keepQuotePairs(String xml, int offset, int endoffset)
	{
		int quotes = 0;
		while (endoffset - quotes > offset && xml.charAt(endoffset - quotes - 1) == '\'') {
			quotes++;
		}
		return (quotes % 2 == 1) ? endoffset - 1 : endoffset;
	}
	
}
