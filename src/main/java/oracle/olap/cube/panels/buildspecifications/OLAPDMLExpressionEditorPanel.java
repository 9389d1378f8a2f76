/*
 * Provides an OLAP DML editor panel with a compile button that checks the typed code against the
 * analytic workspace given by owner and name. Compiling wraps the text in a temporary program in
 * that workspace, drops any earlier copy, recreates and compiles it, and then shows either the
 * compiler's messages or a success note. The workspace is attached for the check only if it was
 * not attached already, and only in that case is it detached afterwards. getText and setText
 * expose the editor content to the cell editor that opens this panel.
 */
package oracle.olap.cube.panels.buildspecifications;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.button.ButtonBar;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.DMLObject;
import oracle.olap.dml.editor.language.OLAPDMLLanguageSupport;

public final class OLAPDMLExpressionEditorPanel extends JPanel implements CubeBuildSpecificationExpressionEditor
{
  private String owner;
  private String analyticWorkspace;
  /**
   * Used for every statement the compile button runs; this panel never opens or closes it.
   */
  private Connection conn;
  private BasicEditorPane editorPane = EditorFactory.createIdeEditorPane();
  private final static Logger LOGGER = 
      Logger.getLogger(OLAPDMLExpressionEditorPanel.class.getName());
  
  public OLAPDMLExpressionEditorPanel(Connection conn, String owner, String analyticWorkspace)
  {
    this.conn = conn;
    this.owner = owner;
    this.analyticWorkspace = analyticWorkspace;
    init();
  }
  
  private void init()
  {
    final BasicDocument document = new BasicDocument();
    document.setLanguageSupport(new OLAPDMLLanguageSupport());
    this.setLayout(new BorderLayout(5,5));
    this.setPreferredSize(new Dimension(200, 200));
    
    final ActionListener btnOKListener = new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        boolean wasAttached = false;
        // Example: owner OWN and workspace AW1 give OWN.AW1, and the program is then addressed as
        // OWN.AW1!__AWM_TEMP_PROGRAM.
        String analyticWorkspaceFullName =
        OLAPDMLExpressionEditorPanel.this.owner+"."+OLAPDMLExpressionEditorPanel.this.analyticWorkspace;
        String analyticWorkspaceName = OLAPDMLExpressionEditorPanel.this.analyticWorkspace;
        try
        {
          String attached = 
          DatabaseUtils.ExecuteSPL(OLAPDMLExpressionEditorPanel.this.conn,"show aw(ATTACHED '"+analyticWorkspaceFullName+"')");
          // Any reply other than yes, ignoring case, counts as not attached, which leads both to
          // the attach here and to the detach in the finally block.
          wasAttached = (attached.equalsIgnoreCase("yes")?true:false);
          if (!wasAttached)
          {
            DMLObject.runDML(OLAPDMLExpressionEditorPanel.this.conn,"ATTACH_AW_RO_FIRST",
            analyticWorkspaceFullName);
          }
          String text = OLAPDMLExpressionEditorPanel.this.editorPane.getText();
          String tempProgName = "__AWM_TEMP_PROGRAM";
          // The definition is a define header naming the program, followed by the program keyword,
          // the editor text and end, each on its own line.
          StringBuffer sb = new StringBuffer();
          sb.append("define ");
          sb.append(analyticWorkspaceFullName);
          sb.append("!");
          sb.append(tempProgName);
          sb.append(" program");
          sb.append("\nprogram\n");
          sb.append(text);
          sb.append("\nend");
          DMLObject dmlObject = 
          new DMLObject(OLAPDMLExpressionEditorPanel.this.conn,analyticWorkspaceFullName,tempProgName,sb.toString());
          // Nothing here drops the program after compiling, so one from an earlier click is still
          // present and is removed before being created again.
          if (dmlObject.isExists())
          {
            // Drop Existing Program.
            dmlObject.drop();
          }
          // Create new Program.
          dmlObject.create();
          // Copy the editor text into the temporary program.
          StringBuffer temp = new StringBuffer("cns ");
          // The editor text is read again and joined to the program path and keywords by
          // semicolons, giving for example OWN.AW1!__AWM_TEMP_PROGRAM;PROGRAM;<text>;end; after
          // the cns prefix.
          temp.append(analyticWorkspaceFullName+"!"+tempProgName+";PROGRAM;");
          temp.append(OLAPDMLExpressionEditorPanel.this.editorPane.getText());
          temp.append(";end;");
          DatabaseUtils.ExecuteSPL(OLAPDMLExpressionEditorPanel.this.conn, temp.toString());
          String errorText = dmlObject.compile();
          // An empty string from compile means success; any text at all is treated as compiler
          // output.
          if (errorText.length() >0)
          {
            // replace matches the prefix as literal text. It uses the workspace name
            // without the owner and swaps the program prefix in messages for a localized label.
            errorText = errorText.replace(analyticWorkspaceName+"!__AWM_TEMP_PROGRAM PROGRAM:",
                OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_OLAPDML_COMMAND_LABEL"));
            String title = OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE");
            MessageDialog.error(Ide.getMainWindow(), errorText, title, null);
          }
          else
          {
            String title = OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_SUCCESS_TITLE");
            String msg = OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_SUCCESS_MSG");
            MessageDialog.information(Ide.getMainWindow(), msg, title, null);
          }
        }
        catch (SQLException se)
        {
          // The log message is the top stack frame, and the dialog falls back to the exception
          // class name when the message is null or empty.
          LOGGER.log(Level.WARNING, se.getStackTrace()[0].toString(), se);
          String title = OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE");
          String msg = se.getLocalizedMessage();
          if (msg == null || msg.length() == 0)
          {
            msg = se.getClass().toString();
          }
          MessageDialog.error(Ide.getMainWindow(), msg, title, null);
        }
        catch (IOException ie)
        {
          LOGGER.log(Level.WARNING, ie.getStackTrace()[0].toString(), ie);
          String title = OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_ERROR_TITLE");
          String msg = ie.getLocalizedMessage();
          if (msg == null || msg.length() == 0)
          {
            msg = ie.getClass().toString();
          }
          MessageDialog.error(Ide.getMainWindow(), msg, title, null);
        }
        finally
        {
          try
          {
            // Detach runs only when this click found the workspace unattached, which leaves a
            // workspace the session had already attached in place; a failure here is logged but
            // never shown to the user.
            if (!wasAttached)
            {
              DMLObject.runDML(OLAPDMLExpressionEditorPanel.this.conn,"DETACH_AW",analyticWorkspaceFullName); 
            }
          }
          catch (Exception ex)
          {
            LOGGER.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
          }
        }
      }
    };
    
    final JButton btnOK = new JButton();
    btnOK.addActionListener(btnOKListener);
    // The compile button sits alone in a button bar below the editor.
    ResourceUtils.resButton(btnOK, 
        OLAPArb.get("BUILD_SPECIFICATION_OLAPDML_EXPRESSION_COMPILE_LABEL"));
    ButtonBar myButtonBar = new ButtonBar();
    myButtonBar.add(btnOK);
    
    this.editorPane.setDocument(document);
    this.editorPane.installPlugin(new LineHighlightPlugin());
    LineGutterPlugin lineGutterPlugin = new LineGutterPlugin();
    this.editorPane.installPlugin(lineGutterPlugin);
    JScrollPane scrollPane = new JScrollPane(this.editorPane, 
    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The line-number gutter is the scroll pane's row header, so it scrolls vertically together
    // with the text.
    scrollPane.setRowHeaderView(lineGutterPlugin);
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(myButtonBar, BorderLayout.SOUTH);
  }

  public String getText()
  {
    return this.editorPane.getText();
  }

  public void setText(String text)
  {
    this.editorPane.setText(text);
  }
}
