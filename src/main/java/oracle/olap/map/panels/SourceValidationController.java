package oracle.olap.map.panels;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import oracle.javatools.util.ModelUtil;

/**
 *  This class controls the pop up messages that are shown next to an input component,
 *  including error messages that also change the component background.
 *  @see SourceTextField
 **/
public class SourceValidationController  
{
	private JComponent m_comp;
	private Popup m_pup;
	private int m_xOffset = 10;
	private int m_yOffset = 2;
	
	public SourceValidationController(JComponent comp)
	{
		//typically this will be the JTextField component
		m_comp = comp;
	}
	public void setXOffset(int offset)
	{
		m_xOffset = offset;
	}
	public void setyOffset(int offset)
	{
		m_yOffset = offset;
	}
	
	/**
	 * This always restores the white background and clears the description, even when no popup is
	 * shown.
	 */
	public void hidePopup()
	{
		//reset the background
		m_comp.setBackground(new Color (255, 255, 255));
		//reset the accessible desription
		m_comp.getAccessibleContext().setAccessibleDescription(null);
		if (m_pup != null)
		{
			m_pup.hide();
			m_pup = null;
		}
	}
	
	public void showError(String errMsg)
	{
		// A null or empty message clears the error state instead of showing it.
		if(ModelUtil.hasLength(errMsg))
		{
			//change the background of the component as well
			Color pinkColor =  new Color (255, 175, 175);
			m_comp.setBackground(pinkColor);
			showTooltip(errMsg, pinkColor);
		}
		else
		{
			hidePopup();
		}
	}
	
    public void showTooltip(String sMsg, Color bgColor)
    {
    	try
    	{
	        //Build the tool tip
	        JToolTip tt = new JToolTip();
	        tt.setComponent(m_comp);
	        tt.setTipText(sMsg);
	        tt.setVisible(true);
	        if(bgColor != null)
	        	tt.setBackground(bgColor);
	        //Add border
	        tt.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
	        //Get the location on the screen
	        Point pLoc = m_comp.getLocationOnScreen();
	        //Position the popup right of the component, shifted by the offsets
	        int x = (int)(pLoc.getX() + m_comp.getBounds().getWidth()) + this.m_xOffset;
	        // Example: a field at screen (100, 50), 300 wide, with offsets -120 and 20 gives a
	        // popup at (280, 70).
	        int y = (int)pLoc.getY() + this.m_yOffset;
	        //Clean up
	        if (m_pup != null)
	        {
	            // The old popup is hidden first so only one message is ever visible.
	            m_pup.hide();
	        }
	        m_pup = PopupFactory.getSharedInstance().getPopup(m_comp, 
	                                                          tt, x, y);
			// Screen readers get the same text as the popup.
			m_comp.getAccessibleContext().setAccessibleDescription(sMsg);
	        m_pup.show();
    	}
    	catch(Exception ex){}
    }	

}
