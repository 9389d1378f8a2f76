/*
 * Provides the property editor for a single hierarchy of a cube dimension: name and descriptions,
 * default flag, level-based or value-based type, skip-level and ragged constraints, and a shuttle
 * that chooses and orders the hierarchy's levels. The framework calls initialisePanel to store the
 * provider and load the current hierarchy into the widgets. It calls commitPanel to validate the
 * name and write every widget back into the hierarchy model, rebuilding its level list when the
 * selection changed. The two DefaultListModels hold level names only, and commit maps them back to
 * level objects through the dimension. A radio-button listener keeps the shuttle and constraint
 * boxes enabled only for level-based hierarchies.
 */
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
import oracle.javatools.db.InvalidNameException;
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
 * @hidden
 */
public class CubeDimensionHierarchyEditorPanel extends ChildObjectEditorPanel2<CubeDimensionHierarchy, CubeDimension> {
    private JLabel m_lblName;
    private DBObjectProvider m_prov;
    /**
     * Hierarchies whose last commit failed name validation. The TreeSet uses DBObjectComparator,
     * so membership follows that comparator and not equals.
     */
    private TreeSet<CubeDimensionHierarchy> m_invalidHierarchies = new TreeSet<CubeDimensionHierarchy>(new DBObjectComparator());
    /**
     * Level names shown in the selected (right) shuttle list. Their top-to-bottom order is the
     * reverse of the order commit stores in the model.
     */
    private DefaultListModel m_selectedObjectListModel;
    /**
     * Level names of the dimension that are not in the selected list, shown on the shuttle's
     * available (left) side.
     */
    private DefaultListModel m_allObjectListModel;
    private JRadioButton m_levelTypeButton;
    private JRadioButton m_valueTypeButton;
    private JCheckBox m_raggedCheckBox;
    private JCheckBox m_skipLevelCheckBox;
    private JCheckBox defaultHierarchyCheckBox;
    private Shuttle shuttle;
    private JList allObjectList;
    private JList selectedObjectList;
    /**
     * True only while loadHierarchyData adjusts the constraint boxes. The radio-button listeners
     * skip hierarchyTypeAction while it is set.
     */
    private boolean isInitializing = false;
    
    /**
     * The super call supplies a panel name and the object type "DIM_HIERARCHY", the same type
     * string commit passes to validateName. Registering with the dispatcher routes removal events
     * to processRemoveChildEvent.
     */
    public CubeDimensionHierarchyEditorPanel() {
        super("CubeDimensionHierarchyEditorPanel", "DIM_HIERARCHY");
		
        layoutComponents();
        CubeDimensionRemoveChildDispatcher.getInstance().registerObserver(this);
    }

    /**
     * Fills the widgets first, so hierarchyTypeAction then sees the loaded radio-button state when
     * it enables widgets or clears the selection.
     */
    private void loadHierarchy(CubeDimensionHierarchy hDim) {
        loadHierarchyData();
        hierarchyTypeAction();    
    }

    private void loadHierarchyData() {
        // With no child object, the name is blanked and disabled, and every dimension level is
        // offered as available with none selected.
        if(getChildObject() == null) { //New Hierarchy not yet committed
            getNameField().setText("");
            m_lblName.setEnabled(false);
            getNameField().setEnabled(false);
            m_selectedObjectListModel.clear();
            m_allObjectListModel.clear();
          
            List<CubeDimensionLevel> availLevels = new ArrayList<CubeDimensionLevel>();          
            Collections.addAll(availLevels, ((CubeDimension)getUpdatedObject()).getLevels());            
            for(CubeDimensionLevel level : availLevels){
                m_allObjectListModel.addElement(level.getName());
            }
        }else{
            String name = ((CubeDimensionHierarchy)getChildObject()).getName();
            if(!m_invalidHierarchies.contains(getChildObject())) {
            }
    
            // The editing state stays 1 only while the name field text and enablement change, and
            // is reset to 0 straight after.
            ChildNameObjectEditorContext ceContext = ChildNameObjectEditorContext.getInstance();
            //set the context before changing any data on the UI
            ceContext.setEditingState(1);
            getNameField().setText(name);
            m_lblName.setEnabled(true);
            getNameField().setEnabled(true);
            ceContext.setEditingState(0);
	    
            // Starts from all dimension levels and removes each one already in the hierarchy, so
            // each level name ends up in exactly one of the two lists.
            List<CubeDimensionLevel> availLevels = new ArrayList<CubeDimensionLevel>();
            Collections.addAll(availLevels, ((CubeDimension)getUpdatedObject()).getLevels());
            m_selectedObjectListModel.clear();
            // The selected list is filled from getHierarchyLevelsReverse, and commit reverses the
            // displayed order again before storing it.
            CubeDimensionHierarchyLevel[] leaves = ((CubeDimensionHierarchy)getChildObject()).getHierarchyLevelsReverse();
            
            for(CubeDimensionHierarchyLevel leaf : leaves) {
                CubeDimensionLevel level = leaf.getLevel();
                String levelName = level.getName();
                m_selectedObjectListModel.addElement(levelName);
                availLevels.remove(level);
            }
            m_allObjectListModel.clear();
            for(CubeDimensionLevel level : availLevels){
                m_allObjectListModel.addElement(level.getName());
            }
    
            //Set/Reset the Panel
            m_levelTypeButton.setSelected(((CubeDimensionHierarchy)getChildObject()).getHierarchyLevelType()); //true for Level Based
            m_valueTypeButton.setSelected(((CubeDimensionHierarchy)getChildObject()).getHierarchyValueType()); //true for Value Based
            defaultHierarchyCheckBox.setSelected(((CubeDimensionHierarchy)getChildObject()).isHierarchyDefault());
            // The model stores negated flags (notSkipLevel, notRagged), so a checked box here
            // means the constraint is allowed. Commit negates again when saving.
            boolean notSkipLevel = ((CubeDimensionHierarchy)getChildObject()).isNotSkipLevel();  
            m_skipLevelCheckBox.setSelected(!notSkipLevel);  
            boolean notRagged = ((CubeDimensionHierarchy)getChildObject()).isNotRagged(); 
            m_raggedCheckBox.setSelected(!notRagged);
            isInitializing = true;
            // For a new hierarchy on a dimension whose type is "TIME" (compared
            // case-insensitively), both constraint boxes start unchecked whatever the model says.
            if(((CubeDimensionHierarchy)getChildObject()).getNewObject()) {
                CubeDimension cDim = (CubeDimension)getUpdatedObject();
                if(cDim.getDimensionType()!= null && cDim.getDimensionType().equalsIgnoreCase("TIME")) {
                    m_skipLevelCheckBox.setSelected(false);
                    m_raggedCheckBox.setSelected(false);                    
                }
            }
            isInitializing = false;              
            // A dimension with exactly one hierarchy always shows it as default. This only ticks
            // the box, and commit then writes it to the model.
            if(((CubeDimension)getUpdatedObject()).getHierarchies().length == 1 &&!defaultHierarchyCheckBox.isSelected()){
                defaultHierarchyCheckBox.setSelected(true);
            }
        }
        
        // Relayout and repaint are needed because list contents and enablement may have changed.
        validate();
        repaint();
    }
    
    /**
     * Writes the widgets into the hierarchy, then adds it to its dimension if no hierarchy of that
     * name exists there yet. For example, a new hierarchy renamed to X on a dimension without X is
     * added here. A hierarchy already found by name is not added again.
     */
    @Override
    protected void commitPanel() throws TraversalException 
	{
        CubeDimensionHierarchy hDim = (CubeDimensionHierarchy)getChildObject();		
		
        commit(hDim);
        CubeDimension dim = hDim.getCubeDimension();
        if(dim.findHierarchy(hDim.getName()) == null) 
		{//new Hierarchy, but may not design-time committed
            dim.addHierarchy(hDim);
        }
    }

    /**
     * Commits the shared name and description fields through the superclass first. The name is
     * then validated against the provider. An invalid name records the hierarchy as invalid and
     * throws TraversalException, which aborts the commit before any model field changes. A valid
     * name clears the invalid mark.
     */
    public void commit(CubeDimensionHierarchy hDim) throws TraversalException 
	{
        super.commitPanel();
        try 
		{
            m_prov.validateName("DIM_HIERARCHY", getNameField().getText());
        } 
		catch(InvalidNameException exception) 
		{
            m_invalidHierarchies.add(hDim);
            throw new TraversalException(exception.getMessage());
        }
        if(m_invalidHierarchies.contains(hDim)) 
		{
            m_invalidHierarchies.remove(hDim);
        }

        // Stores the provider's internal form of the typed name, not the raw text.
        hDim.setName(m_prov.getInternalName(getNameField().getText()));

        hDim.setShortDescription(getShortDescriptionFld().getText());
        hDim.setLongDescription(getLongDescriptionFld().getText());
        hDim.setDescription(getDescriptionFld().getText());

        hDim.setHierarchyLevelType(m_levelTypeButton.isSelected());
        hDim.setHierarchyValueType(m_valueTypeButton.isSelected());
        hDim.setNotSkipLevel(!m_skipLevelCheckBox.isSelected());
        hDim.setNotRagged(!m_raggedCheckBox.isSelected());
        hDim.setHierarchyDefault(defaultHierarchyCheckBox.isSelected());

        // Maps each displayed name back to a level through the dimension, then reverses the list.
        // For example, display [C, A] becomes stored order [A, C].
        Enumeration en = m_selectedObjectListModel.elements();
        List<CubeDimensionLevel> levels = new ArrayList<CubeDimensionLevel>();
        while(en.hasMoreElements()) 
		{
            String levelName = (String)en.nextElement(); 
            levels.add(((CubeDimension)getUpdatedObject()).findLevel(levelName));
        }
        Collections.reverse(levels);
       
        // Levels are touched only when the hierarchy reports the new list as a change, and their
        // visible attributes are saved first so the rebuild can keep them.
        if(hDim.isChanged(levels))
		{
            Map sVisibleAttr = saveHierarchicalLevelVisibility(hDim);
            // Collects the existing hierarchy levels whose level is not in the new list and
            // removes them. For example, existing [A, B, C] with new [A, C] leaves [B], and only B
            // is removed here.
            List<CubeDimensionHierarchyLevel> hierarchyLevels = new ArrayList<CubeDimensionHierarchyLevel>();
            CubeDimensionHierarchyLevel[] temp = hDim.getHierarchyLevels();
            for(CubeDimensionHierarchyLevel dimHierarchyLevel : temp)
			{
                hierarchyLevels.add(dimHierarchyLevel);
            }
            for(CubeDimensionLevel   dimLevel : levels)
			{
                for(CubeDimensionHierarchyLevel  dimHierarchyLevel: hDim.getHierarchyLevels())
				{
                    if(dimHierarchyLevel.getLevel().equals(dimLevel))
					{
                        hierarchyLevels.remove(dimHierarchyLevel);
                    }
                }
            }
            for(CubeDimensionHierarchyLevel   dimHierarchyLevel : hierarchyLevels)
			{
                hDim.removeHierarchyLevel(dimHierarchyLevel);
            }
            // The list is rebuilt from scratch only for level-based hierarchies. A value-based
            // hierarchy keeps its levels cleared, matching the empty selection hierarchyTypeAction
            // leaves.
            if(!isEditing() || hDim.isChanged(levels))
			{
                hDim.removeAllHierarchyLevels();
                if(m_levelTypeButton.isSelected()) 
				{
                    List<CubeDimensionHierarchyLevel> leaves = new ArrayList<CubeDimensionHierarchyLevel>();
                    for(CubeDimensionLevel level : levels)
					{
                        // Reuses an existing hierarchy level for this level when
                        // findHierarchyLevel returns one, otherwise creates a new one bound to the
                        // hierarchy.
                        CubeDimensionHierarchyLevel leaf = hDim.findHierarchyLevel(level);
                        if(leaf == null)
						{
                            leaf = new CubeDimensionHierarchyLevel(hDim, level);
                        }
                        else
						{
                            leaf.setLevel(level);
                        }
                        leaves.add(leaf);
                    }
                    hDim.setHierarchyLevels(leaves.toArray(new CubeDimensionHierarchyLevel[leaves.size()]));

                    // Reset visible attributes for the leaf levels leaves.
                    restoreHierarchicalLevelVisibility(hDim, sVisibleAttr);
                }
            }
        }
    }

    // Save the visible attributes for hierarchical levels.
    private Map<String, CubeDimensionAttribute[]> saveHierarchicalLevelVisibility(CubeDimensionHierarchy hDim)
    {
        // Keyed by level name, so a level kept across the rebuild finds its attributes again even
        // though its hierarchy-level object may be new.
        Map<String, CubeDimensionAttribute[]> savedVisibleAttributes = new HashMap<String, CubeDimensionAttribute[]>();
        for(CubeDimensionHierarchyLevel hierarchyLevel : hDim.getHierarchyLevels())
        {
            savedVisibleAttributes.put(hierarchyLevel.getLevel().getName(), hierarchyLevel.getVisibleAttributes());
        }
        return savedVisibleAttributes;
    }
    
    // Restore the visible attributes for hierarchical levels.
    private void restoreHierarchicalLevelVisibility(CubeDimensionHierarchy hDim, Map<String, CubeDimensionAttribute[]> savedVisibleAttributes)
    {
        // Only levels with a saved non-null entry are updated. Levels new to the hierarchy keep
        // whatever visible attributes they were created with.
        for(CubeDimensionHierarchyLevel hierarchyLevel : hDim.getHierarchyLevels())
        {
            if(savedVisibleAttributes.get(hierarchyLevel.getLevel().getName())!=null)
            {
                hierarchyLevel.setVisibleAttributes(savedVisibleAttributes.get(hierarchyLevel.getLevel().getName())); 
            }
        }    
    }

    /**
     * The provider is needed by commit for name validation and internal names.
     */
    private void initImpl(DBObjectProvider prov) 
    {
        m_prov = prov;
    }

    /**
     * Order matters: the provider is stored before anything else runs, and loading follows the
     * superclass setup so getChildObject and getUpdatedObject are ready.
     */
    @Override
    protected void initialisePanel() 
	{
        initImpl(getProvider());
        super.initialisePanel();
        loadHierarchy((CubeDimensionHierarchy)getChildObject());
    }

    /**
     * Builds all widgets once, from the constructor. The shuttle's list models are created here,
     * and loadHierarchyData and hierarchyTypeAction rely on them.
     */
    private void layoutComponents() 
	{
        ComponentFactory cf = getComponentFactory();
        cf.setBasePath(new String[] { "hierarchies" }); 
        m_skipLevelCheckBox = new JCheckBox();
        m_skipLevelCheckBox.setName("m_skipLevelCheckBox"); //NOI18N
        
        m_raggedCheckBox = new JCheckBox();
        m_raggedCheckBox.setName("m_raggedCheckBox"); //NOI18N
        defaultHierarchyCheckBox = new JCheckBox(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_DEFAULT"));
        defaultHierarchyCheckBox.setName("defaultHierarchyCheckBox"); //NOI18N
        registerDescriptionFields();
        // label
        m_lblName = new JLabel();
        m_lblName.setName("m_lblName"); //NOI18N
        // Binds the name label to the inherited name field under the "hierarchies" base path set
        // above.
        cf.registerComponent(m_lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"), "Name", "name");
		
        m_levelTypeButton = new JRadioButton(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_LEVEL_BASED"));
        m_levelTypeButton.setName("m_levelTypeButton"); //NOI18N
        m_valueTypeButton = new JRadioButton(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_VALUE_BASED"));
        m_valueTypeButton.setName("m_valueTypeButton"); //NOI18N
        // The ButtonGroup makes level-based and value-based mutually exclusive.
        ButtonGroup bGroup = new ButtonGroup();
        bGroup.add(m_levelTypeButton);
        bGroup.add(m_valueTypeButton);

        // The constraint boxes are registered under the negated property names. The box text
        // describes the allowed constraint, which is why load and commit invert the values.
        cf.registerComponent(m_skipLevelCheckBox, OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_SKIP_LEVEL"),
                             "notSkipLevel");
        cf.registerComponent(m_raggedCheckBox, OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_RAGGED"),
                             "notRagged");
        // set the width of the name text
        getNameField().setColumns(30);
        shuttle = createShuttlePanel();
        //begin the real layout of model
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_PROPERTIES")));
        JPanel nameDescPanel = new JPanel();
        nameDescPanel.setName("nameAndDescriptionPanel");
        nameDescPanel.setLayout(new GridBagLayout());
        // Rows 0 to 3 of nameDescPanel hold name, short, long and detailed description. mainRow is
        // also reused for the outer grid, where after three increments the name panel lands on row
        // 4, followed by default, type, constraints and the shuttle.
        int mainRow = 1;
        // name
        nameDescPanel.add(m_lblName,
                          new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(0, 5, 0, 12), 0,
                                                 0));
        nameDescPanel.add(getNameField(),
                          new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 5), 0, 0));
        // short description
        nameDescPanel.add(getShortDescriptionLabel(),
                          new GridBagConstraints(0, mainRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(4, 5, 0, 12), 0,
                                                 0));
        nameDescPanel.add(getShortDescriptionFld(),
                          new GridBagConstraints(1, mainRow++, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 0, 0, 5), 0, 0));
        // long description
        nameDescPanel.add(getLongDescriptionLabel(),
                          new GridBagConstraints(0, mainRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(4, 5, 0, 12), 0,
                                                 0));
        nameDescPanel.add(getLongDescriptionFld(),
                          new GridBagConstraints(1, mainRow++, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 0, 0, 5), 0, 0));
        //detailed description
        nameDescPanel.add(getDescriptionLabel(),
                          new GridBagConstraints(0, mainRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(4, 5, 0, 12), 0,
                                                 0));
        nameDescPanel.add(getDescriptionFld(),
                          new GridBagConstraints(1, mainRow++, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 0, 0, 5), 0, 0));
        add(nameDescPanel,
            new GridBagConstraints(0, mainRow++, 3, 1, 1, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        
        add(defaultHierarchyCheckBox, new GridBagConstraints(0, mainRow++, 3, 1, 0, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
        //Mutually Exclusive Hierarchy type selection
       
		
        add(new JLabel(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_TYPE")), new GridBagConstraints(0, mainRow, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 5),
                                                0, 0));
        add(m_levelTypeButton, new GridBagConstraints(1, mainRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
        // Column 2 has weightx 1, so it absorbs extra width and keeps the two controls on each row
        // packed to the left.
        add(m_valueTypeButton, new GridBagConstraints(2, mainRow++, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 5), 0, 0));

        //Check boxes
        add(new JLabel(OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_DATA_CONSTRAINTS")), new GridBagConstraints(0, mainRow, 1, 1, 0, 0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 5),
                                                0, 0));
        add(m_skipLevelCheckBox, new GridBagConstraints(1, mainRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
        add(m_raggedCheckBox, new GridBagConstraints(2, mainRow++, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 5), 0, 0));

        // The shuttle spans all three columns and is the only component with weighty 1, so it
        // takes all extra vertical space.
        add(shuttle, new GridBagConstraints(0, mainRow++, 3, 1, 1, 1, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH, new Insets(1, 5, 0, 5), 0, 0));
        //Add Listeners
        m_valueTypeButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(!isInitializing) {
                        hierarchyTypeAction();
                    }
                }
            }
        );

        m_levelTypeButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(!isInitializing) {
                        hierarchyTypeAction();
                    }
                }
            }
        );
        
        // Acts on the model immediately rather than at commit. Every hierarchy of the dimension is
        // cleared as default, then this one takes the box's state, so at most one stays default.
        // With no child object yet, nothing happens.
        defaultHierarchyCheckBox.
                addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent actionEvent) {
                        CubeDimensionHierarchy hierarchy  = (CubeDimensionHierarchy)getChildObject();
                        if(hierarchy == null) {
                            return;
                        }
                        CubeDimensionHierarchy[] hierarchies = hierarchy.getCubeDimension().getHierarchies();
                        for(CubeDimensionHierarchy h: hierarchies) {
                            h.setHierarchyDefault(false);
                        }
                        hierarchy.setHierarchyDefault(defaultHierarchyCheckBox.isSelected());
                      }
                  });
    }

    /**
     * Called after each load and on each radio click outside loading. Only a level-based hierarchy
     * can pick levels or set constraints.
     */
    private void hierarchyTypeAction() {
        // If enabled only when Level Based selected - otherwise disabled
        boolean enableWhenLevelType = m_levelTypeButton.isSelected();
        shuttle.setEnabled(enableWhenLevelType);
        allObjectList.setEnabled(enableWhenLevelType);
        selectedObjectList.setEnabled(enableWhenLevelType);
        m_raggedCheckBox.setEnabled(enableWhenLevelType);
        m_skipLevelCheckBox.setEnabled(enableWhenLevelType);

        // If Value based selected then clear the selection and list all levels as available
        if(m_valueTypeButton.isSelected()) {
            m_selectedObjectListModel.clear();
            m_allObjectListModel.clear();

            for(CubeDimensionLevel level : ((CubeDimension)getUpdatedObject()).getLevels()){
                m_allObjectListModel.addElement(level.getName());
            }
        }
    }


    /**
     * The selected side uses a ReorderableListPicker so the user can order levels, and that order
     * is what commit stores. The available side is a plain ListPicker.
     */
    private Shuttle createShuttlePanel()
    {
        //Create Model for All Objects and Selected Object Lists
        m_allObjectListModel = new DefaultListModel();
        allObjectList = new JList(m_allObjectListModel);
        m_selectedObjectListModel = new DefaultListModel();
        selectedObjectList = new JList(m_selectedObjectListModel);

        Shuttle shuttle = new Shuttle();
        shuttle.setName("shuttle"); //NOI18N

        shuttle.setButtonsShown(15);


        ListPicker toPicker = new ReorderableListPicker(selectedObjectList);
        shuttle.setToPicker(toPicker);
        ListPicker fromPicker = new ListPicker(allObjectList);
        shuttle.setFromPicker(fromPicker);

        String lblStr = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_AVAIL_LEVELS");

        JLabel LeftHeader = new JLabel(lblStr);
        LeftHeader.setName("fromListLabel"); //NOI18N
        LeftHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        shuttle.add(LeftHeader, "FromHeader"); 
        LeftHeader.setLabelFor(fromPicker.getList());

        lblStr = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_SELECTED_LEVELS");

        JLabel RightHeader = new JLabel(lblStr);
        RightHeader.setName("toListLabel"); //NOI18N
        RightHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        shuttle.add(RightHeader, "ToHeader");
        shuttle.setMinimumSize(new Dimension(350, 125));
        RightHeader.setLabelFor(toPicker.getList());

        // Enable that list inside the shuttle
        shuttle.setEnabled(true);
        selectedObjectList.setEnabled(true);
        allObjectList.setEnabled(true);

        return shuttle;
    }

    /**
     * Called through the dispatcher registered in the constructor. When a dimension reports it has
     * no hierarchies left, the description fields are disabled.
     * CubeDimensionHierarchyPanel.newChild enables them again.
     */
    @Override
    public void processRemoveChildEvent(AbstractSchemaObjectWithDesc removedChildObject) {
        if((removedChildObject instanceof CubeDimension)) {
            CubeDimension dim = (CubeDimension)removedChildObject;
            CubeDimensionHierarchy[] hierarchies = dim.getHierarchies();
            if(hierarchies.length == 0) {
                enableDescriptions(false);
            }
        }
    }
}
