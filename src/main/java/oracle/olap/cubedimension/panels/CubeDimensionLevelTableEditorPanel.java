/*
 * Commits an edited cube dimension level back into its dimension. commitPanel runs the base
 * commit, then commit validates the name with the database object provider and writes the
 * provider's internal form of the name through a copy. It then sets the level's original name
 * according to whether a dimension or a newly added level is being edited. Last, it adds the level
 * to the dimension if no level of that name is there yet. Levels whose names fail validation stay
 * in a sorted set until a later commit of them succeeds.
 */
package oracle.olap.cubedimension.panels;

import java.util.TreeSet;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.olap.app.ui.DataTypeUI;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.olap.db.view.ChildObjectEditorPanel2;

public class CubeDimensionLevelTableEditorPanel <T extends CubeDimensionLevel, P extends AbstractMappableSchemaObjectWithDesc> extends ChildObjectEditorPanel2<T, P>
{
    private DBObjectProvider prov;
    private DataTypeUI       dataTypeUI;
    /**
     * Ordered by DBObjectComparator, so membership and removal follow that comparator rather than
     * equals.
     */
    private TreeSet<CubeDimensionLevel> invalidLevels = new TreeSet<CubeDimensionLevel>(new DBObjectComparator());
    private String origLevelName;

  public CubeDimensionLevelTableEditorPanel()
  {
      super("CubeDimensionLevelTableEditorPanel", "LEVEL");
      layoutComponents();
  }

    private void initImpl(DBObjectProvider p)
    {
        prov = p;
    }
  
  protected void initialisePanel()
  {
      initImpl(getProvider());
      super.initialisePanel();
      setLevel((CubeDimensionLevel)getChildObject());
      // Reset first so that a panel shown with no level does not keep the previous level's name.
      origLevelName = null;
      if(getChildObject() != null)
      {
          origLevelName = ((CubeDimensionLevel)getChildObject()).getName();
      }

  }
  
  public void setLevel(CubeDimensionLevel level)
  {
    // whenever the current level changes, refresh the level data
    updateLevelData();
  }
    /**
     * The data type control is enabled only while a level is present; the null check covers calls
     * made before that control exists.
     */
    private void updateLevelData()
    {
        if(getChildObject() == null)
        {
            if(dataTypeUI != null) dataTypeUI.setEnabled(false);
        }
        else
        {
            CubeDimensionLevel mylevel = ((CubeDimensionLevel)getChildObject());
            if(dataTypeUI != null) dataTypeUI.setEnabled(true);
        }
        validate();
        repaint();
        
    }
    public void commit(CubeDimensionLevel level) throws TraversalException {
        String name = level.getName();
        CubeDimensionLevel levelCopy = (CubeDimensionLevel) level.copyTo(null);
        try
        {
            prov.validateName("LEVEL", name);
        }
        catch (InvalidNameException e)
        {
            invalidLevels.add(level);
            // Wrapping the provider's message in a TraversalException stops the commit and carries
            // the name problem back to the caller.
            throw new TraversalException(e.getMessage());
        }
        
        // Now obviously the object is valid, so take it off the invalid list
        if(invalidLevels.contains(level))
        {
            invalidLevels.remove(level);
        }
    
        String internalName = prov.getInternalName(name);
        levelCopy.setName(internalName);

        // The copy now carries the internal name and is written back into the original level, so
        // both objects share that name from here on.
        levelCopy.copyTo(level);
        // When a dimension is being created, each level's original name becomes its internal name.
        // When editing, an existing level keeps its recorded original name on the copy, while a
        // level added during this edit takes the new name on both objects.
        if(!isEditing())
        {
            level.setOriginalLevelName(internalName);
            levelCopy.setOriginalLevelName(internalName);
        }
        else
        {
            //this is renaming an existing level
            if(!level.getNewObject())
                levelCopy.setOriginalLevelName(level.getOriginalLevelName());
            else //this is a newly added level
            {
                level.setOriginalLevelName(internalName);
                levelCopy.setOriginalLevelName(internalName);
            }
        }

        CubeDimension cubeDimension = level.getCubeDimension();
        // The lookup uses the internal name, so the copy is added only when the dimension holds no
        // level under that name.
        CubeDimensionLevel tempLevel = cubeDimension.findLevel(levelCopy.getName());

        if(tempLevel == null)
            cubeDimension.addLevel(levelCopy);
    }

  protected void commitPanel() throws TraversalException {
    super.commitPanel();
    CubeDimensionLevel levelCopy = (CubeDimensionLevel)getChildObject();
    commit(levelCopy);
    //On commit, set the level in the child object
    CubeDimension cd = (CubeDimension)levelCopy.getParent();
    // Checked again after commit; the child object is added only when no level with its name is
    // found in its parent dimension.
    CubeDimensionLevel level = cd.findLevel(levelCopy.getName());
    if(level == null)
        cd.addLevel(levelCopy);
  }

  private void layoutComponents()
  {
    // set base path so we can use the table for initialisation and value property manipulation
      setName(this.getClass().getName());
    getComponentFactory().setBasePath("levels");
  
    // The panel is created hidden.
    setVisible(false);
  }
    protected void validateObject() throws TraversalException
    {
 
    }

  

  
  

    
}
