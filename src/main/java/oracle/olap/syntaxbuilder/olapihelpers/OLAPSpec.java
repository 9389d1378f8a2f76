package oracle.olap.syntaxbuilder.olapihelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.xml.transform.stream.StreamSource;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.Resources;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.app.templates.templatedialog.TemplateHelperFactory;
import oracle.olap.app.templates.templatelist.CalcToTemplate;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.editor.SyntaxCodeEditor;
import oracle.olap.syntaxbuilder.spec.BaseSpecNode;
import oracle.olap.syntaxbuilder.spec.Category;
import oracle.olap.syntaxbuilder.spec.Doc;
import oracle.olap.syntaxbuilder.spec.File;
import oracle.olap.syntaxbuilder.spec.Filter;
import oracle.olap.syntaxbuilder.spec.FilterIterator;
import oracle.olap.syntaxbuilder.spec.Insertable;
import oracle.olap.syntaxbuilder.spec.NodeWithContext;
import oracle.olap.syntaxbuilder.spec.Reserved;
import oracle.olap.syntaxbuilder.spec.Sql;
import oracle.olap.syntaxbuilder.spec.SqlParam;
import oracle.olap.syntaxbuilder.spec.Unseen;
import oracle.olap.syntaxbuilder.spec.XmlProperty;
import oracle.olap.syntaxbuilder.specification.LazyLoader;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

public class OLAPSpec implements Spec {
  private static final String PACKAGE =
    "oracle.olap.syntaxbuilder.spec";

  private static final String TRANSFORM_PACKAGE =
    "oracle.olap.app.templates.templatelist";

  private static final String ERROR_TITLE =
    "EXPRESSION_EDITOR_SPEC_ERROR_TITLE";
  private static final String ERROR_MESSAGE =
    "EXPRESSION_EDITOR_SPEC_ERROR_TITLE";
  private static final String SQL_ERROR_MESSAGE =
    "EXPRESSION_EDITOR_SPEC_SQLERROR_MESSAGE";
  private static final String COL_NAME =
    "name";
  private static final String COL_TEMPLATE =
    "template";
  /**
   * Charset used for files included from the spec.
   */
  private Charset CHARSET;

  private final Properties props;
  private final ErrorDisplay errorDisplay;
  private static final Logger LOG =
    Logger.getLogger(OLAPSpec.class.getName());
  private final Resources resources;
  private final String[] context;
  private final HashMap<String, String> docs =
    new HashMap<String, String>();
  private final boolean includeTimeTemplates;

  private FetchIcon fetchIcon;
  private SpecTreeNode defaultSelection;
  private SyntaxCodeEditor editor;
  private TemplateHelperFactory thFactory;
  /**
   * Reader for the spec; consumed by initialize().
   */
  private Reader spec;
  private String specFileName;
  /**
   * The root of the main tree.
   */
  private SpecTreeNode root = new SpecTreeNode();
  /**
   * Parser that receives the reserved words of the spec.
   */
  private SyntaxParser syntaxParser;
  /**
   * The button nodes.
   */
  private ArrayList<SpecTreeNode> buttonNodes =
    new ArrayList<SpecTreeNode>();

  /**
   * Insertable nodes keyed by type; null until first requested.
   */
  private HashMap<String, SpecTreeNode> insertables;
  /**
   * Insertable nodes in breadth-first order; built together with the map.
   */
  private ArrayList<SpecTreeNode> flatNodeList;


  private DBUtil dbUtil;
  private Connection conn;
  private ArrayList<SpecTreeNode> helpers =
    new ArrayList<SpecTreeNode>();

  /**
   * filter all elements that are not in the list given by the context
   */
  private final Filter<NodeWithContext> specFilter =
    new Filter<NodeWithContext>() {
      public boolean matches(NodeWithContext specObj) {
        return matchesContext(specObj.getContext());
      }
    };

  /**
   * filter only templates
   */
  private final Filter<Template> tFilter =
    new Filter<Template>() {
      public boolean matches(Template template) {
        // Templates that have a name format are left out.
        return matchesContext(template.getContext()) &&
          template.getTemplateNameFormat() == null;
      }
    };

  /**
   * filter all templates that are not in the list given by the
   * context, or are not valid .. right now checking on time templates
   */
  private final Filter<TemplateGroup> groupFilter =
    new Filter<TemplateGroup>() {
      public boolean matches(TemplateGroup group) {
        // Time templates are dropped when IS_TIME_CUBE is false. Non-container groups pass
        // regardless of context.
        if ((!includeTimeTemplates) && group.isTimeTemplate())
          return false;

        return (!group.isContainer() ||
                matchesContext(group.getContext()));
      }
    };

  /**
   * A context token matches only as a whole '|'-separated token of objContext. With context
   * "CUBE", "MEASURE|CUBE" matches but "CUBES" does not. A null context or a null objContext
   * matches everything.
   */
  private boolean matchesContext(String objContext) {
    if (context == null || objContext == null)
      return true;

    for (String curCtx : context) {
      String inCtx = objContext;
      int ind = inCtx.indexOf(curCtx);
      while (ind != -1) {
        int endIndex = ind + curCtx.length();
        // matches only if a full prefix in the string or if it's a whole token
        if ((ind == 0 || inCtx.charAt(ind - 1) == '|') &&
            (endIndex == inCtx.length() ||
             inCtx.charAt(endIndex) == '|'))
          return true;
        ind = inCtx.indexOf(curCtx, ind + 1);
      }
    }

    return false;
  }

  /**
   * Constructor with an empty spec file name.
   */
  public OLAPSpec(Properties props, Reader spec, SyntaxParser syntaxParser,
                  TemplateHelperFactory thFactory,
                  ErrorDisplay errorDisplay, Resources resources,
                  FetchIcon fetchIcon, Connection conn) {
    this(props, spec, "", syntaxParser, thFactory, errorDisplay, resources,
         fetchIcon, conn);
  }

  /**
   * Constructor
   */
  public OLAPSpec(Properties props, Reader spec, String specFileName,
                  SyntaxParser syntaxParser,
                  TemplateHelperFactory thFactory,
                  ErrorDisplay errorDisplay, Resources resources,
                  FetchIcon fetchIcon, Connection conn) {
    this.props = props;
    this.spec = spec;
    this.errorDisplay = errorDisplay;
    this.resources = resources;
    this.fetchIcon = fetchIcon;
    this.specFileName = specFileName;

    // Initialize DBUtil if we have a non-null connection
    if (conn != null) {
      this.dbUtil = DBUtil.getInstance(conn);
      this.conn = conn;
    }
    this.thFactory = thFactory;
    // Included spec files are read as UTF-8 when available, otherwise in the platform default
    // charset.
    if (Charset.isSupported("UTF-8")) {
      try {
        this.CHARSET = Charset.forName("UTF-8");
      } catch (Exception ex) {
        this.CHARSET = Charset.defaultCharset();
      }
    } else {
      this.CHARSET = Charset.defaultCharset();
    }
    // Time templates are included unless IS_TIME_CUBE is explicitly set to something other than
    // "true".
    this.includeTimeTemplates =
        Boolean.parseBoolean(props.getProperty("IS_TIME_CUBE", Boolean.toString(true)));

    this.syntaxParser = syntaxParser;
    // CONTEXT is split on '|'. If it is unset, context stays null and every element matches.
    if (null != props.getProperty("CONTEXT"))
      this.context = props.getProperty("CONTEXT").split("\\|");
    else
      this.context = null;
  }

  @Override
  public SpecTreeNode initialize() {
    // The reader is consumed once. Later calls return null until setSpec supplies a new one. If
    // parsing fails, root becomes null. The root is refilled in place, so a tree built on it
    // before this call shows the new content.
    if (null != spec) {
      if (root == null)
        root = new SpecTreeNode();
      root.removeAllChildren();
      buttonNodes.clear();
      helpers.clear();
      defaultSelection = null;

      root = parseReader(root, spec);
      spec = null;

      // Clear out the cached insertable lookup
      insertables = null;

      return root;
    } else
      return null;
  }

  public SpecTreeNode parseReader(SpecTreeNode node, Reader inStream) {

    return parseReader(node, inStream, PACKAGE, specFileName);
  }

  private SpecTreeNode parseReader(SpecTreeNode node, Reader inStream,
                                   String package_, String fileName) {
    try {
      Object obj;
      // Template-list files are transformed before binding; all other packages are bound directly.
      if (package_.equals(TRANSFORM_PACKAGE))
        obj =
            JavaXMLBind.BindToJavaStr(CalcToTemplate.transform(new StreamSource(inStream)),
                                      package_, null);
      else obj = JavaXMLBind.BindToJava(inStream, package_, null);
      processObject(node, obj, fileName);
    } catch (Exception ex) {
      this.errorDisplay.show(ex, this.resources.getString(ERROR_TITLE),
                             this.resources.getString(ERROR_TITLE),
                             editor);
      LOG.log(Level.SEVERE,
              this.resources.getString(ERROR_TITLE), ex);
      // On any failure the error is shown and logged, and null is returned instead of the node.
      return null;
    } finally {
      // The reader is always closed, even after a failure, and errors while closing are ignored.
      try {
        inStream.close();
      } catch (IOException e) {
      }
    }
    return node;
  }

  private SpecTreeNode parseString(SpecTreeNode node, String str) {
    try {
      processObject(node,
                    JavaXMLBind.BindToJavaStr(str, PACKAGE, null),
                    "");
    } catch (Exception ex) {
      this.errorDisplay.show(ex, this.resources.getString(ERROR_TITLE),
                             this.resources.getString(ERROR_TITLE),
                             editor);
      LOG.log(Level.SEVERE,
              this.resources.getString(ERROR_TITLE), ex);
      return null;
    }
    return node;
  }

  /**
   * Processes a bound spec or template list object.
   */
  private void processObject(SpecTreeNode node, Object obj,
                             String fileName) {
    // Objects that are neither a spec nor a template list are ignored.
    if (obj instanceof oracle.olap.syntaxbuilder.spec.Spec) {
      BaseSpecNode specObj = (BaseSpecNode) obj;
      specObj.setFileName(fileName);
      processBase(node, specObj);
    } else if (obj instanceof TemplateList) {
      TemplateList tList = (TemplateList) obj;
      tList.setFileName(fileName);
      processTemplateList(node, tList);
    }
  }

  /**
   * Categories, insertables, unseens and SQL nodes are also BaseSpecNodes, so this recursion
   * handles arbitrarily nested elements.
   */
  private void processBase(SpecTreeNode node, BaseSpecNode specObj) {
    processXmlProperties(node, specObj.getXmlProperties());
    processCategories(node, specObj.getCategories(),
                      specObj.getFileName());
    processInsertables(node, specObj.getInsertables());
    processSqls(node, specObj.getSqls());
    processFiles(node, specObj.getFiles());
    processDocs(specObj.getDocs());
    processUnseens(node, specObj.getUnseen());
  }

  private void processTemplateList(SpecTreeNode node,
                                   TemplateList templateList) {
    processTemplateGroups(node, templateList.getTemplateGroups());
    processTemplates(node, templateList.getTemplatesOnly(), null);
  }

  private void processTemplateGroups(SpecTreeNode node,
                                     List<TemplateGroup> tGroups) {
    for (TemplateGroup tGroup :
         new FilterIterator<TemplateGroup>(tGroups, groupFilter)) {
      String menu = "";
      // Menus are translated through the XLIFF resource of the owning template list when there is
      // one; otherwise the raw menu text is used.
      if (null != tGroup.getTemplateList())
        menu =
            this.resources.getXLIFFResource(tGroup.getTemplateList().getFileName(),
                                            tGroup.getMenu());
      else
        menu = tGroup.getMenu();
      // Container groups recurse, and the group filter is applied again at each level.
      if (tGroup.isContainer()) {
        SpecTreeNode tGroupChild =
          new SpecTreeNode(menu, null, tGroup.getType(), false, null,
                           null);
        node.add(tGroupChild);
        processTemplates(tGroupChild, tGroup.getTemplatesOnly(),
                         tGroup);
        processTemplateGroups(tGroupChild,
                              tGroup.getTemplateGroups());
      } else {
        // A non-container group becomes a single insertable leaf with "undefined" syntax and type;
        // its template helper, if any, supplies the behavior.
        SpecTreeNode group =
          new SpecTreeNode(menu, "undefined", "undefined", true,
                           "undefined", null);
        node.add(group);
        if (this.thFactory != null) {
          TemplateHelper h =
            this.thFactory.getInstance(tGroup);

          if (h != null) {
            group.setTemplateHelper(h);
            addHelper(group);
          }
        }
      }
    }
  }

  /**
   * Adds a node for each template that passes the template filter,
   * registering a template helper for it when the factory supplies
   * one.
   *
   * @param node node to add to
   *
   * @param templates list of template definitions
   *
   * @param tGroup group the templates belong to, or null
   */
  protected void processTemplates(SpecTreeNode node,
                                  List<Template> templates,
                                  TemplateGroup tGroup) {

    for (Template template :
         new FilterIterator<Template>(templates, tFilter)) {
      String name = "";
      if (null != template.getTemplateList())
        name =
            this.resources.getXLIFFResource(template.getTemplateList().getFileName(),
                                            template.getMenu());
      else
        name = template.getMenu();
      SpecTreeNode child =
        new SpecTreeNode(name, template.getExpression(),
                         template.getType(), true, template.getDoc(),
                         this.fetchIcon.getIcon(template.getIcon()));

      if (this.thFactory != null) {
        TemplateHelper h =
          this.thFactory.getInstance("CUBE",
                                     new Object[] { template, tGroup });

        if (h != null) {
          child.setTemplateHelper(h);
          addHelper(child);
        }
      }
      node.add(child);

      if (template.isButton())
        buttonNodes.add(child);
      // If several templates are marked default, the last one processed is the selection.
      if (template.isDefault())
        defaultSelection = child;
    }
  }

  /**
   * Goes through all the property elements, and get the properties
   * from system. If the property is set, parse its value as a spec
   * string.
   *
   * @param node parent to add string parsed properties (or their
   * children) to
   *
   * @param propList List of property elements
   */
  private void processXmlProperties(SpecTreeNode node,
                                    List<XmlProperty> propList) {
    for (XmlProperty prop :
         new FilterIterator<XmlProperty>(propList, specFilter)) {
      String propVal = this.props.getProperty(prop.getProperty());
      // A property value is itself spec XML and is parsed into this node; unset properties add
      // nothing.
      if (propVal != null)
        parseString(node, propVal);
    }
  }

  /**
   * Any sub-nodes to the categories are added as children.
   *
   *
   * @param node add all categories to this parent node
   *
   * @param catList List of categories from the xml file
   *
   * @param fileName File name used when retrieving translation
   * string.
   */
  private void processCategories(SpecTreeNode node,
                                 List<Category> catList,
                                 String fileName) {
    for (Category value :
         new FilterIterator<Category>(catList, specFilter)) {
      // The file name is stored on the category so that nested lookups use the same translation
      // file.
      value.setFileName(fileName);
      SpecTreeNode child =
        new SpecTreeNode(this.resources.getXLIFFResource(fileName,
                                                         value.getName()),
                         null, null, false, value.getDoc(),
                         this.fetchIcon.getIcon(value.getIcon()));
      node.add(child);
      processBase(child, value);
    }
  }

  /**
   * Adds a node for each insertable, named by its name or, if that
   * is null, by its syntax.
   */
  private void processInsertables(SpecTreeNode node,
                                  List<Insertable> insList) {
    for (Insertable value :
         new FilterIterator<Insertable>(insList, specFilter)) {
      String name = value.getName();
      // When there is no name, the syntax doubles as the label.
      if (name == null)
        name = value.getSyntax();
      SpecTreeNode child =
        new SpecTreeNode(name, value.getSyntax(), value.getType(),
                         true, value.getDoc(),
                         this.fetchIcon.getIcon(value.getIcon()));
      node.add(child);
      processBase(child, value);

      if (value.isButton())
        buttonNodes.add(child);
      // If several insertables are marked default, the last one processed is the selection.
      if (value.isDefault())
        defaultSelection = child;
    }
  }

  /**
   * Processes unseen elements into a detached node, so they are not
   * shown in the tree, and registers their reserved words.
   *
   * @param node node of the enclosing element
   *
   * @param unSeenList List of unseen elements
   */
  private void processUnseens(SpecTreeNode node,
                              List<Unseen> unSeenList) {
    for (Unseen value :
         new FilterIterator<Unseen>(unSeenList, specFilter)) {
      // The children are built under a node that is never attached, so they stay out of the tree.
      // Their nested elements are still processed.
      SpecTreeNode specTn = new SpecTreeNode();
      processBase(specTn, value);
      // Reserved words are registered only from unseen elements.
      processReserved(value.getReserved());
    }
  }

  /**
   * Registers the documentation URL of each doc element by name.
   */
  private void processDocs(List<Doc> docList) {
    for (Doc doc :
         new FilterIterator<Doc>(docList, specFilter)) {
      URL url = OLAPSpec.class.getResource(doc.getPath());
      if (url != null)
        docs.put(doc.getName(), url.toExternalForm());
      else
        LOG.log(Level.SEVERE, doc.getPath());
    }
  }

  /**
   * Fetches and parses the referenced local files.
   *
   * @param node Parent node
   */
  private void processFiles(SpecTreeNode node, List<File> files) {
    for (File value :
         new FilterIterator<File>(files, specFilter)) {
      // The XLIFF resource is registered under the base name of the path, for example
      // "/a/b/calc.xml" gives "calc.xml". The same base name is passed as the file name below, so
      // translation lookups for the nodes of that file find it.
      this.resources.addXLIFFTranslationResource(value.getPath().substring(value.getPath().lastIndexOf("/") +
                                                                           1),
                                                 value.getPath());
      // The resource is loaded relative to SyntaxBuilderPanel. A missing resource is only logged
      // and the file is skipped.
      InputStream stream =
        SyntaxBuilderPanel.class.getResourceAsStream(value.getPath());
      if (stream != null)
        parseReader(node,
                    new InputStreamReader(stream, CHARSET),
                    value.getPackage(),
                    value.getPath().substring(value.getPath().lastIndexOf("/") +
                                              1));

      else
        LOG.log(Level.SEVERE, value.getPath());
    }
  }

  /**
   * Makes the node lazily load its children from each SQL element.
   *
   * @param node the node to set up
   */
  private void processSqls(SpecTreeNode node,
                           List<Sql> sqlList) {
    for (Sql sql :
         new FilterIterator<Sql>(sqlList, specFilter)) {
      node.setLazy(true, new SqlLazyLoader(sql));
    }
  }

  /**
   * Set the connection
   * 
   * @param conn
   */
  public void setConn(Connection conn) {
    this.conn = conn;
    this.dbUtil = DBUtil.getInstance(conn);
  }

  /**
   * Add helper
   *
   * @param helper
   */
  protected final void addHelper(SpecTreeNode helper) {
    helpers.add(helper);
  }

  // Lazy loader for SQL
  class SqlLazyLoader
    implements LazyLoader {
    private Sql sql;

    SqlLazyLoader(Sql sql) {
      this.sql = sql;
    }

    public void doLazyLoad(SpecTreeNode node) {
      // The connection must be locked before querying. If it cannot be locked, the node is marked
      // not lazy and nothing is loaded.
      if (!Connections.getInstance().lock(conn)) {
        errorDisplay.show(null,
                          resources.getString(ERROR_TITLE),
                          resources.getString(SQL_ERROR_MESSAGE),
                          null);
        node.setLazy(false, this);
        return;
      }

      ResultSet rs = null;
      try {
        rs =
            dbUtil.executeQuery(sql.getQuery().getText(), buildParams(node));
        // Rows are fetched from the database 100 at a time.
        rs.setFetchSize(100);

        // Set up defaults to look up data
        String nameCol = COL_NAME;
        boolean hasTemplate = false;
        //Obtain column info so we know what name / template columns to use
        for (int i = 1;
             i <= rs.getMetaData().getColumnCount(); i++) {
          if (rs.getMetaData().getColumnName(i).equalsIgnoreCase(COL_TEMPLATE)) {
            hasTemplate = true;
            break;
          }
        }

        Icon icon = fetchIcon.getIcon(sql.getIcon());
        while (rs.next()) {
          SpecTreeNode newNode = null;
          if (hasTemplate) {
            newNode =
                new SpecTreeNode(rs.getString(nameCol), rs.getString(COL_TEMPLATE),
                                 icon);
          } else {
            newNode =
                new SpecTreeNode(rs.getString(nameCol), rs.getString(nameCol),
                                 icon);
          }
          node.add(newNode);
          // Each row node reprocesses the same Sql element, so nested elements of the SQL are
          // repeated under every row.
          processBase(newNode, sql);
        }
      } catch (SQLException e) {
        errorDisplay.show(e,
                          resources.getString(ERROR_TITLE),
                          resources.getString(SQL_ERROR_MESSAGE),
                          null);
      } finally {
        DBUtil.closeResultSet(rs);
        // Unlock only after the result set is closed. This pairs with the successful lock above.
        Connections.getInstance().unlock(conn);
      }
      // The node is marked not lazy even when the query failed.
      node.setLazy(false, null);
    }

    /**
     * Set up the parameters to execute the SQL query. Construct
     * the list of parameters in the right order, and set the
     * parameters according to where they come from. Search
     * upwards in the tree for that node, or pull from the
     * property store
     *
     * @param node the node containing the SQL
     *
     * @throws SQLException
     */
    private List<?> buildParams(SpecTreeNode node) throws SQLException {
      // The list is filled with nulls first so that set() can place each parameter by its id,
      // whatever order the params come in. Ids are 1-based and must lie in 1..size; id 1 goes to
      // index 0.
      List paramList =
        new ArrayList(sql.getSqlParams().size());
      for (int i = 0; i < sql.getSqlParams().size(); i++)
        paramList.add(null);

      // Property values win over the tree. A parameter whose name is set in props takes that
      // value; otherwise it is read from an ancestor's user object.
      for (SqlParam param : sql.getSqlParams()) {
        SpecTreeNode nd = node;

        if (props.getProperty(param.getName()) ==
            null) {
          // Move depth nodes up in the tree to find the parent for the value; set data into
          // the ordered parameter list
          for (int i = 0; i < param.getDepth(); i++)
            nd = ((SpecTreeNode)nd.getParent());

          paramList.set(param.getId() -
                        1, (String)nd.getUserObject());
        } else
          // set the data; use value of ID as per specification
          paramList.set(param.getId() -
                        1,
                        props.getProperty(param.getName()));
      }
      return paramList;
    }

  }


  /**
   * Registers the reserved words with the syntax parser, if any.
   *
   * @param reserved
   */
  private void processReserved(List<Reserved> reserved) {

    if (syntaxParser == null)
      return;
    for (Reserved res :
         new FilterIterator<Reserved>(reserved, specFilter)) {
      syntaxParser.addReservedWord(res.getName());
    }
  }

  /**
   * Gets the default selection.
   *
   * @return Returns the default selection.
   */
  public SpecTreeNode getDefaultSelection() {
    return defaultSelection;
  }

  /**
   * Sets the default selection.
   *
   * @param pDefaultSelection The new defaultSelection.
   */
  protected final void setDefaultSelection(SpecTreeNode pDefaultSelection) {
    this.defaultSelection = pDefaultSelection;
  }


  /**
   * @param className the doc name
   *
   * @return the document url
   */
  public String getDocumentation(String className) {
    return docs.get(className);
  }

  /**
   * Returns the parser for this expression spec.
   *
   * @return the syntax parser
   */
  public SyntaxParser getSyntaxParser() {
    return syntaxParser;
  }

  public TemplateHelperFactory getTemplateHelperFactory() {
    return this.thFactory;
  }

  /**
   * Returns the helper node whose pattern best matches the given
   * parse node, or null if none matches.
   */
  public SpecTreeNode findMatchingNode(ParseNode node) {
    ArrayList<SpecTreeNode> answer = helpers;
    int bestMatch = 0;
    SpecTreeNode ret = null;

    int depth = 0;

    for (SpecTreeNode nd : answer) {
      int rc = nd.matchesPattern(node);

      // Only a strictly positive score counts, and on a tie the earliest registered helper is
      // kept.
      if (rc > bestMatch) {
        ret = nd;
        bestMatch = rc;
      }
    }

    LOG.finest(String.format("Matching SpecTreeNode: %s",
                             ret));
    return ret;
  }

  /**
   * Return the spectreenode holding the insertable with the
   * specified templateType as the Type.
   *
   * @param templateType template type
   */
  public SpecTreeNode findByTemplateType(String templateType) {
    // Fills the lookup if it has not been built yet. A type with no insertable gives null.
    getFullInsertableList();
    return insertables.get(templateType);
  }

  /**
   * Return root node
   *
   * @return root node
   */
  public SpecTreeNode getRootNode() {
    return root;
  }

  public List<SpecTreeNode> getFullInsertableList() {
    // The lookup is built once from the current tree, breadth-first, and is reset only by
    // initialize. If two insertables share a type, the later one in breadth-first order wins in
    // the map, but both stay in the list.
    if (insertables == null) {
      insertables = new HashMap<String, SpecTreeNode>();
      flatNodeList = new ArrayList<SpecTreeNode>();
      for (Enumeration stack = root.breadthFirstEnumeration();
           stack.hasMoreElements(); ) {
        SpecTreeNode nd =
          (SpecTreeNode)stack.nextElement();

        if (nd.isInsertable()) {
          insertables.put(nd.getType(), nd);
          flatNodeList.add(nd);
        }
      }
    }

    return flatNodeList;
  }

  public void setSpec(Reader spec) {
    this.spec = spec;
  }

  public Reader getSpec() {
    return spec;
  }

  /**
   * Return all the button nodes. Buttons can come from the top
   * level, or inside the category node.
   */
  public List<SpecTreeNode> getButtonNodes() {
    return buttonNodes;
  }

  /**
   * Get the filter for visible aspects of template
   *
   */
  protected final Filter<Template> getTemplateFilter() {
    return tFilter;
  }
}
