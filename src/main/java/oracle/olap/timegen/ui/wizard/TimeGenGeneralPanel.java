/*
 * Collects the settings for generating a calendar table: table name, start date and number of
 * years, plus, when the context asks for it, an analytic workspace, a time dimension and a
 * hierarchy name. onEntry copies values from the TraversableContext into the controls through
 * initializeData. onExit runs validateFields, which throws a TraversalException carrying the first
 * failing check, and only then setContext writes the controls back to the context. Name checks go
 * from a local format and SQL keyword test to a database name-conflict lookup, and the dimension
 * checks query the OLAP catalog through DBUtil. initializeData must run before any validation,
 * because it sets the database and schema that the checks use.
 */
package oracle.olap.timegen.ui.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dbtools.db.DBUtil;
import oracle.ide.db.util.LiveValidationController;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.ui.RestrictedTextField;
import oracle.olap.db.model.SQLKeyword;

public class TimeGenGeneralPanel extends TimeGenWizardPanel {
    /**
     * Assigned by RestrictedTextFieldComboBoxEditor when the dimension combo's editor is built, so
     * it is the text field the user types the dimension name into; it is not created in
     * getNamePanel directly.
     */
    RestrictedTextField dimNameField;
    private JLabel hierNameLabel;
    RestrictedTextField hierNameField;
    RestrictedTextField tableNameField;
    private JSpinner numOfYearsSpinner;
    private JSpinner startDateSpinner;
    JCheckBox m_createTimeDimCheckBox;
    private JLabel dimNameLabel;
    JComboBox dimNameComboBox;
    private DefaultComboBoxModel dimNameComboBoxModel =
        new DefaultComboBoxModel();
    private JLabel awNameLabel;
    JComboBox awNameComboBox;
    private DefaultComboBoxModel awNameComboBoxModel =
        new DefaultComboBoxModel();
    private ItemListener awNameComboBoxListener;
    private String schemaName;
    private Database database;
    /**
     * Stays false while the constructor builds the form, so getNamePanel hides the workspace,
     * dimension and hierarchy controls; initializeData sets it from the context and shows them
     * again when it is true.
     */
    private boolean isCreateTimeDimAndHierarchy;
    private LiveValidationController liveValidationController;

    public TimeGenGeneralPanel() {
        super();
        initUI();
    }

    private void initUI() {
        setLayout(new GridBagLayout());

        m_createTimeDimCheckBox =
                new JCheckBox(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_CREATE_HIERARCHY"));
            m_createTimeDimCheckBox.setName("m_createTimeDimCheckBox");  
            // Ticking or clearing the box enables or disables the dimension and hierarchy name
            // fields together.
            m_createTimeDimCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    enableCreateDimUI(m_createTimeDimCheckBox.isSelected());
                }
            });

        //Top label
        MultiLineLabel label = new MultiLineLabel();
        label.setName("multiLineTopLabel");
        label.setTextWrapper(WordWrapper.getTextWrapper());
        label.setText(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_INSTRUCTION"));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 0;
        constraints.weighty = 0;
        add(label, constraints);

        // The name panel covers rows 1 to 5 with weighty 0.5, and the empty filler panel added
        // below at row 6 has the same weights, so the two split any extra height evenly.
        constraints.gridy++;
        constraints.weighty = .5;
        constraints.weightx = 1;
        constraints.gridheight = 5;
        constraints.fill = GridBagConstraints.BOTH;
        add(getNamePanel(), constraints);

        constraints.gridy = constraints.gridy + 5;
        add(new JPanel(), constraints);
    }

    private JPanel getNamePanel() {
        JPanel namePanel = new JPanel();
        namePanel.setName("namePanel");
        namePanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 1;
        constraints.weighty = 0;

        constraints.gridx = 0;
        constraints.weightx = 0;
        awNameLabel =
                new JLabel(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_AW_NAME"));
        namePanel.add(awNameLabel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.gridwidth = 4;
        awNameComboBox = new JComboBox(awNameComboBoxModel);
        awNameComboBox.setName("awNameComboBox");
        awNameComboBox.setEditable(false);
        // The reload runs only after initializeData has set the database and only when the model
        // holds more than one workspace. That size check also means the automatic selection of the
        // first entry while the model is being refilled (size 1 at that moment) does not trigger a
        // reload. If getTimeDimensions throws, the exception is dropped before the dimension list
        // is cleared, so the previous list stays.
        awNameComboBoxListener = new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (database != null && awNameComboBoxModel.getSize() > 1) {
                    String selectedAW = (String)awNameComboBox.getSelectedItem();
                    try {
                        List dims = TimeGenWizMain.getTimeDimensions(database, schemaName, selectedAW);
                        dimNameComboBoxModel.removeAllElements();
                        for (Iterator iter = dims.iterator (); iter.hasNext (); ) {
                            String name = (String)iter.next ();
                            dimNameComboBoxModel.addElement(name);
                        } 
                    } catch (Exception ex){
                        //Ignore
                    }
                }
            }};
            awNameComboBox.addItemListener(awNameComboBoxListener);
        namePanel.add(awNameComboBox, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        namePanel.add(new JLabel(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_TABLE_NAME")),
                      constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.gridwidth = 4;
        tableNameField = new RestrictedTextField("TIME_CALENDAR");
        tableNameField.setName("tableNameField");
        tableNameField.setColumns(15);
        tableNameField.setFilterMode(1);
        tableNameField.setMaximumLength(30);
        // add a listener to track the text change for live update
        DocumentListener docListener = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                        String tableName = tableNameField.getText();
                        String errMsg = validateName(tableName);
                        showNameError(errMsg);
                }
                public void removeUpdate(DocumentEvent e) {
                        String tableName = tableNameField.getText();
                        String errMsg = validateName(tableName);
                        showNameError(errMsg);
                }
                public void changedUpdate(DocumentEvent e) {
                        String tableName = tableNameField.getText();
                        String errMsg = validateName(tableName);
                        showNameError(errMsg);
                }
        };

        tableNameField.getDocument().addDocumentListener(docListener);
        // Leaving the field validates again, so the error is refreshed even when no text changed.
        tableNameField.addFocusListener(new FocusAdapter() {
	    public void focusLost(FocusEvent e) {
                String tableName = tableNameField.getText();
                String errMsg = validateName(tableName);
                showNameError(errMsg);
            }
        });

        // Created after the listeners are attached; showNameError skips the call while this is
        // still null.
        liveValidationController =
                new LiveValidationController(tableNameField);
       
        namePanel.add(tableNameField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        JLabel startDateSpinnerLabel =
            new JLabel(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_START_DATE"));
        startDateSpinnerLabel.setName("startDateSpinnerLabel");
        namePanel.add(startDateSpinnerLabel,
                      constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        // The default start date is today and the allowed range runs from 50 years before to 50
        // years after it; for a current year of 2000 that would be 1950 to 2050. Calendar.YEAR
        // makes one year the model's default step.
        Calendar cal = Calendar.getInstance();
        Date initDate = cal.getTime();
        cal.add(Calendar.YEAR, -50);
        Date earliestDate = cal.getTime();
        cal.add(Calendar.YEAR, 100);
        Date latestDate = cal.getTime();

        SpinnerDateModel m1 =
            new SpinnerDateModel(initDate, earliestDate, latestDate,
                                 Calendar.YEAR);
        startDateSpinner = new JSpinner(m1);
        startDateSpinner.setName("startDateSpinner");
        JSpinner.DateEditor de =
            new JSpinner.DateEditor(startDateSpinner, "MM/dd/yyyy");
        de.setName("dateEditor");
        startDateSpinner.setEditor(de);
        startDateSpinnerLabel.setLabelFor(startDateSpinner);
        namePanel.add(startDateSpinner, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        namePanel.add(new JLabel(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_NUM_YEARS")),
                      constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        // Default of one year, allowed range 1 to 1000, step 1.
        SpinnerNumberModel m2 = new SpinnerNumberModel(1, 1, 1000, 1);
        numOfYearsSpinner = new JSpinner(m2);
        numOfYearsSpinner.setName("numOfYearsSpinner");
        namePanel.add(numOfYearsSpinner, constraints);

        constraints.gridy++;
        constraints.weighty = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        namePanel.add(m_createTimeDimCheckBox, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        dimNameLabel =
                new JLabel(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_DIMENSION"));
        namePanel.add(dimNameLabel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.gridwidth = 4;
        dimNameComboBox = new JComboBox(dimNameComboBoxModel);
        dimNameComboBox.setName("dimNameComboBox");
        dimNameComboBox.setEditable(true);
        // BasicComboBoxEditor's constructor calls createEditorComponent, so this line is where
        // dimNameField gets its value; enableCreateDimUI relies on that.
        dimNameComboBox.setEditor(new RestrictedTextFieldComboBoxEditor());
        namePanel.add(dimNameComboBox, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        hierNameLabel =
                new JLabel(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_HIERARCHY"));
        namePanel.add(hierNameLabel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.gridwidth = 4;
        hierNameField = new RestrictedTextField("CALENDAR");
        hierNameField.setName("hierNameField");
        hierNameField.setColumns(15);
        hierNameField.setFilterMode(1);
        hierNameField.setMaximumLength(30);
        namePanel.add(hierNameField, constraints);

        // The flag is always false at this point during construction, so these controls start
        // hidden until initializeData decides.
        if (!isCreateTimeDimAndHierarchy) {
            awNameLabel.setVisible(false);
            awNameComboBox.setVisible(false);
            m_createTimeDimCheckBox.setVisible(false);
            dimNameLabel.setVisible(false);
            dimNameComboBox.setVisible(false);
            hierNameLabel.setVisible(false);
            hierNameField.setVisible(false);
        } 

        return namePanel;
    }

    /**
     * Only the dimension text field and the hierarchy field change state; the combo box around the
     * dimension field keeps its own enabled state.
     */
    private void enableCreateDimUI(boolean enabled) {
        dimNameField.setEnabled(enabled);
        hierNameField.setEnabled(enabled);
    }

    private void showNameError(String errMsg) {
        if (liveValidationController != null)
                liveValidationController.showError(errMsg);
    }

    /**
     * initialize the data
     * @param tc
     */
    public void initializeData(TraversableContext tc) {
        // Each context key must hold the expected type: NUMBER_OF_YEARS an Integer and
        // SHOW_CREATE_DIMENSION_UI a Boolean, otherwise unboxing or casting fails here.
        database = (Database)tc.get("DATABASE");
        Connection conn =  database.getConnection();

        schemaName = (String)tc.get("SCHEMA");
        String tableName = (String)tc.get("TABLE_NAME");
        // setText fires the table name's document listener, which validates against the database
        // and schema, so both must be assigned above this line.
        tableNameField.setText(tableName);
        
        String dimName = (String)tc.get("DIMENSION_NAME");
        String hierName = (String)tc.get("HIERARCHY_NAME");
        hierNameField.setText(hierName);

        int numOfYears =
            ((Integer)tc.get("NUMBER_OF_YEARS")).intValue();
        numOfYearsSpinner.setValue(numOfYears);

        Date startDate = (Date)tc.get("START_DATE");
        startDateSpinner.setValue(startDate);

        isCreateTimeDimAndHierarchy = 
            ((Boolean)tc.get("SHOW_CREATE_DIMENSION_UI")).booleanValue();
        awNameLabel.setVisible(isCreateTimeDimAndHierarchy);
        awNameComboBox.setVisible(isCreateTimeDimAndHierarchy);
        m_createTimeDimCheckBox.setVisible(isCreateTimeDimAndHierarchy);
        dimNameLabel.setVisible(isCreateTimeDimAndHierarchy);
        dimNameComboBox.setVisible(isCreateTimeDimAndHierarchy);
        hierNameLabel.setVisible(isCreateTimeDimAndHierarchy);
        hierNameField.setVisible(isCreateTimeDimAndHierarchy);
        // The dimension, workspace and checkbox values are read from the context only when the
        // extra controls are shown.
        if(isCreateTimeDimAndHierarchy){
            Boolean b = (Boolean)tc.get("CREATE_DIMENSION");
            m_createTimeDimCheckBox.setSelected(b);
            enableCreateDimUI(m_createTimeDimCheckBox.isSelected());

            List dims = (List)tc.get("TIME_DIMENSIONS");
            dimNameComboBoxModel.removeAllElements(); 
            for (Iterator iter = dims.iterator(); iter.hasNext();) {
                String name = (String)iter.next();
                dimNameComboBoxModel.addElement(name);
            } 
            // An editable combo box accepts a name that is not in the list, so a new dimension
            // name typed earlier is restored as well.
            dimNameComboBox.setSelectedItem(dimName);

            String aw = (String)tc.get("ANALYTIC_WORKSPACE");
            List awList = (List)tc.get("ANALYTIC_WORKSPACES");
            awNameComboBoxModel.removeAllElements(); 
            for (Iterator iter = awList.iterator(); iter.hasNext();) {
                String name = (String)iter.next();
                awNameComboBoxModel.addElement(name);
            } 
            // The listener is removed while the saved workspace is selected so that restoring it
            // does not reload the dimension list just filled from TIME_DIMENSIONS.
            awNameComboBox.removeItemListener(awNameComboBoxListener);
            awNameComboBox.setSelectedItem(aw);
            awNameComboBox.addItemListener(awNameComboBoxListener);
            // With a single workspace there is nothing to choose, so the combo box is disabled.
            if(awList.size() == 1)
                awNameComboBox.setEnabled(false);
        } 
    }

    /**
     * Only the table name, year count and start date are written unless the dimension controls are
     * shown.
     */
    public void setContext(TraversableContext tc) {
        tc.put("TABLE_NAME", tableNameField.getText());
        tc.put("NUMBER_OF_YEARS",
               numOfYearsSpinner.getValue());
        tc.put("START_DATE", startDateSpinner.getValue());
        if(isCreateTimeDimAndHierarchy){
            // The editor's text is used rather than the selected item, so a name typed but not
            // picked from the list is still saved.
            tc.put("DIMENSION_NAME", dimNameComboBox.getEditor().getItem());
            tc.put("HIERARCHY_NAME",  hierNameField.getText());
            tc.put("CREATE_DIMENSION", m_createTimeDimCheckBox.isSelected());
            tc.put("ANALYTIC_WORKSPACE", awNameComboBox.getSelectedItem());
            // The dimensions of that workspace go with it, so a later entry lists them again.
            List dims = new ArrayList();
            for (int i = 0; i < dimNameComboBoxModel.getSize(); i++)
                dims.add(dimNameComboBoxModel.getElementAt(i));
            tc.put("TIME_DIMENSIONS", dims);
        }
    }

    // Load the data from the context into this panel.
    public void onEntry(TraversableContext tc) {
        initializeData(tc);
    }

    // Validate the data of the panel and then save it in the context.
    public void onExit(TraversableContext tc) throws TraversalException {
        // Because validation runs first and throws on failure, rejected values never reach the
        // context.
        validateFields(tc);
        setContext(tc);
    }

    /**
     * Names the step the wizard moves to after this one.
     */
    public Object getExitTransition() {
        return "LEVELS";
    }

    /**
     * Checks run in order and stop at the first message: the table name (format, then conflicts),
     * and, only when the dimension UI is shown and the create box is ticked, the dimension name
     * and hierarchy. An empty validHint at the end means success.
     */
    public void validateFields(TraversableContext tc) throws TraversalException {
        String validHint = "";
        String msg = null;
        DBUtil dbUtil = DBUtil.getInstance(database.getConnection());
        boolean createTimeDim = m_createTimeDimCheckBox.isSelected();

        validHint = "";
        String errMsg = validateName(tableNameField.getText());
        if (errMsg.length() > 0) {
            validHint = errMsg;
        } else if (isCreateTimeDimAndHierarchy && createTimeDim) {
            // The AW name comes from the current combo box selection.
            String awName = (String)awNameComboBox.getSelectedItem();
            String dimName = (String)dimNameComboBox.getEditor().getItem();
            // ► Verify the new dimension name doesn't already exist
            validHint = checkNameCollisions(dimName);
            if (validHint.length() == 0 ) {
                // ♦ Verify whether an existing dimension is usable
                String dimQry = "select dimension_type, aw_name from all_cube_dimensions where owner=:OWNER and dimension_name=:DIMNAME";
                Map bindMap = new HashMap();

                bindMap.put("OWNER", schemaName);
                bindMap.put("DIMNAME", dimName);

                msg = null;
                Map row = dbUtil.executeReturnMap(dimQry, bindMap);
                if (row != null && row.size() > 0) {
                    // The map keys are read as "0.<column>", which is how these lines address the
                    // first result row.
                    String dimType = (String)row.get("0.DIMENSION_TYPE");
                    String dimAwName = (String)row.get("0.AW_NAME");
                  
                    // ► Verify the existing dimension is in the current AW.
                    if(!dimAwName.equalsIgnoreCase(awName)){
                        validHint= OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_DIM_ERROR_IN_ANOTHER_AW");
	                } else if (dimType.equalsIgnoreCase("TIME") == false) {
                        validHint = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_HIER_ERROR");
                    } else {
                        // A non-empty name from GET_MVNAME is taken to mean the dimension's
                        // hierarchy has a materialized view in use.
                        String mvName = dbUtil.executeReturnOneCol("SELECT SYS.DBMS_CUBE_ADVISE_SEC.GET_MVNAME(:OWNER, :DIMNAME) DIMHIER_MVNAME from dual", bindMap);
                        boolean isMVInUse = (mvName == null || mvName.length() <= 0)? false:true; 

                        if (isMVInUse) {
                            validHint = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_HIER_ERROR_MV");
                        } else {
                            // The hierarchy name gets only the format and keyword check here; the
                            // existence test against the dimension follows.
                            String hierName = hierNameField.getText();
                            errMsg = checkName(hierName);
                            if (errMsg.length() > 0) {
                                validHint = errMsg;
                            } else {
                                String hierQry = "select hierarchy_name from all_cube_hierarchies where dimension_name=:DIMNAME and hierarchy_name=:HIERNAME and owner=:OWNER";
                                // HIERNAME is added to the same bind map, so OWNER and DIMNAME are
                                // reused by this query.
                                bindMap.put("HIERNAME", hierName);
                                String hername = dbUtil.executeReturnOneCol(hierQry, bindMap);
                                if (hername != null && hername.length() > 0) {
                                    validHint = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_HIER_ERROR_EXIST");
                                }
                            }
                        }
                    }
                }
            }
        }
        
        if (validHint.length() > 0) {
            msg = validHint;
            throw new TraversalException(msg);
        }
    }


    /**
     * validate the table name
     * @param nmStr
     * @return
     */
    private String validateName(String nmStr) {
        // The database lookup runs only for names that already pass the local format test, and the
        // result is "" when the name is acceptable.
        String validHint = "";
        
        // ► Validating the name length and SQL-format
        String errMsg = checkName(nmStr);
        if (errMsg.length() > 0) {
            validHint = errMsg;
        } else {
            validHint = checkNameCollisions(nmStr);
        }
        return validHint;
    } 
    
    /**
     * validate the name length and SQL-format
     * @param nmStr
     * @return
     */
    private String checkName(String nmStr) {
        // Returns "" for a valid name; a format failure is reported before the SQL keyword test is
        // tried.
        String validHint = "";
        if (!isNameValid(nmStr)) {
            validHint = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_NAME_ERROR");
        } else if(SQLKeyword.IsSQlKeyword(nmStr)){
            validHint = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_NAME_ERROR_SQL");
        }
        return validHint;
    }
    
    /**
     * validate the name collision
     * @param nmStr
     * @return
     */
    private String checkNameCollisions(String nmStr){
        // The conflict check is scoped to the current schema; callers treat an empty result as no
        // conflict.
        Connection conn = database.getConnection();
        return TimeGenWizMain.getInstance().checkNameConflicts(conn, schemaName, nmStr);
    }
    
    /**
     * Null, empty and longer-than-32 names fail first, which also protects the charAt(0) calls
     * below. Then "." or "_" alone fail, a dot followed by a digit such as ".5" fails, a leading
     * digit such as "9A" fails, and any character other than a letter, digit, dot or underscore
     * fails, so "A-B" is rejected while "A.B_1" passes.
     */
    private boolean isNameValid(String nmStr) {
        boolean nmValid = true;
        if (nmStr == null || nmStr.length() == 0 || nmStr.length() > 32) {
            nmValid = false;
        }
        
        if (nmValid && nmStr.length() == 1) {
            char c1 = nmStr.charAt(0);
            if (c1 == '.' || c1 == '_') {
                nmValid = false;
            }
        }
        if (nmValid && nmStr.length() == 2) {
            char c1 = nmStr.charAt(0);
            char c2 = nmStr.charAt(1);
            if (c1 == '.' && Character.isDigit(c2)) {
                nmValid = false;
            }
        }
        //first char cannot be number
        if (nmValid && Character.isDigit(nmStr.charAt(0)))
            nmValid = false;

        if (nmValid) {
            for (int i = 0; i < nmStr.length() && nmValid == true; i++) {
                char c1 = nmStr.charAt(i);
                boolean legal =
                    Character.isDigit(c1) || Character.isLetter(c1) ||
                    c1 == '.' || c1 == '_';
                if (!legal)
                    nmValid = false;
            }
        }
        return nmValid;
    } 
    
    /**
     * An inner class, so creating its editor component writes the enclosing panel's dimNameField;
     * the default text is "TIME" and the settings match the other name fields.
     */
    public class RestrictedTextFieldComboBoxEditor extends BasicComboBoxEditor{
        public RestrictedTextFieldComboBoxEditor() {
            super();
        }
        @Override
        protected JTextField createEditorComponent() {
            dimNameField = new RestrictedTextField("TIME");
            dimNameField.setName("dimNameField");
            dimNameField.setColumns(15);
            dimNameField.setFilterMode(1);
            dimNameField.setMaximumLength(30);
            return dimNameField;
        }
    }
}
