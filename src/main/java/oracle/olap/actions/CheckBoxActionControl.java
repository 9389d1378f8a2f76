/*
 * Check-box control whose visible label is set directly on the check box.
 */
package oracle.olap.actions;

import javax.swing.JCheckBox;

import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;

public class CheckBoxActionControl extends BooleanCheckBoxActionControl {

  public CheckBoxActionControl(String controlId, String labelText,
                               boolean initialValue) {
    // The superclass gets no label; the text goes onto the component from getUI, which must be a
    // JCheckBox.
    super(controlId, null, initialValue);
    ((JCheckBox)getUI()).setText(labelText);                                                   
  }

}
