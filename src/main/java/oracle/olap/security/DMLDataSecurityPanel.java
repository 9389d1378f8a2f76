/*
 * Swing editor panel for a data-security rule on a RealmConstraint, where the rule has the form
 * "<value><operator>OLAP_DML_EXPRESSION('<dml>', <type>)". initialiseComponents builds the
 * controls and listeners and must run before initialisePanel, because initialiseFields writes into
 * those controls. initialisePanel parses the stored condition back into a return value, an
 * operator, a DML expression and a data type. The listeners share m_currentCompOperator and
 * m_currentDataType, and each change rebuilds the preview text from them. The compile button
 * test-compiles the expression as a temporary formula in the analytic workspace, and commitPanel
 * writes getTextAreaText back to the constraint only while the panel is enabled.
 */
package oracle.olap.security;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.dialogs.DBMessageDialog;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.DMLObject;

/**
 *  Data security DML panel.
 */
public class DMLDataSecurityPanel extends BaseEditorPanel<RealmConstraint> {

    /**
     * Return value, the part before the operator; for VARCHAR2 it is quoted on output by
     * wrapOutsideOnlyWithSingleQuotes.
     */
    private JTextField m_leftHandSideTextField;
    /**
     * DML expression as the user sees it, without outer quotes and with single quotes not doubled;
     * quoting is added only when the rule string is built.
     */
    private JTextArea m_rightHandSideTextArea;
    /**
     * Items are display labels from OLAPArb, not operator symbols; the operator listener maps the
     * chosen label back to the symbol held in m_currentCompOperator.
     */
    private JComboBox m_compOperatorComboBox;
    /**
     * Holds only NUMBER and VARCHAR2; choosing VARCHAR2 trims the operator list to equals and
     * not-equals.
     */
    private JComboBox m_dataTypeComboBox;

    /**
     * Read-only preview of the rule, rewritten by every listener.
     */
    private JTextArea m_reviewExpressionTextArea;

    private JLabel m_olapDmlExpressionLabel;

    /** Compile button on data panel. */
    private JButton m_compileButton;
    private JLabel m_operatorLabel;
    private JLabel m_returnValueLabel;
    private JLabel m_returnDataTypeLabel;

    /** Default DML produced through dialog. Used to check if this has changed. */

    private String m_initialEnumRule;

    /** Current data type. */

    private String m_currentDataType;

    /** Current comparison operator string. */

    private String m_currentCompOperator;

    /**
     * Loads the constraint into the controls, then gets the database connection that
     * compileExpression uses, then enables or disables every control according to the constraint's
     * condition type.
     */
    protected void initialisePanel() {
        // The constraint is assigned first: initialiseFields reads its stored rule.
        this.realmConstraint = (RealmConstraint)getUpdatedObject();
        initialiseFields();
        // The provider is cast to OracleDatabaseImpl; the connection kept here is used for the
        // attach, define, compile and rollback calls in compileExpression.
        connection = ((OracleDatabaseImpl)getProvider()).getConnection();
        enableComponents();     
    }
    
    /**
     * Parses the stored realm condition into the controls, or fills in the default rule
     * "=OLAP_DML_EXPRESSION('', NUMBER)" when there is nothing to parse.
     */
    public void initialiseFields() {
        // Raised for the whole method because selecting combo items below fires their action
        // listeners.
        m_isInitializing = true;
        // A null constraint gives "", which has no marker and so takes the default-rule branch; a
        // null condition takes the new-rule branch, which does the same work.
        String r = realmConstraint == null ? "" : realmConstraint.getRealmCondition();
        if (r != null) {
            // Only the all-upper or all-lower marker is recognised; any other casing is treated as
            // unrecognised and replaced by the default rule.
            if (r.contains("OLAP_DML_EXPRESSION") ||
                r.contains("olap_dml_expression")) {
                /* Editing existing rule */
                m_leftHandSideTextField.setText(getLeftHandSideExpression(r));
                // Example: "10=OLAP_DML_EXPRESSION('x>''a''', NUMBER)" gives left side "10", raw
                // right side "'x>''a'''", and after unwrapping the text area shows x>'a'.
                m_rightHandSideTextArea.setText(unwrapWithoutEscapedSingleQuotes(getRightHandSideExpression(r)));
                m_currentCompOperator = getComparisonOperator(r);
                // Any type other than NUMBER or VARCHAR2 falls back to NUMBER below.
                String dataType = getDataTypeOfExpression(r).toUpperCase();
                if (dataType.equalsIgnoreCase("NUMBER")) {
                    m_currentDataType = "NUMBER";
                } else if (dataType.equalsIgnoreCase("VARCHAR2")) {
                    m_currentDataType = "VARCHAR2";
                } else {
                    m_currentDataType = "NUMBER";
                }
                // The data type is selected before the operator so that, for VARCHAR2, its
                // listener has already cut the operator list to equals and not-equals before an
                // operator label is chosen.
                m_dataTypeComboBox.setSelectedItem(m_currentDataType);
                // getComparisonOperator returns one of the six symbols, so one of these branches
                // selects the matching label.
                if (m_currentCompOperator.equals("=")) {
                    m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EQUALS_LITERAL"));
                } else if (m_currentCompOperator.equals("!=")) {
                    m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_NOT_EQUALS_LITERAL"));
                } else if (m_currentCompOperator.equals("<")) {
                    m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_LITERAL"));
                } else if (m_currentCompOperator.equals(">")) {
                    m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL"));
                } else if (m_currentCompOperator.equals("<=")) {
                    m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_EQUALS_LITERAL"));
                } else if (m_currentCompOperator.equals(">=")) {
                    m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_EQUALS_LITERAL"));
                }
                // Baseline built from the controls after they were set, not taken from the stored
                // string, so the two can differ in spacing or quoting.
                m_initialEnumRule = getTextAreaText();
                // The preview shows the stored rule exactly as saved, replacing whatever the combo
                // listeners wrote while the values were being set.
                m_reviewExpressionTextArea.setText(r);
            }
            else {
                /* Unrecognised expression: start from the default rule */
                m_currentDataType = "NUMBER";
                m_currentCompOperator = "=";
                // resetTextArea also sets the operator to "=" and the type to NUMBER and records
                // the default rule as the baseline.
                resetTextArea();
                m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EQUALS_LITERAL"));
                m_dataTypeComboBox.setSelectedItem(m_currentDataType);
            }       
        } else {
            /* Creating a new rule */
            m_currentDataType = "NUMBER";
            m_currentCompOperator = "=";
            resetTextArea();
            m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EQUALS_LITERAL"));
            m_dataTypeComboBox.setSelectedItem(m_currentDataType);
        }
        m_isInitializing = false;         
    }

    /**
     * Lays out one column inside masterPanel with GridBagLayout, advancing gridy for each row, and
     * then attaches the listeners that keep the preview and shared state in step.
     */
    protected void initialiseComponents() {
        this.setLayout(new GridBagLayout());

        JPanel masterPanel = new JPanel();
        masterPanel.setLayout(new GridBagLayout());
        // A single constraints object is reused for every row, so each later row inherits any
        // insets, fill, anchor and weights not reset before it.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        // add panel to hold descriptive controls
        add(masterPanel, gbc);
        // main dialog message
        gbc.gridy++;
        gbc.insets = new Insets(5, 0, 5, 5);
        masterPanel.add(new JLabel(OLAPArb.getString("DATA_SECURITY_OLAP_DML_INSTRUCTIONS_MSG")), gbc);
        // OLAP DML expression label        
        gbc.gridy++;
        gbc.insets = new Insets(5, 0, 2, 5);
        m_olapDmlExpressionLabel =
                new JLabel(StringUtils.stripMnemonic(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EXPRESSION_LABEL")));
        m_olapDmlExpressionLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EXPRESSION_LABEL")));
        masterPanel.add(m_olapDmlExpressionLabel, gbc);
        // text area for OLAP DML expression
        gbc.gridy++;
        // Five rows tall; the minimum size and the enclosing scroll pane keep room for long
        // expressions.
        m_rightHandSideTextArea = new JTextArea(5, 1);
        m_rightHandSideTextArea.setMinimumSize(new Dimension(400, 200));
        m_rightHandSideTextArea.setLineWrap(true);
        m_rightHandSideTextArea.setWrapStyleWord(true);
        m_olapDmlExpressionLabel.setLabelFor(m_rightHandSideTextArea);
        gbc.insets = new Insets(2, 0, 2, 0);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JScrollPane dmlScrollPane = new JScrollPane(m_rightHandSideTextArea);
        masterPanel.add(dmlScrollPane, gbc);
        // button to compile expression
        m_compileButton =
                new JButton(StringUtils.stripMnemonic(OLAPArb.getString("DATA_SECURITY_OLAP_DML_COMPILE_EXPRESSION_BUTTON_LABEL")));
        m_compileButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.getString("DATA_SECURITY_OLAP_DML_COMPILE_EXPRESSION_BUTTON_LABEL")));
        gbc.gridy++;
        gbc.insets = new Insets(10, 0, 5, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        // Zero vertical weight stops the button row from taking extra height away from the text
        // areas.
        gbc.weighty = 0;
        masterPanel.add(m_compileButton, gbc);
        // combo box to choose comparison operator
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        m_compOperatorComboBox = new JComboBox();
        m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EQUALS_LITERAL"));
        m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_NOT_EQUALS_LITERAL"));
        m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_LITERAL"));
        m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL"));
        m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_EQUALS_LITERAL"));
        m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_EQUALS_LITERAL"));
        gbc.insets = new Insets(10, 0, 2, 5);
        m_operatorLabel =
                new JLabel(StringUtils.stripMnemonic(OLAPArb.getString("DATA_SECURITY_OLAP_DML_OPERATOR_LABEL")));
        m_operatorLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.getString("DATA_SECURITY_OLAP_DML_OPERATOR_LABEL")));
        masterPanel.add(m_operatorLabel, gbc);
        m_operatorLabel.setLabelFor(m_compOperatorComboBox);
        gbc.gridy++;
        gbc.insets = new Insets(2, 0, 2, 5);
        masterPanel.add(m_compOperatorComboBox, gbc);
        // text area to enter return value
        gbc.gridy++;
        gbc.insets = new Insets(10, 0, 2, 5);
        m_returnValueLabel =
                new JLabel(StringUtils.stripMnemonic(OLAPArb.getString("DATA_SECURITY_OLAP_DML_RETURN_VALUE_LABEL")));
        m_returnValueLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.getString("DATA_SECURITY_OLAP_DML_RETURN_VALUE_LABEL")));
        masterPanel.add(m_returnValueLabel, gbc);
        m_leftHandSideTextField = new JTextField();
        gbc.gridy++;
        gbc.insets = new Insets(2, 0, 2, 5);
        masterPanel.add(m_leftHandSideTextField, gbc);
        m_returnValueLabel.setLabelFor(m_leftHandSideTextField);
        // combo box to choose return data type
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 0, 2, 5);
        m_returnDataTypeLabel =
                new JLabel(StringUtils.stripMnemonic(OLAPArb.getString("DATA_SECURITY_OLAP_DML_SPECIFY_RETURN_DATA_TYPE_LABEL")));
        m_returnDataTypeLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.getString("DATA_SECURITY_OLAP_DML_SPECIFY_RETURN_DATA_TYPE_LABEL")));
        masterPanel.add(m_returnDataTypeLabel, gbc);
        gbc.gridy++;
        m_dataTypeComboBox = new JComboBox();
        // Item strings are used directly as the type name in the rule, so they must stay valid
        // data type keywords.
        m_dataTypeComboBox.addItem("NUMBER");
        m_dataTypeComboBox.addItem("VARCHAR2");
        m_dataTypeComboBox.setSelectedItem("NUMBER");
        gbc.insets = new Insets(2, 0, 2, 5);
        masterPanel.add(m_dataTypeComboBox, gbc);
        m_returnDataTypeLabel.setLabelFor(m_dataTypeComboBox);
        // text area for DML expression preview
        gbc.gridy++;
        m_reviewExpressionTextArea = new JTextArea(5, 1);
        m_reviewExpressionTextArea.setMinimumSize(new Dimension(400, 100));
        m_reviewExpressionTextArea.setLineWrap(true);
        m_reviewExpressionTextArea.setWrapStyleWord(true);
        // Read-only because it is rebuilt from the other fields on each change.
        m_reviewExpressionTextArea.setEditable(false);
        gbc.insets = new Insets(10, 0, 2, 5);
        gbc.fill = GridBagConstraints.BOTH;
        JScrollPane reviewScrollPane = new JScrollPane(m_reviewExpressionTextArea);
        masterPanel.add(new JLabel(OLAPArb.getString("DATA_SECURITY_OLAP_DML_VIEW_DML_EXPRESSION_LABEL")), gbc);
        gbc.gridy++;
        gbc.insets = new Insets(2, 0, 2, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        masterPanel.add(reviewScrollPane, gbc);

        // use to move panel contents to top, as will not fill panel
        gbc.gridy++;
        // Filler panel placed in this panel below masterPanel; it shares extra vertical space with
        // masterPanel.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        JPanel jp = new JPanel();
        add(jp, gbc);

        /* ------------------------ */
        /* ------ Attach Listeners ------ */
        /* ------------------------ */

        m_rightHandSideTextArea.addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent e) {
                }
                @Override
                public void keyTyped(KeyEvent e) {
                }
                @Override
                public void keyReleased(KeyEvent e) {
                    // The preview puts the left side in as typed, without the outer quotes that
                    // getTextAreaText adds for VARCHAR2.
                    m_reviewExpressionTextArea.setText(
                      m_leftHandSideTextField.getText()+m_currentCompOperator+
                    "OLAP_DML_EXPRESSION("+wrapWithEscapedSingleQuotes(m_rightHandSideTextArea.getText())+", "+
                    m_currentDataType+")");
                    /* Detect if user modified default rule */
                    String s = getTextAreaText();
                    if (m_initialEnumRule != null) {
                        if (!m_initialEnumRule.equalsIgnoreCase(s) &&
                            !m_isInitializing) {
                        }
                    } else {
                        if (s != null && !m_isInitializing) {
                        }
                    }
                }
            });

        // Same preview rebuild as for the expression area, triggered by edits to the return value
        // field.
        m_leftHandSideTextField.addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent e) {
                }
                @Override
                public void keyTyped(KeyEvent e) {
                }
                @Override
                public void keyReleased(KeyEvent e) {
                    m_reviewExpressionTextArea.setText(
                      m_leftHandSideTextField.getText()+m_currentCompOperator+
                    "OLAP_DML_EXPRESSION("+wrapWithEscapedSingleQuotes(m_rightHandSideTextArea.getText())+", "+
                    m_currentDataType+")");
                    /* Detect if user modified default rule */
                    String s = getTextAreaText();
                    if (m_initialEnumRule != null) {
                        if (!m_initialEnumRule.equalsIgnoreCase(s) &&
                            !m_isInitializing) {
                        }
                    } else {
                        if (s != null && !m_isInitializing) {
                        }
                    }
                }
            });

        // Keeps the operator list consistent with the data type: VARCHAR2 allows only equals and
        // not-equals, NUMBER allows all six.
        m_dataTypeComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    m_currentDataType = (String)m_dataTypeComboBox.getSelectedItem();
                    if (m_currentDataType.equalsIgnoreCase("VARCHAR2")) {
                        // Trims only when all six items are present, so choosing VARCHAR2 again
                        // does not remove anything twice.
                        if (m_compOperatorComboBox.getItemCount() == 6) {
                            // removeItem can change the selection and fire the operator listener;
                            // the flag makes that listener return early so the stored operator is
                            // not overwritten mid-edit.
                            m_isModifying = true;
                            m_compOperatorComboBox.removeItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_LITERAL"));
                            m_compOperatorComboBox.removeItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL"));
                            m_compOperatorComboBox.removeItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_EQUALS_LITERAL"));
                            m_compOperatorComboBox.removeItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_EQUALS_LITERAL"));
                            m_isModifying = false;
                            // After trimming, an ordering operator such as "<" no longer has an
                            // item, so it is reset to "=" and the equals label is selected.
                            if (m_currentCompOperator.equalsIgnoreCase(">") ||
                                m_currentCompOperator.equalsIgnoreCase("<") ||
                                m_currentCompOperator.equalsIgnoreCase(">=") ||
                                m_currentCompOperator.equalsIgnoreCase("<=")) {
                                m_currentCompOperator = "=";
                                m_compOperatorComboBox.setSelectedItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EQUALS_LITERAL"));
                            }
                        }
                    } else {
                        // Restores the four ordering operators only when the list holds just the
                        // two equality items; they are appended in their original order after
                        // not-equals.
                        if (m_compOperatorComboBox.getItemCount() == 2) {
                            m_isModifying = true;
                            m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_LITERAL"));
                            m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL"));
                            m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_EQUALS_LITERAL"));
                            m_compOperatorComboBox.addItem(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_EQUALS_LITERAL"));
                            m_isModifying = false;
                        }
                    }
                    m_reviewExpressionTextArea.setText(
                    m_leftHandSideTextField.getText()+m_currentCompOperator+
                    "OLAP_DML_EXPRESSION("+wrapWithEscapedSingleQuotes(m_rightHandSideTextArea.getText())+", "+
                      m_currentDataType+")");
                    if (!m_isInitializing) {
                    }
                }
            });

        // Maps the chosen label back to its symbol by case-insensitive comparison; a label that
        // matches nothing leaves the previous operator in place.
        m_compOperatorComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Ignores the selection events caused by the data type listener adding or
                    // removing items.
                    if (m_isModifying) { return; }
                    String selection = (String)m_compOperatorComboBox.getSelectedItem();
                    if (selection.equalsIgnoreCase(OLAPArb.getString("DATA_SECURITY_OLAP_DML_EQUALS_LITERAL"))) {
                        m_currentCompOperator = "=";
                    } else if (selection.equalsIgnoreCase(OLAPArb.getString("DATA_SECURITY_OLAP_DML_NOT_EQUALS_LITERAL"))) {
                        m_currentCompOperator = "!=";
                    } else if (selection.equalsIgnoreCase(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_LITERAL"))) {
                        m_currentCompOperator = ">";
                    } else if (selection.equalsIgnoreCase(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_LITERAL"))) {
                        m_currentCompOperator = "<";
                    } else if (selection.equalsIgnoreCase(OLAPArb.getString("DATA_SECURITY_OLAP_DML_GREATER_THAN_EQUALS_LITERAL"))) {
                        m_currentCompOperator = ">=";
                    } else if (selection.equalsIgnoreCase(OLAPArb.getString("DATA_SECURITY_OLAP_DML_LESS_THAN_EQUALS_LITERAL"))) {
                        m_currentCompOperator = "<=";
                    }

                    m_reviewExpressionTextArea.setText(
                      m_leftHandSideTextField.getText()+m_currentCompOperator+
                    "OLAP_DML_EXPRESSION("+wrapWithEscapedSingleQuotes(m_rightHandSideTextArea.getText())+", "+
                      m_currentDataType+")");
                    if (!m_isInitializing) {
                    }
                }
            });
        /* Attach listener for compile button */
        m_compileButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Passing true shows the success dialog; errors are shown in either case.
                    compileExpression(true);
                }
            });
    }

    /**
     *  Compile the current DML expression as a temporary formula and include an
     *  option to display a successful compile message box.
     *  @param successDialog Set to true if want to show successful compile dialog.
     *  @return True if the expression compiled without errors.
     */
    public boolean compileExpression(boolean successDialog) {
        boolean compiledSuccessfully = true;
        // Needs realmConstraint, which initialisePanel assigns; calling this before
        // initialisePanel fails on null.
        String owner = realmConstraint.getSchema().getName();
        String aw = realmConstraint.getAnalyticWorkspace();
        String dataType = m_currentDataType;
        String formulaGet = getRightHandSideExpression(getTextAreaText());
        String dmlRuleCompile = owner + "." + aw;
        try {
            // An attach failure is shown to the user, but the compile is still attempted.
            DatabaseUtils.ExecuteSPL(connection,  "aw attach " + dmlRuleCompile);
        } catch (Exception ex) {
            DBMessageDialog.showErrorDialog(ex, realmConstraint, Level.ALL);
        }
            formulaGet = unwrapWithoutEscapedSingleQuotes(formulaGet);
        try {
            String formulaname = "__AWM_TEMP_FORMULA";

            // Example: owner SCOTT, workspace SALES, type NUMBER and expression x+1 give "define
            // SCOTT.SALES!__AWM_TEMP_FORMULA formula NUMBER", a newline, then "eq x+1".
            StringBuffer formula = new StringBuffer();
            formula.append("define ");
            formula.append(dmlRuleCompile);
            formula.append("!");
            formula.append(formulaname);
            formula.append(" formula ");
            formula.append(dataType);
            formula.append("\n");
            formula.append("eq ");
            formula.append(formulaGet);

            DMLObject f =
                new DMLObject(connection, dmlRuleCompile, formulaname,
                              formula.toString());
            // An existing temporary formula is dropped first so that create does not clash with
            // one left by an earlier compile.
            if (f.isExists()) {
                f.drop();
            }
            f.create();

            // An empty string from compile means the formula compiled with no errors.
            String err = f.compile();
            if (err.length() > 0) {
                // Replaces the workspace-qualified temporary formula name in the error text with a
                // localized label before showing it.
                DBMessageDialog.showErrorDialog(err.replaceAll(aw+"!"+formulaname,OLAPArb.getString("DATA_SECURITY_OLAP_DML_COMMAND_LABEL")),
                                                realmConstraint,
                                                Level.ALL);
                compiledSuccessfully = false;
            } else {
                if (successDialog) {
                    String title =OLAPArb.getString("DATA_SECURITY_OLAP_DML_EXPRESSION_COMPILE_SUCCCESS_DIALOG_TITLE");
                    String message = OLAPArb.getString("DATA_SECURITY_OLAP_DML_EXPRESSION_COMPILE_SUCCCESS");
                    MessageDialog.information(Ide.getMainWindow(), message, title, null);
                }
            }
        } catch (SQLException ex) {
            DBMessageDialog.showErrorDialog(ex, realmConstraint, Level.ALL);
            compiledSuccessfully = false;
        } catch (IOException ex) {
            DBMessageDialog.showErrorDialog(ex, realmConstraint, Level.ALL);
            compiledSuccessfully = false;
        } finally {
            try {
                // Cleanup runs on every path: the workspace is detached, reattached read-write
                // first, and the connection's uncommitted work is rolled back.
                DatabaseUtils.ExecuteSPL(connection, "aw detach " + dmlRuleCompile);
                DatabaseUtils.ExecuteSPL(connection, "aw attach " + dmlRuleCompile + " rw first");
                connection.rollback();
                grabFocus();
            } catch (Exception ex) {
                // Cleanup failures are only logged, so they never change the returned result.
                LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        }
        return compiledSuccessfully;
    }
    /**
     *  Construct the text area String from GUI elements.
     *  @return The formatted DML String.
     */
    public String getTextAreaText() {
        if (m_currentDataType.equalsIgnoreCase("VARCHAR2")) {
            // Only VARCHAR2 quotes the left side, because the return value is then a string
            // literal; an empty left side becomes ''.
            return wrapOutsideOnlyWithSingleQuotes(m_leftHandSideTextField.getText())+m_currentCompOperator+
            "OLAP_DML_EXPRESSION("+wrapWithEscapedSingleQuotes(m_rightHandSideTextArea.getText())+", "+
            m_currentDataType+")";
        } else {
            return m_leftHandSideTextField.getText()+m_currentCompOperator+
            "OLAP_DML_EXPRESSION("+wrapWithEscapedSingleQuotes(m_rightHandSideTextArea.getText())+", "+
            m_currentDataType+")";
        }
    }

    /**
     *  Reset text area to hold the default rule.
     */
    public void resetTextArea() {
        m_leftHandSideTextField.setText("");
        m_rightHandSideTextArea.setText("");
        m_currentCompOperator = "=";
        m_currentDataType = "NUMBER";
        m_reviewExpressionTextArea.setText(getTextAreaText());
        m_initialEnumRule = getTextAreaText();
    }

    /**
     *  Get left hand side expression to use for GUI component.
     *  @param rule The text area String of the DML rule.
     *  @return Left hand side expression.
     */
    private static String getLeftHandSideExpression(final String rule) {
        int index = -1;
        int end = expressionIndex(rule);
        String head = end > -1 ? rule.substring(0, end) : rule;
        // Two-character operators are tested before "<", ">" and "=" so that "a<=b" gives "a", not
        // "a" followed by a stray "=".
        if (head.indexOf("!=") > index) {
            // The first occurrence in the full rule is the same position found in the head,
            // because the head is a prefix of the rule.
            return rule.substring(0, rule.indexOf("!="));
        }
        if (head.indexOf("<=") > index) {
            return rule.substring(0, rule.indexOf("<="));
        }
        if (head.indexOf("<") > index) {
            return rule.substring(0, rule.indexOf("<"));
        }
        if (head.indexOf(">=") > index) {
            return rule.substring(0, rule.indexOf(">="));
        }
        if (head.indexOf(">") > index) {
            return rule.substring(0, rule.indexOf(">"));
        }
        if (head.indexOf("=") > index) {
            return rule.substring(0, rule.indexOf("="));
        }
        return rule;
    }

    /**
     *  Get comparison operator to use for GUI component.
     *  @param rule The text area String of the DML rule.
     *  @return Comparison operator chosen by the user.
     */

    private static String getComparisonOperator(final String rule) {
        int end = expressionIndex(rule);
        String head = end > -1 ? rule.substring(0, end) : rule;
        if (head.indexOf("!=") > -1) {
            return "!=";
        }
        if (head.indexOf("<=") > -1) {
            return "<=";
        }
        if (head.indexOf("<") > -1) {
            return "<";
        }
        if (head.indexOf(">=") > -1) {
            return ">=";
        }
        if (head.indexOf(">") > -1) {
            return ">";
        }
        if (head.indexOf("=") > -1) {
            return "=";
        }
        // Defaults to "=" when no operator appears before the marker.
        return "=";
    }

    /**
     *  Get expression on right hand side to use for GUI component.
     *  @param rule The text area String of the DML rule.
     *  @return Right hand side of comparison.
     */
    private static String getRightHandSideExpression(final String rule) {
        String olapFunction = rule;
        int index = -1;
        index = expressionIndex(rule);
        if (index > -1) {
            // 20 is the length of the marker including its opening parenthesis; the last comma is
            // the one before the type, so commas inside the expression are kept.
            olapFunction = rule.substring(index + 20, rule.lastIndexOf(","));
        }
        return olapFunction;
    }

    /**
     * Tries the upper-case marker first, then the lower-case one; -1 means neither is present.
     */
    private static int expressionIndex(final String rule) {
        int index = rule.indexOf("OLAP_DML_EXPRESSION(");
        return index > -1 ? index : rule.indexOf("olap_dml_expression(");
    }

    /**
     *  Get data type of the expression to use for GUI component.
     *  @param rule The text area String of the DML rule.
     *  @return Data type of expression.
     */

    private static String getDataTypeOfExpression(final String rule) {
        return rule.substring(rule.lastIndexOf(",") + 2, rule.length() - 1);
    }

    /**
     *  Wraps a String with single quotes (') on he outside only.
     *  @param s Base String.
     *  @return String wrapped outside with single quotes, for example 'abc'.
     */
    private static String wrapOutsideOnlyWithSingleQuotes(final String s) {
        if (s == null || s.length() == 0) {
            return "''";
        } else {
            String t = s;
            if (!t.substring(0, 1).equals("'")) {
                t = "'" + t;
            }
            int length = t.length();
            if (!t.substring(length - 1, length).equals("'")) {
                t = t + "'";
            }
            return t;
        }
    }

    /**
     *  Wraps a String with single quotes (') on the outside, and escape (') <br>
     *  on the inside. <br>
     *  @param s Base String.
     *  @return String wrapped outside with escaped single quotes, for example 'don''t'.
     */
    private static String wrapWithEscapedSingleQuotes(final String s) {
        if (s == null || s.length() == 0) {
            return "''";
        } else {
            String t = s;
            String escaped = "'";
            t = t.replaceAll("'", "''");
            t = escaped + t + escaped;
            return t;
        }
    }

    /**
     *  Assume string is already wrapped with single quotes on outside, and escape quotes on the inside <br>
     *  and remove the outer quotes (') and escape on the inside. <br>
     *  @param s String to unwrap one level of quoting.
     *  @return String unwrapped one level.
     */
    private static String unwrapWithoutEscapedSingleQuotes(final String s) {
        if (s == null || s.length() <= 1) {
            return s;
        }
        String text = s;
        if (text.substring(0, 1).equals("'")) {
            text = text.substring(1);
        }
        int length = text.length();
        if (text.substring(length - 1, length).equals("'")) {
            // For input '' the first strip leaves a single quote, so this branch is reached with
            // length 1 and the result is null.
            if (length > 1) {
                text = text.substring(0, length - 1);
            } else {
                // Not bothering to handle this case
                text = null;
            }
        }
        // Only non-empty text has its doubled quotes collapsed.
        if (text != null && text.length() > 0) {
            text = text.replaceAll("''", "'");
        }
        return text;
    }
    /**
     * Enables the controls only when the condition type is DML_SELECTION_TYPE, and applies a
     * change only when it differs from the current flag, so the first call does nothing for that
     * type.
     */
    private void enableComponents() {
        boolean value = ((RealmConstraint)getUpdatedObject()).getRealmConditionType().equals("DML_SELECTION_TYPE");    
        if (value != enabled) {
            // The array also holds components nested inside panels and scroll panes, so the
            // expression areas are switched as well.
            Component[] components = getComponents(this);
            for (int i = 0; i < components.length; i++) {
                components[i].setEnabled(value);
            }
            enabled = value;
        }
    }
    /**
     * Collects the descendants of comp, not comp itself, by adding each child's descendants to the
     * list while iterating over it; a component that is not a Container gives an empty array.
     */
    private Component[] getComponents(Component comp) {
        Component[] components = null;
        ArrayList<Component> l = null;
        try {
            Container c = (Container)comp;
            l = new ArrayList<Component>(Arrays.asList(c.getComponents()));
            for (int i = 0; i < l.size(); i++) {
                components = getComponents(l.get(i));
                for (int j = 0; j < components.length; j++) {
                    l.add(components[j]);
                }
            }
        }
        catch (ClassCastException e) {
            l = new ArrayList<Component>();
        }
        components = new Component[l.size()];        
        return l.toArray(components);
    }
    
    public void setData(RealmConstraint realmConstraint) {
        // Stores getTextAreaText as the realm condition.
        realmConstraint.setRealmCondition(getTextAreaText());    
    }
    
    /**
     * A disabled panel leaves the constraint's stored condition unchanged.
     */
    protected void commitPanel() throws TraversalException {
        if (enabled) {
            setData((RealmConstraint)getUpdatedObject());   
        }
    }
    
    /**
       *  Flag used to indicate if panel is initializing.
       */

      private boolean m_isInitializing = false;

      /**
       *  Flag used to indicate if interface is being modified.
       */
      private boolean m_isModifying=false;


    private RealmConstraint realmConstraint;
    /**
     * Starts true, matching the controls' enabled state after construction, so enableComponents
     * acts only when they must be disabled.
     */
    private boolean enabled = true;
    /**
     * Set in initialisePanel; compileExpression needs it before it can run.
     */
    private Connection connection;
    private Logger LOG = Logger.getLogger(DMLDataSecurityPanel.class.getName());

}
