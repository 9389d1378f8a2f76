package oracle.olap.timegen.ui.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Welcome panel of the time generation wizard, offering to create a
 * corresponding Time dimension.
 */
public class TimeGenWelcomePanel extends TimeGenWizardPanel
{
   private JCheckBox m_createTimeDimCheckBox  = new JCheckBox();

   //**************************************************************************//
   // Constructors
   //**************************************************************************//

   /**
    * Constructor
    */
   public TimeGenWelcomePanel()
   {
      super();
      initUI();
   }

   /**
    * Builds the UI for this panel
    */
   private void initUI()
   {
      setLayout(new GridBagLayout());      
      
      // This labelled box replaces the one from the field initializer. Only this instance is added
      // and read.
      m_createTimeDimCheckBox = new JCheckBox("Create/Alter a corresponding Time dimension");
  
      // build the label
      MultiLineLabel label = new MultiLineLabel();

      label.setTextWrapper(WordWrapper.getTextWrapper());
      label.setText("Select the option below if you wish to create a Time Source table and create and map a corresponding Time dimension.  Otherwise, only a Time Source table will be created.");

      GridBagConstraints gbc = new GridBagConstraints();    

      // add label to top of panel
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth =1;
      gbc.gridheight =1;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;      
      gbc.fill = GridBagConstraints.HORIZONTAL ;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.insets = new Insets(5,0,0,0);

      add(label,gbc);
      
      JPanel createTimeDimPanel = new JPanel ();
      createTimeDimPanel.setLayout (new GridBagLayout());
      
      // add the panel below the label
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      // The inner panel takes the remaining vertical space (weighty 1.0), which keeps the label
      // pinned to the top.
      gbc.gridheight = 9;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.insets = new Insets(0,0,0,0);
       
      add(createTimeDimPanel, gbc);
      
      // add checkbox to top of panel
      gbc.gridy = 0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0,0,10,0);

      createTimeDimPanel.add(m_createTimeDimCheckBox,gbc);
   }

   //**************************************************************************//
   // Context and initialization methods
   //**************************************************************************//

   /**
    * Initializes the UI with values from the context.
    * 
    * @param context
    */
   public void initializeData(TraversableContext context)
   {
      // The context must hold a Boolean under CREATE_DIMENSION; a missing value throws
      // NullPointerException on unboxing.
      Boolean isCreateTimeDimensionBool = (Boolean)context.get("CREATE_DIMENSION");

      // initialize check box.
      m_createTimeDimCheckBox.setSelected(isCreateTimeDimensionBool.booleanValue());
   }

   /**
    * Stores data entered on this panel back into the context.
    * 
    * @param context
    */
   public void setContext(TraversableContext context)
   {
      // TimeGenLevelsPanel reads this same key as its create-hierarchy flag.
      context.put("CREATE_DIMENSION",Boolean.valueOf(m_createTimeDimCheckBox.isSelected()));
   }

   //**************************************************************************//
   // TimeGenWizardPanel support
   //**************************************************************************//

   /**
    * This method may be used to perform any initialization upon panel entry.
    * 
    * @param context
    */
   public void onEntry(TraversableContext context)
   {
      initializeData(context);
   }

   /**
    * This method is used before panel exit to perform any validation necessary.
    * 
    * @param context
    * @throws TraversalException
    */
   public void onExit(TraversableContext context)
      throws TraversalException
   {
      // Validation runs before the context is written, so a failed exit leaves CREATE_DIMENSION
      // unchanged.
      validateFields(context);
      setContext(context);
   }

   /**
    * Called to validate the inputs before user is allowed to exit this panel.
    * 
    * @param context
    */
   public void validateFields(TraversableContext context)
   {
      // no validation of user inputs required
   }   
}
