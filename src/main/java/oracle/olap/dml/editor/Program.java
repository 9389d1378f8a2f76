/*
 * Describes one OLAP DML program in an analytic workspace and builds an editable anonymous PL/SQL
 * block that runs it through dbms_aw.execute. getDocument returns this block as a document,
 * reusing first the instance's own document and then one kept in a static map shared by all
 * instances. saveDocument stores the current document in that map and resetDocument drops both
 * copies. Map keys combine the owner-qualified call, the overload number and the connection URL.
 */
package oracle.olap.dml.editor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.runner.ParamTableModel;
import oracle.ide.util.FastStringBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.util.ModelUtil;

class Program
{
  public Program(String owner, String name, String id, Database db, PlsqlRoot parseTree)
  {
    // The short form has no workspace name and overload 0.
    this(owner, null, name, id, 0, db, parseTree);
  }

  public Program(String owner, String awName, String name, String id, int overload, Database db, PlsqlRoot parseTree)
  {
    _owner = owner;
    _awName = awName;
    _name = name;
    _id = id;
    _overload = overload;
    _db = db;
    _parseTree = parseTree;
  }

  public String toString()
  {
    // Computed once; an overload above zero is shown with its number, e.g. name P with overload 2
    // shows as P(2), while overload 0 shows as plain P.
    if(_displayValue == null)
      _displayValue = _overload > 0 ? _name + "(" + _overload + ")" : _name;
    return _displayValue;
  }

  public ParamTableModel getTableModel() throws SQLException
  {
    if(_model == null)
    {
    }
    return _model;
  }

  public Connection getConnection()
  {
    return _db.getConnection();
  }

  public String getAW()
  {
    return _awName;
  }

  public String getName()
  {
    return _name;
  }

  public int getOverload()
  {
    return _overload;
  }

  public String getOwner()
  {
    return _owner;
  }

  public String getObjectID()
  {
    return _id;
  }

  public PlsqlRoot getParseTree()
  {
    return _parseTree;
  }

  public BasicDocument getDocument() throws SQLException
  {
    if(_document == null)
    {
      _document = s_docMap.get(_getHashName());
      if(_document == null)
      {
        TextBuffer textBuffer = _generateBuffer();
        _document = new BasicDocument("foo.dml", textBuffer);
      }
    }
    return _document;
  }

  public void saveDocument()
  {
    if(_document != null)
      s_docMap.put(_getHashName(), _document);
  }

  public void resetDocument()
  {
    _document = null;
    s_docMap.remove(_getHashName());
  }

  private TextBuffer _generateBuffer() throws SQLException
  {
    char chars[] = generateRunBlock();
    TextBuffer textBuffer = TextBufferFactory.createGapTextBuffer();
    textBuffer.writeLock();
    try
    {
      textBuffer.insert(0, chars);
    }
    catch(Exception e) { }
    finally
    {
      // Unlocking in finally releases the write lock even when the insert fails.
      textBuffer.writeUnlock();
    }
    return textBuffer;
  }

  /**
   * Qualifies the workspace with the owner only when the connected user differs from the owner.
   * The result is three lines: BEGIN, the call indented by INDENT and ending in a semicolon, then
   * END;.
   */
  public char[] generateRunBlock() throws SQLException
  {
    FastStringBuffer buffer = new FastStringBuffer();
    String userName = _db.getConnection().getMetaData().getUserName();
    boolean qualify = ModelUtil.areDifferent(userName, _owner);
    buffer.append("BEGIN\n" + INDENT);
    String callName = _getCallName(qualify);
    buffer.append(callName);
    buffer.append(";\n");
    buffer.append("END;");
    char chars[] = new char[buffer.length()];
    buffer.getChars(0, chars.length, chars, 0);
    return chars;
  }

  // Builds a dbms_aw.execute call that attaches the workspace, runs the program and detaches it
  private String _getCallName(boolean qualifyWithOwner)
  {
    FastStringBuffer buffer = new FastStringBuffer(100);
    String awName = _db.getExternalName(_awName);
    // For owner O, workspace W and program P, as external names, the qualified call is
    // dbms_aw.execute('aw attach O.W ro;O.W!P;aw detach O.W'); unqualified, the O. prefix is
    // dropped.
    if(qualifyWithOwner && ModelUtil.hasLength(_owner))
      awName = _db.getExternalName(_owner) + "." + awName;
    buffer.append("dbms_aw.execute('");
    buffer.append("aw attach " + awName + " ro;");
    buffer.append(awName).append('!');
    buffer.append(_name);
    buffer.append(";");
    buffer.append("aw detach " + awName);
    buffer.append("')");
    return buffer.toString();
  }

  private String _getHashName()
  {
    FastStringBuffer buffer = new FastStringBuffer();
    buffer.append(_getCallName(true));
    if(_overload > 0)
      buffer.append("(" + _overload + ")");
    String url = null;
    try
    {
      url = _db.getConnection().getMetaData().getURL();
    }
    catch(SQLException e) { }
    if(ModelUtil.hasLength(url))
      buffer.append('@').append(url);
    return buffer.toString();
  }

  /**
   * Shared across every Program instance; saveDocument adds entries and resetDocument removes
   * them.
   */
  private static Map<String, BasicDocument> s_docMap = new HashMap<String, BasicDocument>();
  private String _owner;
  private String _awName;
  private String _name;
  private String _id;
  private int _overload;
  private Database _db;
  private PlsqlRoot _parseTree;
  private String _displayValue;
  private ParamTableModel _model;
  private BasicDocument _document;
  static final String INDENT = "  ";

}
