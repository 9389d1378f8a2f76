/*
 * Builds a Swing panel for composing syntax around a code editor, with optional spec and parse
 * tree tabs, a searchable list and a documentation tab, each switched on or off by values in the
 * given Properties. The template handler is a popup or an area embedded below the editor, chosen
 * by the POPUPPANEL property. The constructor wires selection listeners among the parts: the
 * editor and list feed the documentation, the spec tree feeds the list, and the parse tree feeds
 * the editor. It then lays out split panes whose divider moves are written back into the same
 * Properties. Callers must call initialize() once construction is done; after that the syntax text
 * and enabled state are read and set through the editor.
 */
package oracle.olap.syntaxbuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

import oracle.olap.OLAPArb;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperImpl;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.syntaxbuilder.documentation.Documentation;
import oracle.olap.syntaxbuilder.documentation.JTextPaneDocRenderer;
import oracle.olap.syntaxbuilder.editor.SyntaxChecker;
import oracle.olap.syntaxbuilder.editor.SyntaxCodeEditor;
import oracle.olap.syntaxbuilder.editor.plugins.CalcSelectionEditorPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.CodeEditorTextListener;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerHelper;
import oracle.olap.syntaxbuilder.editor.plugins.TemplateHandlerEmbedEditorPlugin;
import oracle.olap.syntaxbuilder.parsetree.ParseJTree;
import oracle.olap.syntaxbuilder.searchablelist.SearchableList;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandlerPopup;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;
import oracle.olap.syntaxbuilder.spectree.SpecJTree;

public class SyntaxBuilderPanel extends JPanel
{
  public static final Dimension  treeSize = new Dimension (250, 200);
  public final static String     TEMPLATE = "TEMPLATE_KEY";
  /**
   * Shared by both the left vertical split and the main horizontal split.
   */
  private static final int       dividerSize = 8; // in pixels

  private final transient ErrorDisplay      errorDisplay;
  private final SyntaxCodeEditor            editor;
  private final Properties                  props;
  private final transient Spec              spec;
  private final transient TemplateHandler   templateHandler;
  /**
   * Null when VISIBLE_SYNTAXDETAIL turns the list off; tree is null when VISIBLE_SYNTAXSPEC turns
   * the trees off, and templateContainer is null in popup mode, so every use checks for null.
   */
  private SearchableList                    searchableList;
  private SpecJTree                         tree;
  private Container                         templateContainer;

  /**
   * This constructor uses no insertion handler helper for the syntax builder.
   *
   * @param props Various properties used to set up the editor
   * @param spec A Spec object used to build the parse tree
   * @param parser The SyntaxParser to use in this panel
   * @param iconFetcher The FetchIcon object to use in this panel
   * @param display An ErrorDisplay object for displaying errors
   * @throws SQLException
   * @throws IOException
   */
  public SyntaxBuilderPanel(Properties props, Spec spec, SyntaxParser parser,
    FetchIcon iconFetcher, ErrorDisplay display) throws SQLException, IOException
  {
    this(props, spec, parser, iconFetcher, display, null);
  }

  /**
   * This constructor uses the given insertion handler helper for the
   * syntax builder.  All other values should be the same as the other
   * constructor.
   *
   * @param props Various properties used to set up the editor
   * @param spec A Spec object used to build the parse tree
   * @param parser The SyntaxParser to use in this panel
   * @param iconFetcher The FetchIcon object to use in this panel
   * @param display An ErrorDisplay object for displaying errors
   * @param insertHelp An InsertionHandlerHelper object used to insert syntax.
   * @throws SQLException
   * @throws IOException
   */
  public SyntaxBuilderPanel(Properties props, Spec spec, SyntaxParser parser,
    FetchIcon iconFetcher,  ErrorDisplay display, InsertionHandlerHelper insertHelp)
    throws SQLException, IOException
  {
    super(new BorderLayout());
    this.spec = spec;
    this.props = props;
    this.errorDisplay = display;
    // Create plugins for embedded Template
    InsertionHandlerEditorPlugin insertPlugin =
      new InsertionHandlerEditorPlugin(parser);
    insertPlugin.setInsertHelper(insertHelp);
    insertPlugin.setSpec(spec);
    // Both plugins are built before the template handler and the editor because both of those take
    // the insertion plugin as an argument.
    CalcSelectionEditorPlugin calcSelect = new CalcSelectionEditorPlugin(spec, parser, props);

    // Boolean.parseBoolean gives false for a missing property, so the embedded template area is
    // the default and the popup is used only when POPUPPANEL is "true" in any letter case.
    boolean popupPanel = Boolean.parseBoolean(props.getProperty(SyntaxBuilderProperty.POPUPPANEL));
    JPanel embeddedTemplatePanelContainer = null;
    if (popupPanel)
    {
      templateHandler = new TemplateHandlerPopup(insertPlugin, spec, this);
    }
    else
    {
      templateContainer = new TemplateContainerPanel();
      embeddedTemplatePanelContainer = new JPanel(new BorderLayout());
      embeddedTemplatePanelContainer.add(templateContainer, BorderLayout.SOUTH);
      templateHandler = new TemplateHandlerEmbedEditorPlugin(insertPlugin, spec, templateContainer);
    }
    // The editor needs the template handler, so it can only be built after the branch above; the
    // handler is then registered to hear code selections in the editor.
    editor = new SyntaxCodeEditor(insertPlugin, templateHandler, calcSelect, parser, spec, iconFetcher, props);
    editor.addCodeSelectionListener(templateHandler);
    if (popupPanel)
    {
      // In popup mode there is no template area, so the editor itself stands as the right-hand
      // container.
      embeddedTemplatePanelContainer = editor;
    }
    else
    {
      // Place the editor above the embedded template container
      embeddedTemplatePanelContainer.add(editor, BorderLayout.CENTER);
    }
    // containsKey means an empty SYNTAX value still triggers an insert; the text goes in through
    // the same insertion plugin the editor uses.
    if (props.containsKey(SyntaxBuilderProperty.SYNTAX))
    {
      insertPlugin.insertSyntax(
        new TemplateData(props.getProperty(SyntaxBuilderProperty.SYNTAX)));
    }

    ////////////////////////////////////////////////////////////////////////////
    // Need a laundry list of possible components that need to be on format pane
    Documentation docs = null;
    // Boolean.valueOf with a default of "true" means the documentation shows unless the property
    // is present and not "true"; for example "no" hides it. This is the opposite default from
    // POPUPPANEL.
    if (Boolean.valueOf(props.getProperty(SyntaxBuilderProperty.VISIBLE_DOCS,
        Boolean.toString(true))).booleanValue())
    {
      docs = new Documentation(new JTextPaneDocRenderer(spec));
    }
    searchableList = null;
    if (Boolean.valueOf(props.getProperty(SyntaxBuilderProperty.VISIBLE_SYNTAXDETAIL,
        Boolean.toString(true))).booleanValue())
    {
      searchableList = new SearchableList(templateHandler);
    }
    ////////////////////////////////////////////////////////////////////////////
    JTabbedPane treeTabs = null;
    ParseJTree parse = null;
    if (Boolean.valueOf(props.getProperty(SyntaxBuilderProperty.VISIBLE_SYNTAXSPEC,
        Boolean.toString(true))).booleanValue())
    {
      tree = new SpecJTree(spec, display, false,
          Boolean.parseBoolean(props.getProperty(SyntaxBuilderProperty.SHOW_LEAVES,
              Boolean.toString(true))));
      // The parse tree view reads the editor's own parse tree model, so it follows whatever text
      // the editor holds.
      parse = new ParseJTree(editor.getParseTreeModel(), spec);
      parse.setShuttleHandler(templateHandler);
      // Selecting a node in the parse tree drives the editor through its tree selection listener.
      parse.getSelectionModel().addTreeSelectionListener(editor);
      treeTabs = buildTreeTabs(tree, parse);
    }
    if (docs != null)
    {
      editor.addCodeSelectionListener(docs);
    }
    if ((docs != null) && (searchableList != null))
    {
      searchableList.addListSelectionListener(docs);
    }
    if ((tree != null) && (searchableList != null))
    {
      tree.getSelectionModel().addTreeSelectionListener(searchableList);
    }

    JComponent mainLeftComponent = null;
    // Three layouts: both trees and list give a vertical split, only the list gives the list
    // alone, and otherwise the tree tabs are used, which are null when both are hidden.
    if ((treeTabs != null) && (searchableList != null))
    {
      mainLeftComponent = buildLeftSplit(treeTabs, searchableList);
    }
    else if ((treeTabs == null) && (searchableList != null))
    {
      mainLeftComponent = searchableList;
    }
    else
    {
      mainLeftComponent = treeTabs;
    }

    JComponent mainRightComponent = null;
    if (docs != null)
    {
      // With documentation on, the editor area and the help pane share bottom tabs; without it the
      // editor area is used directly.
      mainRightComponent = buildEditorTabs(docs, embeddedTemplatePanelContainer);
    }
    else
    {
      mainRightComponent = embeddedTemplatePanelContainer;
    }

    // Assemble and add the main components
    if (mainLeftComponent == null)
    {
      // With neither trees nor list there is no left side, so the right side fills the panel
      // without a split pane.
      add(mainRightComponent, BorderLayout.CENTER);
    }
    else
    {
      JSplitPane mainSplit = buildMainSplit(mainLeftComponent, mainRightComponent);
      add(mainSplit, BorderLayout.CENTER);
    }
  }

  /**
   * This method kicks off the actual hierarchy of controls in the
   * Syntax Builder.  It should be the last thing done by the caller
   */
  public void initialize()
  {
    // This must run before the spec's button nodes and default selection are read below. The
    // editor gets its buttons when the spec is parsed, not again on each later call.
    if (spec.initialize() != null)
      templateHandler.addEditorButtons(spec.getButtonNodes());
    // The tree was built before the spec was filled, so it is reloaded to show the spec.
    if (tree != null)
    {
      tree.reload();
    }
    // Needs both a default selection and the spec tree; the list-only case is handled further
    // below.
    if ((spec.getDefaultSelection() != null) && (tree != null))
    {
      TreePath path = new TreePath(spec.getDefaultSelection().getPath());
      // When leaves are hidden a leaf cannot be selected, so its parent is selected instead; for a
      // path root, group, leaf the tree selects root, group.
      if (!tree.isShowLeaves() && spec.getDefaultSelection().isLeaf())
      {
        path = path.getParentPath();
      }
      tree.setSelectionPath(path);
      if (searchableList != null)
      {
        searchableList.setSelectedItem(spec.getDefaultSelection());
      }
    }
    // With the list shown but no tree, nothing feeds the list from tree selections, so it is
    // filled here directly.
    if ((searchableList != null) && (tree == null))
    {
      List function = spec.getFullInsertableList();

      List functionTemp = new ArrayList();
      for (Iterator iterator = function.iterator(); iterator.hasNext();)
      {
          SpecTreeNode specNode = (SpecTreeNode) iterator.next();
          // Every template helper in this list must be a TemplateHelperImpl, or the cast throws
          // ClassCastException; nodes with no helper are always kept.
          TemplateHelperImpl th = (TemplateHelperImpl)specNode.getTemplateHelper();
          if (th != null)
          {
            // exclude default template nodes
            String templateType = th.getTemplateGroup().getType();
            // Nodes whose template group type is "default" in any letter case are left out of the
            // list.
            if (templateType != null && templateType.equalsIgnoreCase("default"))
              continue;
          }
          functionTemp.add(specNode);
      }
      function = functionTemp;

      searchableList.setElements(function);
      searchableList.setSelectedItem(spec.getDefaultSelection());
    }
  }

  private JTabbedPane buildEditorTabs(Documentation documentation, JPanel editorTabs)
  {
    // The editor goes in tab 0 and the help in tab 1; the listener below sets the title of tab 1
    // by index, so that order must stay.
    final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    tabs.addTab(OLAPArb.getString("EXPRESSION_EDITOR_EDITOR_TAB_TITLE"), editorTabs);
    // With no key the plain help title is used; otherwise the key is formatted into the title.
    if (documentation.getKey() == null)
    {
      tabs.addTab(OLAPArb.getString("EXPRESSION_EDITOR_HELP_TAB_TITLE0"), documentation);
    }
    else
    {
      tabs.addTab(OLAPArb.format("EXPRESSION_EDITOR_HELP_TAB_TITLE1",
          documentation.getKey()), documentation);
    }
    // Each TITLE_PROPERTY change on the documentation renames the help tab with the new value.
    documentation.addPropertyChangeListener("TITLE_PROPERTY",
      new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent evt)
        {
          tabs.setTitleAt(1, OLAPArb.format("EXPRESSION_EDITOR_HELP_TAB_TITLE1",
              (String) evt.getNewValue()));
        }
      });
    return tabs;
  }

  private JTabbedPane buildTreeTabs(SpecJTree functionTree, ParseJTree parseTree)
  {
    // The spec tree is the first tab and the parse tree the second, each in its own scroll pane.
    JScrollPane functionScroll = new JScrollPane(functionTree);
    JScrollPane parseScroll = new JScrollPane(parseTree);
    JTabbedPane tabs = new JTabbedPane();
    tabs.add(OLAPArb.getString("EXPRESSION_EDITOR.EXPRESSIONTREE"), functionScroll);
    tabs.add(OLAPArb.getString("EXPRESSION_EDITOR.PARSETREE"), parseScroll);
    return tabs;
  }

  private JComponent buildLeftSplit(JComponent treeTabs, SearchableList searchableList)
  {
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeTabs, searchableList);
    splitPane.setDividerSize(dividerSize);
    // The start position comes from LEFT_DIVIDER_POSITION, default 200; a value that is not an
    // integer makes Integer.parseInt throw NumberFormatException.
    splitPane.setDividerLocation(Integer.parseInt(props.getProperty(
      SyntaxBuilderProperty.LEFT_DIVIDER_POSITION, "200")));
    splitPane.setOneTouchExpandable(true);
    // Each divider move is written back to props as text, so a drag to 180 stores "180" and a
    // panel built later from the same props starts there.
    splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
      new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent evt)
        {
          props.setProperty(SyntaxBuilderProperty.LEFT_DIVIDER_POSITION, String.valueOf(evt.getNewValue()));
        }
      });
    return splitPane;
  }

  private JSplitPane buildMainSplit(JComponent leftSplit, JComponent docSelectorSplit)
  {
    // Zero minimum sizes let the divider reach either edge and hide a side fully.
    leftSplit.setMinimumSize(new Dimension(0,0));
    docSelectorSplit.setMinimumSize(new Dimension(0,0));
    JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
      leftSplit, docSelectorSplit);
    mainPane.setDividerSize(dividerSize);
    // One-touch buttons are on unless ONETOUCH_EXPANDABLE is present and not "true"; the divider
    // starts at CENTER_DIVIDER_POSITION, default 250.
    mainPane.setOneTouchExpandable(
      Boolean.parseBoolean(props.getProperty(SyntaxBuilderProperty.ONETOUCH_EXPANDABLE,
          Boolean.toString(true))));
    mainPane.setDividerLocation(Integer.parseInt(
      props.getProperty(SyntaxBuilderProperty.CENTER_DIVIDER_POSITION, "250")));
    mainPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
      new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent evt)
        {
          props.setProperty(SyntaxBuilderProperty.CENTER_DIVIDER_POSITION, String.valueOf(evt.getNewValue()));
        }
      });
    return mainPane;
  }

  public String getSyntax()
  {
    return editor.getSyntax();
  }

  public boolean isSyntaxValid() throws SQLException, IOException
  {
    return editor.isSyntaxValid();
  }

  public void addSyntaxChecker(SyntaxChecker checker)
  {
    editor.addSyntaxChecker(checker);
  }

  /**
   * Same text as getSyntax.
   */
  public String getText()
  {
    return getSyntax();
  }

  public void setText(String text)
  {
    // REPLACEALL mode puts the given text in place of all current editor text rather than
    // inserting at the caret.
    editor.insertSyntax(new TemplateData(text, TemplateData.Mode.REPLACEALL), null, false);
  }

  /**
   * Returns the template matching the first node of the parse tree.
   * @return Template, or null if none matches
   * @throws SQLException
   * @throws IOException
   */
  public  Template getMatchingTemplate() throws SQLException, IOException
  {
    // Only the first top-level node of the parse tree is matched against the spec. The result is
    // null when the tree is empty, when no spec node matches, or when the match has no template
    // helper.
    ParseNode parseRoot = (ParseNode)editor.getParseTreeModel().getRoot();
    if ((parseRoot != null) && (parseRoot.getChildCount() != 0))
    {
      ParseNode parse = (ParseNode) parseRoot.getFirstChild();
      SpecTreeNode matchingNode = spec.findMatchingNode(parse);
      if (matchingNode != null && matchingNode.getTemplateHelper() != null)
      {
        return matchingNode.getTemplateHelper().getTemplate();
      }
    }
    return null;
  }

    /**
     * Only the editor, the template area, the list and the spec tree follow this state; the parse
     * tree and the documentation are not changed here.
     */
    public void setEnabled(boolean value)
    {
      super.setEnabled(value);
      editor.setEnabled(value);
      if (templateContainer != null){
        templateContainer.setEnabled(value);
      }
      if (searchableList != null){
        searchableList.setEnabled(value);
      }
      if (tree != null){
        tree.setEnabled(value);
      }
    }

  public void addCodeEditorTextListener (CodeEditorTextListener codeEditorTextListener)
  {
      editor.addCodeEditorTextListener(codeEditorTextListener);
  }

  public void removeCodeEditorTextListener (CodeEditorTextListener codeEditorTextListener)
  {
      editor.removeCodeEditorTextListener(codeEditorTextListener);
  }

  /**
   * Keeps every nested component at the panel's enabled state, including ones added after
   * setEnabled was called.
   */
  private class TemplateContainerPanel extends JPanel
  {
    public TemplateContainerPanel()
    {
      super(new BorderLayout(0, 0));
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
      super.addImpl(comp, constraints, index);
      // A template added while the panel is disabled is disabled at once instead of showing as
      // active.
      setComponentsEnabled(this, this.isEnabled());
    }

    public void setEnabled(boolean b)
    {
      super.setEnabled(b);
      setComponentsEnabled(this, b);
    }

    /**
     * Walks depth first, setting each component's children before the component itself.
     */
    private void setComponentsEnabled(Container thisContainer, boolean b)
    {
      Component[] comps = thisContainer.getComponents();
      for (int i = 0; i < comps.length; i++)
      {
        if (comps[i] instanceof Container)
        {
          setComponentsEnabled((Container) comps[i], b);
        }
        comps[i].setEnabled(b);
      }
    }
  }
}
