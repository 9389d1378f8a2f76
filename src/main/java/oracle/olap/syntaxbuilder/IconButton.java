/*
 * Swing button built from an Action that also copies the rollover, disabled and pressed icons from
 * the Action's values when they are present, and takes its component name from the Action's
 * "COSTELLO" value.
 */
package oracle.olap.syntaxbuilder;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton
{
  public IconButton(Action a)
  {
    super(a);
    // Clears the text the Action supplied so that only the icon shows.
    setText("");
    String name = (String) a.getValue("COSTELLO");
    if (name != null)
      setName(name);
  }
  
  protected void configurePropertiesFromAction(Action a)
  {
    super.configurePropertiesFromAction(a);
    if (a == null)
      return;
    Icon i = (Icon)a.getValue("rolloverIcon");
    if (i != null)
      setRolloverIcon(i);
    
    i = (Icon)a.getValue("disabledIcon");
    if (i != null)
      setDisabledIcon(i);
    
    i = (Icon)a.getValue("pressedIcon");
    if (i != null)
      setPressedIcon(i);
    
  }
}
