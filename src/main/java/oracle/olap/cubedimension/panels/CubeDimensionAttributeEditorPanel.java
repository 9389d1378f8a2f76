/*
 * Provides a Swing editor panel that loads one attribute of a cube dimension into form controls
 * and writes the edited values back on commit. The load path fills the name, role, data type,
 * index and star flags, and marks the levels, hierarchies and hierarchy levels where the attribute
 * is already visible. The commit path validates and renames the attribute, maps the chosen role
 * label to its internal code, and adds or removes the attribute from each level's and hierarchy's
 * visible list to match the tree. Three fields connect the two paths: isInitializing mutes the
 * role listener during reloads, initialValueForVisibleToAll remembers the loaded visibility, and
 * invalidAttributes records attributes whose name failed validation. The provider must be stored
 * by initialisePanel before any commit.
 */
package oracle.olap.cubedimension.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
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

public class CubeDimensionAttributeEditorPanel extends ChildObjectEditorPanel2<CubeDimensionAttribute, CubeDimension> {
  private JLabel lblName;
  private DimensionTree visibilityTree;
  private DBObjectProvider prov;
  private DataTypeUI dataTypeUI;
  private JCheckBox indexCheckBox;
  private JCheckBox starCheckBox;
  private JLabel roleLabel;
  private JComboBox roleComboBox;
  private DefaultComboBoxModel roleComboBoxModel;
  /**
   * True only while loadRoleComboBox refills the combo model, so the role listener does not write
   * a role into the child object during that refill.
   */
  private boolean isInitializing = false;
  /**
   * Visible-for-all flag as loaded, kept so that commit can tell whether that flag was switched on
   * or off in this edit.
   */
  private boolean initialValueForVisibleToAll = false;
  /**
   * Holds attributes whose last commit failed name validation. Because this is a TreeSet,
   * membership and removal are decided by DBObjectComparator, not by equals.
   */
  private TreeSet<CubeDimensionAttribute> invalidAttributes = new TreeSet(new DBObjectComparator());


  public CubeDimensionAttributeEditorPanel() {
    super(CubeDimensionAttributeEditorPanel.class.getName(), "ATTRIBUTE");
    layoutComponents();

    // Registers this panel so that processRemoveChildEvent is called when children are removed
    // from a dimension.
    CubeDimensionRemoveChildDispatcher crcd = CubeDimensionRemoveChildDispatcher.getInstance();
    crcd.registerObserver(this);
  }

  private void initFromAttributeData(CubeDimensionAttribute attribute) {
    // disable panel
    if (getChildObject() == null) {
      getNameField().setText("");
      lblName.setEnabled(false);
      getNameField().setEnabled(false);

    } else {
      CubeDimension cubedimension = attribute.getCubeDimension();
      // enable panel
      String attrName = ((CubeDimensionAttribute)getChildObject()).getName();

      // The name is written while the shared editor context's editing state is 1, and the state is
      // set back to 0 right after. Code that reads this state during setText sees 1.
      ChildNameObjectEditorContext cxt = ChildNameObjectEditorContext.getInstance();
      cxt.setEditingState(1);

      getNameField().setText(attrName);
      lblName.setEnabled(true);
      getNameField().setEnabled(true);

      cxt.setEditingState(0);

      // Adding the first element to an empty DefaultComboBoxModel selects it, which can raise
      // action events. The flag stops those events from overwriting the attribute's role.
      isInitializing = true;
      loadRoleComboBox(cubedimension);
      isInitializing = false;
      // The stored role is converted to its display label before selection. For example,
      // "short_description" maps to the member-short label, and null or an unknown code maps to
      // the user label.
      String roleValue = getRoleComboBoxSelection(attribute.getRole());

      // Persisted or special attributes cannot change their role
      if (attribute.getPersistedOrSpecial()) {
        enableRoleComboBox(false);
      } else {
        enableRoleComboBox(true);
      }

      // This runs after the flag has been cleared, so the role listener may write the mapped role
      // back to the child object. A null role then becomes "USER".
      roleComboBox.setSelectedItem(roleValue);

      String type = ((CubeDimensionAttribute)getChildObject()).getDataType();
      dataTypeUI.setSQLDataType(type);

      visibilityTree.init(cubedimension);
      // Recorded before the tree is marked, so that commit later compares the final tree against
      // the visibility that was loaded.
      initialValueForVisibleToAll = attribute.isAttributeVisibleForAll();
      // First Handle isAttributeVisibleForAll.
      if (attribute.isAttributeVisibleForAll()) {
        // Visible-for-all selects the whole tree, and the per-level scan below is skipped
        // entirely.
        visibilityTree.setSelectedAll(true);
      } else {
        // Go through all the levels and find if the attribute is part of
        // the level.
        Iterator<CubeDimensionLevel> iter = Arrays.asList(cubedimension.getLevels()).iterator();
        while (iter.hasNext()) {
          CubeDimensionLevel cl = iter.next();
          Iterator<CubeDimensionAttribute> iterAtt = Arrays.asList(cl.getVisibleAttributes()).iterator();
          while (iterAtt.hasNext()) {
            CubeDimensionAttribute tempAtt = iterAtt.next();
            if (attribute.getOriginalAttributeName().equalsIgnoreCase(tempAtt.getOriginalAttributeName())) {
              visibilityTree.setSelected(cl, true);
            }
          }
        }
        // Now find out if the attribute is present in the hierarchies.
        Iterator<CubeDimensionHierarchy> iterHier = Arrays.asList(cubedimension.getHierarchies()).iterator();
        while (iterHier.hasNext()) {
          CubeDimensionHierarchy hier = iterHier.next();

          // Check if this is a single level hierarchy. If so, then check if the attribute is part of the entire hierarchy.
          if(hier.getHierarchyValueType()) {
            Iterator<CubeDimensionAttribute> iterAtt = Arrays.asList(hier.getVisibleAttributes()).iterator();
            while (iterAtt.hasNext()) {
              CubeDimensionAttribute tempAtt = iterAtt.next();
              if (attribute.getOriginalAttributeName().equalsIgnoreCase(tempAtt.getOriginalAttributeName())) {
                visibilityTree.setSelected(hier, true);
              }
            }
          } else {
            // This is a multi level hierarchy case. We will have to go through all the attributes of all the levels.
            Iterator<CubeDimensionHierarchyLevel> iterHierLev = Arrays.asList(hier.getHierarchyLevels()).iterator();
            while (iterHierLev.hasNext()) {
              CubeDimensionHierarchyLevel hierLev = iterHierLev.next();

              Iterator<CubeDimensionAttribute> iterAtt = Arrays.asList(hierLev.getVisibleAttributes()).iterator();
              while (iterAtt.hasNext()) {
                CubeDimensionAttribute tempAtt = iterAtt.next();
                if (attribute.getOriginalAttributeName().equalsIgnoreCase(tempAtt.getOriginalAttributeName())) {
                  visibilityTree.setSelected(hierLev, true);
                }
              }
            }
          }
        } // End of While(hierarchies)
      }

      // Expansion happens after every setSelected call, so that all marked nodes are shown.
      visibilityTree.setExpandAll();

      // Populate check box components with values.
      indexCheckBox.setSelected(attribute.isIndex());
      // The data type UI is refreshed last, after setSQLDataType has stored the type earlier in
      // this method.
      starCheckBox.setSelected(attribute.isStar());
      dataTypeUI.refreshDataTypeUI();
    }

    // This runs on both branches so that the enabled or disabled state and the new values are laid
    // out and painted.
    validate();
    repaint();
  }

  /**
   * loadRoleComboBox
   * @param cubedimension cubedimension
   */
  private void loadRoleComboBox(CubeDimension cubedimension) {
    this.roleComboBoxModel.removeAllElements();
    this.roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_USER"));
    this.roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG"));
    this.roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT"));
    // Every dimension gets three roles (user, long description, short description). A dimension
    // whose type equals "TIME" in any case also gets end date and time span. On a non-time
    // dimension, an END_DATE role therefore has no matching entry in the list.
    if (cubedimension.getDimensionType() != null && cubedimension.getDimensionType().equalsIgnoreCase("TIME")) {
      this.roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE"));
      this.roleComboBoxModel.addElement(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN"));
    }
  }

  /**
   * Returns a ComboBox item based on the role value. Returns default of "User" if value is not recognized.
   * @param roleValue roleValue
   * @return _roleValue
   */
  private String getRoleComboBoxSelection(String roleValue) {
    String _roleValue = null;
    // An empty or null role is treated as "USER", so it falls through to the user label. All
    // comparisons ignore case.
    if (roleValue == null || roleValue.length() == 0) {
      roleValue = "USER";
    }
    if (roleValue.equalsIgnoreCase("LONG_DESCRIPTION")) {
      _roleValue = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG");
    } else if (roleValue.equalsIgnoreCase("SHORT_DESCRIPTION")) {
      _roleValue = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT");
    } else if (roleValue.equalsIgnoreCase("END_DATE")) {
      _roleValue = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE");
    } else if (roleValue.equalsIgnoreCase("TIME_SPAN")) {
      _roleValue = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN");
    } else {
      _roleValue = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_USER");
    }
    return _roleValue;
  }

  /**
   * getRoleComboBoxInternalSelection
   * @return _roleValue
   */
  private String getRoleComboBoxInternalSelection() {
    String _roleValue = null;
    // Expects the combo to hold a selected String. This is the inverse of
    // getRoleComboBoxSelection, and any label it does not recognise maps to "USER".
    String roleValue = (String)this.roleComboBox.getSelectedItem();
    if (roleValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG"))) {
      _roleValue = "LONG_DESCRIPTION";
    } else if (roleValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT"))) {
      _roleValue = "SHORT_DESCRIPTION";
    } else if (roleValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE"))) {
      _roleValue = "END_DATE";
    } else if (roleValue.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN"))) {
      _roleValue = "TIME_SPAN";
    } else {
      _roleValue = "USER";
    }
    return _roleValue;
  }

  /**
   * Enables or disables components of the panel.
   * @param state state
   */
  private void enableRoleComboBox(boolean state) {
    this.roleLabel.setEnabled(state);
    this.roleComboBox.setEnabled(state);
  }

  private void initImpl(DBObjectProvider prov) {
    // Kept because commit needs the provider to validate names and to convert them to internal
    // form.
    this.prov = prov;
  }

  @Override
  protected void initialisePanel() {
    // The provider is stored before the superclass setup and before the form is filled, so that
    // commit can use it whenever it runs.
    initImpl(getProvider());
    super.initialisePanel();
    initFromAttribute((CubeDimensionAttribute)getChildObject());
  }

  public void commit(CubeDimensionAttribute attribute) throws TraversalException {
    // validate the name first in case there is an error
    try {
      // Validation runs before any change to the attribute. On failure the attribute is recorded
      // as invalid and the exception is rethrown as a TraversalException, which leaves the
      // attribute unchanged.
      prov.validateName("ATTRIBUTE", getNameField().getText());
    } catch (InvalidNameException e) {
      invalidAttributes.add(attribute);
      throw new TraversalException(e.getMessage());
    }
    // A successful validation clears any earlier failure recorded for this attribute.
    if (invalidAttributes.contains(attribute)) {
      invalidAttributes.remove(attribute);
    }
    // The typed name is converted to the provider's internal form, and the rename is applied
    // against the original dimension.
    String name = prov.getInternalName(getNameField().getText());

    attribute.rename((CubeDimension)getOriginalObject(), name);

    // The original name follows the new name only when creating, or when the attribute is new. For
    // an attribute that already exists, it keeps its stored name, so that visibility entries
    // recorded under that name still match.
    if (!isEditing()) {
      attribute.setOriginalAttributeName(name);
    } else {
      if (attribute.getNewObject())
        attribute.setOriginalAttributeName(name);
    }

    attribute.setShortDescription(getShortDescriptionFld().getText());
    attribute.setLongDescription(getLongDescriptionFld().getText());
    attribute.setDescription(getDescriptionFld().getText());
    attribute.setDataType(dataTypeUI.getSQLDataType());

    boolean indexSetting = indexCheckBox.isSelected();
    attribute.setIndex(indexSetting);
    // Turning the index on forces the Nls flag off; turning the index off leaves Nls as it was.
    if (indexSetting) {
      if (attribute.isNls()) {
        attribute.setNls(false);
      }
    }

    // The role is taken from the combo box again at commit, in addition to the listener's
    // immediate updates.
    attribute.setRole(getRoleComboBoxInternalSelection());
    attribute.setStar(starCheckBox.isSelected());

    // Update the attribute visibility based on the selection in the visibility tree.

    // If All is selected (i.e. the entire tree is selected), then we set isAttributeVisibleForAll to true.
    if (visibilityTree.isFullySelected()) {
      // If the attribute was already visible for all when loaded, the level and hierarchy lists
      // are left alone. Otherwise processAttributeVisibility adds the attribute to every node the
      // tree marks.
      attribute.setAttributeVisibleForAll(true);

      // The levels and hierarchies only need updating if the attribute was not
      // already visible for all when the panel was initialized.
      if (!initialValueForVisibleToAll) {
        processAttributeVisibility(attribute);
      }
    } else {
      attribute.setAttributeVisibleForAll(false);
      // When visibility for all is switched off, stored entries are first removed by original
      // name, and then the attribute is re-added only where the tree is selected.
      if (initialValueForVisibleToAll) {
        // If at the start, this was true, and now this is turned off
        // then toggle off this attribute from the levels and hierarchy levels.
        toggleOffAllVisibleAttributes(attribute);
      }
      // Now make the attribute visible at the selected nodes and remove it from the others.
      processAttributeVisibility(attribute);
    }
  }

  private void processAttributeVisibility(CubeDimensionAttribute attribute) {
    // This works on the updated dimension, not the original, so the changes go to the copy being
    // edited.
    Iterator<CubeDimensionLevel> iter = Arrays.asList(((CubeDimension)getUpdatedObject()).getLevels()).iterator();
    while(iter.hasNext()) {
      CubeDimensionLevel cl = iter.next();
      if (visibilityTree.isSelected(cl)) {
        // The presence check matches by original name, so re-committing does not add a second
        // entry for the same attribute.
        if(!isAttributeVisibleAtLevel(cl, attribute)) {
          cl.addVisibleAttribute(attribute);
        }
      } else {
        // Remove the stored visible attribute with the same original name, if any.
        CubeDimensionAttribute visibleAttribute = getChildVisibleStoredAttribute(cl.getVisibleAttributes(), attribute);
        // Falls back to the attribute itself when no stored entry matches. The remove call is made
        // in either case.
        if (visibleAttribute == null){
          visibleAttribute = attribute;
        }
        cl.removeVisibleAttribute(visibleAttribute);
      }
    }
    // Now check the hierarchy based on if this is single level or not.
    Iterator<CubeDimensionHierarchy> iterHier = Arrays.asList(((CubeDimension)getUpdatedObject()).getHierarchies()).iterator();
    while(iterHier.hasNext()) {
      CubeDimensionHierarchy ch = iterHier.next();

      // This branch tests getHierarchyLevelType(), whereas the loading code tests
      // getHierarchyValueType(). When the value is false, the hierarchy's own list is updated;
      // otherwise each hierarchy level's list is updated.
      if (!ch.getHierarchyLevelType()) { // single level hierarchy
        if(visibilityTree.isSelected(ch)) {
          if (getChildVisibleStoredAttribute(ch.getVisibleAttributes(), attribute) == null) {
            ch.addVisibleAttribute(attribute);
          }
        } else {
          CubeDimensionAttribute visibleAttribute = getChildVisibleStoredAttribute(ch.getVisibleAttributes(), attribute);
          if (visibleAttribute == null){
            visibleAttribute = attribute;
          }
          ch.removeVisibleAttribute(visibleAttribute);
        }
      } else {
        // For a multilevel hierarchy, the visibility is decided for each hierarchy level.
        Iterator<CubeDimensionHierarchyLevel> iterHierLev = Arrays.asList(ch.getHierarchyLevels()).iterator();
        while(iterHierLev.hasNext()) {
          CubeDimensionHierarchyLevel chLev = iterHierLev.next();
          if(visibilityTree.isSelected(chLev)) {
            if(!isAttributeVisibleAtHierLevel(chLev, attribute)) {
              chLev.addVisibleAttribute(attribute);
            }
          } else {
            CubeDimensionAttribute visibleAttribute = getChildVisibleStoredAttribute(chLev.getVisibleAttributes(), attribute);
            if (visibleAttribute == null){
              visibleAttribute = attribute;
            }
            chLev.removeVisibleAttribute(visibleAttribute);
          }
        } // while over levels in a multilevel hierarchy
      }
    } // While over hierarchies
  }

  private void toggleOffAllVisibleAttributes(CubeDimensionAttribute attribute)  {
    // Removes every visible entry whose original name matches, ignoring case, from each level of
    // the updated dimension.
    Iterator<CubeDimensionLevel> iter = Arrays.asList(((CubeDimension)getUpdatedObject()).getLevels()).iterator();
    while(iter.hasNext()) {
      CubeDimensionLevel cl = iter.next();
      Iterator<CubeDimensionAttribute> iterAtt = Arrays.asList(cl.getVisibleAttributes()).iterator();
      while(iterAtt.hasNext()) {
        CubeDimensionAttribute tempAtt = iterAtt.next();
        if (tempAtt.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName())) {
          cl.removeVisibleAttribute(tempAtt);
        }
      }
    }
    // Now check the hierarchy based on if this is single level or not.
    Iterator<CubeDimensionHierarchy> iterHier = Arrays.asList(((CubeDimension)getUpdatedObject()).getHierarchies()).iterator();
    while(iterHier.hasNext()) {
      CubeDimensionHierarchy ch = iterHier.next();

      // Hierarchy level lists are cleared only for hierarchies whose getHierarchyLevelType() is
      // false. Lists held directly on a hierarchy are not touched here.
      if (!ch.getHierarchyLevelType()) {
        Iterator<CubeDimensionHierarchyLevel> iterHierLev = Arrays.asList(ch.getHierarchyLevels()).iterator();
        while(iterHierLev.hasNext()) {
          CubeDimensionHierarchyLevel chLev = iterHierLev.next();
          Iterator<CubeDimensionAttribute> iterAtt = Arrays.asList(chLev.getVisibleAttributes()).iterator();
          while(iterAtt.hasNext()) {
            CubeDimensionAttribute tempAtt = iterAtt.next();
            if (tempAtt.getOriginalAttributeName().equalsIgnoreCase(attribute.getOriginalAttributeName())) {
              chLev.removeVisibleAttribute(tempAtt);
            }
          }
        }
      }
    }
  }

  private CubeDimensionAttribute getChildVisibleStoredAttribute(CubeDimensionAttribute[] allVisibleAttributes, CubeDimensionAttribute currAttribute) {
    CubeDimensionAttribute resultAttribute = null;
    // Returns null for a null or empty array. Otherwise it returns the first entry whose original
    // name matches the current attribute's, ignoring case.
    if (allVisibleAttributes == null || allVisibleAttributes.length <= 0) {
      return resultAttribute;
    }
    for (CubeDimensionAttribute tmpAttr : allVisibleAttributes) {
      if (tmpAttr.getOriginalAttributeName().equalsIgnoreCase(currAttribute.getOriginalAttributeName())) {
        resultAttribute = tmpAttr;
        break;
      }
    }
    return resultAttribute;
  }

  private boolean isAttributeVisibleAtLevel(CubeDimensionLevel cl, CubeDimensionAttribute chAtt) {
    boolean yesVis = false;
    CubeDimensionAttribute[] levAttArray = cl.getVisibleAttributes();
    for (CubeDimensionAttribute aLevAtt : levAttArray) {
      // Matches by original name rather than by object identity, so a renamed copy of the
      // attribute still counts as already visible.
      if (aLevAtt.getOriginalAttributeName().equalsIgnoreCase(chAtt.getOriginalAttributeName())) {
        yesVis = true;
        break;
      }
    }
    return yesVis;
  }

  private boolean isAttributeVisibleAtHierLevel(CubeDimensionHierarchyLevel chLev, CubeDimensionAttribute chAtt) {
    boolean yesVis = false;
    CubeDimensionAttribute[] hierAttArray = chLev.getVisibleAttributes();
    for (CubeDimensionAttribute aHierAtt : hierAttArray) {
      // This is the same original-name test, applied to a hierarchy level's list.
      if (aHierAtt.getOriginalAttributeName().equalsIgnoreCase(chAtt.getOriginalAttributeName())) {
        yesVis = true;
        break;
      }
    }
    return yesVis;
  }

  public void initFromAttribute(CubeDimensionAttribute attribute) {
    // Public entry point that reloads the form for a given attribute. initialisePanel uses it with
    // the current child object.
    initFromAttributeData(attribute);
  }


  @Override
  protected void commitPanel() throws TraversalException {
    // The superclass commit runs first, and then this panel's fields are written. A
    // TraversalException from either one stops the rest of the commit.
    super.commitPanel();
    CubeDimensionAttribute attribute = (CubeDimensionAttribute)getChildObject();
    commit(attribute);
    CubeDimension cubedimension = attribute.getCubeDimension();
    // The lookup uses the name set by commit, so the attribute is added to its dimension only when
    // no attribute with that name exists yet. This avoids duplicates on repeated commits.
    if (cubedimension.findAttribute(attribute.getName()) == null) {
      cubedimension.addAttribute(attribute);
    }
  }

  private void layoutComponents() {
    ComponentFactory cfactory = getComponentFactory();
    // Components registered below are placed under the "attributes" base path of the component
    // factory.
    cfactory.setBasePath(new String[] { "attributes" });

    JLabel visibiltyLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_APPLY_TO_LABEL"));
    visibiltyLabel.setName("visibilityLabel");

    lblName = new JLabel();
    lblName.setName("lblName");
    // Links the label to the name field and to the "name" key in the factory.
    cfactory.registerComponent(lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"), "name", "name");

    roleLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_LABEL"));
    roleLabel.setName("roleLabel");

    this.roleComboBoxModel = new DefaultComboBoxModel();
    roleComboBox = new JComboBox(roleComboBoxModel);
    roleComboBox.setName("roleComboBox");

    registerDescriptionFields();

    indexCheckBox = new JCheckBox();
    indexCheckBox.setName("indexCheckBox");
    cfactory.registerComponent(indexCheckBox, OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_INDEX_LABEL"), "index");

    starCheckBox = new JCheckBox();
    starCheckBox.setName("starCheckBox");
    cfactory.registerComponent(starCheckBox, OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_CREATE_COLUMNS_LABEL"), "star");

    getNameField().setColumns(30);

    dataTypeUI = new DataTypeUI(cfactory);
    // DATETIME is not offered as a data type
    dataTypeUI.removeDataTypel("DATETIME");

    // The combo starts on VARCHAR2 until a loaded attribute sets its own type.
    dataTypeUI.getDataTypeComboBox().setSelectedItem("VARCHAR2");

    visibilityTree = new DimensionTree();

    roleComboBox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          // Role changes are written to the child object at once, using the same label-to-code
          // mapping as getRoleComboBoxInternalSelection, so the model reflects the choice before
          // commit. Unmatched labels keep "USER".
          if (!isInitializing) {
            // Update the childObject's role value internally based on Combo-box selection.
            CubeDimensionAttribute _tmpAttrib = (CubeDimensionAttribute)getChildObject();
            String roleSel = (String)roleComboBox.getSelectedItem();
            String roleSelSub = "USER";
            if (roleSel.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG"))) {
              roleSelSub = "LONG_DESCRIPTION";
            } else if (roleSel.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT"))) {
              roleSelSub = "SHORT_DESCRIPTION";
            } else if (roleSel.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_END_DATE"))) {
              roleSelSub = "END_DATE";
            } else if (roleSel.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN"))) {
              roleSelSub = "TIME_SPAN";
            }
            _tmpAttrib.setRole(roleSelSub);
          }
       }
    });

    // done creating the components

    setLayout(new GridBagLayout());
    // Set the Name of the property page.
    setBorder(BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_PROPERTIES_BORDER_LABEL")));

    // One control row per y value: name at 0, role at 1, and the description fields from 2.
    int y = 0;
    add(lblName, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    add(getNameField(), new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;

    add(roleLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    add(roleComboBox, new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;
    // Continues one row past the index that layoutDescriptionFields returns.
    y = layoutDescriptionFields(y);
    y++;

    add(dataTypeUI.getDataTypeLabel(), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    add(dataTypeUI.getDataTypeComboBox(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;

    add(dataTypeUI.getDataTypeSizeLabel(), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    add(dataTypeUI.getDataTypeSizeTextField(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;

    add(dataTypeUI.getDataTypeScaleLabel(), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    add(dataTypeUI.getDataTypeScaleTextField(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    y++;

    add(starCheckBox, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    y++;
    add(indexCheckBox, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    y++;

    add(visibiltyLabel, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 12), 0, 0));
    y++;
    JScrollPane sPane = new JScrollPane(visibilityTree);
    sPane.setName("scrollPane");
    // The scroll pane is the only component with vertical weight, so it takes all extra height in
    // the panel.
    add(sPane, new GridBagConstraints(0, y, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 12), 0, 0));
  }

  // Once the dimension has no attributes left, the descriptions are disabled.
  @Override
  public void processRemoveChildEvent(AbstractSchemaObjectWithDesc dbObject){
    // Only events for a CubeDimension are handled; removals from other object types are ignored.
    if (dbObject instanceof CubeDimension) {
      CubeDimension co = (CubeDimension )dbObject;
      if (co.getAttributes().length == 0) {
        // There are no children. Disable this form.
        enableDescriptions(false);
      }
    }
  }
}
