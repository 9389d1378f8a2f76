package oracle.olap.cubedimension.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.CubeDimensionRemoveChildDispatcher;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.view.ChildNameObjectEditorContext;
import oracle.olap.db.view.ChildObjectEditorPanel2;

/**
 * The CubeDimensionHierarchyTableEditorPanel allows the user to select the
 * hierarchical level order used for the drill operations on the associated
 * Cube Dimension object.
 *
 * @see CubeDimensionHierarchy
 */
public class CubeDimensionHierarchyTableEditorPanel<T extends CubeDimensionHierarchy, P extends CubeDimension>
    extends ChildObjectEditorPanel2<T, P>
{

  /**
   * The handle to the list of invalid hierarchies.
   */
  private TreeSet<CubeDimensionHierarchy> m_invalidHierarchies =
      new TreeSet<CubeDimensionHierarchy>(new DBObjectComparator());

  /**
   * The data constraint check boxes.
   */

  private JCheckBox m_skipLevelCheckBox = null;
  private JCheckBox m_raggedCheckBox = null;

  /**
   * The DB object provider of the panel.
   */

  private DBObjectProvider m_prov = null;

  /**
   * Default constructor for the panel.
   */
 public CubeDimensionHierarchyTableEditorPanel()
  {

    super("CubeDimensionHierarchyTableEditorPanel", "DIM_HIERARCHY");
    layoutComponents();
    // The panel registers itself so that processRemoveChildEvent is called when children are
    // removed.
    CubeDimensionRemoveChildDispatcher.getInstance().registerObserver(this);
  }

  /**
   * Sets the content of the panel to be suitable with the current hierarchy.
   *
   * @param cdHierarchy = hierarchy
   */
  private void loadHierarchy(CubeDimensionHierarchy cdHierarchy)
  {
    loadHierarchyData();
    hierarchyTypeAction();
  }

  /**
   * Populate the fields of the data part of the panel
   * based on the selected object.
   */
  private void loadHierarchyData()
  {
    // With no hierarchy, the name is cleared and disabled and every level is offered. The type
    // buttons and check boxes are left as they were.
    if (getChildObject() == null)
    {
      // no hierarchy: populate with all levels
      getNameField().setText("");

      m_lblName.setEnabled(false);
      getNameField().setEnabled(false);

      m_selectedObjectListModel.clear();
      m_allObjectListModel.clear();

      List<CubeDimensionLevel> levelList  = new ArrayList<CubeDimensionLevel>();
      Collections.addAll(levelList, ((CubeDimension)getUpdatedObject()).getLevels());
      for (CubeDimensionLevel cdHierarchyLevel  : levelList)
      {
        m_allObjectListModel.addElement(cdHierarchyLevel.getName());
      }
    }
    else
    {
      String hierarchyName = ((CubeDimensionHierarchy)getChildObject()).getName();

      ChildNameObjectEditorContext context = ChildNameObjectEditorContext.getInstance();
      // The name is written under editing state 1, and the state is set back to 0 right after.
      // Only this programmatic update runs under state 1.
      context.setEditingState(1);
      getNameField().setText(hierarchyName);

      m_lblName.setEnabled(true);
      getNameField().setEnabled(true);
      context.setEditingState(0);

      List<CubeDimensionLevel> levelList = new ArrayList<CubeDimensionLevel>();
      Collections.addAll(levelList, ((CubeDimension)getUpdatedObject()).getLevels());
      // get the list of used levels from the hierarchy and populate selected list
      m_selectedObjectListModel.clear();
      // reverse order to represent the hierarchy
      CubeDimensionHierarchyLevel[] hierarchyLevels =
          ((CubeDimensionHierarchy)getChildObject()).getHierarchyLevelsReverse();
      // The selected list shows the levels in reverse of their stored order. commit() reverses the
      // list again, so both directions must stay in step.
      for (CubeDimensionHierarchyLevel hl : hierarchyLevels)
      {
        CubeDimensionLevel level = hl.getLevel();
        String levelName = level.getName();
        m_selectedObjectListModel.addElement(levelName);
        // Each used level is taken out of the full list, so the available list keeps only the
        // unused ones. With levels A, B, C and a hierarchy on B, selected shows B and available
        // shows A, C.
        levelList.remove(level);
      }

      m_allObjectListModel.clear();
      for (CubeDimensionLevel l : levelList)
      {
        m_allObjectListModel.addElement(l.getName());
      }

      // for level hierarchies set the associated flags
      m_levelTypeButton.setSelected(((CubeDimensionHierarchy)getChildObject()).getHierarchyLevelType());
      m_valueTypeButton.setSelected(((CubeDimensionHierarchy)getChildObject()).getHierarchyValueType());

      boolean oracleSkipLevel = ((CubeDimensionHierarchy)getChildObject()).isNotSkipLevel();
      // The check box shows the inverse of the model flag: a hierarchy with isNotSkipLevel() true
      // loads with the box cleared, and commit() inverts it back the same way.
      m_skipLevelCheckBox.setSelected(!oracleSkipLevel);

      boolean oracleRagged = ((CubeDimensionHierarchy)getChildObject()).isNotRagged();
      m_raggedCheckBox.setSelected(!oracleRagged);

      // suppress the type button listeners while the data is populated
      isInitializing = true;
      // the hierarchy type can only be chosen for new hierarchies
      if(((CubeDimensionHierarchy)getChildObject()).getNewObject() == true)
      {
        CubeDimension cubeDimension = (CubeDimension)getUpdatedObject();
        // A new hierarchy on a TIME dimension starts with both constraint boxes cleared,
        // overriding the values just loaded. On commit this stores notSkipLevel = true and
        // notRagged = true.
        if(cubeDimension.getDimensionType() != null &&
           cubeDimension.getDimensionType().equalsIgnoreCase("TIME"))
        {
          m_skipLevelCheckBox.setSelected(false);
          m_raggedCheckBox.setSelected(false);
        }
        // The type can be switched only on a new hierarchy. Existing ones keep their loaded type.
        m_levelTypeButton.setEnabled(true);
        m_valueTypeButton.setEnabled(true);
      }
      else
      {
        m_levelTypeButton.setEnabled(false);
        m_valueTypeButton.setEnabled(false);
      }
      isInitializing = false;

    }
    // The layout is refreshed because both list models may have changed size.
    validate();
    repaint();
  }

  /**
   * The method commits the updated data to the parent
   * object and thus indirectly synchronizes the
   * persisted data with the changes done in this panel.
   *
   * @throws TraversalException if the commit process fails
   */
  protected void commitPanel() throws TraversalException
  {
    CubeDimensionHierarchy hierarchy = (CubeDimensionHierarchy)getChildObject();
    // commit any hierarchy changes to the existing CubeDim
    commit(hierarchy);

    // add the hierarchy to its CubeDim if it is not registered yet
    CubeDimension d = hierarchy.getCubeDimension();
    // The lookup runs after commit(), so it sees the hierarchy as commit left it. A hierarchy
    // already registered under that name is not added twice.
    if (d.findHierarchy(hierarchy.getName()) == null)
    {
      d.addHierarchy(hierarchy);
    }

  }

  public void commit(CubeDimensionHierarchy hierarchy) throws TraversalException
  {
    // The superclass commit runs before any hierarchy-specific values are written.
    super.commitPanel();

    // update and save the new values
    if (m_invalidHierarchies.contains(hierarchy))
    {
      m_invalidHierarchies.remove(hierarchy);

    }

    // for level hierarchies set the associated flags
    hierarchy.setHierarchyLevelType(m_levelTypeButton.isSelected());
    // Both flags are stored; the button group keeps them from both being true.
    hierarchy.setHierarchyValueType(m_valueTypeButton.isSelected());

    boolean notSkipLevel = !m_skipLevelCheckBox.isSelected();
    hierarchy.setNotSkipLevel(notSkipLevel);

    boolean notRagged = !m_raggedCheckBox.isSelected();
    hierarchy.setNotRagged(notRagged);

    @SuppressWarnings("unchecked")
    Enumeration<String> levels = (Enumeration<String>)m_selectedObjectListModel.elements();

    List<CubeDimensionLevel> updatedChildren = new ArrayList<CubeDimensionLevel>();

    while (levels.hasMoreElements())
    {
      String aLevel = levels.nextElement();
      // Names are mapped back to levels of the updated dimension, in the order of the selected
      // list.
      updatedChildren.add(((CubeDimension)getUpdatedObject()).findLevel(aLevel));
    }

    // reverse order to match the hierarchy level order
    Collections.reverse(updatedChildren);
    // The level structure is rebuilt only when the selection differs from the hierarchy's current
    // levels.
    boolean modified = hierarchy.isChanged(updatedChildren);

    if (modified == true)
    {
      // Preserve level visibilities.
      Map visibilities = saveHierarchicalLevelVisibility(hierarchy);

      List<oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel> linkedLevels =
          new ArrayList<oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel>();

      // The levels are copied into a separate list first, so the loop below does not walk the
      // hierarchy's own levels while removing them.
      CubeDimensionHierarchyLevel[] levelArray = hierarchy.getHierarchyLevels();
      for (CubeDimensionHierarchyLevel level : levelArray)
      {
        linkedLevels.add(level);
      }

      CubeDimension cd = hierarchy.getCubeDimension();
      for (CubeDimensionHierarchyLevel level : linkedLevels)
      {
        hierarchy.removeHierarchyLevel(level);
        // Detached levels are re-parented to the dimension. Those not selected again stay attached
        // only there.
        level.setParent(cd);
      }

      // This is checked again after the levels were detached. For a hierarchy that is not being
      // edited, the rebuild always runs.
      if (isEditing() == false || hierarchy.isChanged(updatedChildren))
      {
        // Only level-based hierarchies get levels back. A value-based one is left with none after
        // the detach above.
        if (m_levelTypeButton.isSelected() == true)
        {
          List<oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel> newHierarchyLevels =
              new ArrayList<oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel>();
          CubeDimensionHierarchyLevel hierarchyLevel = null;
          for (oracle.olap.cubedimension.model.CubeDimensionLevel level : updatedChildren)
          {
            hierarchyLevel = null;
            for (oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel hLevel : linkedLevels)
            {
              // Matching is by identity, so existing hierarchy-level objects are reused and keep
              // their state. With old A, B and new B, C, B is reused, C is created and A is not
              // re-added.
              if (hLevel.getLevel() == level)
              {
                hierarchyLevel = hLevel;
                break;
              }
            }

            if (hierarchyLevel == null)
            {
              hierarchyLevel = new CubeDimensionHierarchyLevel(hierarchy, level);
            }
            else
            {
              hierarchyLevel.setLevel(level);
            }
            newHierarchyLevels.add(hierarchyLevel);
          }

          // anchor the new list of hierarchy levels in the current hierarchy
          hierarchy.setHierarchyLevels(newHierarchyLevels.toArray(new CubeDimensionHierarchyLevel[newHierarchyLevels.
              size()]));
          // reinstate all visible attributes
          restoreHierarchicalLevelVisibility(hierarchy, visibilities);
        }

      }
    }

    // record the view of the source of this hierarchy
    if (isEditing())
    {
      // A view name already present is never overwritten.
      if (hierarchy.getViewName() == null)
      {
        // first consult the hierarchy the panel was initialized with
        CubeDimensionHierarchy originalHierarchy =
            ((CubeDimensionHierarchy)getOriginalChildObject());
        // The hierarchy the panel was opened with is preferred. Returning here ends commit(), so
        // nothing after this block may need to run.
        if (originalHierarchy != null)
        {
          hierarchy.setViewName(originalHierarchy.getViewName());
          return;
        }
        // otherwise match name and type against the original hierarchies
        for (CubeDimensionHierarchy lookupHierarchy : ((CubeDimension)getOriginalObject()).getHierarchies())
        {
          // The name match ignores case, and the level type must also match. The first hit wins.
          if (lookupHierarchy.getName().equalsIgnoreCase(hierarchy.getName()) &&
              lookupHierarchy.getHierarchyLevelType() ==
              (hierarchy.getHierarchyLevelType()))
          {
            hierarchy.setViewName(lookupHierarchy.getViewName());
            return;
          }
        }
      }
    }

  }

  /**
   * Saves the attribute visibility settings for the hierarchical levels
   * in the current hierarchy.
   *
   * @param currentHierarchy is the hierarchy to record the visible attributes
   *
   * @return a map between hierarchy level name and visible attribute array
   */
  private Map<String, CubeDimensionAttribute[]> saveHierarchicalLevelVisibility(CubeDimensionHierarchy
      currentHierarchy)
  {
    Map<String, CubeDimensionAttribute[]> visibilityMap = new HashMap<String, CubeDimensionAttribute[]>();

    for (CubeDimensionHierarchyLevel level : currentHierarchy.getHierarchyLevels())
    {
      // Duplicate level names would overwrite each other. The last level read wins.
      visibilityMap.put(level.getLevel().getName(), level.getVisibleAttributes());
    }
    return visibilityMap;
  }

  /**
   * Restore the attribute visibility settings for the hierarchical levels
   * in the current hierarchy.
   *
   * @param currentHierarchy is the hierarchy to render the visible attributes
   * @param visibilityMap is a map between hierarchy level name and attribute array
   */
  private void restoreHierarchicalLevelVisibility(CubeDimensionHierarchy currentHierarchy,
                                                  Map<String, CubeDimensionAttribute[]> visibilityMap)
  {
    for (CubeDimensionHierarchyLevel level : currentHierarchy.getHierarchyLevels())
    {
      // Levels with no saved entry, such as newly selected ones, keep their current visible
      // attributes.
      if (visibilityMap.get(level.getLevel().getName()) != null)
      {
        level.setVisibleAttributes(visibilityMap.get(level.getLevel().getName()));
      }
    }
  }

  /**
   * Persists the connection.
   * @param prov is the DB Object provider.
   */
 private void initImpl(DBObjectProvider prov)
  {
    m_prov = prov;
  }


  /**
   * Initialize the panel.
   * <br>Template method
   *
   */
  protected void initialisePanel()
  {
    // Loading runs last, so it reads the child and updated objects only after the superclass
    // initialisation.
    initImpl(getProvider());
    super.initialisePanel();
    loadHierarchy((CubeDimensionHierarchy)getChildObject());
  }

  private JRadioButton m_levelTypeButton;
  private JRadioButton m_valueTypeButton;
  private JLabel m_lblName = null;


  /**
   * The method creates and lays out all components of this particular
   * panel.
   */
  private void layoutComponents()
  {
    ComponentFactory factory = getComponentFactory();
    factory.setBasePath(new String[]{"hierarchies"});

    m_skipLevelCheckBox = new JCheckBox();
    m_skipLevelCheckBox.setName("m_skipLevelCheckBox");

    m_raggedCheckBox = new JCheckBox();
    m_raggedCheckBox.setName("m_raggedCheckBox");

    registerDescriptionFields();

    m_lblName = new JLabel();
    m_lblName.setName("m_lblName");
    factory.registerComponent(m_lblName, getNameField(),
                              UIBundle.get("COLUMN_INFO_LABEL_NAME"), "Name",
                              "name");

    m_levelTypeButton =
        new JRadioButton(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_LEVEL_BASED"));
    m_levelTypeButton.setName("m_levelTypeButton");

    m_valueTypeButton =
        new JRadioButton(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_VALUE_BASED"));
    m_valueTypeButton.setName("m_valueTypeButton");

    // The group keeps at most one hierarchy type selected at a time.
    ButtonGroup typeGroup = new ButtonGroup();
    typeGroup.add(m_levelTypeButton);
    typeGroup.add(m_valueTypeButton);
    factory.registerComponent(m_skipLevelCheckBox,
                              OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_SKIP_LEVEL"),
                              "notSkipLevel");
    factory.registerComponent(m_raggedCheckBox,
                              OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_RAGGED"),
                              "notRagged");

    getNameField().setColumns(30);

    shuttle = createShuttlePanel();

    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_PROPERTIES")));

    JPanel nameAndDescriptionPanel = new JPanel();
    nameAndDescriptionPanel.setName("nameAndDescriptionPanel");
    nameAndDescriptionPanel.setLayout(new GridBagLayout());

    int row = 1;
    // first row
    add(new JLabel(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_TYPE")),
        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(3, 5, 0, 5),
                               0, 0));

    add(m_levelTypeButton,
        new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(3, 0, 0, 5),
                               0, 0));

    // Only the last column takes extra width, so the first two stay at their preferred size.
    add(m_valueTypeButton,
        new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(3, 0, 0, 5), 0, 0));

    // second row
    row++;
    add(new JLabel(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_DATA_CONSTRAINTS")),
        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(3, 5, 0, 5),
                               0, 0));
    add(m_skipLevelCheckBox,
        new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(3, 0, 0, 5),
                               0, 0));
    add(m_raggedCheckBox,
        new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(3, 0, 0, 5), 0, 0));
    // last row
    row++;
    // The shuttle spans all three columns and takes the remaining space in both directions.
    add(shuttle,
        new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH, new Insets(1, 5, 0, 5),
                               0, 0));

    m_valueTypeButton.addActionListener(new ActionListener()
    {
      // Clicks are ignored while data is being populated.
      public void actionPerformed(ActionEvent e)
      {
        // listener disabled only on population of data
        if (isInitializing == false)
        {
          hierarchyTypeAction();
        }

      }
    });

    m_levelTypeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // listener disabled only on population of data
        if (!isInitializing)
          hierarchyTypeAction();
      }
    });
  }

  /**
   *
   * Action to update the panel (hierarchy) depending on the selected type.
   */
  private void hierarchyTypeAction()
  {
    // set the state of the entire shuttle panel
    boolean isLevel = m_levelTypeButton.isSelected();
    // The shuttle and the constraint boxes apply only to level-based hierarchies.
    shuttle.setEnabled(isLevel);
    allObjectList.setEnabled(isLevel);
    selectedObjectList.setEnabled(isLevel);
    m_raggedCheckBox.setEnabled(isLevel);
    m_skipLevelCheckBox.setEnabled(isLevel);

    // Switching to value-based empties the selection and offers every level again. This also runs
    // on load, so a value-based hierarchy always shows an empty selected list.
    if (m_valueTypeButton.isSelected())
    {
      m_selectedObjectListModel.clear();
      m_allObjectListModel.clear();
      for (CubeDimensionLevel level : ((CubeDimension)getUpdatedObject()).getLevels())
      {
        m_allObjectListModel.addElement(level.getName());
      }
    }
  }

  /**
   * The shuttle and its lists for selecting and ordering the levels.
   */
  private Shuttle shuttle = null;
  private JList allObjectList = null;
  private JList selectedObjectList = null;

  /**
   * The models behind the available and selected level lists.
   */

  private DefaultListModel m_selectedObjectListModel = null;
  private DefaultListModel m_allObjectListModel = null;
  private boolean isInitializing = false;

  /**
   * Create a shuttle list for choosing and ordering the levels
   * of the hierarchy.
   *
   * @return a populated shuttle
   */
  private Shuttle createShuttlePanel()
  {
    m_allObjectListModel = new DefaultListModel();
    allObjectList = new JList(m_allObjectListModel);

    m_selectedObjectListModel = new DefaultListModel();
    selectedObjectList = new JList(m_selectedObjectListModel);

    Shuttle shuttle = new Shuttle();
    shuttle.setName("shuttle");
    shuttle.setButtonsShown(15);

    // Only the selected side can be reordered, because its order defines the hierarchy's level
    // order.
    ListPicker toPicker = new ReorderableListPicker(selectedObjectList);
    shuttle.setToPicker(toPicker);

    ListPicker fromPicker = new ListPicker(allObjectList);
    shuttle.setFromPicker(fromPicker);

    String from = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_AVAIL_LEVELS");
    JLabel fromHeader = new JLabel(from);
    fromHeader.setName("fromListLabel");
    fromHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    shuttle.add(fromHeader, "FromHeader");
    fromHeader.setLabelFor(fromPicker.getList());

    String to = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_SELECTED_LEVELS");
    JLabel toHeader = new JLabel(to);
    toHeader.setName("toListLabel");
    toHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    shuttle.add(toHeader, "ToHeader");
    shuttle.setMinimumSize(new Dimension(350, 125));
    toHeader.setLabelFor(toPicker.getList());

    shuttle.setEnabled(true);
    selectedObjectList.setEnabled(true);
    allObjectList.setEnabled(true);

    return shuttle;
  }


  /**
   * Notify the panel that a child was removed. When the
   * CubeDimension has no hierarchies left, the description
   * fields are disabled.
   */
  public void processRemoveChildEvent(AbstractSchemaObjectWithDesc obj)
  {
    if (obj instanceof CubeDimension)
    {
      CubeDimension parent = (CubeDimension)obj;
      // The descriptions are disabled only when the dimension has no hierarchies left. Other
      // removals leave them as they are.
      if (parent.getHierarchies().length == 0)
      {
        this.enableDescriptions(false);
      }
    }
  }

  /**
   * No validation is performed.
   *
   */
  protected void validateObject() throws TraversalException
  {

  }

}
