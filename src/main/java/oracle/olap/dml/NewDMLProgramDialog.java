/*
 * Provides a modal Swing dialog that collects the name, description and return type for a new DML
 * program in one analytic workspace, and builds a DMLProgram from them once OK passes validation.
 * The constructor stores the connection, owner and workspace name and lays out the panels. It then
 * queries the database through DBUtil to propose an unused default name and to fill the dimension
 * list. Button clicks and the Escape, F1 and Help keys all reach one actionPerformed, which picks
 * a branch by command string. OK runs validation, which queries the existing programs again,
 * before the program is built and the dialog hidden; callers then read isOKSelected and
 * getProgram.
 */
package oracle.olap.dml;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.RestrictedTextField;
import oracle.olap.dml.editor.language.OLAPKeywords;

/**
 *  This dialog is used for creating dml program in an analytic workspace.
 */
public class NewDMLProgramDialog
    extends JDialog
    implements ActionListener
{
    /**
     * Always this dialog itself, set in the constructor; actionPerformed hides the dialog through
     * it.
     */
    private NewDMLProgramDialog currentInstance = null;
    private String owner = null;
    private String awName = null;
    private Connection conn = null;
    /**
     * Stays null until OK passes validation, so after Cancel callers get null from getProgram.
     */
    private DMLProgram program = null;

    //SQL statement for fetching all programs in an AW.
    private final String PROGRAM_LIST_SQL = "select * from (\n" +
                  "                SELECT DISTINCT obj_id, obj_name\n" +
                  "                FROM all_aw_obj\n" +
                  "                WHERE owner = :OWNER\n" +
                  "                AND aw_name = :AW_NAME\n" + 
                  "                AND obj_type=35 and obj_name not in ('ONATTACH'))";
                
    //SQL statement for fetching all dimensions in an AW.
    private final String DIMENSION_LIST_SQL = "select DIMENSION_NAME from all_cube_dimensions where owner = :OWNER and aw_name = :AW_NAME order by dimension_name";

    /**
     * Prefix for proposed names; generateDefaultName appends 1, 2, 3 and so on until the result is
     * not an existing program name.
     */
    private final String DEFAULT_PROGRAM_NAME = "PROGRAM";
    /**
     * Preselected in the datatype combo; if RETURN_DATATYPES lacks this value, the uneditable
     * combo keeps its first entry selected.
     */
    private final String DEFAULT_DATATYPE = "NUMBER";

    /**
     * Action command strings shared by the buttons and the key bindings; actionPerformed compares
     * against them ignoring case.
     */
    private final String OK_COMMAND = "OK_ID";
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";

    /**
     * Set true only when OK passes validation; Cancel and Escape set it to false.
     */
    private boolean m_clickedOK = false;
    
    // Main Panel for holding all UI objects.
    private JPanel mainPanel = new JPanel(new GridBagLayout());

    //OK, Cancel and Help buttons
    private JButton m_btnOK =
        new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
    private JButton m_btnCancel =
        new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
    private JButton m_btnHelp =
        new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));

    //Name Field
    private JLabel nameLabel = new JLabel();
    /**
     * Input is limited by a filter mode and a 64-character maximum set in getNamePanel;
     * isNameValid also rejects names over 64 characters.
     */
    private RestrictedTextField nameTextField = new RestrictedTextField();

    //Label Description Field
    private JLabel ldLabel = new JLabel();
    /**
     * Its text is passed to the program untrimmed and is not checked by validateFields.
     */
    private RestrictedTextField ldTextField = new RestrictedTextField();

    //Return Type Radio Buttons
    private TitledBorder returnTypeBorder = null;
    /**
     * The datatype combo is filled from DMLProgram.RETURN_DATATYPES and the dimension combo from
     * the workspace query; each is read only when its return type applies.
     */
    private DefaultComboBoxModel dataTypeModel = new DefaultComboBoxModel();
    private JComboBox datatypeComboBox = new JComboBox(dataTypeModel);
    private DefaultComboBoxModel dimensionModel = new DefaultComboBoxModel();
    private JComboBox dimensionComboBox = new JComboBox(dimensionModel);
    /**
     * The three radios get text, mnemonics and a button group, and are placed on the panel, only
     * when forcedDatatype is false.
     */
    private JRadioButton datatypeRadioButton = new JRadioButton();
    private JRadioButton dimensionRadioButton = new JRadioButton();
    private JRadioButton noReturnTypeRadioButton = new JRadioButton();
    private ButtonGroup returnTypeRadioGroup = new ButtonGroup();
    
    /**
     * When true the return-type panel shows only a datatype label and combo, and actionPerformed
     * always gives the program a datatype return type.
     */
    boolean forcedDatatype;

    /**
     * The dialog is modal, so showing it blocks the caller until OK or Cancel hides it.
     * Construction runs two queries on conn, one for existing program names and one for
     * dimensions.
     */
    public NewDMLProgramDialog(Frame frame, Connection conn, String owner, String awName, boolean forcedDatatype)
    {
        super(frame, OLAPArb.get("NEW.PROGRAM.DIALOG.TITLE"), true);
        currentInstance = this;
        // Must be assigned before initDialog, because getReturnTypePanel reads it while building
        // the layout; initializeFields then fills the name field and combos that the layout
        // already holds.
        this.forcedDatatype=forcedDatatype;
        this.owner = owner;
        this.awName = awName;
        this.conn = conn;
        initDialog();
        initializeFields();
    }

    /**
     * This method ensures that the dialog is not resized below its minimum size.
     * 
     * @param e
     */
    protected void processComponentEvent(ComponentEvent e) {
      // Let the superclass dispatch to listeners first; only resize events are clamped.
      super.processComponentEvent(e);
      if (e.getID() != ComponentEvent.COMPONENT_RESIZED)
        return;
      int w = getWidth();
      int nw = w;
      int h = getHeight();
      int nh = h;
      // Each side is raised to its minimum separately: with a minimum of 300 by 200, a resize to
      // 250 by 400 gives setSize(300, 400), while 350 by 250 is left alone. The new size meets the
      // minimum, so the next resize event changes nothing.
      Dimension minSize = getMinimumSize();
      nw = Math.max(minSize.width, nw);
      nh = Math.max(minSize.height, nh);
      if (w != nw || h != nh)
        setSize(nw, nh);
    }

    /**
     * Initialize the dialog with required UI components.
     */
    private void initDialog()
    {      
        // The topic is tied to mainPanel, which the Help action later passes to showHelp.
        HelpSystem.getHelpSystem().registerTopic(mainPanel, "olap_new_olap_dml_program");

        // Enter then acts as a click on OK, so it goes through the same validation.
        getRootPane().setDefaultButton(m_btnOK);

        // Set up the "OK" button
        m_btnOK.setActionCommand(OK_COMMAND);
        // The mnemonic key comes from the unstripped resource text, while the button label uses
        // the stripped text.
        m_btnOK.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
        m_btnOK.addActionListener(this);

        // Set up the "Cancel" button
        m_btnCancel.setActionCommand(CANCEL_COMMAND);
        m_btnCancel.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
        m_btnCancel.addActionListener(this);

        // Set up the "Help" button
        m_btnHelp.setActionCommand(HELP_COMMAND);
        m_btnHelp.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
        m_btnHelp.addActionListener(this);

        // Initialize the main panel.
        mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));

        // One constraints object is reused and changed between adds; GridBagLayout keeps a copy
        // per component, so later changes do not move components already placed.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2; //Spans 2 columns. Will be cut by zero column
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Row 0: the name and description fields, stretched across the width.
        mainPanel.add(getNamePanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        // Row 1: the return-type panel, with a larger top inset to separate it from the name
        // fields.
        mainPanel.add(getReturnTypePanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        // Row 2: an empty panel with weighty 1 absorbs all extra height, keeping the rows above at
        // the top and the buttons at the bottom.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        mainPanel.add(new JPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        // Row 3: the button bar sits only in column 1 with no weight, anchored south-east, so it
        // keeps its preferred width at the right edge.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(10, 4, 5, 5);

        DialogButtonBar buttonBar = new DialogButtonBar();
        // The help, apply and cancel constraints let DialogButtonBar arrange the three buttons; OK
        // uses the apply slot.
        buttonBar.add(m_btnHelp, DialogButtonBar.CONSTRAINT_HELP);
        buttonBar.add(m_btnOK, DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(m_btnCancel, DialogButtonBar.CONSTRAINT_CANCEL);
        mainPanel.add(buttonBar, gridBagConstraints);
        add(mainPanel);
        registerKeyboardActions();
    }

    /**
     * Construct panel containing program 
     * name and label description.
     * 
     * @return
     */
    private JPanel getNamePanel()
    {        
        // Two rows, label in column 0 and field in column 1, plus an empty column 2.
        JPanel tempPanel = new JPanel();
        String tempStr;
        int index;

        //Set name label.
        tempStr =
                OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.NAME.LABEL");
        nameLabel.setText(StringUtils.stripMnemonic(tempStr));
        // The label underlines its mnemonic letter and, through setLabelFor, moves focus to its
        // field when that mnemonic is pressed.
        index = StringUtils.getMnemonicIndex(tempStr);
        nameLabel.setDisplayedMnemonicIndex(index);
        nameLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(tempStr));
        nameLabel.setLabelFor(nameTextField);

        //Set description label.
        tempStr =
                OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.LD.LABEL");
        ldLabel.setText(StringUtils.stripMnemonic(tempStr));
        index = StringUtils.getMnemonicIndex(tempStr);
        ldLabel.setDisplayedMnemonicIndex(index);
        ldLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(tempStr));
        ldLabel.setLabelFor(ldTextField);

        //Setup Fields.
        nameTextField.setColumns(15);
        // Filter mode 1 and the 64-character limit constrain typed input; validateFields still
        // checks the name on OK.
        nameTextField.setFilterMode(1);
        nameTextField.setMaximumLength(64);
        ldTextField.setColumns(15);

        tempPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // RELATIVE places each added component to the right of the previous one in the same row,
        // so the label comes first and the field follows.
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        tempPanel.add(nameLabel, gridBagConstraints);
        // Only the field column takes spare width; labels keep their preferred size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        tempPanel.add(nameTextField, gridBagConstraints);
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        tempPanel.add(ldLabel, gridBagConstraints);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        tempPanel.add(ldTextField, gridBagConstraints);

        //Add zero column.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        tempPanel.add(new JLabel(), gridBagConstraints);

        return tempPanel;
    }

    /**
     * Construct panel containing ComboBox Options
     * 
     * @return
     */
    private JPanel getReturnTypePanel()
    {
        JPanel tempPanel = new JPanel();

        String temp;
                
        // When the datatype is forced, none of this runs and the radios are never added to the
        // panel below.
        if(!forcedDatatype){
            //Set Datatype radio control.
            temp = OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.DATATYPE.LABEL");
            datatypeRadioButton.setText(StringUtils.stripMnemonic(temp));
            int index = StringUtils.getMnemonicIndex(temp);
            datatypeRadioButton.setDisplayedMnemonicIndex(index);
            datatypeRadioButton.setMnemonic(StringUtils.getMnemonicKeyCode(temp));
    
            //Set Dimension radio control.
            temp = OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.DIMENSION.LABEL");
            dimensionRadioButton.setText(StringUtils.stripMnemonic(temp));
            index = StringUtils.getMnemonicIndex(temp);
            dimensionRadioButton.setDisplayedMnemonicIndex(index);
            dimensionRadioButton.setMnemonic(StringUtils.getMnemonicKeyCode(temp));
            
            temp = OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.NO_RETURN_TYPE.LABEL");
            noReturnTypeRadioButton.setText(StringUtils.stripMnemonic(temp));
            index = StringUtils.getMnemonicIndex(temp);
            noReturnTypeRadioButton.setDisplayedMnemonicIndex(index);
            noReturnTypeRadioButton.setMnemonic(StringUtils.getMnemonicKeyCode(temp));
    
            returnTypeRadioGroup.add(datatypeRadioButton);
            returnTypeRadioGroup.add(dimensionRadioButton);
            returnTypeRadioGroup.add(noReturnTypeRadioButton);
        }
    
        //Set return type border.
        temp =
                OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.RETURN_TYPE_BORDER.TITLE");
        // The titled border frames the return-type controls in both modes.
        returnTypeBorder = new TitledBorder(temp);
        tempPanel.setBorder(returnTypeBorder);
        tempPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Forced mode puts a plain label with the datatype text in column 0 of row 0, where the
        // datatype radio would otherwise go.
        if(forcedDatatype){
            String s=OLAPArb.get("PROPERTY_VIEWER.AW.PROGRAM.BASIC.DATATYPE.LABEL");
            JLabel l=new JLabel(s);
            l.setText(StringUtils.stripMnemonic(s));
            int index = StringUtils.getMnemonicIndex(s);
            l.setDisplayedMnemonicIndex(index);
            tempPanel.add(l, gridBagConstraints);
        }else{
            tempPanel.add(datatypeRadioButton, gridBagConstraints);
        }
        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The datatype combo goes in column 1 of row 0, the only column that takes spare width.
        tempPanel.add(datatypeComboBox, gridBagConstraints);
        if(!forcedDatatype){
            // Row 1 holds the dimension radio and combo; row 2 holds the no-return-type radio
            // across both columns.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy++;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            tempPanel.add(dimensionRadioButton, gridBagConstraints);
            gridBagConstraints.gridx++;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            tempPanel.add(dimensionComboBox, gridBagConstraints);
            
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy++;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            tempPanel.add(noReturnTypeRadioButton, gridBagConstraints);
        }

        return tempPanel;
    }

    /**
     * Register the keystroke assist.
     */
    private void registerKeyboardActions()
    {
        // The bindings sit on the root pane, and WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes them
        // fire whenever focus is anywhere inside the dialog.
        JComponent contentPane = getRootPane();
        // Escape sends the cancel command, and F1 and the Help key send the help command, all to
        // actionPerformed just as clicking the buttons does.
        contentPane.registerKeyboardAction(this,
                                           CANCEL_COMMAND,
                                           KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                                  0),
                                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        contentPane.registerKeyboardAction(this,
                                           HELP_COMMAND,
                                           KeyStroke.getKeyStroke(KeyEvent.VK_F1,
                                                                  0),
                                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        contentPane.registerKeyboardAction(this,
                                           HELP_COMMAND,
                                           KeyStroke.getKeyStroke(KeyEvent.VK_HELP,
                                                                  0),
                                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Initialize all fields with required values. Generate default name of the 
     * program by checking against exiting programs.
     */
    private void initializeFields()
    {
        //Set default name. Check valid name by checking against existing object names.
        DBUtil dbUtil = DBUtil.getInstance(conn);
        // Existing names come from PROGRAM_LIST_SQL, which keeps only rows of one object type and
        // leaves out ONATTACH, so only those names are avoided.
        String defaultName = generateDefaultName(dbUtil);

        nameTextField.setText(defaultName);
        // The datatype model must be filled before setSelectedItem, because an uneditable combo
        // only selects an item already in its list.
        loadDataTypeCombo();
        datatypeComboBox.setSelectedItem(DEFAULT_DATATYPE);
        loadDimensionCombo(dbUtil);
        // No return type is the starting choice. In forced mode this radio is not shown, and
        // actionPerformed ignores it because forcedDatatype is tested first.
        noReturnTypeRadioButton.setSelected(true);
    }

    /**
     * Generate the default name for the program.
     * 
     * @return
     */
    private String generateDefaultName(DBUtil dbUtil)
    {
        String defaultName = DEFAULT_PROGRAM_NAME;

        List programs = getProgramsInAW(dbUtil);
        int counter = 1;
        // Counting starts at 1, so the first proposal is PROGRAM1; if PROGRAM1 and PROGRAM2 exist,
        // the loop yields PROGRAM3. The prefix is upper case, matching the upper-cased names in
        // the list.
        defaultName = DEFAULT_PROGRAM_NAME + counter;
        while (programs.contains(defaultName))
        {
            counter++;
            defaultName = DEFAULT_PROGRAM_NAME + counter;
        }
        return defaultName;
    }

    /**
     * Get the list of all programs exist in the AW.
     * All names are converted to uppercase.
     * 
     * @return
     */
    private List<String> getProgramsInAW(DBUtil dbUtil)
    {
        List programs = new ArrayList<String>();

        // The keys match the :OWNER and :AW_NAME placeholders in the SQL.
        Map values = new HashMap();
        values.put("AW_NAME", awName);
        values.put("OWNER", owner);
        // Each row is a map read by its upper-case column name; the double cast goes through the
        // raw List type to reach List<Map>.
        List<Map> objs = (List<Map>) (List) dbUtil.executeReturnList(PROGRAM_LIST_SQL, values);
        Map row;
        String name;
        for (int i = 0; i < objs.size(); i++)
        {
            row = objs.get(i);
            name = (String) row.get("OBJ_NAME");
            // Upper-casing lets the contains checks in generateDefaultName and validateFields,
            // whose candidates are upper case, match whatever case the name is stored in.
            name = name.toUpperCase();
            programs.add(name);
        }
        return programs;
    }

    /**
     * Load the datatype combo with DML return datatypes.
     */
    private void loadDataTypeCombo()
    {
        String[] dataTypes = DMLProgram.RETURN_DATATYPES;
        for (int i = 0; i < dataTypes.length; i++)
        {
            // Entries appear in the order of DMLProgram.RETURN_DATATYPES.
            dataTypeModel.addElement(dataTypes[i]);
        }
    }

    /**
     * Load the dimension's combo with dimensions names.
     */
    private void loadDimensionCombo(DBUtil dbUtil)
    {
        // Dimensions keep the name order from the query; a workspace with no dimensions leaves the
        // combo empty.
        List dimensions = getDimensionsInAW(dbUtil);
        String dimension;
        for (int i = 0; i < dimensions.size(); i++)
        {
            dimension = (String) dimensions.get(i);
            dimensionModel.addElement(dimension);
        }
    }

    /**
     * Get the list of dimensions exist in the AW.
     * 
     * @return
     */
    private List<String> getDimensionsInAW(DBUtil dbUtil)
    {
        List dims = new ArrayList<String>();

        Map values = new HashMap();
        values.put("AW_NAME", awName);
        values.put("OWNER", owner);

        List<Map> objs = (List<Map>) (List) dbUtil.executeReturnList(DIMENSION_LIST_SQL, values);
        Map row;
        String name;
        for (int i = 0; i < objs.size(); i++)
        {
            row = objs.get(i);
            // Names are added as returned, not upper-cased, and reach setDimension unchanged.
            name = (String) row.get("DIMENSION_NAME");
            dims.add(name);
        }
        return dims;
    }

    /**
     * Runs four checks in order and stops at the first failure, showing an error over the IDE main
     * window and returning false so the dialog stays open. The name is trimmed and upper-cased
     * first, the same way actionPerformed builds the program name.
     */
    private boolean validateFields()
    {
        boolean valid = true;
        String progName = nameTextField.getText().trim();
        progName = progName.toUpperCase();

        String errorMessage = null;
        String errorTitle =
                OLAPArb.get("NEW.PROGRAM.ERROR.TITLE");
        // Stays null, so every error dialog here is shown without a help topic.
        String helpTopic = null;

        // Check 1: No Name.
        if (progName.length() == 0)
        {
            errorMessage =
                    OLAPArb.get("NEW.PROGRAM.ERROR.MSG_NO_NAME");

            MessageDialog.error(Ide.getMainWindow(), errorMessage, errorTitle,
                                helpTopic);
            return false;
        }

        // Check 2: Name must follow the DML naming rules.             
        if (isNameValid(progName) == false)
        {
            errorMessage =
                    OLAPArb.get("NEW.PROGRAM.ERROR.INVALID_NAME");
            MessageDialog.error(Ide.getMainWindow(), errorMessage, errorTitle,
                                helpTopic);
            return false;
        }
        
        
        // Check 3: Program name should not be a keyword.
        if (isKeyword(progName))
        {
            errorMessage =
                    OLAPArb.get("NEW.PROGRAM.ERROR.INVALID_NAME_KEYWORD");
            MessageDialog.error(Ide.getMainWindow(), errorMessage, errorTitle,
                                helpTopic);
            return false;
        }
        

        // Check 4: name not duplicated.
        List names = getProgramsInAW(DBUtil.getInstance(conn));
        if (names.contains(progName))
        {
            errorMessage =
                    OLAPArb.get("NEW.PROGRAM.ERROR.MSG_DUPLICATE_NAME");
            MessageDialog.error(Ide.getMainWindow(), errorMessage, errorTitle,
                                helpTopic);
            return false;
        }
      
        return valid;
    }
    /**
     * Returns true if the name component used to construct an object is 
     * valid under the rules of expressions in DML.
     */
    private boolean isNameValid(String name)
    {
        // Each check runs only while valid is still true, so charAt never sees an empty string.
        // Examples: "_" and "." fail the one-character rule, ".5" fails the two-character rule,
        // "1A" fails the leading-digit rule and "A-B" fails the character scan, while "A.B_1" and
        // "._" pass.
        boolean valid = true;

        // name must be non-empty and at most 64 characters
        if (name == null || name.length() == 0 || name.length() > 64)
        {
            valid = false;
        }
        // name cannot be one character: a dot or an underscore
        if (valid == true && name.length() == 1)
        {
            char ch1 = name.charAt(0);
            valid = (ch1 != '.' && ch1 != '_');
        }

        // name cannot be two character: leading dot followed by a digit
        if (valid == true && name.length() == 2)
        {
            char ch1 = name.charAt(0);
            char ch2 = name.charAt(1);

            valid = (ch1 != '.' || !Character.isDigit(ch2));
        }
        // name cannot begin with number
        if (valid == true && Character.isDigit(name.charAt(0)))
        {
            valid = false;
        }

        // name cannot have any characters which are not alphabetical characters, numbers, dot or underscore
        if (valid == true)
        {
            char ch = '\0';
            for (int i = 0; i < name.length() && valid == true; i++)
            {
                ch = name.charAt(i);
                // Character.isLetter and isDigit accept Unicode letters and digits, not only ASCII
                // ones.
                valid =
                        (Character.isDigit(ch) || Character.isLetter(ch) || ch == '.' || ch == '_');
            }
        }

        return valid;
    }
    
    /**
     * Check whether given name is keyword or not.
     * @param name
     * @return
     */
    public boolean isKeyword(String name){
      // Linear, case-insensitive scan of OLAPKeywords.keywords; validateFields passes an
      // upper-cased name, but a match is found in any case.
      boolean keyword = false;
      String[] list = OLAPKeywords.keywords;
      for(String k : list){
          if(name.equalsIgnoreCase(k)){
              keyword = true;
              break;
          }
      }
      return keyword;
    }

    /**
     * Returns whether the dialog was dismissed by "OK" or "Cancel".
     *
     * @return True if the dialog closed as a result of the user clicking "OK",
     *     false otherwise.
     */
    public boolean isOKSelected()
    {
        // Read after the modal dialog returns from setVisible(true).
        return m_clickedOK;
    }

    /**
     * Returns created program.
     * @return
     */
    public DMLProgram getProgram()
    {
        // Non-null only after OK has passed validation.
        return this.program;
    }

    // +=================================================+
    // |NewDMLProgramDialog methods for ActionListener
    // +=================================================+
    
    /**
     * Invoked when the user presses the help button, cancel button, or OK
     * button.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Buttons and key bindings share this listener; the command string alone picks the branch.
        String command = event.getActionCommand();
                
        //OK button is pressed.
        if (command.equalsIgnoreCase(OK_COMMAND))
        {
            // Validate the fields.
            if (validateFields())
            {
                // Uses the same trim and upper-casing as validateFields, so the validated name is
                // the one stored; the description is taken untrimmed.
                program =
                        new DMLProgram(conn, owner, awName, nameTextField.getText().trim().toUpperCase());
                program.setDescription(ldTextField.getText());
                // Forced mode always sets a datatype. Otherwise the selected radio decides, and
                // with no return type selected neither setter is called. An empty dimension combo
                // gives a null selection in the dimension branch.
                if(forcedDatatype||datatypeRadioButton.isSelected()){
                    //Set datatype as return type.
                    program.setDataType((String)datatypeComboBox.getSelectedItem());
                }else if(dimensionRadioButton.isSelected()){
                    program.setDimension((String)dimensionComboBox.getSelectedItem());
                }
                // Set before hiding, so the caller sees true once setVisible returns.
                m_clickedOK = true;
                currentInstance.setVisible(false);
            }
        }
        // The cancel button was clicked, so close the dialog box.
        else if (command.equalsIgnoreCase(CANCEL_COMMAND))
        {
            // The program field is left as it was.
            m_clickedOK = false;
            currentInstance.setVisible(false);
        }
        // The help button is pressed.
        else if (command.equalsIgnoreCase(HELP_COMMAND))
        {
            // Opens the topic registered for mainPanel in initDialog.
            HelpSystem.getHelpSystem().showHelp(mainPanel);
        }
    }
} //end of class NewDMLProgramDialog
