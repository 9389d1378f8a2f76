/*
 * Declares a lookup of a parameter property's text from its name, owner, a measure, an item
 * element and a map of shared values; it may throw SQL or I/O errors.
 */
package oracle.olap.stringexpr;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.templates.templateview.ItemElement;

public interface ParamProperty {
	  public String getParamPropertyValue(String pname,  String ownerName, Measure m, ItemElement iee, HashMap<String, String> globals) throws SQLException, IOException;
  }
