/*
 * Edits a realm constraint's condition by picking dimension members: a member picker sits above a
 * text area that holds the generated condition expression. initialiseComponents builds both
 * holders and hooks the picker's property changes to setExpression, so each picker change rewrites
 * the text area. initialisePanel sets the picker up once against the parent dimension found in the
 * provider connection's cached schema. It then enables or disables the component tree according to
 * the constraint's condition type. commitPanel copies the text back into the constraint through
 * setData, but only while the enabled field is true.
 */
package oracle.olap.security;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.data.DimensionMetadataContext;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.hierarchyviewer.DimensionMetadataContextImpl;

public class MemberSelectionPanel extends BaseEditorPanel<RealmConstraint>
{
  /**
   * Created in initialiseComponents; its one-time setup with dimension metadata happens in
   * initialisePanel.
   */
  private DimensionMemberSelectionPanel conditionPanel;
  private JTextArea memberConditionArea;
  /**
   * Becomes true only after the picker's setup succeeds, so a failed setup is tried again the next
   * time initialisePanel runs.
   */
  private boolean isInitialized;
  /**
   * Holds the enabled state last applied by enableComponents; because it starts at true, the first
   * constraint of another condition type disables every child.
   */
  private boolean enabled=true; 

  public MemberSelectionPanel() {
  }

  /**
   * Sets the picker up from a context the caller supplies instead of from the provider, shows SQL
   * or I/O failures in an error dialog, and then fills the text area from the picker.
   */
  public MemberSelectionPanel(DimensionMetadataContext context) {
    

    setSize(300, 200);
    OLAPResources resources = new OLAPResources("/oracle/olap/security/dimsecuritycondition.xml");
    FetchIcon fetchIcon = null;
    try {
      conditionPanel.setDimensionMetadataContext(context);
      conditionPanel.setResources(resources);
      conditionPanel.setFetchIcon(fetchIcon);
      conditionPanel.setupTemplates();
      conditionPanel.setEnabled(false);
    }
    catch (SQLException e) {
      JOptionPane.showMessageDialog(this, e.toString(), null, JOptionPane.ERROR_MESSAGE);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, e.toString(), null, JOptionPane.ERROR_MESSAGE);
    }
    setExpression();
  }

  /**
   * Shows the picker's current expression; when the picker cannot build one because of an SQL or
   * I/O failure, the area is cleared instead of keeping stale text.
   */
  private void setExpression() {
    try {
      memberConditionArea.setText(conditionPanel.getExpression());
    } catch (SQLException e) {
      memberConditionArea.setText("");
      return;
    }
    catch (IOException e)
    {
      memberConditionArea.setText("");
    }
  }

  protected void initialiseComponents()
  {
    // In the outer grid the condition holder keeps its preferred height (weighty 0), and the
    // expression holder below it takes the extra space.
    setLayout(new GridBagLayout());
    JPanel conditionHolder = new JPanel();
   
    conditionHolder.setLayout(new GridBagLayout());
    GridBagConstraints conditionConstraints = new GridBagConstraints();
    conditionConstraints.gridx = 0;
    // RELATIVE places this first child in row 0 of the outer grid.
    conditionConstraints.gridy = GridBagConstraints.RELATIVE;
    conditionConstraints.gridheight = 1;
    conditionConstraints.weightx = 1.0D;
    conditionConstraints.weighty = 0.0D;
    conditionConstraints.gridwidth = 1;
    conditionConstraints.fill = GridBagConstraints.BOTH;
    conditionConstraints.insets = new Insets(10, 10, 10, 10);
    conditionConstraints.anchor = GridBagConstraints.NORTHWEST;
    conditionPanel = new DimensionMemberSelectionPanel();
    // Any property change from the picker, whatever the property, regenerates the expression, so
    // text typed into the area is replaced by the next picker change.
    conditionPanel.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        setExpression();
      }
    });
    conditionHolder.add(conditionPanel);
   
    add(conditionHolder, conditionConstraints);
    
    JPanel expressionHolder = new JPanel();
    expressionHolder.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(5, 5, 5, 5);
    expressionHolder.add(new JLabel(OLAPArb.getString("MEMBER_SELECTION_PANEL_CONDITION_LABEL")), constraints);
    
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    // Four rows by fifty columns is only the preferred size; weighty 1 on its cell lets it grow.
    memberConditionArea = new JTextArea(4, 50);
    expressionHolder.add(new JScrollPane(memberConditionArea), constraints);
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTH;
    // These are the values in force for the add below, which puts the expression holder in row 1
    // of the outer grid, filling both ways.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.BOTH;
    add(expressionHolder, constraints);
  }

  protected void initialisePanel()
  {
    // The provider must be an OracleDatabaseImpl; the name of its connection is the key for the
    // cached OLAP schema.
    OracleDatabaseImpl database = (OracleDatabaseImpl) getProvider();
    Connection connection = database.getConnection();
    String connectionName;
      connectionName = Connections.getInstance().getConnectionName(connection);

    // The picker is bound to the dimension that CubeAWUtil reports as the parent, looked up in the
    // edited constraint's schema.
    String parentDimensionName = CubeAWUtil.getParentDimensionName();

    // Enabled only for member-selection constraints; equals is called on the stored type, so a
    // constraint with no condition type throws NullPointerException here.
    setEnabled(((RealmConstraint)getUpdatedObject()).getRealmConditionType().equals("MEMBER_SELECTION_TYPE"));
    
    try
    {
      // Setup runs once per panel; a failure in the schema lookup, context creation or template
      // setup lands in the catch below and leaves isInitialized false.
      if (!isInitialized) {
        Schema schema = OLAPMetadataCache.getUpdatedSchema(connectionName, ((RealmConstraint)getUpdatedObject()).getSchema().getName());
        DimensionMetadataContextImpl context = new DimensionMetadataContextImpl(database, schema.findDimension(parentDimensionName));
      
        OLAPResources resources = new OLAPResources("/oracle/olap/security/dimsecuritycondition.xml");
        
        FetchIcon fetchIcon = null;
        conditionPanel.setDimensionMetadataContext(context);
        conditionPanel.setResources(resources);
        conditionPanel.setFetchIcon(fetchIcon);
        conditionPanel.setupTemplates();
        // The picker is left disabled here; enableComponents changes child states only when the
        // condition type flips the enabled field.
        conditionPanel.setEnabled(false);
        isInitialized = true;
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, e.toString(), null, JOptionPane.ERROR_MESSAGE);
    }

    // Runs after the setup so that a disabling pass also reaches the picker's own children.
    enableComponents();
    if (isEditing()) {
      String condition = ((RealmConstraint)getUpdatedObject()).getRealmCondition();
      memberConditionArea.setText(condition);
      // the members link and its picker start from the stored members too
      if (enabled && condition != null) {
        try {
          // A condition the picker cannot take is ignored; the text area still shows the stored
          // condition.
          conditionPanel.setMembers(condition);
        } catch (Exception e) {
        }
      }
    } else
      setExpression();
  }

  /**
   * Only an enabled panel writes back, so a constraint of another condition type keeps its stored
   * condition unchanged.
   */
  protected void commitPanel() throws TraversalException {
	  if(enabled)
		  setData((RealmConstraint)getUpdatedObject());
  }

  /**
   * Example: the field is true and the type is DML_SELECTION_TYPE, so flag is false, every
   * descendant is disabled and enabled becomes false; a later call with the same type does
   * nothing.
   */
  private void enableComponents() {
    boolean flag = ((RealmConstraint)getUpdatedObject()).getRealmConditionType().equals("MEMBER_SELECTION_TYPE");

    if (flag != enabled) {
      Component[] components = getComponents(this);

      for (Component component : components) {
        component.setEnabled(flag);
      }

      enabled = flag;
    }

  }

  // Collects all nested child components; non-containers yield an empty array
  private Component[] getComponents(Component component) {
    ArrayList components = null;
    try {
      // The list grows while the loop runs, so the size bound is read again on each pass and
      // appended entries are visited as well.
      components = new ArrayList(Arrays.asList(((Container)component).getComponents()));
      for (int i = 0; i < components.size(); i++) {
        Component[] children = getComponents((Component)components.get(i));
        for (Component child : children)
          components.add(child);
      }
    }
    catch (ClassCastException e)
    {
      components = new ArrayList();
    }

    return (Component[])components.toArray(new Component[components.size()]);
  }

  public void setData(RealmConstraint realmConstraint) {
    // Stores the area's text as it stands, whether the picker generated it or the user typed it;
    // an empty area stores an empty string.
    realmConstraint.setRealmCondition(memberConditionArea.getText());
  }
}
