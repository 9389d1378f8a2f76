/*
 * Edits one calculated measure of a cube: its name, descriptions and measure expression. The
 * expression can be typed or built in a syntax-builder dialog. initMeasureData fills the fields
 * from the current child object and makes up a starting expression when there is none. commit
 * validates the name with the provider and copies the fields back to the measure. commitPanel then
 * adds the measure to the cube or passes a rename on to the cube's expressions. calcType follows
 * the last expression source: ADD by default, a matching template's type, or FREE_FORM.
 */
package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.ChildNameObjectEditorContext;
import oracle.olap.db.view.ChildObjectEditorPanel2;
import oracle.olap.measureexpression.MeasureExpressionBuilder;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

public class CubeCalculatedMeasureEditorPanel extends ChildObjectEditorPanel2<CubeCalculatedMeasure, Cube> {
    private static final Logger LOG = Logger.getLogger(CubeCalculatedMeasureEditorPanel.class.getName());
    /**
     * The type given to a generated starting expression, which adds two of the cube's measures.
     */
    private  static final String DEFAULT_TYPE = "ADD";
    private JLabel lblName         = new JLabel();
    /**
     * Written to the measure on commit; it's set from the measure, reset to ADD for a generated
     * expression, or changed by the expression dialog.
     */
    private String calcType        = DEFAULT_TYPE;
    private JLabel exprLabel       = new JLabel(OLAPArb.get("CUBE_CALCULATED_MEASURE_EXPRESSION"));
    private JTextPane exprTextEditor;
    private JButton btnExpEditor;
    private transient DBObjectProvider prov;
    /**
     * Holds measures whose last commit failed name validation, ordered by DBObjectComparator; a
     * later commit that succeeds removes the measure.
     */
    private transient TreeSet<CubeCalculatedMeasure> invalidMeasures =
        new TreeSet<CubeCalculatedMeasure>(new DBObjectComparator());

    public CubeCalculatedMeasureEditorPanel() {
        super("CubeCalculatedMeasureEditorPanel", "CALCULATED_MEASURE");
        this.lblName.setName("lblName");
        this.exprLabel.setName("exprLabel");
        this.layoutComponents();
    }

    /**
     * With no child object, every field is cleared and disabled. Otherwise the name is loaded with
     * the shared editing state set to 1, then reset to 0 before the expression fields are filled.
     */
    private void initMeasureData() {
        if (this.getChildObject() == null) {
            this.getNameField().setText("");
            this.lblName.setEnabled(false);
            this.getNameField().setEnabled(false);
            this.enableDescriptions(false);
            this.enableExpressEditor(false);

        } else {
            String name = this.getChildObject().getName();
            if (!this.invalidMeasures.contains(this.getChildObject())) {
            }

            // The shared context marks the name load as editing in progress (1) and then not in
            // progress (0) once the name and descriptions are set.
            ChildNameObjectEditorContext context = ChildNameObjectEditorContext.getInstance();
            // 1 = editing in progress, 0 = not in progress
            context.setEditingState(1);
            this.getNameField().setText(name);
            this.lblName.setEnabled(true);
            this.getNameField().setEnabled(true);
            this.enableDescriptions(true);
            context.setEditingState(0);
            this.enableExpressEditor(true);
            this.calcType = ((CubeCalculatedMeasure) this.getChildObject()).getCalculatedMeasureType();
            String mSExpr = ((CubeCalculatedMeasure) this.getChildObject()).getMeasureExpression();
            // A measure with no expression gets one built from the cube's string form and its
            // measures. For cube SALES with REVENUE and COST this gives "SALES.REVENUE +
            // SALES.COST". With only REVENUE it gives "SALES.REVENUE + SALES.REVENUE". With no
            // measures the expression stays null.
            if ( mSExpr == null) {
                CubeMeasure[] msrs = ((Cube) this.getUpdatedObject()).getMeasures();
                if ( msrs.length > 0) {
                    mSExpr = String.format("%s.%s", this.getUpdatedObject(), msrs[0].getName());
                }
                if ( msrs.length == 1) {
                    mSExpr =
                            mSExpr + String.format(" + %s.%s", this.getUpdatedObject(), msrs[0].getName());
                } else if ( msrs.length > 1) {
                    mSExpr =
                            mSExpr + String.format(" + %s.%s", this.getUpdatedObject(), msrs[1].getName());
                }

                // A generated expression is an addition, so the type goes back to ADD whatever the
                // measure held.
                this.calcType = DEFAULT_TYPE;
            }

            // The editor shows the stored or generated expression; for a cube without measures it
            // gets null.
            this.exprTextEditor.setText(mSExpr);
        }

        this.validate();
        this.repaint();
    }

    /**
     * The button, label and text pane are turned on or off together.
     */
    private void enableExpressEditor(boolean selected) {
        this.btnExpEditor.setEnabled(selected);
        this.exprLabel.setEnabled(selected);
        this.exprTextEditor.setEnabled(selected);
    }

    private void initImpl(DBObjectProvider prov) {
        this.prov = prov;
    }

    /**
     * The provider is stored before the base setup runs, and the fields are filled after it.
     */
    protected void initialisePanel() {
        this.initImpl(this.getProvider());

        super.initialisePanel();
        CubeCalculatedMeasure childObject = this.getChildObject();
        this.initMeasure(childObject);
    }

    /**
     * Writes the panel's fields into prm_Object. If the name fails the provider's
     * CALCULATED_MEASURE rules, the measure is recorded as invalid and a TraversalException
     * carries the message, with nothing written.
     */
    public void commit(CubeCalculatedMeasure prm_Object) throws TraversalException {
        CubeCalculatedMeasure currentObj = prm_Object;
        try {
            this.prov.validateName("CALCULATED_MEASURE", this.getNameField().getText());
        } catch (InvalidNameException e) {
            this.invalidMeasures.add(currentObj);
            throw new TraversalException(e.getMessage());
        }

        if (this.invalidMeasures.contains(currentObj)) {
            this.invalidMeasures.remove(currentObj);
        }

        // The stored name is the provider's internal form of the typed text, not the raw text.
        currentObj.setName(this.prov.getInternalName(this.getNameField().getText()));
        currentObj.setMeasureExpression(this.exprTextEditor.getText());
        currentObj.setCalculatedMeasureType(this.calcType);
        currentObj.setShortDescription(this.getShortDescriptionFld().getText());
        currentObj.setLongDescription(this.getLongDescriptionFld().getText());
        currentObj.setDescription(this.getDescriptionFld().getText());
    }

    /**
     * The argument is not read; the fields are always reloaded from the current child object.
     */
    public void initMeasure(CubeCalculatedMeasure inMeasure) {
        this.initMeasureData();
    }

    /**
     * The old name is read before commit, because commit may rename the measure. If the cube finds
     * no calculated measure under the committed name, the measure is added to it. Otherwise a
     * changed name is passed to the cube's expressions; for example, PROFIT renamed to MARGIN
     * updates expressions that use PROFIT.
     */
    protected void commitPanel() throws TraversalException {
        super.commitPanel();
        CubeCalculatedMeasure currentObj = this.getChildObject();
        String oldName = currentObj.getName();
        this.commit(currentObj);
        Cube cube = currentObj.getCube();
        String newName = currentObj.getName();
        if (cube.findCalculatedMeasure(currentObj.getName()) == null) {
            cube.addCalculatedMeasure(currentObj);
        } else {
            if (!oldName.equals(newName)) {
                cube.propagateRenameToExpressions(oldName, newName, true);
            }
        }
    }

    /**
     * Lays the panel out in a three-column grid. The name goes in row 0, the description fields in
     * the rows after it, then the expression label and editor button, and last the expression
     * pane. The pane spans all columns and takes every extra height, since it is the only part
     * with a vertical weight.
     */
    private void layoutComponents() {
        this.setName(this.getClass().getName());
        ComponentFactory factory = this.getComponentFactory();
        factory.setBasePath( new String[] { "calculatedMeasures"} );
        factory.registerComponent(this.lblName, this.getNameField(),
                                  UIBundle.get("COLUMN_INFO_LABEL_NAME"), "Name", "name");
        this.registerDescriptionFields();
        this.getNameField().setColumns(30);
        this.exprTextEditor = new JTextPane();
        this.exprTextEditor.setName("exprTextEditor");
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createTitledBorder(OLAPArb.get("CUBE_CALCULATED_MEASURE_PROPERTIES")));
        int row = 0;
        this.add(this.lblName, new GridBagConstraints(0, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 12), 0, 0));
        this.add(this.getNameField(), new GridBagConstraints(1, row, 2, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 5), 0, 0));
        // layoutDescriptionFields starts at row 1 and returns the last row it used, so the
        // expression label goes on the row after it.
        row = this.layoutDescriptionFields(++row);
        this.add(this.exprLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 12), 0, 0));
        String expressionEditorLabel = OLAPArb.get("EXPRESSION_EDITOR_BUTTON");
        // The button opens the syntax builder on the current text, the cube and the provider's
        // JDBC connection. A non-null result replaces the text and sets calcType to the matching
        // template's type, or FREE_FORM when no template matches. A null result changes nothing.
        btnExpEditor = new JButton( new AbstractAction( expressionEditorLabel ) {
            public void actionPerformed(ActionEvent event) {
                String expr = exprTextEditor.getText();
                Cube cube = (Cube) CubeCalculatedMeasureEditorPanel.this.getUpdatedObject();
                // The provider is cast to OracleDatabaseImpl to get its JDBC connection, so this
                // button needs an Oracle provider.
                OracleDatabaseImpl db =
                    (OracleDatabaseImpl)CubeCalculatedMeasureEditorPanel.this.getProvider();
                Connection conn = db.getConnection();
                try {
                    SyntaxBuilderPanel panel =
                        MeasureExpressionBuilder.createBuilder(cube, expr, conn);
                    String result = SyntaxBuilderLauncher.spawnDialog(panel);
                    if ( result != null) {
                        exprTextEditor.setText(result);
                        Template template = panel.getMatchingTemplate();
                        if ( template != null) {
                            calcType = template.getType();
                        } else {
                            calcType = "FREE_FORM";
                        }
                    }
                } catch( Throwable t ) {
                    // Any failure while building or showing the dialog, including a failed cast,
                    // is logged at SEVERE and leaves the expression and type as they were.
                    LOG.log(Level.SEVERE, t.getMessage(), t );  
                }
            }
        } );  
        this.btnExpEditor.setName("btnExpEditor");
        this.add(this.btnExpEditor, new GridBagConstraints(1, row, 2, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 5), 0, 0));
        JScrollPane sp = new JScrollPane(this.exprTextEditor);
        sp.setName("sp");
        // Column span 3 and both weights of 1.0 let the scroll pane fill the width and take the
        // remaining height.
        this.add(sp,
                 new GridBagConstraints(0, ++row, 3, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 5, 5, 5), 0, 0));
        ++row;
    }
}
