/*
 * Edits one cube dimension attribute in a Swing panel: its role, index, star and multilingual
 * flags, its data type, and the levels and hierarchies it is visible on. initialisePanel loads the
 * child object into the widgets through initFromAttributeData. commitPanel writes the widgets back
 * through commit, which also edits the visible-attribute lists on the updated dimension's levels
 * and hierarchies. Entries in those lists are matched by original attribute name, ignoring case,
 * not by object identity. initialValueForVisibleToAll, captured on load, tells commit whether the
 * visible-for-all state changed, and isInitializing keeps the role listener from writing to the
 * model while the role combo box is refilled.
 */
package oracle.olap.cubedimension.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.DataTypeUI;
import oracle.olap.cubedimension.CubeDimensionRemoveChildDispatcher;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.view.ChildNameObjectEditorContext;
import oracle.olap.db.view.ChildObjectEditorPanel2;
import oracle.olap.db.view.DimensionTree;

/**
 * T is the attribute type being edited and P its owning dimension type; the constructor passes the
 * superclass the class name of CubeDimensionAttributeEditorPanel and the key "ATTRIBUTE".
 */
public class CubeDimensionAttributeTableEditorPanel<T extends CubeDimensionAttribute, P extends CubeDimension >
    extends ChildObjectEditorPanel2<T,P>
{
    private JLabel lblName;
    private DimensionTree visibilityTree;
    private DBObjectProvider prov;
    private JCheckBox allowAutoDataTypeChangeCheckBox;
    private DataTypeUI dataTypeUI;
    private JCheckBox indexCheckBox;
    private JCheckBox starCheckBox;
    private JCheckBox langCheckBox;
    private JLabel roleLabel;
    private JComboBox roleComboBox;
    private DefaultComboBoxModel roleComboBoxModel;
    /**
     * True only while loadRoleComboBox refills the role model, so the role listener ignores any
     * selection changes the refill causes.
     */
    private boolean isInitializing = false;
    /**
     * Visible-for-all flag as it was when the attribute was loaded; commit compares the tree's
     * final state against it to decide which visibility lists to rewrite.
     */
    private boolean initialValueForVisibleToAll = false;
    /**
     * Ordered by DBObjectComparator, so contains and remove go by that comparator rather than by
     * equals; commit drops the attribute it saves from this set.
     */
    private TreeSet<CubeDimensionAttribute> invalidAttributes = new TreeSet<CubeDimensionAttribute>(new DBObjectComparator());
    
  /**
   * Widgets must exist before anything reads them, so layoutComponents runs first; registering
   * with the dispatcher makes this panel receive processRemoveChildEvent calls.
   */
  public CubeDimensionAttributeTableEditorPanel() {
    super(CubeDimensionAttributeEditorPanel.class.getName(),"ATTRIBUTE");
      layoutComponents();
      CubeDimensionRemoveChildDispatcher.getInstance().registerObserver(this);
  }

    

    protected void validateObject() throws TraversalException {
      // no validation
    }

  /**
   * With no child object the name field is cleared and disabled and the tree shows the updated
   * dimension with nothing selected; otherwise every widget is filled from the attribute, and the
   * tree gets a tick for each node whose visible list holds an entry with the attribute's original
   * name.
   */
  private void initFromAttributeData(CubeDimensionAttribute attribute) {
    if (getChildObject() == null) {
      getNameField().setText("");
      lblName.setEnabled(false);
      getNameField().setEnabled(false);
      visibilityTree.init((CubeDimension)getUpdatedObject());
    } else {
      // get cube dimension
      CubeDimension cubeDimension = attribute.getCubeDimension();
      String name = ((CubeDimensionAttribute)getChildObject()).getName();
      if (!invalidAttributes.contains(getChildObject())) {
      }
      // The shared editor context is put in editing state 1 only while the name is loaded and set
      // back to 0 right after.
      ChildNameObjectEditorContext instance = ChildNameObjectEditorContext.getInstance();
      instance.setEditingState(1);
      getNameField().setText(name);
      lblName.setEnabled(true);
      getNameField().setEnabled(true);
      instance.setEditingState(0);
      // The flag brackets the refill so the role listener ignores the changes that
      // removeAllElements and addElement cause.
      isInitializing = true;
      loadRoleComboBox(cubeDimension);
      isInitializing = false;
      String role = attribute.getRole();
      // The stored role is turned into its display label; a null or empty role shows as the user
      // label.
      String selectedRole = getRoleComboBoxSelection(role);
      // Persisted or special attributes show their role but cannot change it.
      if (attribute.getPersistedOrSpecial()) {
        enableRoleComboBox(false);
      }
      else {
        enableRoleComboBox(true);
      }
      allowAutoDataTypeChangeCheckBox.setSelected(true);
      roleComboBox.setSelectedItem(selectedRole);
      String dataType = ((CubeDimensionAttribute)getChildObject()).getDataType();
      dataTypeUI.setSQLDataType(dataType);
      visibilityTree.init(cubeDimension);
      // Kept for commit, which runs the removal of all stored visibility entries only when this
      // was true and the tree is no longer fully selected.
      initialValueForVisibleToAll = attribute.isAttributeVisibleForAll();
      if(attribute.isAttributeVisibleForAll())
      {
          visibilityTree.setSelectedAll(true);
      }
      else
      {
          // Level match example: the attribute's original name "Color" matches a stored entry
          // "COLOR", so that level is ticked.
          for(CubeDimensionLevel level : cubeDimension.getLevels())
          {
              CubeDimensionAttribute[] visibleAttribs = level.getVisibleAttributes();
              for(CubeDimensionAttribute vattrib : visibleAttribs)
              {
                  if(attribute.getOriginalAttributeName().equalsIgnoreCase(vattrib.getOriginalAttributeName()))
                  {
                      visibilityTree.setSelected(level, true);
                  }
              }
          } 
          
            for(CubeDimensionHierarchy hier : cubeDimension.getHierarchies())
            {
              // Hierarchies whose value-type flag is false are shown level by level; the others
              // are ticked as a whole hierarchy node from the hierarchy's own visible list.
              if (!hier.getHierarchyValueType()){
                for(CubeDimensionHierarchyLevel level : hier.getHierarchyLevels())
                {
                    CubeDimensionAttribute[] visibleAttribs = level.getVisibleAttributes();
                    for(CubeDimensionAttribute vattrib : visibleAttribs)
                    {
                        if(attribute.getOriginalAttributeName().equalsIgnoreCase(vattrib.getOriginalAttributeName()))
                        {
                            visibilityTree.setSelected(level, true);
                        }
                    }
                }
              }
              else {
                CubeDimensionAttribute[] visibleAttribs = hier.getVisibleAttributes();
                for(CubeDimensionAttribute vattrib : visibleAttribs)
                {
                    if(attribute.getOriginalAttributeName().equalsIgnoreCase(vattrib.getOriginalAttributeName()))
                    {
                        visibilityTree.setSelected(hier, true);
                    }
                }
              }
            }
      }
      visibilityTree.setExpandAll();
      // END_DATE and TIME_SPAN attributes keep their visibility fixed, so the tree is disabled for
      // them (role compared ignoring case).
      if(attribute.getRole() != null && (attribute.getRole().equalsIgnoreCase("END_DATE") || attribute.getRole().equalsIgnoreCase("TIME_SPAN")))
      {
          visibilityTree.setEnabled(false);
      }
      else
      {
          visibilityTree.setEnabled(true);
      }
      indexCheckBox.setSelected(attribute.isIndex());
      starCheckBox.setSelected(attribute.isStar());
      langCheckBox.setSelected(attribute.isNls());
      dataTypeUI.refreshDataTypeUI();
      // The data type widgets are locked while automatic data type change is on, and editable when
      // it is off.
      if(attribute.isAttributeAllowAutoDataTypeChange())
      {
          dataTypeUI.setEnabled(false);
          allowAutoDataTypeChangeCheckBox.setSelected(true);
      }
      else
      {
          dataTypeUI.setEnabled(true);
          allowAutoDataTypeChangeCheckBox.setSelected(false);
      }
        allowAutoDataTypeChangeCheckBox.setEnabled(true);  
      // For a new END_DATE or TIME_SPAN attribute (no original object) the automatic type checkbox
      // cannot be changed; unlike above, this role test is case-sensitive.
      if(role != null && (role.equals("END_DATE") || role.equals("TIME_SPAN")) && getOriginalObject() == null)
      {
          allowAutoDataTypeChangeCheckBox.setEnabled(false);
      }
    }

    // Widgets were enabled, disabled and refilled above, so the panel is laid out and drawn again.
    validate();
    repaint();
  }
  
  /**
   * The three base labels are always offered; the END_DATE and TIME_SPAN labels are added only
   * when the child object already has one of those roles, so other attributes cannot switch to
   * them here. Needs a non-null child object.
   */
  private void loadRoleComboBox(CubeDimension cubeDimension)
  {
      roleComboBoxModel.removeAllElements();
      roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_USER"));
      roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG"));
      roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT"));
      String role = ((CubeDimensionAttribute)getChildObject()).getRole();
      if(role != null && (role.equalsIgnoreCase("END_DATE") || role.equalsIgnoreCase("TIME_SPAN")))
      {
          roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE"));
          roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN"));
      }
      
  }
  
  /**
   * Maps a stored role to its display label, ignoring case: "short_description" gives the
   * member-short label, and null, "" or any unknown role such as "OTHER" gives the user label.
   */
  private String getRoleComboBoxSelection(String role)
  {
      String value = null;
      if (role == null || role.length()  == 0)
      {
          role = "USER";
      }
      if(role.equalsIgnoreCase("LONG_DESCRIPTION"))
      {
          value = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG");
      }
      else if(role.equalsIgnoreCase("SHORT_DESCRIPTION"))
      {
          value = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT");
      }
      else if(role.equalsIgnoreCase("END_DATE"))
      {
          value = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE");
      }
      else if(role.equalsIgnoreCase("TIME_SPAN"))
      {
          value = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN");
      }
      else
      {
          value = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_USER");
      }
      
      return value;
  }
  
  /**
   * Inverse of getRoleComboBoxSelection: the selected label maps back to a role name, and any
   * label not matched becomes "USER". Needs a selected item; with none, selectedRole is null and
   * the first comparison throws NullPointerException.
   */
  private String getRoleComboBoxInternalSelection()
  {
      String value = null;
      String selectedRole = (String)roleComboBox.getSelectedItem();
      if(selectedRole.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG")))
      {
          value = "LONG_DESCRIPTION";
      }
      else if(selectedRole.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT")))
      {
          value = "SHORT_DESCRIPTION";
      }
      else if(selectedRole.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE")))
      {
          value = "END_DATE";
      }
      else if(selectedRole.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN")))
      {
          value = "TIME_SPAN";
      }
      else
      {
          value = "USER";
      }
      
      return value;
  }
  
  /**
   * The label and the combo box are always enabled or disabled together.
   */
  private void enableRoleComboBox(boolean enable)
  {
      roleLabel.setEnabled(enable);
      roleComboBox.setEnabled(enable);
  }

private void initImpl(DBObjectProvider prov) {
    this.prov = prov;
  }
  

  /**
   * The widgets are loaded last, after the provider is stored and super.initialisePanel has run.
   */
  @Override
  protected void initialisePanel() {
    initImpl(getProvider());
    super.initialisePanel();
    initFromAttribute((CubeDimensionAttribute)getChildObject());
  }

  /**
   * Copies each widget into the attribute, then syncs visibility. Was for-all and tree full: only
   * the flag is set. Was not for-all and tree full: the flag is set and every selected node gains
   * the attribute. Was for-all and tree partial: all stored entries with the attribute's name are
   * removed from levels and hierarchy levels, then selected nodes are re-added. Neither for-all:
   * selected nodes gain the attribute and unselected ones lose it.
   */
  public void commit(CubeDimensionAttribute attribute) throws TraversalException {
    if (invalidAttributes.contains(attribute)) {
      invalidAttributes.remove(attribute);
    }
    attribute.setDataType(dataTypeUI.getSQLDataType());
    attribute.setNls(langCheckBox.isSelected());
    attribute.setIndex(indexCheckBox.isSelected());
    attribute.setRole(getRoleComboBoxInternalSelection());
    attribute.setStar(starCheckBox.isSelected());
    attribute.setAttributeAllowAutoDataTypeChange(allowAutoDataTypeChangeCheckBox.isSelected());
    if(visibilityTree.isFullySelected())
    {
        attribute.setAttributeVisibleForAll(true);
        if(!initialValueForVisibleToAll)
        {
            processAttributeVisibility(attribute);
        }
    }
    else
    {
        attribute.setAttributeVisibleForAll(false);
        if(initialValueForVisibleToAll)
        {
            toggleOffAllVisibleAttributes(attribute);
        }
        processAttributeVisibility(attribute);
    }
  }

    /**
     * Selected nodes gain the attribute only if no entry with the same original name is there yet;
     * unselected nodes lose the stored entry with that name, or the attribute itself when none is
     * found, so removal targets the instance the list actually holds.
     */
    private void processAttributeVisibility(CubeDimensionAttribute attribute) {
        CubeDimensionAttribute temp = null;
        for(CubeDimensionLevel level : ((CubeDimension)getUpdatedObject()).getLevels())
        {
            if(visibilityTree.isSelected(level))
            {
                if(!isAttributeVisibleAtLevel(level, attribute))
                {
                    level.addVisibleAttribute(attribute);
                }
            }
            else
            {
                temp = getChildVisibleStoredAttribute(level.getVisibleAttributes(), attribute);
                if(temp == null)
                {
                    temp = attribute;
                }
                level.removeVisibleAttribute(temp);
            }
        }
        for(CubeDimensionHierarchy hier : ((CubeDimension)getUpdatedObject()).getHierarchies())
        {
          // Hierarchies whose level-type flag is true are handled level by level; any other
          // hierarchy is a single node with its own visible list.
          if (hier.getHierarchyLevelType()){
            for(CubeDimensionHierarchyLevel level : hier.getHierarchyLevels())
            {
                if(visibilityTree.isSelected(level))
                {
                    if(!isAttributeVisibleAtHierLevel(level, attribute))
                    {
                        level.addVisibleAttribute(attribute);
                    }
                }
                else
                {
                    temp = getChildVisibleStoredAttribute(level.getVisibleAttributes(), attribute);
                    if(temp == null)
                    {
                        temp = attribute;
                    }
                    level.removeVisibleAttribute(temp);
                }
            }
          }
          else {
            if(visibilityTree.isSelected(hier))
            {
                if(getChildVisibleStoredAttribute(hier.getVisibleAttributes(), attribute) == null)
                {
                    hier.addVisibleAttribute(attribute);
                }
            }
            else
            {
                temp = getChildVisibleStoredAttribute(hier.getVisibleAttributes(), attribute);
                if(temp == null)
                {
                    temp = attribute;
                }
                hier.removeVisibleAttribute(temp);
            }
          }
        }
      }

    /**
     * Removes each entry with the attribute's original name from every dimension level, and from
     * every level of hierarchies whose level-type flag is false; all matches go, not just the
     * first.
     */
    private void toggleOffAllVisibleAttributes(CubeDimensionAttribute attribute )
    {
        for(CubeDimensionLevel level : ((CubeDimension)getUpdatedObject()).getLevels())
        {
            CubeDimensionAttribute[] levelAttributes = level.getVisibleAttributes();
            for(CubeDimensionAttribute attr : levelAttributes)
            {
                if(attr.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName()))
                {
                    level.removeVisibleAttribute(attr);
                }
            }
        }
        for(CubeDimensionHierarchy hier : ((CubeDimension)getUpdatedObject()).getHierarchies())
        {
          if (!hier.getHierarchyLevelType()){
            for(CubeDimensionHierarchyLevel level : hier.getHierarchyLevels())
            {
                CubeDimensionAttribute[] levelAttributes = level.getVisibleAttributes();
                for(CubeDimensionAttribute attr : levelAttributes)
                {
                    if(attr.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName()))
                    {
                        level.removeVisibleAttribute(attr);
                    }
                }
            }
          }
        }
    }
    
    /**
     * Returns the first entry whose original name equals the attribute's, ignoring case, or null
     * for a null or empty array or when nothing matches.
     */
    private CubeDimensionAttribute getChildVisibleStoredAttribute(
        CubeDimensionAttribute[] visibleAttrs, CubeDimensionAttribute attribute) {
        CubeDimensionAttribute attr = null;
        if(visibleAttrs != null && visibleAttrs.length > 0)
        {
            for(CubeDimensionAttribute vattr : visibleAttrs)
            {
                if(vattr.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName()))
                {
                    attr = vattr;
                    break;
                }
            }
        }
                
        return attr;
    }
    
    /**
     * True as soon as any entry in the level's visible list has the attribute's original name,
     * ignoring case.
     */
    private boolean isAttributeVisibleAtLevel(CubeDimensionLevel level, CubeDimensionAttribute attribute)
    {
        boolean isVisible = false;
        CubeDimensionAttribute[] visibleAttr = level.getVisibleAttributes();
        for(CubeDimensionAttribute attr : visibleAttr)
        {
            if(attr.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName()))
            {
                isVisible = true;
                break;
            }
        }
          
        return isVisible;
    }

    /**
     * Same name test as isAttributeVisibleAtLevel, applied to a hierarchy level's visible list.
     */
    private boolean isAttributeVisibleAtHierLevel(CubeDimensionHierarchyLevel level, CubeDimensionAttribute attribute)
    {
        boolean isVisible = false;
        CubeDimensionAttribute[] visibleAttr = level.getVisibleAttributes();
        for(CubeDimensionAttribute attr : visibleAttr)
        {
            if(attr.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName()))
            {
                isVisible = true;
                break;
            }
        }
          
        return isVisible;
    }
  
  /**
   * Public way to reload every widget from the given attribute.
   */
  public void initFromAttribute(CubeDimensionAttribute attribute)
  {
    initFromAttributeData(attribute);
  }

  /**
   * The superclass commit runs first and then the widget values are written; after that the
   * attribute is added to its dimension only when no attribute of that name is found, so saving an
   * existing attribute adds no duplicate.
   */
  @Override
  protected void commitPanel() throws TraversalException
  {
    super.commitPanel();
      CubeDimensionAttribute attribute = (CubeDimensionAttribute)getChildObject();
    commit(attribute);
      CubeDimension cubeDim = attribute.getCubeDimension();
      if(cubeDim.findAttribute(attribute.getName()) == null)
      {
          cubeDim.addAttribute(attribute);
      }
  }

  /**
   * Builds a horizontal split pane: properties in a grid on the left, the visibility tree in a
   * scroll pane on the right. Components registered with the factory are placed under the
   * "attributes" base path.
   */
  private void layoutComponents()
  {
    ComponentFactory factory = getComponentFactory();
      factory.setBasePath( new String[]
              { "attributes"});
    // panels
    JPanel jPanelLeft = new JPanel();
    jPanelLeft.setLayout(new GridBagLayout());
    JPanel jPanelRight = new JPanel();
    jPanelRight.setLayout(new GridBagLayout());
    JSplitPane splPnCubeAttributesNest = new JSplitPane();

    // labels
    JLabel label = new JLabel(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_APPLY_TO_LABEL"));
    label.setName("visibilityLabel");
    lblName = new JLabel();
    lblName.setName("lblName");
    factory.registerComponent(lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"), "name", "name");
    allowAutoDataTypeChangeCheckBox = new JCheckBox(OLAPArb.getString("CUBE_MEASURE_ALLOWAUTODATATYPECHANGE"));
    roleLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_LABEL"));
    roleLabel.setName("roleLabel");
    // Starts empty; loadRoleComboBox fills it for each attribute loaded.
    roleComboBoxModel = new DefaultComboBoxModel(new String[] {});
    roleComboBox = new JComboBox(roleComboBoxModel);
    roleComboBox.setName("roleComboBox");
    indexCheckBox = new JCheckBox();
    indexCheckBox.setName("indexCheckBox");
    factory.registerComponent(indexCheckBox, OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_INDEX_LABEL"), "index");
      starCheckBox = new JCheckBox();
      starCheckBox.setName("starCheckBox");
    factory.registerComponent(starCheckBox, OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_CREATE_COLUMNS_LABEL"), "star");
    langCheckBox = new JCheckBox();
    factory.registerComponent(langCheckBox, OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_MULTILINGUAL_LABEL"), "nls");
      // text fields
      getNameField().setColumns(30);

    // other components
    dataTypeUI = new DataTypeUI(factory);
    // DATETIME is removed from the data type choices, and VARCHAR2 is selected until an
    // attribute's own type is loaded.
    dataTypeUI.removeDataTypel("DATETIME");
    dataTypeUI.getDataTypeComboBox().setSelectedItem("VARCHAR2");
    visibilityTree = new DimensionTree();
      
      // Outside initialisation, a role change is written to the child object at once, before
      // commit. Attributes whose stored role is END_DATE or TIME_SPAN keep it. Otherwise the label
      // is mapped, so the member-long label sets "LONG_DESCRIPTION" and any unmatched label sets
      // "USER"; oldValue ends up holding the new role.
      roleComboBox.addActionListener(new ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
           if(!isInitializing)
           {
               CubeDimensionAttribute current = (CubeDimensionAttribute)getChildObject();
               String newValue = (String)roleComboBox.getSelectedItem();
               String oldValue = "USER";
               String oldRole = current.getRole();
               if(oldRole != null && (oldRole.equalsIgnoreCase("END_DATE") || oldRole.equalsIgnoreCase("TIME_SPAN")))
               {
                   return;
               }
               if(newValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG")))
               {
                   oldValue = "LONG_DESCRIPTION";
               }
               else if(newValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT")))
               {
                   oldValue = "SHORT_DESCRIPTION";
               }
               else if(newValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE")))
               {
                   oldValue = "END_DATE";
               }
               else if(newValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN")))
               {
                   oldValue = "TIME_SPAN";
               }
               current.setRole(oldValue);  
           }
       }
      });
      
      // Ticking the box while the role is END_DATE shows an error dialog, unticks it again and
      // leaves the data type editable; for other roles ticking locks the data type widgets, and
      // unticking always unlocks them. The dialog's parent is the window stored in the data
      // context under the given key.
      allowAutoDataTypeChangeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if(allowAutoDataTypeChangeCheckBox.isSelected())
                {
                    String oldValue = ((CubeDimensionAttribute)getChildObject()).getRole();
                    if(oldValue != null && oldValue.equalsIgnoreCase("END_DATE"))
                    {
                        JOptionPane.showMessageDialog((Window) getDataContext().get("oracle.bali.ewt.dialog.JEWTDialog"),
                            OLAPArb.getString("AUTO_DETECT_DATA_TYPE_NOT_ALLOWED_ERROR_MSG"),
                            OLAPArb.getString("AUTO_DETECT_DATA_TYPE_NOT_ALLOWED_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                        allowAutoDataTypeChangeCheckBox.setSelected(false);
                        dataTypeUI.setEnabled(true);
                    }
                    else
                    {
                        dataTypeUI.setEnabled(false);
                    }
                }
                else
                {
                    dataTypeUI.setEnabled(true);
                }
            }
        });
      
    // layout
    this.setLayout( new GridBagLayout());
    jPanelLeft.setBorder( BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_PROPERTIES_BORDER_LABEL")));
    // Row counter: each property takes its own row, with labels in column 0 and editors in column
    // 1 or spanning two columns.
    int y = 0;
    
    // properties panel
    jPanelLeft.add(roleLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    jPanelLeft.add(roleComboBox, new GridBagConstraints(1, y, 2, 1, 1.0, 0.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;
      jPanelLeft.add(starCheckBox, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    // add index checkbox 
    y++;
    jPanelLeft.add(indexCheckBox, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    // add allow auto data change check box.
    y++;
    jPanelLeft.add(allowAutoDataTypeChangeCheckBox, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    
    // multilingual property     
    y++;
    jPanelLeft.add(langCheckBox, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    // data type
    y++;
    jPanelLeft.add(dataTypeUI.getDataTypeLabel(), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    jPanelLeft.add(dataTypeUI.getDataTypeComboBox(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    // size
    y++;
    jPanelLeft.add(dataTypeUI.getDataTypeSizeLabel(), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    jPanelLeft.add(dataTypeUI.getDataTypeSizeTextField(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    // scale
    y++;
    jPanelLeft.add(dataTypeUI.getDataTypeScaleLabel(), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    jPanelLeft.add(dataTypeUI.getDataTypeScaleTextField(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;
    
    // This filler gets all the spare vertical weight, so the property rows stay packed at the top.
    JPanel recStrut = new JPanel();
    jPanelLeft.add(recStrut, new GridBagConstraints(0, y, 2, 1, 1.0, 1.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(5, 5, 0, 12), 0, 0));
    // visibility panel
    y = 0;
    jPanelRight.add(label, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    
    y++;
    JScrollPane scrollPane = new JScrollPane(visibilityTree);
    scrollPane.setName("scrollPane");
    // Weights of 1.0 both ways and BOTH fill let the tree take all the space the right panel has.
    jPanelRight.add(scrollPane, new GridBagConstraints(0, y, 2, 1, 1.0, 1.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    
    // spl pn
    splPnCubeAttributesNest.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    splPnCubeAttributesNest.setDividerLocation(0.4);
    splPnCubeAttributesNest.setLeftComponent(jPanelLeft);
    splPnCubeAttributesNest.setRightComponent(jPanelRight);
  
    // add spl pn
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 0);
    add(splPnCubeAttributesNest, gbc);
  }

    /**
     * Runs on remove-child notifications from the dispatcher: once a cube dimension has no
     * attributes left, enableDescriptions(false) is called; other object types are ignored.
     */
    @Override
    public void processRemoveChildEvent(AbstractSchemaObjectWithDesc obj) {
        if (obj instanceof CubeDimension) {
            CubeDimension cd = (CubeDimension)obj;
            if (cd.getAttributes().length == 0) {
                enableDescriptions(false);
            }
        }
        
    }
  
}
