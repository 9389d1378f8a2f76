/*
 * A confirmation panel for dropping a calculated measure. Besides the dependencies table from
 * ConfirmDropMeasurePanel, it lists the measures that CalcReferences reports as references. The
 * constructor builds a schema and a syntax parser for the owner over the given connection and
 * looks up the cube and the measure in the workspace. references is set only when both are found;
 * otherwise the references table stays empty. initComponents then fills the table model, and
 * layoutComponents replaces the panel's content with notification labels and a vertical split of
 * dependencies above references.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.calcs.ReferencesTableModel;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

public class ConfirmDropCalculatedMeasurePanel extends ConfirmDropMeasurePanel {

  private GenericTable referencesTable;
  private ReferencesTableModel referencesTableModel;

  private List<Measure> references;

  public ConfirmDropCalculatedMeasurePanel(String measureName, String cubeName, AnalyticWorkspace workspace,
                                           String owner, List<Measure> dependencies, Connection connection) {
    // The dependencies and the measure name go to the superclass and are read back later through
    // getDependencies and getMeasureName.
    super(dependencies, measureName);

    Database db = new DatabaseImpl();
    db.setConnection(connection);

    Properties props = new Properties();
    // The owner becomes the SCHEMA property, which populateSchema and the parser both receive.
    props.setProperty("SCHEMA", owner);

    Schema schema = SyntaxBuilderLauncher.populateSchema(null, props, null, db);

    OLAPISyntaxParser parser = new OLAPISyntaxParser(schema, props); 
    
    Cube cube;    
    Measure measure;    
    
    // Assignments inside the condition are short-circuited, so findMeasure runs only when the cube
    // is found. If either lookup returns null, references stays null.
    if ((cube = workspace.getCube(cubeName)) != null && (measure = cube.findMeasure(measureName)) != null)
      references = CalcReferences.getReferences(measure, parser, workspace);        

    // references must be set before this call, because populateTable reads it.
    initComponents();
    layoutComponents();
  }

  /**
   * Sets up the private data members of this dialog. Handles the creation of components including all miscellaneous configuration
   * methods, but does not add anything to the dialog.
   */
  private void initComponents() {
    referencesTableModel = new ReferencesTableModel();
    referencesTable = new GenericTable(referencesTableModel);
    setupReferencesTable();
    populateTable();
  }


  /**
   * Six columns are configured: the first five at 100 pixels each and the expression column at
   * 385, 885 in total. With auto-resize off these widths are kept, and the scroll pane handles any
   * overflow.
   */
  private void setupReferencesTable() {
    referencesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    referencesTable.setColumnSelectorAvailable(false);
    referencesTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    referencesTable.getColumnModel().getColumn(1).setPreferredWidth(100);
    referencesTable.getColumnModel().getColumn(2).setPreferredWidth(100);
    referencesTable.getColumnModel().getColumn(3).setPreferredWidth(100);
    referencesTable.getColumnModel().getColumn(4).setPreferredWidth(100);
    referencesTable.getColumnModel().getColumn(5).setPreferredWidth(385);
  }

  /**
   * Adds the notification labels and the dependencies/references split pane to the panel.
   */
  private void layoutComponents() {    

    // Whatever the superclass laid out is discarded and the whole panel is rebuilt here.
    this.removeAll();
    this.setLayout(new GridBagLayout());
    int x = 0;
    int y = 0;
    int height = 1;
    this.add(new JLabel(OLAPArb.format("DROP_MEASURE_NOTIFICATION",getMeasureName())), new GridBagConstraints(x, y, 1, height, 0, 0, GridBagConstraints.EAST,
                                             GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    y++;
  
    // The dependencies label is added only when there are dependencies. y therefore puts the split
    // pane in row 1 when there are none and in row 2 otherwise.
    if(!getDependencies().isEmpty()) {
        this.add(new JLabel(OLAPArb.getString("DROP_MEASURE_DEPENDENCIES_NOTIFICATION")), new GridBagConstraints(x, y, 1, height, 0, 0, GridBagConstraints.EAST,
                                                                                                                 GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        y++;    
    }
    JSplitPane referencesPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);         
    JScrollPane scrollPane = new JScrollPane(getDependenciesTable());
    ComponentWithTitlebar titledPane = new ComponentWithTitlebar();
    titledPane.setLabel(new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB")));
    titledPane.setComponent(scrollPane);    
    JScrollPane referencesScrollPane = new JScrollPane(referencesTable);
    ComponentWithTitlebar referencesTitledPane = new ComponentWithTitlebar();
    referencesTitledPane.setLabel(new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.REFERENCES_TAB")));
    referencesTitledPane.setComponent(referencesScrollPane);    
    
    // References go in the bottom half of the split and dependencies in the top half.
    referencesPane.add (referencesTitledPane, JSplitPane.BOTTOM);
    
    referencesPane.add(titledPane, JSplitPane.TOP);
    // Extra space is shared equally between the two halves, and the divider starts at 70 percent
    // of the height.
    referencesPane.setResizeWeight(0.5);
    referencesPane.setDividerLocation(.7);
    // Weights of 1.0 give the split pane all the extra space in the panel.
    this.add(referencesPane, new GridBagConstraints(x, y, 1, height, 1.0, 1.0, GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
  }

  private void populateTable() {
    // A null or empty references list leaves the table with no rows.
    if(references != null && !references.isEmpty())
        for(Measure reference:references){
            Object[] row;
            // Rows hold cube, name, description, short description, description again and
            // expression. DERIVED rows carry the expression, BASE rows use "" for it, and any
            // other type adds no row.
            if(reference.getType().equals("DERIVED"))
                row = new Object[]{reference.getCube().getName(), reference.getName(),
                                                  reference.getDescription(), reference.getShortDescription(),reference.getDescription(),reference.getExpression()
                                                 };
            else
                if (reference.getType().equals("BASE"))
                    row = new Object[]{reference.getCube().getName(),reference.getName(),reference.getDescription(),reference.getShortDescription(),reference.getDescription(),""};
                else // other measure types are not listed
                    continue;
            referencesTableModel.addRow (row);
        }
  }
}
