/*
 * Provides a plain PL/SQL text editor panel with line highlighting and a line-number gutter, read
 * and filled through the expression editor interface; unlike the OLAP DML panel it has no compile
 * button and needs no database connection.
 */
package oracle.olap.cube.panels.buildspecifications;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class PLSQLExpressionEditorPanel extends JPanel implements CubeBuildSpecificationExpressionEditor
{
  private BasicEditorPane editorPane = EditorFactory.createIdeEditorPane();

  public PLSQLExpressionEditorPanel()
  {
    init();
  }

  private void init()
  {
    // The document is created with the name template.plsql; the panel sets no language support of
    // its own.
    BasicDocument document = new BasicDocument("template.plsql");
    this.setLayout(new BorderLayout(5,5));

    this.setPreferredSize(new Dimension(200, 200));
    this.editorPane.setDocument(document);
    this.editorPane.installPlugin(new LineHighlightPlugin());
    LineGutterPlugin lineGutterPlugin = new LineGutterPlugin();
    this.editorPane.installPlugin(lineGutterPlugin);

    JScrollPane scrollPane =
      new JScrollPane(this.editorPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Placing the gutter in the row header keeps the line numbers aligned with the text while
    // scrolling.
    scrollPane.setRowHeaderView(lineGutterPlugin);
    this.add(scrollPane, BorderLayout.CENTER);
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
