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
  private DimensionMemberSelectionPanel conditionPanel;
  private JTextArea memberConditionArea;
  private boolean isInitialized;
  private boolean enabled=true; 

  public MemberSelectionPanel() {
  }

  public MemberSelectionPanel(DimensionMetadataContext paramDimensionMetadataContext) {
    

    setSize(300, 200);
    OLAPResources localOLAPResources = new OLAPResources("/oracle/olap/security/dimsecuritycondition.xml");
    FetchIcon localFetchIcon = null;
    try {
      conditionPanel.setDimensionMetadataContext(paramDimensionMetadataContext);
      conditionPanel.setResources(localOLAPResources);
      conditionPanel.setFetchIcon(localFetchIcon);
      conditionPanel.setupTemplates();
      conditionPanel.setEnabled(false);
    }
    catch (SQLException localSQLException) {
      JOptionPane.showMessageDialog(this, localSQLException.toString(), null, JOptionPane.ERROR_MESSAGE);
    } catch (IOException localIOException) {
      JOptionPane.showMessageDialog(this, localIOException.toString(), null, JOptionPane.ERROR_MESSAGE);
    }
    setExpression();
  }

  private void setExpression() {
    try {
      memberConditionArea.setText(conditionPanel.getExpression());
    } catch (SQLException localSQLException) {
      memberConditionArea.setText("");
      return;
    }
    catch (IOException localIOException)
    {
      memberConditionArea.setText("");
    }
  }

  protected void initialiseComponents()
  {
    setLayout(new GridBagLayout());
    JPanel localJPanel = new JPanel();
   
    localJPanel.setLayout(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = -1;
    localGridBagConstraints.gridheight = 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.weighty = 0.0D;
    localGridBagConstraints.gridwidth = 1;
    localGridBagConstraints.fill = 1;
    localGridBagConstraints.insets = new Insets(10, 10, 10, 10);
    localGridBagConstraints.anchor = 18;
    conditionPanel = new DimensionMemberSelectionPanel();
    conditionPanel.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        setExpression();
      }
    });
    localJPanel.add(conditionPanel);
   
    add(localJPanel, localGridBagConstraints);
    
    JPanel localJPanel2 = new JPanel();
    localJPanel2.setLayout(new GridBagLayout());
    GridBagConstraints localGridBagConstraints2 = new GridBagConstraints();
    localGridBagConstraints2.gridx = 0;
    localGridBagConstraints2.gridy = 0;
    localGridBagConstraints2.weightx = 0.0D;
    localGridBagConstraints2.weighty = 0.0D;
    localGridBagConstraints2.gridwidth = 1;
    localGridBagConstraints2.gridheight = 1;
    localGridBagConstraints2.anchor = 17;
    localGridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    localJPanel2.add(new JLabel(OLAPArb.getString("MEMBER_SELECTION_PANEL_CONDITION_LABEL")), localGridBagConstraints2);
    
    localGridBagConstraints2.gridx = 0;
    localGridBagConstraints2.gridy = 1;
    localGridBagConstraints2.weightx = 1.0D;
    localGridBagConstraints2.weighty = 1.0D;
    localGridBagConstraints2.gridwidth = 1;
    localGridBagConstraints2.gridheight = 1;
    localGridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    localGridBagConstraints2.fill = 1;
    localGridBagConstraints2.anchor = 17;
    memberConditionArea = new JTextArea(4, 50);
    localJPanel2.add(new JScrollPane(memberConditionArea), localGridBagConstraints2);
    localGridBagConstraints2.gridx = 1;
    localGridBagConstraints2.gridy = 1;
    localGridBagConstraints2.weightx = 1.0D;
    localGridBagConstraints2.weighty = 1.0D;
    localGridBagConstraints2.gridwidth = 1;
    localGridBagConstraints2.gridheight = 1;
    localGridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    localGridBagConstraints2.fill = 0;
    localGridBagConstraints2.anchor = 11;
    localGridBagConstraints2.gridx = 0;
    localGridBagConstraints2.gridy = 1;
    localGridBagConstraints2.weightx = 1.0D;
    localGridBagConstraints2.weighty = 1.0D;
    localGridBagConstraints2.gridwidth = 1;
    localGridBagConstraints2.gridheight = 1;
    localGridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    localGridBagConstraints2.fill = 1;
    add(localJPanel2, localGridBagConstraints2);
  }

  protected void initialisePanel()
  {
    OracleDatabaseImpl localOracleDatabaseImpl = (OracleDatabaseImpl) getProvider();
    Connection localConnection = localOracleDatabaseImpl.getConnection();
    String connectionName;
      connectionName = Connections.getInstance().getConnectionName(localConnection);

    String parentDimensionName = CubeAWUtil.getParentDimensionName();
    Object template = null; 

    setEnabled(((RealmConstraint)getUpdatedObject()).getRealmConditionType().equals("MEMBER_SELECTION_TYPE"));
    
    try
    {
      if (!isInitialized) {
        Schema localSchema = OLAPMetadataCache.getUpdatedSchema((String)connectionName, ((RealmConstraint)getUpdatedObject()).getSchema().getName());
        DimensionMetadataContextImpl localDimensionMetadataContextImpl = new DimensionMetadataContextImpl((OracleDatabaseImpl)localOracleDatabaseImpl, localSchema.findDimension((String)parentDimensionName));
      
        OLAPResources localOLAPResources = new OLAPResources("/oracle/olap/security/dimsecuritycondition.xml");
        
        FetchIcon localFetchIcon = null;
        conditionPanel.setDimensionMetadataContext(localDimensionMetadataContextImpl);
        conditionPanel.setResources(localOLAPResources);
        conditionPanel.setFetchIcon(localFetchIcon);
        conditionPanel.setupTemplates();
        conditionPanel.setEnabled(false);
        isInitialized = true;
      }
    }
    catch (Exception localException)
    {
      JOptionPane.showMessageDialog(this, localException.toString(), null, JOptionPane.ERROR_MESSAGE);
    }

    enableComponents();
    if (isEditing()) {
      String condition = ((RealmConstraint)getUpdatedObject()).getRealmCondition();
      memberConditionArea.setText(condition);
      // the members link and its picker start from the stored members too
      if (enabled && condition != null) {
        try {
          conditionPanel.setMembers(condition);
        } catch (Exception localException) {
        }
      }
    } else
      setExpression();
  }

  protected void commitPanel() throws TraversalException {
	  if(enabled)
		  setData((RealmConstraint)getUpdatedObject());
  }

  private void enableComponents() {
    boolean flag = ((RealmConstraint)getUpdatedObject()).getRealmConditionType().equals("MEMBER_SELECTION_TYPE");

    if (flag != enabled) {
      Component[] arrayOfComponent = getComponents(this);

      for (Component localComponent : arrayOfComponent) {
        localComponent.setEnabled(flag);
      }

      enabled = flag;
    }

  }

  // Collects all nested child components; non-containers yield an empty array
  private Component[] getComponents(Component paramComponent) {
    ArrayList localArrayList = null;
    try {
      localArrayList = new ArrayList(Arrays.asList(((Container)paramComponent).getComponents()));
      for (int i = 0; i < localArrayList.size(); i++) {
        Component[] arrayOfComponent = getComponents((Component)localArrayList.get(i));
        for (Component localComponent : arrayOfComponent)
          localArrayList.add(localComponent);
      }
    }
    catch (ClassCastException localClassCastException)
    {
      localArrayList = new ArrayList();
    }

    return (Component[])localArrayList.toArray(new Component[localArrayList.size()]);
  }

  public void setData(RealmConstraint realmConstraint) {
    realmConstraint.setRealmCondition(memberConditionArea.getText());
  }
}
