/*
 * Shows a calculated measure's expression in a read-only, syntax-highlighted editor below the
 * description rows of the base dialog. The base constructor calls the two overridden hooks during
 * super(measure), so the editor is built and laid out before this constructor's own body runs.
 */
package oracle.olap.measure;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.syntaxbuilder.olapihelpers.language.OLAPILanguageModule;

public class CalculatedMeasureDetailsDialog extends MeasureDetailsDialog
{
  /**
   * Assigned inside initComponents while the superclass constructor runs, so it must keep having
   * no initializer; an explicit one would run after super() and reset the field.
   */
  private BasicEditorPane textArea;  
  
  public CalculatedMeasureDetailsDialog(Measure measure)
  {
    super(measure);
    // Runs after the base constructor has set its 300x150 minimum, so this larger minimum wins and
    // leaves room for the expression pane.
    setMinimumSize(new Dimension(400,250));
  }

  protected void initComponents()
  {
    super.initComponents();
    textArea = new BasicEditorPane();
    BasicDocument doc = new BasicDocument();
    // The editor gets the OLAP expression language support, so the expression text is highlighted
    // as that file type.
    doc.setLanguageSupport(OLAPILanguageModule.createSupportForFileType("olapexp"));
    
    textArea.setDocument(doc);
    textArea.setText(getMeasure().getExpression());
    textArea.setEditable(false);
  }
  
  protected int layoutDescriptionFields()
  {
    // The base rows fill grid rows 0 to col - 1, so the expression pane goes into row col and
    // spans both columns. Its 0.5 weights let it take the extra space when the dialog grows.
    int col = super.layoutDescriptionFields();
      
    JScrollPane jScrollPane = new JScrollPane( textArea);
    TitledBorder panelTitle =
     BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_CALCULATED_MEASURE_EXPRESSION"));
    panelTitle.setTitleJustification(TitledBorder.LEFT);
    panelTitle.setTitleColor(Color.black);
    jScrollPane.setBorder(panelTitle);
    add(jScrollPane, new GridBagConstraints(0, col, 2, 1, 0.5, 0.5
                                      ,GridBagConstraints.CENTER
                                      ,GridBagConstraints.BOTH
                                      ,new Insets(5, 5, 0, 0), 0, 0));      
    // Returns the next free row so that layoutOKButton places the OK button below the expression.
    col++;
    return col;
  }
}
