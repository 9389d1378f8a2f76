package oracle.olap.dml.editor;

import java.net.URL;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

/**
 * Utility class for interpreting OLAPDML URLs.
 *
 */
public class OLAPFormatHelper {
	
	/**
	 * Follows enclosing URLs to the outermost one. Returns its name if its base type is OLAPAW,
	 * otherwise null.
	 */
	public static String getAWName(URL nodeURL) {
		// When passed an object which is not the AW, find its containing aw and pass it up
		
		URL awURL = DBURLFormatHelper.getEnclosingURL(nodeURL);
		if (awURL != null){
			return getAWName(awURL);
		}
		
		// At this point, we may have the AW node.
		if ("OLAPAW".equals(DBURLFormatHelper.getBaseType(nodeURL))) {
			return DBURLFormatHelper.getName(nodeURL);
		}
		
		// nodeURL was not an aw or anything in an aw
		return null;
	}
	
	
}
