/*
 * Shows a template editing panel for the syntax under the cursor in the bottom margin of a code
 * editor, or in a container given at construction. When a token is selected, tokenSelected finds
 * the matching spec node, loads the parse node into that node's template GUI and shows the panel
 * through displayPanel; edits in the GUI come back through the syntax listener, which formats the
 * syntax and inserts it through ihandler. The cached helper, gui and templatePanel are shared by
 * every path, and getGui is the only place that replaces the helper and gui. bottomMargin must be
 * set, by the three-argument constructor or by install, before any panel is shown.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.OLAPArb;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.SyntaxListener;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.app.templates.templatedialog.TemplateHelperListener;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandlerPopup;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;


public class TemplateHandlerEmbedEditorPlugin
  extends TemplateHandlerPopup
  implements EditorPlugin
{
  /**
   * True only while the syntax listener is inserting; tokenSelected does nothing while it is set.
   */
  private boolean ignoreTokenSelection = false;

  private static final Logger LOG =
    Logger.getLogger(TemplateHandlerEmbedEditorPlugin.class.getName());

  /**
   * A single WRAP mode, so insertNode(node) always passes the one-mode check in insertNode(node,
   * modes) and reaches the superclass.
   */
  private static final TemplateData.Mode [] EMBEDINSERT =
    new TemplateData.Mode [] { TemplateData.Mode.WRAP };

  private oracle.ide.ceditor.CodeEditor editor;
  private Container bottomMargin;
  private JPanel templatePanel;
  private JPanel defaultPanel;
  private TemplateGUI gui;
  private TemplateHelper helper;

  /**
   * Each GUI syntax change is wrapped as OK-mode data, formatted and inserted; the finally block
   * clears the flag even when formatting or insertion throws.
   */
  private final SyntaxListener listener = new SyntaxListener() {
    public void syntaxChanged(Object source, String syntax)
    {
      ignoreTokenSelection = true;
      try {
        TemplateData td = new TemplateData(syntax, TemplateData.Mode.OK);
        td = formatTemplateData(td);
        LOG.finest(String.format("insert [%s] on change of [%s]",
            td.getSyntax(), source));
        ihandler.insertSyntax(td, null, false);
      } finally {
        ignoreTokenSelection = false;
      }
    }
  };

  /**
   * When the helper reinitializes, the panel is removed and both the helper and the GUI are
   * released, so the next getGui call builds new ones.
   */
  private final TemplateHelperListener reinitListener = new TemplateHelperListener() {
    public void helperReinitialized() {
      if (helper != null) {
        remove();
        helper.removeTemplateHelperListener(reinitListener);
        helper = null;
      }

      if (gui != null) {
        gui.removeSyntaxListener(listener);
        gui.dispose();
        gui = null;
      }
    }
  };

  /**
   * Leaves bottomMargin unset; install must run before a panel is displayed.
   */
  public TemplateHandlerEmbedEditorPlugin(InsertionHandlerEditorPlugin insHandler,
                                          Spec specification) {
    super(insHandler, specification, Ide.getMainWindow());
  }

  public TemplateHandlerEmbedEditorPlugin(InsertionHandlerEditorPlugin insHandler,
                                          Spec specification, Container container)
  {
    super(insHandler, specification, Ide.getMainWindow());
    this.bottomMargin = container;
  }

  /**
   * Only one-element mode arrays act: a lone OK is ignored and any other single mode goes to the
   * superclass; empty or longer arrays do nothing.
   */
  public void insertNode(SpecTreeNode node, TemplateData.Mode [] modes)
  {
    if (modes.length == 1)
    {
      if (modes[0] == TemplateData.Mode.OK)
        return;
      else
        super.insertNode(node, modes);
    }
  }

  public void callDefaultTemplate()
  {
    JPanel oldPanel = templatePanel;
    templatePanel = createDefaultPanel();
    displayPanel(oldPanel, templatePanel);
  }

  public TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode [] modes)
    throws SQLException, IOException
  {
    return callTemplate(node, modes, true);
  }

  /**
   * Returns null for a null or non-insertable node. A node with a helper shows its GUI panel and
   * returns the GUI's syntax in the first requested mode if the helper supports any of them,
   * otherwise in REPLACE mode. In that case modes must be non-empty. The panel is displayed later
   * on the event thread, while the syntax is returned at once. A node without a helper returns its
   * raw template.
   */
  private TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode [] modes,
                                    boolean checkFunction)
    throws SQLException, IOException
  {
    TemplateData ret = null;
    if (node != null && node.isInsertable())
    {
      final TemplateHelper helper = node.getTemplateHelper();
      if (helper != null)
      {
        LOG.finest(String.format("Inserting template node %s", node));
        TemplateGUI gui = getGui(helper, checkFunction);
        gui.setValueMap(createValueMap());

        JPanel oldPanel = templatePanel;
        templatePanel = buildPanel(gui, helper.getTitle(), modes);
        displayPanel(oldPanel, templatePanel);

        TemplateData templateData = null;
        if (helper.availableModes(modes).length > 0)
          templateData = gui.getSyntax(modes[0]);
        else
          templateData = gui.getSyntax(TemplateData.Mode.REPLACE);
        ret = formatTemplateData(templateData);
        if (ret != null)
          LOG.finest(String.format("Inserting syntax %s", ret.getSyntax()));
      }
      else
      {
        LOG.finest(String.format("Inserting node %s", node));
        ret = new TemplateData(node.getTemplate());
      }
    }
    return ret;
  }

  /**
   * Display the new panel using Swing Thread
   * 
   * @param oldPanel
   * @param panel
   */
  private void displayPanel(final JPanel oldPanel, final JPanel panel)
  {
    // All margin changes run on the Swing event thread; removeAll clears whatever panel was shown
    // before.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        bottomMargin.removeAll();
        if (editor != null)
        {
          editor.addComponentToMargin(panel,
              oracle.ide.ceditor.CodeEditor.MarginLocation.BOTTOM);
        }
        else
        {
          bottomMargin.add(panel, BorderLayout.SOUTH);
        }

        boolean enabled = bottomMargin.isEnabled();
        bottomMargin.setEnabled(enabled);

        // Unlike remove, this assumes bottomMargin already has a parent.
        bottomMargin.getParent().validate();
        // Hiding and re-showing the panel makes Swing lay it out and paint it again.
        panel.setVisible(false);
        panel.setVisible(true);
      }
    });
  }

  public void syntaxClicked(MouseEvent inMouseEvent, ParseNode inNode) {
  }

  /**
   * The spec node comes from the argument, or else from matching the parse node against the spec.
   * The parse node is loaded with the whole syntax when its replace offset equals the selection
   * offset, or with its own span when that span lies inside the syntax. For example, with syntax
   * length 10, offset 2 and span 4 to 7, it gets substring(4, 7). A span starting at 0 with a
   * different offset loads nothing, but the edit panel is still shown.
   */
  public void tokenSelected(String token, int offset, ParseNode inNode,
                            SpecTreeNode inSpecNode)
  {
    if (inNode != null && !ignoreTokenSelection)
    {
      SpecTreeNode specNode = (inSpecNode == null) ? spec
          .findMatchingNode(inNode) : inSpecNode;
      if (specNode != null)
      {
        final TemplateHelper helper = specNode.getTemplateHelper();
        if (helper != null)
        {
          TemplateGUI gui = getGui(helper, false);
          try
          {
            String currentSyntax = ihandler.getSyntax();

            int replaceOffset = inNode.getReplaceOffset();
            int replaceEnd = inNode.getReplaceEnd();
            if (replaceOffset == offset)
            {
              gui.loadParseNode(inNode, currentSyntax);
            }
            else if (replaceOffset > 0 &&
                     replaceEnd <= currentSyntax.length())
            {
              gui.loadParseNode(inNode,
                currentSyntax.substring(replaceOffset, replaceEnd));
            }
            // checkFunction is false, so the GUI loaded just above is kept rather than rebuilt.
            callTemplate(specNode, EDITBUTTONS, false);
          }
          catch (Throwable e)
          {
            // Any failure while loading or showing the panel is logged and leaves the previous
            // panel in place.
            LOG.log(Level.SEVERE, "loadParseNode failed!", e);
          }
        }
      }
      else
      {
        // No matching spec node: show the not-found panel
        if (inNode != null)
        {
          JPanel oldPanel = templatePanel;
          templatePanel = buildTemplateNotFoundPanel();
          displayPanel(oldPanel, templatePanel);
        }
      }
    }
    else if (!ignoreTokenSelection)
    {
      // Reached when there is no parse node and selections are not being ignored. Non-empty syntax
      // shows the default panel; null or empty syntax removes the panel.
      String elementStr = ihandler.getSyntax();
      if(elementStr != null && !elementStr.equalsIgnoreCase(""))
      {
        JPanel oldPanel = templatePanel;
        templatePanel = createDefaultPanel();
        displayPanel(oldPanel, templatePanel);
      }
      else
      {
        remove();
      }
    }
  }

  /**
   * Remove the panel from the bottom margin view
   */
  private void remove()
  {
    if (templatePanel != null)
    {
      bottomMargin.remove(templatePanel);
      if (bottomMargin.getParent() != null)
        bottomMargin.getParent().validate();
      templatePanel = null;
    }
  }

  public void insertNode(SpecTreeNode node)
  {
    insertNode(node, EMBEDINSERT);
  }

  /**
   * Replaces any container given at construction with the editor's fixed bottom margin, and makes
   * displayPanel add panels through the editor.
   */
  public void install(oracle.javatools.editor.BasicEditorPane editorPane) {
    editor = oracle.ide.ceditor.CodeEditor.getCodeEditor(editorPane);
    bottomMargin = (Container) editor.getFixedBottomMargin();
  }

  public void deinstall(oracle.javatools.editor.BasicEditorPane editorPane) 
  {
  }

  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
  }

  /**
   * Reuses the cached GUI unless the helper differs or, when checkFunction is set, the GUI's
   * current syntax contains a function node below its root. The parse goes into a dummy root whose
   * first child is the top expression. The breadth-first walk skips that top node and stops at the
   * first descendant typed FUNCTION. Any parse error is swallowed, leaving the cached GUI in use.
   */
  private TemplateGUI getGui(TemplateHelper tg, boolean checkFunction) {
    TemplateGUI x = null;
    boolean functionNode = false;

    // Recreate the GUI when the current syntax contains a nested function
    if (gui != null && checkFunction) {
      try {
        String sT = gui.getSyntax();
        SyntaxParser sp = spec.getSyntaxParser();
        ParseNode p = new ParseNode();
        ParseNode rNode = null;
        if (sp.parseSyntax(sT, p) && p.getChildCount() > 0)
          rNode = (ParseNode) p.getChildren().get(0);
        
        if (rNode != null) {
          Enumeration e = rNode.breadthFirstEnumeration();
          if (e.hasMoreElements())
            e.nextElement();
          while (e.hasMoreElements()) {
            String type = ((ParseNode)e.nextElement()).getType();
            if (Type.FUNCTION.toString().equals(type)) {
              functionNode = true;
              break;
            }
          }
        }
      } catch (Exception ex) {
        // ignore it
      }
    }

    // The reinit listener moves from the old helper to the new one, and the old GUI loses the
    // syntax listener before disposal so it can no longer insert.
    if (tg != helper || functionNode) {
      if (helper != null)
        helper.removeTemplateHelperListener(reinitListener);
      helper = tg;
      helper.addTemplateHelperListener(reinitListener);

      if (gui != null) {
        gui.removeSyntaxListener(listener);
        gui.dispose();
      }
      gui = tg.getGUI(false);
      gui.addSyntaxListener(listener);
    }
    x = gui;

    return x;
  }

  /**
   * Null data or null syntax gives null. The formatted syntax is used only if the parser accepts
   * it; otherwise the data is returned unformatted.
   */
  private TemplateData formatTemplateData(TemplateData templateData) {
    TemplateData ret = null;
    if (templateData != null && templateData.getSyntax() != null) {
      String formattedSyntax = spec.getSyntaxParser().formatSyntax(
        templateData.getSyntax());
      if (spec.getSyntaxParser().parseSyntax(formattedSyntax, null))
        ret = new TemplateData(formattedSyntax, templateData);
      else
        ret = templateData;
    }
    return ret;
  }

  /**
   * Builds a bold title, 1.2 times the label font size (12 pt becomes 14.4 pt), above the GUI
   * component.
   */
  private JPanel buildPanel(TemplateGUI tGUI, String title,
                            TemplateData.Mode [] modes)
  {
    // If the editor contents equal the selection, contents is set to null.
    String selection = ihandler.getSelection();
    String contents = ihandler.getSyntax();
    // Drop contents that are the same as the selection
    if(contents != null && contents.equals(selection))
      contents = null;
    final TemplateGUI gui = tGUI;

    java.util.Map<String, String> values = new HashMap<String, String>(2);
    values.put("selection", selection);
    values.put("contents", contents);

    JPanel panel = new JPanel(new BorderLayout(0, 0));

    // Use the template title as the heading of the panel
    JLabel titleLabel = new JLabel(title);
    Font font = titleLabel.getFont();
    titleLabel.setFont(font.deriveFont(Font.BOLD, (float)
      (font.getSize() * 1.2)));
    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    panel1.add(titleLabel);
    panel.add(panel1, BorderLayout.NORTH);
    panel.add(gui.getComponent(), BorderLayout.CENTER);
    
    // When more than one mode is given, the user selects the action to be
    // taken with a button for each available mode.
    if (modes.length > 1)
    {
      JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      panel.add(panel2, BorderLayout.SOUTH);
      for (final TemplateData.Mode nextMode : modes)
      {
        final AbstractAction action = new AbstractAction(nextMode.toString()) {
          {
            // Each action stores its own mode, so each button inserts the syntax in the mode it
            // names.
            putValue("mode", nextMode);
          }

          public void actionPerformed(ActionEvent e) {
            try {
              TemplateData.Mode mode = (TemplateData.Mode) getValue("mode");
              TemplateData data = gui.getSyntax(mode);
              ihandler.insertSyntax(formatTemplateData(data));
              // After a successful insertion the panel is removed; a failure is logged and the
              // panel stays.
              remove();
            } catch (Throwable x) {
              LOG.log(Level.SEVERE, x.getMessage(), x);
            }
          }
        };

        JButton b = new JButton(action);
        panel2.add(b);
      }
    }
    return panel;
  }

  /**
   * Uses the spec's "notfound" template GUI if there is one, which also makes it the cached GUI;
   * otherwise shows a bold localized message.
   */
  private JPanel buildTemplateNotFoundPanel()
  {
    TemplateGUI tGUI = null;
    JPanel panel = null;
    SpecTreeNode templateNotFoundNode = spec
        .findByTemplateType("notfound");
    if (templateNotFoundNode != null)
    {
      tGUI = getGui(templateNotFoundNode.getTemplateHelper(), false);
      panel = new JPanel(new BorderLayout(0, 0));
      panel.add(tGUI.getComponent(), BorderLayout.CENTER);
    }
    else
    {
      JLabel titleLabel = new JLabel(OLAPArb.getString("TEMPLATE_NOT_FOUND")); 
      Font font = titleLabel.getFont();
      titleLabel.setFont(font.deriveFont(Font.BOLD, (float)
        (font.getSize() * 1.2)));

      panel = new JPanel(new BorderLayout());
      panel.add(titleLabel, BorderLayout.CENTER);
    }
    return panel;
  }

  /**
   * Through getGui, a "default" template becomes the active GUI, so its edits also flow through
   * the syntax listener.
   */
  private JPanel createDefaultPanel()
  {
    // The label panel is built once and reused; a template-based panel is rebuilt on every call so
    // it holds the component of the current GUI.
    SpecTreeNode defaultNode = spec.findByTemplateType("default");
    if (defaultPanel == null || defaultNode != null)
    {
      if (defaultNode != null)
      {
        TemplateGUI tGUI = getGui(defaultNode.getTemplateHelper(), false);
        defaultPanel = new JPanel(new BorderLayout(0, 0));
        defaultPanel.add(tGUI.getComponent(), BorderLayout.CENTER);
      }
      else
      {
        defaultPanel = new JPanel(new BorderLayout());
        JLabel titleLabel = new JLabel(
            OLAPArb.getString("SELECT_TEMPLATE_INSTRUCTIONS"));
        Font font = titleLabel.getFont();
        titleLabel.setFont(font.deriveFont(Font.BOLD, (float)
          (font.getSize() * 1.2)));
        defaultPanel.add(titleLabel, BorderLayout.CENTER);
      }
    }
    return defaultPanel;
  }

  /**
   * This value changes as soon as a panel is built, before displayPanel has shown it, and is null
   * after remove.
   */
  public JPanel getTemplatePanel()
  {
    return templatePanel;
  }

}
