package oracle.olap.cube.panels.aggregation;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.view.DimensionNode;
import oracle.olap.db.view.HierarchyNode;
import oracle.olap.syntax.AggregationOperatorMap;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.util.OLAPListTablePanel;

/**
 * 
 *  DESCRIPTION
 *
 *    This panel is responsible for showing the list of all dimensions of the target cube.
 * 
 *    User can specify the aggregation operator against each of these dimension.
 */
public class AggregationOperatorPanel extends JPanel implements PropertyChangeListener
{
  
  private OLAPListTablePanel<CubeAggregationDimension> aggOperatorTablePanel; //Table panel to show the list of dimensions
  private AggregationOperatorTableModel aggregationTableModel;
  private DefaultComboBoxModel measuresComboBoxModel;
  private AggregationOperatorMap aggOperatorMap;
  private Cube cube;
  private Object allDimensionListObject;
  private OracleDatabaseImpl oraDb;

  private CubeBuilder cubeBuilder;

  private final Logger LOG = Logger.getLogger(AggregationOperatorPanel.class.getName());

  public AggregationOperatorPanel()
  {
    aggOperatorMap = new AggregationOperatorMap();
    aggregationTableModel = new AggregationOperatorTableModel(aggOperatorMap);
    measuresComboBoxModel = new DefaultComboBoxModel();
    layoutComponents();
  }
  
  /**
   * This method will show the list of dimension in the panel with existing aggregation operator if it is existing.
   * @param oraDb
   * @param cube
   * @param allDimensionListObject
   * @param listAggDimension
   */
  public void initialisePanel (OracleDatabaseImpl oraDb, Cube cube, Object allDimensionListObject,
                               List<CubeAggregationDimension> listAggDimension)
  {
    this.cube = cube;
    this.allDimensionListObject = allDimensionListObject;
    setDatabase(oraDb);
    
    //Copying the List into Array so that I can populate the Array from indexed position
    CubeAggregationDimension[] arrayAggregationDimension = new CubeAggregationDimension[listAggDimension.size()];
    
    //Making and keeping exiting aggregation dimensions in respective aggregation order
    for (CubeAggregationDimension cubeAggregationDimension : listAggDimension)
    {
     // Aggregation orders are 1-based numeric strings, so each row lands at index order minus one;
     // orders "2" and "1" on two rows give the second row first. Every order must be numeric,
     // unique and within 1..size. A gap or a duplicate leaves a null slot, an out-of-range value
     // throws, and a non-numeric one fails in Integer.valueOf.
     arrayAggregationDimension[Integer.valueOf(cubeAggregationDimension.getAggregationOrder()) - 1] = 
     cubeAggregationDimension;
    }
    
    // Arrays.asList gives a fixed-size list backed by the array, so rows of this table can be
    // edited in place but never added or removed.
    List listSchemaColumns = Arrays.asList(arrayAggregationDimension);
    
    aggregationTableModel.setRowList(listSchemaColumns);
    
    //Loading measures
    measuresComboBoxModel.removeAllElements();
    
    // Load the like dimensioned cubes
    if (this.isEnabled())
    {
      // Measures load only while the panel is enabled; a disabled panel leaves the based-on combo
      // empty.
      LoadLikeDimensionedMeasures runnable = new LoadLikeDimensionedMeasures();
      // Candidates are limited to cubes in the same analytic workspace and owner as this cube.
      QueryWrapper qw = new QueryWrapper(oraDb, "select cube_name from all_cubes where aw_name = ? and owner = ?",
        new Object[]
      { cube.getAnalyticWorkspace(), cube.getSchema().getName()});
      try
      {
        qw.executeQuery(runnable);
      }
      catch (DBException e)
      {
        // On a query failure the measure combo keeps whatever was added before the error.
        LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      }
    }
  }
  
  /**
   * This method to return aggregation operator map
   * @return
   */
  public AggregationOperatorMap getAggregationOperatorMap ()
  {
    return this.aggOperatorMap;
  }
  
  /**
   * This method is to set disable/enable panel
   * @param flag
   */
  public void setEnablePanel (boolean flag)
  {
    // The model decides whether cells accept edits and the panel decides its own controls, so both
    // are toggled together.
    aggregationTableModel.setEditable(flag);
    aggOperatorTablePanel.setEditable(flag);
    aggOperatorTablePanel.setEnabled(flag);
  }
  
  public void setDatabase(OracleDatabaseImpl ora)
  {
    this.oraDb = ora;
    // A new CubeBuilder is made for each database, and getLikeDimensionedCube depends on it, so
    // the database must be set before measures load.
    cubeBuilder = new CubeBuilder(ora);
  }

  /**
   *  This method will set table model , table column header and table layout.
   *  
   *  This method is called from Constructor
   */
  private void layoutComponents()
  {
    
    aggOperatorTablePanel = new OLAPListTablePanel<CubeAggregationDimension>(aggregationTableModel);
    aggOperatorTablePanel.setName("aggOperatorTablePanel");
    aggOperatorTablePanel.setEditable(true);  
    

    JTable table = aggOperatorTablePanel.getTable();
    table.setName("aggregationOperatorTable");
    
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    TableColumnModel tcm = table.getColumnModel();  
    
    //Set cell editor for columns: operator, based-on measure, from level
    tcm.getColumn(2).setCellEditor(new AggOperatorCellEditor());
    tcm.getColumn(3).setCellEditor(new AggBasedOnCellEditor());
    tcm.getColumn(4).setCellEditor(new AggLevelCellEditor());
   
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 5, 5, 5);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;  
    
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridheight = 5;
    add(aggOperatorTablePanel, gbc);  


  }
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    Object obj = evt.getNewValue();  
    String propertyName = "";
    
    // The new value is changed to CubeAggregationDimension when it is deleted from UI
    if (obj instanceof TreePath)
    {
          
      propertyName = evt.getPropertyName();
      Object nodeObj = ((TreePath) obj).getLastPathComponent();
      
      if (propertyName.equalsIgnoreCase("NODE_SELECTED"))
      {
        if (nodeObj instanceof HierarchyNode)
        {
          HierarchyNode hn = (HierarchyNode) nodeObj;
          // The user object of a hierarchy node is taken to be a CubeDimensionHierarchy; anything
          // else throws ClassCastException.
          CubeDimensionHierarchy cubeHierarchy = (CubeDimensionHierarchy) hn.getUserObject();
          _selectHierarchy(cubeHierarchy);
        }
        else if (nodeObj instanceof DimensionNode)
        {
          DimensionNode dn = (DimensionNode) nodeObj;
          CubeDimension cubeDimension = (CubeDimension) dn.getUserObject();
          _selectDimension(cubeDimension);
        }
      }
      else if (propertyName.equalsIgnoreCase("NODE_UNSELECTED"))
      {
        if (nodeObj instanceof HierarchyNode)
        {
              HierarchyNode   hn = (HierarchyNode) nodeObj;
              CubeDimensionHierarchy cubeHierarchy = (CubeDimensionHierarchy) hn.getUserObject();
              _unselectHierarchy(cubeHierarchy);
        }
        else if (nodeObj instanceof DimensionNode)
        {
          DimensionNode   dn = (DimensionNode) nodeObj;
          CubeDimension cubeDimension = (CubeDimension) dn.getUserObject();
          _unselectDimension(cubeDimension);
        }
      }
    }
    /* if update is triggered from OLAPListTablePanel then 'newValue' should have the dimension node.
     * Here we need to find that dimension node is selected or unselected to work out the functionality
     */
     if (obj instanceof CubeAggregationDimension)
     {
         propertyName = evt.getPropertyName();
         CubeAggregationDimension cad = (CubeAggregationDimension) obj;
         String                   dimension              = cad.getName();
         // This list is changed in place and then stored back on the row, so an existing list and
         // the row share every change.
         List                     listAggDefaultHierarchy = cad.getAggregationHierarchies();
         
         //The aggregation hierarchy [to keep the hierarchy if exiting]       
         if(listAggDefaultHierarchy == null )
         {
            listAggDefaultHierarchy = new ArrayList();
         }
         
         
         if (propertyName.equalsIgnoreCase("NODE_SELECTED"))
         {           
           //If there is no default hierarchy existing then pull all default hierarchies
           if( listAggDefaultHierarchy.size() == 0 )
           {
           //pick all default hierarchy
              List allDimensionList = java.util.Arrays.asList(cube.getDimensions(allDimensionListObject));
   
              // creating a list of cubeDimensionHierarchy
              for (int indx2 = 0; indx2 < allDimensionList.size(); indx2++)
              {
                CubeDimension          d = (CubeDimension) allDimensionList.get(indx2);
   
                if (d.getName().equalsIgnoreCase(dimension))
                {
   
                  CubeDimensionHierarchy h[] = d.getHierarchies();
                  
                  for(int i=0;i < h.length; i++)
                  {
                     listAggDefaultHierarchy.add(h[i]);
                  }
                  break;
                }
              }
            }
          }
         else if (propertyName.equalsIgnoreCase("NODE_UNSELECTED"))
         {
           //If Undo operation put aggregation hierarchy list to null
           if(listAggDefaultHierarchy.size() > 0)
           {
            // Clearing empties the same list the row holds, and an empty list stands for no
            // aggregation hierarchy.
            listAggDefaultHierarchy.clear();
           }
         }
      cad.setAggregationHierarchies(listAggDefaultHierarchy);
    }
    
  }

  /**
   * This method resets the row of the dimension which is unchecked.
   * Called from propertyChange()
   * 
   * @param dimensionObject
   */
  private void _unselectDimension(CubeDimension dimensionObject )
  {
    List listAggDimension = aggregationTableModel.getRowList();
    
    for (Iterator iterator = listAggDimension.iterator(); iterator.hasNext();)
    {
      CubeAggregationDimension cubeAggDimension = (CubeAggregationDimension) iterator.next();
      
      if(cubeAggDimension.getName().equalsIgnoreCase(dimensionObject.getName()))
      {
        /** 
         * defaulting the aggregation operator to NOAGG on unchecking the dimension
         * setting agg types to null too.
         */
        cubeAggDimension.setAggregationOperator("NOAGG");
        // An empty measure, a null from-level meaning default, and an empty hierarchy list
        // together make up the unchecked state.
        cubeAggDimension.setAggregationBasedOnMeasure("");
        cubeAggDimension.setAggregationFromLevel(null);
        cubeAggDimension.setAggregationHierarchies(new ArrayList());
        break;
      }
    }
    // Listeners are switched off while the rows are set again, so this programmatic change is not
    // announced to the panel's listeners. They must be switched back on before returning.
    aggregationTableModel.enablePropertyChangeListeners(false);
    aggregationTableModel.setRowList(listAggDimension);
    aggOperatorTablePanel.repaint();
    aggregationTableModel.enablePropertyChangeListeners(true);
  }

  /**
   * This method updates the row of the dimension which is checked.
   * Called from propertyChange()
   * 
   * @param dimensionObject 
   */
  private void _selectDimension(CubeDimension dimensionObject)
  {
    List listAggDimension = aggregationTableModel.getRowList();
    List listAggDefaultHierarchy = new ArrayList();
    
    CubeDimensionHierarchy h[] = dimensionObject.getHierarchies();

    //creating a list of cubeDimensionHierarchy
    for (int i = 0; i < h.length; i++)
    {
      listAggDefaultHierarchy.add(h[i]);
    }
    
    /*//////// Add default hierarchies in list [All hierarchies will be added] ////////////*/    
    for (Iterator iterator = listAggDimension.iterator(); iterator.hasNext();)
    {
      CubeAggregationDimension cubeAggDimension = (CubeAggregationDimension) iterator.next();
      
      if(cubeAggDimension.getName().equalsIgnoreCase(dimensionObject.getName()))
      {
        String aggOperator = cubeAggDimension.getAggregationOperator();
        
        /** 
        * defaulting the aggregation operator to SUM, if  user has selected any default hierarchy
        */
        if(aggOperator.equalsIgnoreCase("NOAGG"))
        {
          cubeAggDimension.setAggregationOperator("SUM");
          //Aggregation from level is default
          cubeAggDimension.setAggregationFromLevel(null);
          cubeAggDimension.setAggregationHierarchies(listAggDefaultHierarchy);
          break;
        }
      }
    }    
    
    aggregationTableModel.enablePropertyChangeListeners(false);
    aggregationTableModel.setRowList(listAggDimension);
    aggOperatorTablePanel.repaint();   
    aggregationTableModel.enablePropertyChangeListeners(true);
  }

  /**
   * This method updates the row of the dimension whose hierarchy is unchecked.
   * Called from propertyChange()
   * 
   * @param cubeHierarchy
   */
  private void _unselectHierarchy(CubeDimensionHierarchy cubeHierarchy)
  {
    CubeDimension  dimensionObject = cubeHierarchy.getCubeDimension();   
    
    String selectedHierarchy = "";
    List listAggDimension = aggregationTableModel.getRowList();
    
    for (Iterator iterator = listAggDimension.iterator(); iterator.hasNext();)
    {
      CubeAggregationDimension cubeAggDimension = (CubeAggregationDimension) iterator.next();
      
      if(cubeAggDimension.getName().equalsIgnoreCase(dimensionObject.getName()))
      {  
        // The row's hierarchy list is edited in place, so the row sees the removal without a
        // setter.
        List listAggDefaultHierarchy = cubeAggDimension.getAggregationHierarchies();
        
        //Remove the selected hierarchy from the list
        if(listAggDefaultHierarchy.contains(cubeHierarchy))
        {
          listAggDefaultHierarchy.remove(cubeHierarchy);
        }
        
        // When hierarchies remain, the from-level is reset to default if it names a level of the
        // removed hierarchy, because the level list is built only from the remaining hierarchies.
        if(listAggDefaultHierarchy.size() != 0)
        { 
          CubeDimensionHierarchyLevel cubeHierLevel[] = cubeHierarchy.getHierarchyLevels();

          for(int i=0; i < cubeHierLevel.length; i ++)
          {
            CubeDimensionLevel cubedimLevel = cubeHierLevel[i].getLevel();
            selectedHierarchy = cubedimLevel.getName();
            
            if (selectedHierarchy.equalsIgnoreCase(cubeAggDimension.getAggregationFromLevel()))
            {
              //Making the aggregation-from-level to default
              cubeAggDimension.setAggregationFromLevel(null);
              break;
            }
          }
          
        }
        else
        {
          //Since there is not default hierarchy available => Uncheck this dimension
          this._unselectDimension(dimensionObject);
        }
       break; 
      }
    }   
    aggregationTableModel.enablePropertyChangeListeners(false);
    aggregationTableModel.setRowList(listAggDimension);
    aggOperatorTablePanel.repaint();
    aggregationTableModel.enablePropertyChangeListeners(true);
  }

  /**
   * This method updates the row of the dimension whose hierarchy is checked.
   * Called from propertyChange()
   * 
   * @param cubeHierarchy
   */
  private void _selectHierarchy(CubeDimensionHierarchy cubeHierarchy)
  {
    CubeDimension  dimensionObject = cubeHierarchy.getCubeDimension();   
    
    List listAggDimension = aggregationTableModel.getRowList();
    //Keep the hierarchies in list as per tree structure pick as selected
    for (Iterator iterator = listAggDimension.iterator(); iterator.hasNext();)
    {
      CubeAggregationDimension cubeAggDimension = (CubeAggregationDimension) iterator.next();
      if(cubeAggDimension.getName().equalsIgnoreCase(dimensionObject.getName()) )
      {  
            //Keep aggregation hierarchy in this list
          List listAggDefaultHierarchy = cubeAggDimension.getAggregationHierarchies();
          
          //Keep adding the hierarchy in order as per arrangement on the tree
          if(!listAggDefaultHierarchy.contains(cubeHierarchy))
          {
            // Hierarchies are appended in the order they are ticked, and that order fixes the
            // order of levels in the from-level editor.
            listAggDefaultHierarchy.add(cubeHierarchy);
            
            //Set the aggregation operator and from level if this is the first hierarchy being added
            if(listAggDefaultHierarchy.size() == 1)
            {
              //Reset the aggregation operator (if its NOAGG change to SUM) and aggregation from level to default
              String aggOperator = cubeAggDimension.getAggregationOperator();
              if(aggOperator.equalsIgnoreCase("NOAGG"))
              {
                cubeAggDimension.setAggregationOperator("SUM");              
                cubeAggDimension.setAggregationFromLevel(null);
              }
            }
          }
          break;
      }    
    }
    aggregationTableModel.enablePropertyChangeListeners(false);
    aggregationTableModel.setRowList(listAggDimension);
    aggOperatorTablePanel.repaint();
    aggregationTableModel.enablePropertyChangeListeners(true);
  }

  /**
   * This method is to return the rows of the table.
   * 
   * @return List of CubeAggregationDimensions
   */
  public List<CubeAggregationDimension> getAggregationDimensions()
  {
    return aggregationTableModel.getRowList();
  }
  
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    super.addPropertyChangeListener(listener);
    // The model is null until this class's constructor body runs, so a listener added earlier is
    // registered on the panel alone. Later listeners also receive the table model's events.
    if (this.aggregationTableModel != null)
    {
      this.aggregationTableModel.addPropertyChangeListener(listener);
    }
  }
  
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    super.removePropertyChangeListener(listener);
    if (this.aggregationTableModel != null)
    {
      this.aggregationTableModel.removePropertyChangeListener(listener);
    }
  }
  
  class AggOperatorCellEditor extends AbstractCellEditor implements TableCellEditor
  {
    private JComboBox cboOperators;

    public AggOperatorCellEditor()
    {
      cboOperators = new JComboBox();
      cboOperators.setName("cboOperators");
      //Adding item in the ComboBox from Map
  
      Object[]        keyArray = aggOperatorMap.keySet().toArray();
      Arrays.sort(keyArray);
      for (int i = 0; i < keyArray.length; i++)
      {
        Object key = keyArray[i];
        String value = aggOperatorMap.get(key);
        cboOperators.addItem(value);
      }
    }

    @Override
    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column)
    {
      String valueAt = (String) aggregationTableModel.getValueAt(row, column);
      
      cboOperators.setSelectedItem(valueAt);

      return cboOperators;
    }

    @Override
    public Object getCellEditorValue ()
    {
      String operator = "SUM";

      operator = (String) cboOperators.getSelectedItem();

      return operator;
    }

  }
  
  class AggBasedOnCellEditor extends AbstractCellEditor implements TableCellEditor
  {
    private JComboBox cboMeasures;
    
    public AggBasedOnCellEditor()
    {
      cboMeasures = new JComboBox();
      cboMeasures.setName("cboMeasures");
      // This editor shares the panel's measure model, so initialisePanel clearing it and the query
      // filling it show up here directly.
      cboMeasures.setModel(measuresComboBoxModel);
    }

    @Override
    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column)
    {
      String valueAt = (String) aggregationTableModel.getValueAt(row, column);
      cboMeasures.setSelectedItem(valueAt);
      return cboMeasures;
    }

    @Override
    public Object getCellEditorValue ()
    {
      String measure = null;

      if(cboMeasures.getSelectedItem() != null)
      {
        measure = cboMeasures.getSelectedItem().toString();
      }
      return measure;
    }
  }
  
  class AggLevelCellEditor extends AbstractCellEditor implements TableCellEditor
  {
    private JComboBox cboLevels;    
    
    public AggLevelCellEditor()
    {
      cboLevels = new JComboBox();
      cboLevels.setName("cboLevels");
      // This placeholder item is replaced on every edit by the levels of the row's hierarchies.
      cboLevels.addItem(OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT"));
    }

    @Override
    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column)
    {
      
     CubeAggregationDimension cad = (CubeAggregationDimension) aggregationTableModel.getRowList().get(row);      
      
      //Removing all items from the ComboBox  
      cboLevels.removeAllItems();
      
      List listDimensionLevels = new ArrayList();
      
      List lstDefaultHierarchies = cad.getAggregationHierarchies();
      
      for(int i=0; i < lstDefaultHierarchies.size(); i++)
      {
        CubeDimensionHierarchy cdh = (CubeDimensionHierarchy) lstDefaultHierarchies.get(i);
        
        CubeDimensionHierarchyLevel cubeDimHierLevel[] = cdh.getHierarchyLevels();
        
        for(int index = 0; index < cubeDimHierLevel.length; index++)
        {
            CubeDimensionLevel cubeDimLevel = cubeDimHierLevel[index].getLevel();
            
            //We should not have duplicate levels
            if( !listDimensionLevels.contains(cubeDimLevel) )
            {
              listDimensionLevels.add(cubeDimLevel);
            }
        }
      }
      
      for(int j=0; j < listDimensionLevels.size(); j++)
      {
        CubeDimensionLevel cubeDimLevel = (CubeDimensionLevel) listDimensionLevels.get(j);
        cboLevels.addItem(cubeDimLevel.getName());
      }

      //Add the End Item "Default" as the last item of the combobox
      cboLevels.addItem(OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT"));      
      
      String valueAt = (String) aggregationTableModel.getValueAt(row, column);

      cboLevels.setSelectedItem(valueAt);
      return cboLevels;
    }

    @Override
    public Object getCellEditorValue ()
    {    
      
      String levels = OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT");
    
      levels = cboLevels.getSelectedItem().toString();
      
      return levels;
    }
  }
  /**
   * Class to retrieve the list of like dimensioned cubes to populate 
   * the measures combobox
   *
   */
  private class LoadLikeDimensionedMeasures implements QueryWrapper.QueryRunnable
  {
    public void processResultSet (ResultSet rset)
    {
      try
      {
        while(rset.next())
        {
          Cube likeDimensionedCube = getLikeDimensionedCube(rset.getString(1));
          if(likeDimensionedCube != null)
          {
            for(CubeMeasure cm : likeDimensionedCube.getMeasures())
            {
              // Entries take the form cube.measure, so measure AMOUNT of cube SALES shows as
              // "SALES.AMOUNT". Stored measures come before calculated ones.
              String measureName = likeDimensionedCube.getName() + "." +cm.getName();
              measuresComboBoxModel.addElement(measureName);
            }
            for(CubeCalculatedMeasure cm : likeDimensionedCube.getCalculatedMeasures())
            {
              String measureName = likeDimensionedCube.getName() + "." +cm.getName();
              measuresComboBoxModel.addElement(measureName);
            }
          }
        }
      }
      catch (SQLException e)
      {
        LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      }
    }
  }

  /**
   * This method build and return Like Dimensioned Cube model from
   * logical dimension cache
   * @param cubeName
   * @return
   */
  private Cube getLikeDimensionedCube (String cubeName)
  {
    Cube            likeCube = null;

    //Already dimensioned cube
    if(cubeName.equals(cube.getName()))
    {
      return cube;
    }
    
    NameBasedID     cubeId = new NameBasedID("CUBE", cube.getSchema().getName(), cubeName, oraDb);
    
    likeCube = cubeBuilder.createObject(cubeName, cube.getSchema(), cubeId);
    
    try
    {
      cubeBuilder.buildFromCache(likeCube);

      boolean flag = true;
      String dimName;
      
      // A cube counts as like-dimensioned when every one of its dimensions matches one of this
      // cube's dimensions by name, ignoring case. With this cube on TIME, PRODUCT and GEO, a cube
      // on TIME and GEO qualifies but one on TIME and CHANNEL does not. A cube with no dimensions
      // keeps flag true and qualifies.
      for (CubeDimensionality cd: likeCube.getDimensions())
      {
        flag = false;
        dimName = cd.getName();
        for (CubeDimensionality ccd: cube.getDimensions())
        {
          if (ccd.getName().equalsIgnoreCase(dimName))
          {
            flag = true;
            break;
          }
        }
        if(!flag)
        {
          break;
        }
      }
      if(!flag)
      {
        //This is not really a like dimensioned cube. Clear out the var
        likeCube = null;
      }
    }
    catch (Exception e)
    {
      // Any failure while building a candidate drops only that cube, so the result loop goes on
      // with the next name.
      likeCube = null;
      LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
    }
    
    return likeCube;
  }

}
