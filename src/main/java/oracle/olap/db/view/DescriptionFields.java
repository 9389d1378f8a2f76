package oracle.olap.db.view;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This interface defines the contract for labels and text fields 
 * used in the description panel
 *
 */
public interface DescriptionFields 
{
   /**
	 * @return name label for description panel
	 */
	public JLabel getDescriptionLabel();
    
	/**
	 * @return short name label for description panel
	 */
	public JLabel getShortDescriptionLabel();
	
	/**
	 * @return long name label for description panel
	 */
	public JLabel getLongDescriptionLabel();
	
	/**
	 * @return name field for description panel
	 */
	public JTextField getDescriptionFld();
	
	/**
	 * @return short name field for description panel
	 */
	public JTextField getShortDescriptionFld();
	
	/**
	 * @return long name field for description panel
	 */
	public JTextField getLongDescriptionFld();
	

}
