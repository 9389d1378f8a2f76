/*
 * Holds a single shared slot for an OLAPHeaderPanel, reached through a lazily created instance.
 */
package oracle.olap.db.view;

public class OLAPHeaderPanelReference
{
  private OLAPHeaderPanel hdrPanel = null;
  private static OLAPHeaderPanelReference hdrPanelReference = null;
  
  private OLAPHeaderPanelReference()
  {
  }
    
  /**
   * Replaces any panel stored before; passing null empties the slot.
   */
  public void setOLAPHeaderPanel(OLAPHeaderPanel panel)
  {
  hdrPanel = panel;
  }
  
  public OLAPHeaderPanel getOLAPHeaderPanel()
  {
  return hdrPanel;
  }
    
  public static OLAPHeaderPanelReference getInstance()
  {
  if (hdrPanelReference == null)
    {
    hdrPanelReference = new OLAPHeaderPanelReference();
    }

  return hdrPanelReference;
  }

}
