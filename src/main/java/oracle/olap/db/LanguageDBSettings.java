/*
 * Reads and sets the session NLS language on the active IDE connection, and finds which other
 * languages OLAP object descriptions are stored in. `getDefaultLanguage` reads `NLS_LANGUAGE` from
 * `nls_session_parameters`. It returns `AMERICAN` without a query when the `sqldev_olap.cache`
 * property is not true. Both description-language lookups exclude that default language, lock the
 * connection while reading, and close the result set and unlock in `finally`.
 * `getDescriptionLanguages` also keeps only objects whose dimension or cube lives in the given
 * analytic workspace, using cached OLAP metadata.
 */
package oracle.olap.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.i18n.util.LocaleMapper;
import oracle.javatools.db.DBException;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;

public class LanguageDBSettings
{
  public LanguageDBSettings()
  {
  }
  
  public static String getDefaultLanguage() throws DBException
  {
    String language = "";
    // The property defaults to `true`. Any value that `Boolean.parseBoolean` does not read as
    // true, such as `no`, skips the query.
    String cacheEnabled = System.getProperty("sqldev_olap.cache", "true");
    if (!Boolean.parseBoolean(cacheEnabled))
      return "AMERICAN";
    Connection conn = Connections.getInstance().getConnection(Connections.getActiveConnectionName());
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String, String> params = new HashMap<String, String>();
    params.put("language", "NLS_LANGUAGE");
    language = dbUtil.executeReturnOneCol("select value from nls_session_parameters where parameter = :language", params);
    return language;
  }
  
  public static void setLanguage(String language) throws DBException
  {
    Connection conn = Connections.getInstance().getConnection(Connections.getActiveConnectionName());
    DBUtil dbUtil = DBUtil.getInstance(conn);
    // ALTER SESSION cannot take bind variables, so escape quotes in the literal
    String sql = String.format("alter session set NLS_LANGUAGE='%s'", language == null ? null : language.replace("'", "''"));
    dbUtil.execute(sql);
  }
  
  public static String getLanguageCodeForLanguage(String language)
  {
    return LocaleMapper.getOraShortNameFromLanguage(language);
  }
  
  public static List<String> getDescriptionLanguages(String awName) throws Exception
  {
    String defaultLanguage = getDefaultLanguage();
    // If `executeQuery` returns null, this empty list is what the caller receives.
    List<String> languages = Collections.emptyList();
    Connection conn = Connections.getInstance().getConnection(Connections.getActiveConnectionName());
    DBUtil dbUtil = DBUtil.getInstance(conn);
    
    Map<String, String> params = new HashMap<String, String>();
    params.put("language", defaultLanguage);
    String sql = "select distinct OWNER,OBJECT_NAME,LANGUAGE from all_cube_descriptions where LANGUAGE <> :language order by LANGUAGE";
    // This lock is paired with the `unlock` in `finally`, so the connection is released even when
    // the query throws.
    Connections.getInstance().lock(conn);
    ResultSet rset = null;
    try
    {
      rset = dbUtil.executeQuery(sql, params);
      if(rset != null)
      {
        languages = new ArrayList<String>();
        while(rset.next())
        {
          String objectName = rset.getString("OBJECT_NAME");
          String language = rset.getString("LANGUAGE");
          // Rows are distinct on owner, name and language, so the same language can repeat; the
          // `contains` check keeps each one once, in language order.
          if(objectBelongsToAw(objectName, awName, rset.getString("OWNER")))
            if(!languages.contains(language)) languages.add(language);
        }
      }
    }
    finally
    {
      DBUtil.closeResultSet(rset);
      Connections.getInstance().unlock(conn);
    }
    
    return languages;
  }
  
  /**
   * `objectTypes` and `objectNames` are inserted verbatim into the `IN` lists, so callers pass
   * already-quoted, comma-separated values such as `'CUBE','DIMENSION'`. The results are distinct
   * but in no set order.
   */
  public static List<String> getDescriptionLanguagesUnionForObjectType(String objectTypes, String objectNames) throws Exception
  {
    String defaultLanguage = getDefaultLanguage();
    List<String> languages = Collections.emptyList();
    Connection conn = Connections.getInstance().getConnection(Connections.getActiveConnectionName());
    DBUtil dbUtil = DBUtil.getInstance(conn);
    
    Map<String, String> params = new HashMap<String, String>();
    params.put("language", defaultLanguage);
    String sql = String.format("select distinct LANGUAGE from all_cube_descriptions where LANGUAGE <> :language and OBJECT_TYPE in (%s) and OBJECT_NAME in (%s)",
                                 objectTypes, objectNames);
    Connections.getInstance().lock(conn);
    ResultSet rset = null;
    try
    {
      rset = dbUtil.executeQuery(sql, params);
      if(rset != null)
      {
        languages = new ArrayList<String>();
        while(rset.next())
        {
          String language = rset.getString("LANGUAGE");
          languages.add(language);
        }
      }
    }
    finally
    {
      DBUtil.closeResultSet(rset);
      Connections.getInstance().unlock(conn);
    }
    
    return languages;
  }
  
  /**
   * Uses the part before the first dot, so `SALES.M1` is looked up as `SALES`. A dot at position 0
   * keeps the whole name. A dimension match is tried before a cube match, and the workspace names
   * are compared ignoring case. An object that is neither returns false.
   */
  private static boolean objectBelongsToAw(String objectName, String awName, String userName) throws Exception
  {
    Schema cat = OLAPMetadataCache.getUpdatedSchema(Connections.getActiveConnectionName(), userName);
    Dimension dim = null;
    Cube cube = null;
    String name = "";
    if(objectName.indexOf(".") > 0)
      name = objectName.substring(0, objectName.indexOf("."));
    else
      name = objectName;
    dim = cat.findDimension(name);
    if(dim != null)
      return dim.getAWName().equalsIgnoreCase(awName);
    else
    {
      cube = cat.findCube(name);
      if(cube != null)
        return cube.getAWName().equalsIgnoreCase(awName);
      else
        return false;
    }
  }

}
