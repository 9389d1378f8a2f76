/*
 * Shows two stacked arrow buttons, up above down, and forwards each click to the OrderedPanel
 * given at construction, which does the actual reordering. Both icons are fetched by key from the
 * FetchIcon when the panel is built.
 */
package oracle.olap.cube.partition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.olap.app.util.FetchIcon;

/**
 * Listens to its own two buttons; the parent panel owns whatever is being ordered.
 */
public class CubePartitionOrderPanel 
       extends JPanel implements ActionListener
{
  //-----------------------------------------------------------------------------------------------------------------
  // constructors
  //-----------------------------------------------------------------------------------------------------------------
  public CubePartitionOrderPanel(OrderedPanel parentPanel, FetchIcon fetchIcon)
  {
    this.parentPanel = parentPanel;
    this.fetchIcon = fetchIcon;
    // Both references must be set before jbinit, which reads fetchIcon to get the icons.
    jbinit();
  }
  
  //-----------------------------------------------------------------------------------------------------------------
  // jbinit
  //-----------------------------------------------------------------------------------------------------------------
  
  private void jbinit()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    // Horizontal weight and fill stretch both buttons to the panel's width, while zero vertical
    // weight keeps them at their natural height.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    upArrow = fetchIcon.getIcon("UP_ARROW_ICON");
    downArrow = fetchIcon.getIcon("DOWN_ARROW_ICON");
    upArrowButton = new JButton(upArrow);
    upArrowButton.addActionListener(this);
    downArrowButton = new JButton(downArrow);
    downArrowButton.addActionListener(this);
    add(upArrowButton, gridBagConstraints);
    // The second grid row puts the down button below the up button with the same constraints.
    gridBagConstraints.gridy++;
    add(downArrowButton, gridBagConstraints);
  }
  
  //-----------------------------------------------------------------------------------------------------------------
  // actionPerformed
  //-----------------------------------------------------------------------------------------------------------------

  public void actionPerformed(ActionEvent e)
  {
    // Each button maps to exactly one parent callback; events from any other source are ignored.
    if (e.getSource().equals(upArrowButton))
    {
      parentPanel.upArrowSelected();
    }
    else if (e.getSource().equals(downArrowButton))
    {
      parentPanel.downArrowSelected();
    }
  }

  // instance variables
  private OrderedPanel parentPanel;
  private Icon upArrow;
  private Icon downArrow;
  private JButton upArrowButton;
  private JButton downArrowButton;
  private FetchIcon fetchIcon;
}
