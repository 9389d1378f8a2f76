/*
 * Resolves "sqldev.nav" URLs to streams of database object text for the editor. The factory hands
 * out a handler whose connections find the database by the connection name in the URL, and reading
 * then goes one of two ways. OLAP DML programs on Oracle or TimesTen connections are read by
 * fetchSource, which runs one of two queries loaded once from the source.xml resource, chosen by
 * whether the analytic workspace is already attached in the session. Any other type is read
 * through the database model. The query list is static and shared, so loading and choosing a query
 * are synchronized on the class.
 */
package oracle.olap.dml.editor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.net.AbstractURLStreamHandler;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.BinaryObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.util.ModelUtil;
import oracle.olap.dml.DMLObject;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

public class OLAPURLStreamHandlerFactory  implements URLStreamHandlerFactory
{  
  public URLStreamHandler createURLStreamHandler(String protocol)
  {
    // Matches by prefix, so any protocol beginning with sqldev.nav gets a handler; returning null
    // for other protocols lets java.net.URL fall back to its other handlers.
    if (protocol.startsWith("sqldev.nav"))
      return new DBURLStreamHandler();
    return null;
  }
  
  private static class DBURLStreamHandler extends AbstractURLStreamHandler
  {
    public URLConnection openConnection(URL url) throws IOException
    {
      return new DBURLConnection(url);
    }
    
    /**
     * URLs compare and hash by their full external form, which keeps equals and hashCode
     * consistent with each other.
     */
    protected boolean equals(URL url1, URL url2)
    {
      return ModelUtil.areEqual(toExternalForm(url1), toExternalForm(url2));
    }

    protected int hashCode(URL url)
    {
      return toExternalForm(url).hashCode();
    }
  }
  
  private static class DBURLConnection extends URLConnection
  {
    private DBURLConnection(URL url)
    {
      super(url);
    }
    
    public void connect() throws IOException
    {
      if (!connected)
      {
        try
        {
          // DBException is rethrown as IOException with its localized message, so callers of the
          // stream API see only I/O failures.
          m_db = Connections.getInstance().getDatabase(DBURLFormatHelper.getConnectionName(url));
        }
        catch (DBException e)
        {
          throw new IOException(e.getLocalizedMessage());
        }
      }
    }
    
    public InputStream getInputStream() throws IOException
    {
      if (!connected)
        connect();
      
      InputStream in = null;
      // Schema, name and base type all come from the URL, and the base type decides which branch
      // below reads the text.
      String schemaName = DBURLFormatHelper.getSchema(url);
      String objName = DBURLFormatHelper.getName(url);
      String type = DBURLFormatHelper.getBaseType(url);
      // DML programs are read through the source queries; everything else through the database model
      if (isOracleSource(url) || isOracleTimesTenSource(url)) {
        char[] source = fetchSource(url);
        if (source != null) {
          in = getInputStreamFromString(new String(source));
        }
      } else {
        try
        {
          Schema schema = m_db.getSchema(schemaName);
          String text = m_db.getDatabaseSource(type, schema, objName, null);
          // Source text from the model is preferred; when there is none the object itself is
          // fetched, and a BinaryObject yields its own stream while anything else yields an empty
          // stream rather than null.
          if (text != null) {
            in = getInputStreamFromString(text);
          } else {
            SchemaObject schemaObj = m_db.getObject(type, schema, objName);
            if (schemaObj instanceof BinaryObject) {
              in = ((BinaryObject)schemaObj).getInputStream();
            }
            else {
              in = new ByteArrayInputStream(new byte[0]);
            }
          }
        }
        catch (DBException e)
        {
          throw new IOException(e.getLocalizedMessage());
        }
      }
      return in;
    }
    
    /**
     * Encodes with the IDE's encoding so the editor decodes the same bytes; if that encoding is
     * unsupported, the platform default charset is used instead.
     */
    private InputStream getInputStreamFromString(String s)
    {
      byte[] buf;
      try
      {
        buf = s.getBytes(IdeUtil.getIdeEncoding());
      }
      catch (UnsupportedEncodingException e)
      {
        buf = s.getBytes();
      }
      return new ByteArrayInputStream(buf);
    }

    /**
     * Looked up in connect and used by getInputStream for the schema, source and object lookups.
     */
    private Database m_db;
  }
  
  /**
   * Picks a query by id: when the workspace is already attached in the session the
   * DISPLAY_DMLPROGRAM_NO_AW_ATTACH query is used, otherwise DISPLAY_DMLPROGRAM_AW_ATTACH; ids
   * compare ignoring case, the first match wins, and null is returned if no id matches.
   */
  private static synchronized Query getQuery(URL url) {
    if (dmlProgramContentQueries == null)
      initQueries();
    Query q = null;
    boolean isAttached = isAWAttachedInSession(url);
    for (Iterator i = dmlProgramContentQueries.iterator(); i.hasNext(); ) {
      Query q0 = (Query)i.next();
      String id = q0.getID();
      if (isAttached) {
        if (id.equalsIgnoreCase("DISPLAY_DMLPROGRAM_NO_AW_ATTACH")) {
          q = q0;
          break;
        }
      } else if (id.equalsIgnoreCase("DISPLAY_DMLPROGRAM_AW_ATTACH")) {
        q = q0;
        break;
      }
    }
    return q;
  }
  
  private static boolean isAWAttachedInSession(URL url) {
    boolean rc = false;
    String connName = DBURLFormatHelper.getConnectionName(url);
    String aw = DBURLFormatHelper.getSchema(url);
    String awName = OLAPFormatHelper.getAWName(url);
    // The workspace is named as schema.workspace, e.g. schema S and workspace W give S.W.
    String awname = String.format("%s.%s", new Object[] { aw, awName });
    // Any exception while checking is logged and the workspace is reported as not attached.
    try {
      if (DMLObject.getAWAttachModeInSession(Connections.getInstance().getConnection(connName), awname) != null)
        rc = true;
    } catch (Exception e) {
      Logger.getLogger(OLAPURLStreamHandlerFactory.class.getName()).log(Level.WARNING, 
        e.getStackTrace()[0].toString(), e);
    } 
    return rc;
  }
  
  /**
   * Loads the query list from source.xml beside this class, taking the queries element under the
   * source root. The null check is repeated inside the synchronized method so a second caller does
   * not parse again. If the resource is missing or parsing fails, the failure is logged and the
   * list stays null.
   */
  private static synchronized void initQueries() {
    if (dmlProgramContentQueries == null) {
      URL srcURL = OLAPURLStreamHandlerFactory.class.getResource("source.xml");
      if (srcURL != null) {
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        InputStream in = null;
        try {
          in = srcURL.openStream();
          parser.parse(in);
          Node context = XMLHelper.getChildNode(parser.getDocument(), "/source");
          if (context != null) {
            Node queriesNode = XMLHelper.getChildNode(context, "queries");
            dmlProgramContentQueries = Query.getQueries((XMLNode)queriesNode);
          } 
        } catch (Exception e) {
          Logger.getLogger(OLAPURLStreamHandlerFactory.class.getName()).log(Level.WARNING, 
              e.getStackTrace()[0].toString(), e);
        } finally {
          if (in != null)
          	try {
              in.close();
          	} catch (Exception e) {}
        } 
      } 
    } 
  }
  
  private static List<Query> dmlProgramContentQueries;
  /**
   * Base types read through the DML source queries rather than the database model; only
   * OLAPDMLPROGRAM is listed.
   */
  private static Set<String> SOURCE_TYPE = new HashSet(Arrays.asList(new String[] { "OLAPDMLPROGRAM" }));
  
  /**
   * True only for an Oracle connection whose URL base type is in SOURCE_TYPE;
   * isOracleTimesTenSource applies the same test to TimesTen connections.
   */
  public static boolean isOracleSource(URL url) {
    return (Connections.getInstance().isOracle(DBURLFormatHelper.getConnectionName(url)) && SOURCE_TYPE.contains(DBURLFormatHelper.getBaseType(url)));
  }
  
  public static boolean isOracleTimesTenSource(URL url) {
    return (Connections.getInstance().isTimesTen(DBURLFormatHelper.getConnectionName(url)) && SOURCE_TYPE.contains(DBURLFormatHelper.getBaseType(url)));
  }
  
  /**
   * Concatenates the first column of every row returned by the chosen query, binding AW_NAME,
   * OWNER and NAME from the URL. It does not throw: with no query an empty array is returned, and
   * if the lock is not obtained, no DBUtil exists or the query fails, the error is logged where
   * one is available and whatever text was gathered, possibly none, is returned.
   */
  public static char[] fetchSource(URL url) {
    String connName = DBURLFormatHelper.getConnectionName(url);
    String ownerName = DBURLFormatHelper.getSchema(url);
    String objectName = DBURLFormatHelper.getName(url);
    String awName = OLAPFormatHelper.getAWName(url);
    Query query = getQuery(url);
    assert query != null;
    if (query == null)
      return new char[0];
    String objName = DBURLFormatHelper.getBaseType(url);
    if (objName.equals("EDITION_TRIGGER"))
      objName = "TRIGGER"; 
    StringBuffer source = new StringBuffer("");
    ResultSet rs = null;
    Map<String, String> bind = new HashMap<String, String>();
    bind.put("AW_NAME", awName);
    bind.put("OWNER", ownerName);
    bind.put("NAME", objectName);
    boolean locked = false;
    try {
      // The connection is held locked while the query runs. The finally block unlocks it if it
      // was locked and closes the result set.
      locked = Connections.getInstance().lock(connName);
      if (locked) {
        DBUtil dbUtil = DBUtil.getInstance(connName);
        if (dbUtil != null) {
          // With raise-error off, a failed query comes back as a null result set and its cause is
          // read from getLastException below.
          dbUtil.setRaiseError(false);
          rs = dbUtil.executeQuery(query.getSql(), bind);
          if (rs != null) {
            while (rs.next()) {
              source.append(rs.getString(1));
            }
          } else {
            SQLException sqe = dbUtil.getLastException();
            if (sqe != null)
              Logger.getLogger(OLAPURLStreamHandlerFactory.class.getName()).log(Level.WARNING, 
                  sqe.getLocalizedMessage(), sqe); 
          } 
        } 
      } 
    } catch (SQLException e) {
      Logger.getLogger(OLAPURLStreamHandlerFactory.class.getName()).log(Level.WARNING, 
          e.getStackTrace()[0].toString(), e);
    } finally {
      if (locked)
        Connections.getInstance().unlock(connName); 
      DBUtil.closeResultSet(rs);
    } 
    return source.toString().toCharArray();
  }
}
