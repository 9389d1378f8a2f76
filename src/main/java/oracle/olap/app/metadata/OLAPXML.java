/*
 * Contract for moving OLAP metadata through XML: importXml reads from a reader into a list of
 * objects for an owner, and exportXml writes objects to a writer using a map of mapped names and
 * export options.
 */
package oracle.olap.app.metadata;

import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import oracle.olap.cubetemplate.ConflictRenameMap;

public interface OLAPXML {

  /**
   * Each of the three constants equals its own name.
   */
  public static final String NON_OWNER_MAPPED_QUALIFIED = "NON_OWNER_MAPPED_QUALIFIED";
  public static final String ALL_MAPPED_QUALIFIED = "ALL_MAPPED_QUALIFIED";
  public static final String NONE_MAPPED_QUALIFIED = "NONE_MAPPED_QUALIFIED";

  List importXml(Reader reader, String owner, boolean recreateAWs, Map<String, String> pNames, ConflictRenameMap conflictNamesMap)
      throws Exception;

  void exportXml(Writer writer, List objs, Map<Object, String> mappedNamesMap, OLAPXMLExportOptions options) throws Exception;
  
  void cleanup() throws Exception;
}
