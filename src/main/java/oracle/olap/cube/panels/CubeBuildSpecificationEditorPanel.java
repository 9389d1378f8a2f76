/*
 * Edits one build specification of a cube inside a child-object editor, as a name field, a default
 * checkbox and a syntax-builder editor that holds the build commands text. The constructor lays
 * out the components and creates the builder. initialisePanel then caches the provider, cube and
 * connection, initializes the builder, and fills the fields from the child specification, filling
 * in measure selections and dimension conditions on its commands. commitPanel wraps the editor
 * text in a BUILD SPEC statement, parses and validates it, then commit writes the parsed values
 * into the child specification, which is added to the cube if the cube has none by that name.
 * Because prov and cube are set only by initialisePanel, it must run before commitPanel or the
 * checkbox listener.
 */
package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.buildspec.BuildSpecBuilder;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.ChildObjectEditorPanel2;
import oracle.olap.syntax.BuildSyntax;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olapi.syntax.SyntaxException;

public class CubeBuildSpecificationEditorPanel
  extends ChildObjectEditorPanel2<CubeBuildSpecification, Cube>
{

  private static final Logger LOG =
    Logger.getLogger(CubeBuildSpecificationEditorPanel.class.getName());

  private JLabel lblName = new JLabel();
  /**
   * The provider, analytic workspace, owner, connection and cube are all assigned together in
   * initImpl, and prov and cube are read later by commitPanel and the checkbox listener.
   */
  private DBObjectProvider prov;
  private String analyticWorkspace;
  private String owner;
  private Connection conn;
  private Cube cube;
  private JCheckBox defaultCheckBox;
  private SyntaxBuilderPanel buildCommandExpressionEditorPanel;
  /**
   * Default dimension condition computed from the cube; it is given to CLEAR, OLAP DML and SOLVE
   * commands whose own condition is null or empty.
   */
  private String allstatDimCond;
  private JLabel lblBuildCommands =
    new JLabel(OLAPArb.get("BUILD.SPECIFICATION.COMMANDS.LABEL"));
  /**
   * Created in layoutComponents during construction, then initialized in initialisePanel with the
   * connection, the cube and the data context's "dimensions" entry.
   */
  private transient BuildSpecBuilder builder;

  public CubeBuildSpecificationEditorPanel()
  {
    super("CubeBuildSpecificationEditorPanel", "BUILDSPECIFICATION");

    lblName.setName("lblName");
    lblBuildCommands.setName("lblBuildCommands");

    layoutComponents();
  }

  /**
   * Fills the fields from getChildObject and changes the child's command objects in place, so
   * loading a specification can alter its commands before any commit.
   */
  private void initFromBuildSpecificationData()
  {
    enableFields(true);
    String initText = CubeBuildSpecification.getDefaultCubeMeasureSelection(
      cube);
    allstatDimCond =
        CubeBuildSpecification.getDefaultCubeDimensionCondition(cube);

    // With no child specification there is nothing to edit, so the fields are cleared and disabled
    // again.
    if (getChildObject() == null)
    {
      getNameField().setText("");
      buildCommandExpressionEditorPanel.setText("");
      enableFields(false);
    }
    else
    {
      String name = ((CubeBuildSpecification)getChildObject()).getName();
      CubeBuildCommand[] cmds =
            ((CubeBuildSpecification)getChildObject()).getBuildCommands();
        getNameField().setText(name);
        String finalString = ((CubeBuildSpecification)getChildObject()).getSyntax();
        String syntax = null;
        // The stored syntax has the form "BUILD SPEC name ( commands )", so the text between the
        // first "(" and the last ")" is the command list; for example "BUILD SPEC B1 ( LOAD, SOLVE
        // )" yields " LOAD, SOLVE ". With no stored syntax a single space is shown.
        if (finalString == null)
          syntax = " ";
        else
          syntax =
              finalString.substring(finalString.indexOf("(") + 1, 
                                    finalString.lastIndexOf(")"));
        buildCommandExpressionEditorPanel.setText(syntax);
      ArrayList<CubeBuildCommand> alist = new ArrayList<CubeBuildCommand>();
      Collections.addAll(alist, cmds);

      for (CubeBuildCommand cmd : alist)
      {
        String spectype = cmd.getType();
        String ms = cmd.getMeasureSelection();
        CubeMeasure[] measures = cube.getMeasures();
        String cubeName = cube.getName();
        List measureList = new ArrayList<String>();
        
        // Measures are qualified as "CUBE.MEASURE" so they can be compared directly with the
        // entries of a selection string.
        for (int i=0;i<measures.length;i++)
        {
          measureList.add(cubeName + "." + measures[i].getName());
        }
        // Keeps only those selected measures that appear in measureList, by exact string
        // comparison with no trimming. With cube SALES having measure AMT, "SALES.AMT,OTHER.X"
        // becomes "SALES.AMT". If nothing matches, the default selection for the cube is used
        // instead.
        if (ms != null && (ms != null && ms.trim().length() != 0))
        {
          // keep only the selected measures that belong to this cube
          String[] mlist = ms.split(",");
          String measures2 = "";
          for (int i = 0; i < mlist.length; i++)
          {
            String m = mlist[i];
            // The inner if/else belongs to this check, so entries that are not measures of this
            // cube are dropped rather than appended.
            if (measureList.contains(m))
            if (measures2.length() == 0)
              measures2 = measures2 + m;
            else
              measures2 = measures2 + "," + m;
          }
          if (measures2.length() == 0)
            measures2 = initText;
            
          cmd.setMeasureSelection(measures2);
        }
        else if (spectype.equalsIgnoreCase("LOAD") ||
            spectype.equalsIgnoreCase("CLEAR") ||
            spectype.equalsIgnoreCase("OLAP DML") ||
            spectype.equalsIgnoreCase("SOLVE")
            )
          cmd.setMeasureSelection(initText);
          
          
        // A non-empty condition is kept as it is. An empty one is replaced only for CLEAR, OLAP
        // DML and SOLVE, so LOAD commands keep theirs empty.
        String dc = cmd.getDimensionCondition();
        if (dc != null && (dc != null && dc.length() != 0))
          continue;
        if (spectype.equalsIgnoreCase("CLEAR") ||
            spectype.equalsIgnoreCase("OLAP DML") ||
            spectype.equalsIgnoreCase("SOLVE"))
          cmd.setDimensionCondition(allstatDimCond);
      }
      boolean isDefault =
          ((CubeBuildSpecification)getChildObject()).isDefault();
      defaultCheckBox.setSelected(isDefault);
      

      // A specification named SYS_DEFAULT, compared without regard to case, is shown read-only.
      // commitPanel detects this through the disabled name field.
      if (name != null && name.equalsIgnoreCase("SYS_DEFAULT"))
        enableFields(false);
      else
        enableFields(true);
    }
    validate();
    repaint();
  }

  private void enableFields(boolean yesNo)
  {
    defaultCheckBox.setEnabled(yesNo);
    lblName.setEnabled(yesNo);
    getNameField().setEnabled(yesNo);
    lblBuildCommands.setEnabled(yesNo);
    buildCommandExpressionEditorPanel.setEnabled(yesNo);
  }


  /**
   * prov is assigned before getConnection is called, because getConnection reads it.
   */
  private void initImpl(DBObjectProvider provider)
  {
    prov = provider;
    cube = (Cube)getUpdatedObject();
    analyticWorkspace = cube.getAnalyticWorkspace();
    owner = cube.getSchema().getName();
    conn = getConnection();
  }

  @Override
  protected void initialisePanel()
  {
    // initImpl must run first so that getConnection has a provider when the builder is
    // initialized.
    initImpl(getProvider());
    Object obj = getDataContext().get("dimensions");
    builder.initialize(getConnection(), (Cube)getUpdatedObject(), obj);
    buildCommandExpressionEditorPanel.setText("");
    super.initialisePanel();
    initFromBuildSpecification((CubeBuildSpecification)getChildObject());
  }

  /**
   * Returns null unless the provider is an OracleDatabaseImpl.
   */
  private Connection getConnection()
  {
    OracleDatabaseImpl dbimpl;
    Connection conn = null;
    if (prov instanceof OracleDatabaseImpl)
    {
      dbimpl = (OracleDatabaseImpl)prov;
      conn = dbimpl.getConnection();
    }
    return conn;
  }
  
  /**
   * Transfer the current panel state to the updated CubeBuildSpecification
   * object.
   */
  public void commit(CubeBuildSpecification bs, Map<String, Object> values)
  {
    // values is the map parsed by BuildSyntax.fromSyntax, keyed by the name, commands and syntax
    // keys.
    bs.setName((String)values.get("CUBE_BUILD_SPECIFICATION_NAME_KEY"));

    boolean isDefault = defaultCheckBox.isSelected();
    
    // Checking this specification as default clears the flag on every other specification of the
    // cube, since !isDefault is false there, which leaves this one as the only default.
    if (isDefault)
    {
      CubeBuildSpecification[] bss = ((Cube)getUpdatedObject()).getBuildSpecifications();
      for(int i=0;i<bss.length;i++)
      {
        if (!bss[i].equals(bs))
          bss[i].setIsDefault(!isDefault);
      }
    }
    bs.setIsDefault(isDefault);
    List<CubeBuildCommand> commandList =
      (List)values.get("CUBE_BUILD_COMMANDS_KEY");
    bs.setBuildCommands(commandList.toArray(new CubeBuildCommand[0]));
    bs.setSyntax((String)values.get("CUBE_BUILD_SPECIFICATION_SYNTAX_KEY"));
  }
  
  /**
    * Initialize the UI panel from the current child build specification.
    * @param bs CubeBuildSpecification (not used)
    */
  public void initFromBuildSpecification(CubeBuildSpecification bs)
  {
    // The argument is ignored; the data always comes from getChildObject.
    initFromBuildSpecificationData();
  }

  @Override
  protected void commitPanel() throws TraversalException
{
  /*
   * Name, default flag and build commands are read from the panel and
   * parsed as a build specification. The parsed name and commands are
   * validated, throwing a TraversalException on the first error. The
   * result is then written into the child CubeBuildSpecification, which
   * is added to the cube if it is not there yet.
   */

  String name = getNameField().getText();
  String internalName = prov.getInternalName(name);
  boolean enabled = getNameField().isEnabled();
  // True when the name field is disabled, which enableFields arranges for a SYS_DEFAULT
  // specification or an absent child; only then may the name SYS_DEFAULT pass validation.
  boolean isDefaultDisabled = !enabled ? true : false;

  boolean isDefault = defaultCheckBox.isSelected();
  Cube cube = (Cube)getUpdatedObject();
  boolean isMvOn = cube.isMVOn();
  String commandsStr = buildCommandExpressionEditorPanel.getText();

  // For example, name B1 with editor text "LOAD, SOLVE" becomes "BUILD SPEC B1 ( LOAD, SOLVE )",
  // with the name converted to its internal form first.
  String syntax =
    String.format("BUILD SPEC %s ( %s )", new Object[] { internalName, 
                  commandsStr });
  Map values = null;
  String nameFromSyntax = null;
  
  String owner = cube.getSchema().getName();
  
  List<CubeBuildCommand> bcmdList2 = null;
  try
  {
    // The text is parsed in the cube's schema, and any failure, whether a syntax error or not,
    // becomes a TraversalException that names the specification.
    values = BuildSyntax.getInstance().fromSyntax(owner, syntax);
  }
  catch (SyntaxException exp)
  {
    String msg =
      OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_SYNTAX_ERROR", internalName) +
      "  " + exp.getLocalizedMessage();

    TraversalException e = new TraversalException(msg);
    throw e;
  }
  catch (Exception ex)
  {
    String msg =
      OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_SYNTAX_ERROR", internalName) +
      "  " + ex.getLocalizedMessage();

    TraversalException e = new TraversalException(msg);
    throw e;
  }

  // Validate the name parsed from the specification.
  
  nameFromSyntax =
      (String)values.get("CUBE_BUILD_SPECIFICATION_NAME_KEY");
  // The name is taken again from the parsed result, and that is the name validated here and stored
  // by commit.
  String internName = prov.getInternalName(nameFromSyntax);
  
  bcmdList2 = (List)values.get("CUBE_BUILD_COMMANDS_KEY");

  try
  {
    // This method does not return a value but throws an InvalidNameException
    // if the name is invalid.
    prov.validateName("BUILDSPECIFICATION", internName);
  }
  catch (InvalidNameException e)
  {
    String msg =
      OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_NAME_ERROR", internName) +
      "  " + e.getMessage();
    TraversalException ex = new TraversalException(msg);
    throw ex;
  }

  // Test if sys_default is being added...
  if (internName.equalsIgnoreCase("SYS_DEFAULT") && !isDefaultDisabled)
  {
    String msg =
      OLAPArb.get("CUBE_VALIDATE_BUILDSPECS_SYS_DEFAULT_NAME_ERROR");

    TraversalException e = new TraversalException(msg);
    throw e;
  }
  // See if this is a keyword...
  boolean isKeyword = BuildSyntax.getInstance().isKeyword(internName);

  if (isKeyword)
  {
    String msg =
      OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_RESERVED_WORD_NAME_ERROR",
                     internName);

    TraversalException e = new TraversalException(msg);
    throw e;
  }
  // When the cube's MV option is on, a default specification must be named SYS_DEFAULT; the
  // checkbox listener enforces the same rule in the UI.
  if (isDefault && isMvOn)
  {
    if (!internName.equalsIgnoreCase("SYS_DEFAULT"))
    {
      String msg =
        OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_DEFAULT_NAME_ERROR",
                       internName);

      TraversalException e = new TraversalException(msg);
      throw e;
    }
  }

  List<CubeBuildCommand> bcmdList3 = bcmdList2;

  // A specification with no commands is rejected.
  if (bcmdList3.size() == 0)
  {
    String msg =
      OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_NO_COMMAND_ERROR", internName);

    TraversalException e = new TraversalException(msg);
    throw e;
  }

  // OLAP DML and PLSQL commands need a non-empty expression.

  for (CubeBuildCommand cbc : bcmdList3)
  {

    String type = cbc.getType();

    if (type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("PLSQL"))
    {
      String expression = cbc.getExpression();

      // A null or blank expression fails for both OLAP DML and PLSQL commands, each with its own
      // message.
      if (expression != null && expression.trim().length() == 0 ||
          expression == null)
      {
        if (type.equalsIgnoreCase("OLAP DML"))
        {
          String msg =
            OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_OLAPDML_COMMAND_ERROR",
                           internName);

          TraversalException e = new TraversalException(msg);
          throw e;
        }
        else if (type.equalsIgnoreCase("PLSQL"))
        {
          String msg =
            OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_PLSQL_COMMAND_ERROR",
                           internName);

          TraversalException e = new TraversalException(msg);
          throw e;
        }
      }
    }
  }

    // Reached only after every check has passed, so nothing is written to the child when
    // validation fails.
    super.commitPanel();
  CubeBuildSpecification bs =
    (CubeBuildSpecification)getChildObject();
  
  commit(bs, values);
  
  String bsname = bs.getName();
  
  // The specification is added only if its trimmed name is non-empty and the cube has no
  // specification by that name, so editing an existing one does not add it a second time.
  if (bsname != null)
  {
    bsname = bsname.trim();       
    
    if (bsname.length() > 0)
    {
      if (cube.getBuildSpecification(bsname) == null) 
        cube.addBuildSpecification(bs);      
    }
  }
  

}

  /**
   * Called from the constructor. Registers the name field under the base path
   * "buildSpecifications" and creates the expression editor through the builder; if that creation
   * throws, the error is logged and construction goes on.
   */
  private void layoutComponents()
  {
    setName(getClass().getName());
    ComponentFactory factory = getComponentFactory();
    String[] aPath = new String[] { "buildSpecifications" };
    factory.setBasePath(aPath);
   
    factory.registerComponent(lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"),
                          "Name", "name");
    builder = new BuildSpecBuilder();
    try
    {
      buildCommandExpressionEditorPanel = builder.createBuilder();
    }
    catch ( Throwable aThrow ) {
      LOG.log( Level.SEVERE, aThrow.getMessage(), aThrow );
    }
    getNameField().setColumns(30);
    defaultCheckBox =
        new JCheckBox(OLAPArb.get("BUILD.SPECIFICATION.DEFAULT.LABEL"));
    defaultCheckBox.setName("defaultCheckBox");

    defaultCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // While the cube's MV option is on, checking the box is undone at once and an error dialog
        // is shown, so the default flag cannot be set from the UI.
        if (cube.isMVOn())
        {
          defaultCheckBox.setSelected(false);
          String internName =
            prov.getInternalName(getNameField().getText());
          String message = null;
          message =
              OLAPArb.format("CUBE_VALIDATE_BUILDSPECS_DEFAULT_NAME_ERROR",
                             internName);
          
          String title =
            OLAPArb.get("BUILD_SPECIFICATION_ERROR_TITLE");

          MessageDialog.error(Ide.getMainWindow(), message, title,
                              (String)null);
          return;
        }
      }
    });


    // Set the layout for this panel...
    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createTitledBorder(OLAPArb.get("BUILD.SPECIFICATION.PROPERTIES.LABEL")));
    
    // Row 0 holds the name label and field, row 1 the checkbox across both columns, and row 2 the
    // commands panel, whose weights of 1.0 give it the remaining space.
    int row = 0;
        
    add(lblName,
        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
    add(getNameField(),
        new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 5), 0, 0));
    
    row++;
    add(defaultCheckBox,
        new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
            
    row++;
    add(getBuildCommandsPanel(),
        new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(5, 0, 0, 5), 0, 0));  
  }


  /**
   * Stacks the commands label above the expression editor. The editor fills the panel and takes
   * its extra space, while the label stays at the top left.
   */
  private JPanel getBuildCommandsPanel()
  {
  JPanel panel = new JPanel();
  panel.setName( "buildCommandPanel" );
  panel.setLayout(new GridBagLayout());

  // Now set up the grid bag layout constraints
  GridBagConstraints bag = new GridBagConstraints();
  bag.gridx = 0;
  bag.gridy = 0;
  bag.gridwidth = 1;
  bag.gridheight = 1;
  bag.fill = GridBagConstraints.NONE;
  bag.anchor = GridBagConstraints.NORTHWEST;
  bag.insets = new Insets(0, 10, 0, 0);
  bag.weightx = 0.0;
  bag.weighty = 0.0;

  // Add the label to the panel
  panel.add(lblBuildCommands, bag);

  // Now add the expression editor
  bag.gridy += 1;
  // Reusing one constraints object is fine, because GridBagLayout copies the constraints when a
  // component is added.
  bag.weightx = 1.0;
  bag.weighty = 1.0;
  bag.fill = GridBagConstraints.BOTH;
  bag.insets = new Insets(0,0,0,0);
  
  panel.add(buildCommandExpressionEditorPanel, bag);

    return panel;
  }
  
}
