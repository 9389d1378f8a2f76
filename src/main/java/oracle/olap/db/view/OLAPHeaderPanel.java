/*
 * Customizes the name-and-schema editor for OLAP objects that carry descriptions. The constructor
 * turns off recreating the object through the component factory. It also stores the new panel in
 * the shared OLAPHeaderPanelReference, so the most recently constructed panel is the one other
 * code gets back from it. After the superclass initialises the panel, the first check box among
 * its direct children is hidden.
 */
package oracle.olap.db.view;

import java.awt.Component;

import javax.swing.JCheckBox;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.db.controls.NameAndSchemaAdvancedEditor;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class OLAPHeaderPanel<T extends AbstractSchemaObjectWithDesc>  extends NameAndSchemaAdvancedEditor<T>
{ 
  public OLAPHeaderPanel() 
  {
    /* Do not allow the object to be recreated, e.g. with a different schema.
     */
    ComponentFactory panelHelper = this.getComponentFactory();
    panelHelper.setAllowRecreate(false);
    
    //Register this panel in the shared reference for later validations
    OLAPHeaderPanelReference.getInstance().setOLAPHeaderPanel(this);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  protected void initialisePanel()
  {
    super.initialisePanel();
    Component[] components = this.getComponents();
    // Only direct children are scanned, so a check box nested inside a sub-panel is not found. The
    // loop stops at the first match, so any later check boxes stay visible.
    for(Component component : components){
      if(component!=null && component instanceof JCheckBox){
          ((JCheckBox)component).setVisible(false);  
          break;
      }
    } 
  }
  
  @Override
  protected void validateObject() throws TraversalException 
  {
    super.validateObject();
  }
  
  
  private void validateChange(AbstractSchemaObjectWithDesc obj) throws TraversalException
    {
      
    }
  
  
  public void validatePanelChange(TraversableContext context) throws TraversalException
    {
      validateChange((AbstractSchemaObjectWithDesc)getUpdatedObject());
    }
  
  @Override
  protected void layoutComponents(DBUILayoutHelper helper) {
    super.layoutComponents(helper);
    
  }
  
  /**
   * Returning true selects the superclass's advanced layout for this editor.
   */
  protected boolean isAdvancedLayout()
  {
    return true;
  }
  
  public ComponentFactory getPanelHelper()
  {
  return getComponentFactory();
  }

}
