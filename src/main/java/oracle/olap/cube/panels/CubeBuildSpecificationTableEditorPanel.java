/*
 * Lets the user edit one build specification of a cube as free text in a syntax editor, then
 * checks it and writes it back to the specification. The constructor lays out the editor that
 * BuildSpecBuilder creates. initialisePanel caches the provider, edited cube and connection, and
 * initializes the builder with the parent panel's dimensions. It then loads the child's syntax
 * into the editor, first adjusting each command's measure selection and dimension condition to fit
 * the edited cube. commitPanel wraps the editor text as "BUILD SPEC name (...)", parses it with
 * BuildSyntax and checks the result, then commit copies the name, commands and syntax onto the
 * child. initialisePanel must run before commitPanel, because prov and cube are set only there.
 */
package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.buildspec.BuildSpecBuilder;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.ChildObjectEditorPanel2;
import oracle.olap.ddl.CubeDDLSupport;
import oracle.olap.syntax.BuildSyntax;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olapi.syntax.SyntaxException;
import oracle.olapi.syntax.SyntaxObject;

/**
 * The CubeBuildSpecificationEditorPanel is a panel that enables users to create
 * and modify cube build specifications. It is used as a child editor panel within
 * the CubeBuildSpecificationTablePanel panel.
 *
 * <p> The follows DBObject type is supported by the CubeBuildSpecificationEditorPanel:
 *     <ul>
 *       <li> Cube
 *     </ul>
 *
 * <p> The following DBObject type is modified by the CubeBuildSpecificationEditorPanel:
 *     <ul>
 *       <li> CubeBuildSpecification
 *     </ul>
 *
 * @see CubeBuildSpecification
 */
public class CubeBuildSpecificationTableEditorPanel<T extends CubeBuildSpecification,P extends Cube> extends ChildObjectEditorPanel2<T,P>
{
    private final static Logger LOG = Logger.getLogger(CubeBuildSpecificationTableEditorPanel.class.getName());

    private JLabel lblName        = new JLabel();
    /**
     * Null until initImpl runs; getConnection and the name checks in commitPanel both read it.
     */
    private DBObjectProvider prov = null;
    private String analyticWorkspace;
    private String owner;
    private Connection conn;
    /**
     * The edited (updated) cube, set in initImpl; initBuildCommands reads its measures and name.
     */
    private Cube cube;
    private SyntaxBuilderPanel buildCommandExpressionEditorPanel;
    /**
     * Recomputed on each load from the edited cube; it is the default dimension condition given to
     * CLEAR, OLAP DML and SOLVE commands.
     */
    private String allstatDimCond;
    /**
     * Created in layoutComponents; it makes the editor component and is initialized with
     * connection, cube and dimensions in initialisePanel.
     */
    private transient BuildSpecBuilder builder;
    private CubeBuildSpecificationTablePanel parentPanel;

    /**
     * Constructs a CubeBuildSpecificationTableEditorPanel.
     * 
     * @param parentPanel The parent CubeBuildSpecificationTablePanel
     */
    public CubeBuildSpecificationTableEditorPanel(CubeBuildSpecificationTablePanel parentPanel)
    {
        super("CubeBuildSpecificationEditorPanel", "BUILDSPECIFICATION");
        this.parentPanel = parentPanel;
        // Builds the editor at once; if the builder fails, an IllegalStateException ends
        // construction.
        layoutComponents();
    }

    /**
     * Initializes the panel using the BuilderSpecification property values.
     */
    private void initFromBuildSpecificationData()
    {
        // Fields start enabled, and each branch below then sets their final state.
        enableFields(true);

        // Default all-status dimension condition from the cube dimensions
        allstatDimCond = CubeBuildSpecification.getDefaultCubeDimensionCondition(cube);

        // Clean up the UI
        if (getChildObject() == null)
        {
            // With no child the editor is cleared and disabled, which makes commitPanel return
            // without doing anything.
            getNameField().setText("");
			buildCommandExpressionEditorPanel.setText("");            
            enableFields(false);
        }

        // Initialize UI from buildspecification
        else
        {
            String buildSpecificationName = ((CubeBuildSpecification)getChildObject()).getName();

            CubeBuildCommand[] buildCommands = ((CubeBuildSpecification)getChildObject()).getBuildCommands();
            String syntax = ((CubeBuildSpecification)getChildObject()).getSyntax();

            // Changes the child's command objects in place. The syntax string was read just before
            // this, so the editor shows the stored syntax, not these adjusted commands.
            initBuildCommands(buildCommands);


            String expr = null;
            if(syntax == null) {
				// A null syntax shows a single space in the editor.
				expr = " ";
			} else {
				// Keeps the text between the first "(" and the last ")", dropping the "BUILD SPEC
				// name" wrapper that commitPanel adds back; "BUILD SPEC B1 (\nLOAD)" gives
				// "\nLOAD".
				expr = syntax.substring(syntax.indexOf("(")+1,syntax.lastIndexOf(")"));
				// One leading newline is dropped, so the example above shows "LOAD".
				if (expr.startsWith("\n")) {
					expr = expr.substring(1);
				}
				
			}            
			// The SYS_DEFAULT specification is then shown read-only, and other specifications stay
			// editable.
			this.buildCommandExpressionEditorPanel.setText(expr);

            // If build specification is "SYS_DEFAULT" then gray out fields
            if (buildSpecificationName != null && buildSpecificationName.equalsIgnoreCase("SYS_DEFAULT"))
                enableFields(false);
            else
            {
                enableFields(true);
            }
        }
        // Relayout and repaint so the new text and enabled state appear.
        validate();
        repaint();
    }

    /**
     * For each command, fits the measure selection and dimension condition to the edited cube. A
     * value is written only when it differs from the original cube's default, so an unchanged cube
     * leaves commands as stored.
     */
    private void initBuildCommands(CubeBuildCommand[] buildCommands) {
        // Null when there is no original cube; the original defaults then stay "", so any
        // non-empty default counts as different and is written.
        Cube oCube = (Cube)getOriginalObject();
        String cubeMeas = CubeBuildSpecification.getDefaultCubeMeasureSelection(cube);
        String originalCubeDimCond = "";
        String originalCubeMeas = "";
        if (oCube != null)
        {
            originalCubeMeas = CubeBuildSpecification.getDefaultCubeMeasureSelection(oCube);
            originalCubeDimCond = CubeBuildSpecification.getDefaultCubeDimensionCondition(oCube);
        }
        String dimCond;
        List buildList = new ArrayList();
        Collections.addAll(buildList,buildCommands);
        Iterator buildListIter = buildList.iterator();
        while (buildListIter.hasNext())
        {
            CubeBuildCommand buildCommand = (CubeBuildCommand)buildListIter.next();
            String type = buildCommand.getType();
            String measSel = buildCommand.getMeasureSelection();
            // Builds names of the form "CUBE.MEASURE" for the edited cube, for example
            // "SALES.AMT", to match against the selection entries.
            CubeMeasure measArray[] = cube.getMeasures();
            String currCubeName = cube.getName();
            List currCubeMeas = new ArrayList();
            for (int i=0; i<measArray.length;i++)
            {
                currCubeMeas.add(currCubeName + "." + measArray[i].getName());
            }

            // If current buildCommand has no measure selection or an empty one
            if (measSel == null || (measSel != null && measSel.trim().length() == 0))
            {
                // LOAD CLEAR OLAP DML and SOLVE commands should default to the cube's measure selection
                if (type.equalsIgnoreCase("LOAD") || type.equalsIgnoreCase("CLEAR") || type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("SOLVE"))
                {
                    // An empty selection is filled with the edited cube's default only when that
                    // default differs from the original cube's.
                    if (!cubeMeas.equals(originalCubeMeas))
                        buildCommand.setMeasureSelection(cubeMeas);
                }
            }
            else
            {
                // Entries are split on commas and matched exactly, so a space after a comma stops
                // an entry from matching. With measures AMT and QTY, "SALES.AMT,SALES.OLD" becomes
                // "SALES.AMT".
                String[] measures = measSel.split(",");
                String newCubeMeas = "";
                for (int i=0; i<measures.length; i++)
                {
                    String currMeasName = measures[i];
                    if (currCubeMeas.contains(currMeasName))
                    {
                        if (newCubeMeas.length() == 0)
                            newCubeMeas += currMeasName;
                        else
                            newCubeMeas += "," + currMeasName;
                    }
                }
                // If no entry still names a measure of the cube, the cube's default selection is
                // used.
                if (newCubeMeas.length() == 0)
                    newCubeMeas = cubeMeas;
                // Written only when it differs from the original cube's default selection.
                if (!newCubeMeas.equals(originalCubeMeas))
                    buildCommand.setMeasureSelection(newCubeMeas);
            }

            dimCond = buildCommand.getDimensionCondition();
            // If current buildCommand has no dimension condition or an empty one
            if (  (dimCond == null || (dimCond != null && dimCond.length() == 0)) &&
                    (type.equalsIgnoreCase("CLEAR") || type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("SOLVE")))
            {
                // CLEAR OLAP DML and SOLVE commands should default to all stat dimension condition
                dimCond = allstatDimCond;
                // Applies the same rule as for measures: the all-status default is written only
                // when it differs from the original cube's default condition.
                if (!dimCond.equals(originalCubeDimCond))
                    buildCommand.setDimensionCondition(dimCond);
            }
        } // end of while loop through all build commands
    }

    /**
     * Enables or disables the fields on the panel.
     *
     * @param b true to enable the fields; false to disable the fields
     */
    private void enableFields(boolean b)
    {
        // Enable fields
        lblName.setEnabled(b);

		// The editor's enabled state is also what commitPanel checks to decide whether to validate
		// and commit.
		this.buildCommandExpressionEditorPanel.setEnabled(b);

    }

    /**
     * Initializes internal fields.
     */
    private void initImpl(DBObjectProvider prov)
    {
        // Must be set before getConnection below, which reads prov.
        this.prov = prov;

        Cube modCube = (Cube)getUpdatedObject();
        cube = modCube;

        analyticWorkspace = modCube.getAnalyticWorkspace();

        // Schema name of the edited cube.
        owner = modCube.getSchema().getName();

        // Null unless the provider is an OracleDatabaseImpl.
        conn = getConnection();
    }

    /**
     * Initializes the panel from the provider and the parent panel's dimensions.
     */
    protected void initialisePanel()
    {
        // Runs first so prov and cube are set before the connection is fetched and the builder is
        // initialized.
        initImpl(getProvider());
        super.initialisePanel();

        // The parent table panel supplies the dimensions that the builder is initialized with.
        Object parentObj = parentPanel.getAllDimensions();

        builder.initialize(getConnection(), (Cube)getUpdatedObject(), parentObj);
		// Clears any text from an earlier child before loading the current one.
		this.buildCommandExpressionEditorPanel.setText("");
        // The argument is not used; the data is read from getChildObject.
        initFromBuildSpecification((CubeBuildSpecification)getChildObject());
    }

    private Connection getConnection()
    {
        Connection conn = null;

        // Only an OracleDatabaseImpl provider gives a connection; any other provider gives null.
        if (prov instanceof OracleDatabaseImpl)
        {
            conn = ((OracleDatabaseImpl)prov).getConnection();
        }
        return conn;
    }

    /**
     * Takes the map that BuildSyntax parsed in commitPanel and reads its name, syntax and command
     * list keys. The stored syntax text is kept when the new text means the same thing.
     */
    public void commit(CubeBuildSpecification buildSpecification, Map<String, Object> buildSpecMap)
    {
        String name = (String)buildSpecMap.get("CUBE_BUILD_SPECIFICATION_NAME_KEY");
        String syntax = (String)buildSpecMap.get("CUBE_BUILD_SPECIFICATION_SYNTAX_KEY");
        Cube oCube = (Cube)getOriginalObject();
        String version = CubeDDLSupport.getDatabaseCompatibleLevel((DBObjectProvider)getProvider());
        if (oCube != null)
        {
            CubeBuildSpecification oBSpec = oCube.getBuildSpecification(name);
            if (oBSpec != null)
            {
                String oSyntax  = oBSpec.getSyntax();
                // Both texts are rebuilt through SyntaxObject, so equal results mean they differ
                // only in formatting.
                SyntaxObject osb1 = SyntaxObject.fromSyntax(oSyntax, null);
                SyntaxObject osb2 = SyntaxObject.fromSyntax(syntax, null);
                String s1 = osb1.toSyntax();
                String s2 = osb2.toSyntax();
                if (s1.equals(s2))
                {
                    // At a level starting "12.2" the new text is kept, since the assignment runs
                    // only when both strings already match. At other levels the original text
                    // replaces an equivalent edit.
                    if (version.startsWith("12.2"))
                    {
                        if ((oSyntax.equals(syntax)))
                            syntax = oSyntax;
                    }
                    else
                    {
                        syntax = oSyntax;
                    }
                }
            }
        }

        buildSpecification.setName(name);
        // When this specification is the default, every other specification of the edited cube is
        // set to not default (!isDefault is false), so at most one stays default.
        boolean isDefault = buildSpecification.isDefault();
        if (isDefault)
        {
            Cube modCube = (Cube)getUpdatedObject();
            CubeBuildSpecification[] buildSpecs = modCube.getBuildSpecifications();
            for (int i=0; i<buildSpecs.length; i++)
            {
                if ( ! buildSpecs[i].equals(buildSpecification) )
                {
                    buildSpecs[i].setIsDefault(!isDefault);
                }
            }
        }
        List commandsList = (List)buildSpecMap.get("CUBE_BUILD_COMMANDS_KEY");
        // The parsed command list replaces the child's commands as an array.
        buildSpecification.setBuildCommands((CubeBuildCommand[])commandsList.toArray(new CubeBuildCommand[0]));
        buildSpecification.setSyntax(syntax);
    }

    /**
     * Initializes the UI using the current child build specification's property values.
     * @param buildSpec A BuildSpecification object (not used)
     */
    public void initFromBuildSpecification(CubeBuildSpecification buildSpec)
    {
        initFromBuildSpecificationData();
    }

    /**
     * Updates the BuildSpecification object using the UI field values.
     *
     * @throws TraversalException If the panel fields contain invalid or inconsistent data
     */
    protected void commitPanel() throws TraversalException
    {
        // The editor is disabled when there is no child or it is SYS_DEFAULT; such panels skip
        // validation and commit entirely.
        boolean isBSPanelDisabled = !buildCommandExpressionEditorPanel.isEnabled();

        // Don't allow validation if panel is disabled.
        if (isBSPanelDisabled)
        {
            return;
        }

        CubeBuildSpecification child = (CubeBuildSpecification)getChildObject();
        String bsName = child.getName();
        boolean isDefault = child.isDefault();
        Cube parent = (Cube)getUpdatedObject();
        boolean isMV = parent.isMVOn();

		String expression = this.buildCommandExpressionEditorPanel.getText();
        // The name comes from the child, not from the editor; with name B1 and text "LOAD" this
        // gives "BUILD SPEC B1 (LOAD)".
        String syntax = "BUILD SPEC " + bsName + " (" + expression + ")";

        Map buildSpecMap = null;
        String owner = parent != null ? parent.getSchema().getName() : null;
        try
        {
            // Any parse failure, from OLAPI syntax or otherwise, becomes a TraversalException
            // carrying the same message prefix, which keeps the user on the panel.
            buildSpecMap = BuildSyntax.getInstance().fromSyntax(owner, syntax);
        }
        catch (SyntaxException e)
        {
            String msg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_SYNTAX_ERROR", bsName) + "  " + e.getLocalizedMessage();
            throw new TraversalException(msg);
        }
        catch (Exception e) // non OLAPI2 syntax exceptions
        {
            String msg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_SYNTAX_ERROR", bsName) + "  " + e.getLocalizedMessage();
            throw new TraversalException(msg);
        }

        // must be valid name
        String bsSpecName = (String)buildSpecMap.get("CUBE_BUILD_SPECIFICATION_NAME_KEY");
        // All later checks use the provider's internal form of the parsed name.
        String bsIntName  = prov.getInternalName(bsSpecName);
        List buildCommandList = (List)buildSpecMap.get("CUBE_BUILD_COMMANDS_KEY");

        try
        {
            prov.validateName("BUILDSPECIFICATION", bsIntName);
        }
        catch (InvalidNameException e)
        {
            String msg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_NAME_ERROR", bsIntName) + "  " + e.getMessage();
            throw new TraversalException(msg);
        }

        // SYS_DEFAULT is reserved and cannot be given to an editable specification.
        if (bsIntName.equalsIgnoreCase("SYS_DEFAULT") && !isBSPanelDisabled)
        {
            String msg = OLAPArb.get("CUBE_VALIDATE_BUILDSPECS_SYS_DEFAULT_NAME_ERROR");
            throw new TraversalException(msg);
        }

        // must not violate reserved words
        if (BuildSyntax.getInstance().isKeyword(bsIntName))
        {
            String msg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_RESERVED_WORD_NAME_ERROR", bsIntName);
            throw new TraversalException(msg);
        }

        // On a cube with MV on, a default specification is rejected unless it is named
        // SYS_DEFAULT.
        if (isDefault && isMV && !bsIntName.equalsIgnoreCase("SYS_DEFAULT"))
        {
            String msg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_DEFAULT_NAME_ERROR", bsIntName);
            throw new TraversalException(msg);
        }

        // must not be empty
        List<CubeBuildCommand> commands = buildCommandList;
        // A specification needs at least one command.
        if (commands.size() == 0)
        {
            String vmsg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_NO_COMMAND_ERROR", bsIntName);
            throw new TraversalException(vmsg);
        }

        // for each olap dml and plsql command, expression must be non-empty
        Iterator<CubeBuildCommand> iter = commands.iterator();
        while (iter.hasNext())
        {
            CubeBuildCommand tmp  = iter.next();
            String type = tmp.getType();
            if (type.equalsIgnoreCase("OLAP DML")  || type.equalsIgnoreCase("PLSQL"))
            {
                String exp = tmp.getExpression();
                // A null or whitespace-only expression is rejected for OLAP DML and PLSQL
                // commands, each with its own message.
                if ((exp != null && exp.trim().length() == 0) || exp == null)
                {
                    if (type.equalsIgnoreCase("OLAP DML"))
                    {
                        String vmsg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_OLAPDML_COMMAND_ERROR", bsIntName);
                        throw new TraversalException(vmsg);
                    }
                    else
                    {
                        String vmsg = OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_PLSQL_COMMAND_ERROR", bsIntName);
                        throw new TraversalException(vmsg);
                    }
                }
            }
        }

        // Runs only after every check passes, so a failed check commits nothing.
        super.commitPanel();

        commit(child, buildSpecMap);

        String bspecName = child.getName();
        if (bspecName != null)
        {
            bspecName = bspecName.trim();
            if (bspecName.length() > 0)
            {
                // Adds the child to the cube only if no specification of that trimmed name exists,
                // so a repeated commit does not add it twice.
                if (parent.getBuildSpecification(bspecName) == null)
                    parent.addBuildSpecification(child);
            }
        }
    }

    /**
     * This override adds no checks; all checks run in commitPanel.
     */
    protected void validateObject() throws TraversalException
    {
    }

    private void layoutComponents()
    {
        setName(this.getClass().getName());
		// Kept in a field because initialisePanel later initializes this same builder.
		builder = new BuildSpecBuilder();

        try
        {
			// A failure to create the editor is logged and construction stops.
			buildCommandExpressionEditorPanel = builder.createBuilder();
		}
		catch (Throwable e)
		{
         LOG.log(Level.SEVERE, e.getMessage(), e);
         throw new IllegalStateException(e.getMessage(), e);
        }

        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder((OLAPArb.get("BUILD.SPECIFICATION.PROPERTIES.LABEL")))); // NOI18N

        int row = 0;

        // Row becomes 1, so the single component is placed at gridy 1.
        row++;
        // The commands panel spans two columns and grows in both directions.
        this.add(getBuildCommandsPanel(),
                 new GridBagConstraints(0,row,2,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0,0));
    }

    private JPanel getBuildCommandsPanel()
    {
        // A wrapper whose only child is the editor, set to fill all space from the top-left.
        JPanel buildCommandPanel = new JPanel();
        buildCommandPanel.setName( "buildCommandPanel" );
        buildCommandPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx       = 0;
        gridBagConstraints.gridy       = 0;
        gridBagConstraints.gridwidth   = 1;
        gridBagConstraints.gridheight  = 1;
        gridBagConstraints.anchor      = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx     = 1.0;
        gridBagConstraints.weighty     = 1.0;
        gridBagConstraints.fill        = GridBagConstraints.BOTH;
        gridBagConstraints.insets      = new Insets( 0, 0, 0, 0 );

        buildCommandPanel.add(buildCommandExpressionEditorPanel, gridBagConstraints);

        return buildCommandPanel;
    }

}
