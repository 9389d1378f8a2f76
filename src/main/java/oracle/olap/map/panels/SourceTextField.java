/*
 * A text field that revalidates its content on every document change through a SourceValidator,
 * showing hints and errors in a popup owned by a SourceValidationController. A plain Enter is
 * swallowed, while Ctrl+Enter sets sourceActionPeformed and runs the Action passed in. While the
 * field is marked invalid, errors are shown at once; otherwise they appear only after a 1.5 second
 * pause in typing, through a single-shot Timer that each edit restarts.
 */
package oracle.olap.map.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.olap.OLAPArb;

/**
 *  Overrides the JTextField to include:
 *    -new action controller exposed for the ctrl+enter key
 *    -validation code tied to each key change
 **/
public class SourceTextField extends JTextField 
{
	/**
	 * Set by getValidationMessage; once true, each edit shows the new result immediately instead
	 * of waiting for the timer.
	 */
	private boolean currentlyInvalid;
	private SourceValidationController controller;
	private Timer timer;
	private SourceValidator sourceValidator;
	/**
	 * Once true, valid edits no longer show the shortcut hint until setSourceActionPeformed(false)
	 * is called.
	 */
	private boolean sourceActionPeformed = false;
	
	private static final String SOURCE_ACTION = "SOURCE_ACTION";
	
	public SourceTextField(SourceValidator m_sourceValidator, Action action) 
	{
		super();
		this.sourceValidator = m_sourceValidator;
		this.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e)
			{
				validateText();
				
			}
			public void removeUpdate(DocumentEvent e) 
			{
				validateText();
			}
			public void changedUpdate(DocumentEvent e) 
			{
				validateText();
			}			
		});
		if(true)
		{
    		controller = new SourceValidationController(SourceTextField.this);
    		// SourceValidationController places the popup at the field's right edge plus xOffset
    		// and its top plus yOffset, so here it sits 120 px to the left and 20 px down.
    		controller.setyOffset(20);
    		controller.setXOffset(-120);
		}
        
		Action controlEnterAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				sourceActionPeformed = true;
				action.actionPerformed(e);
			}
		};
        //move onto input/action maps
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), SOURCE_ACTION);
        this.getActionMap().put(SOURCE_ACTION, controlEnterAction);
        // Consuming a plain Enter in a key listener stops it before it reaches the field's key
        // bindings, so no ActionEvent fires; Ctrl+Enter still reaches the binding above.
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) 
            {
            	if (!evt.isControlDown()) 
        		{
            		int nChar = evt.getKeyCode();
            		if (nChar == KeyEvent.VK_ENTER)
            			evt.consume();
        		}
            }
        });
	}

	public void setSourceActionPeformed(boolean  b)
	{
		sourceActionPeformed = b;
	}
	public void validateText() 
	{
		if (this.currentlyInvalid) 
		{
			showValidationMessage(getValidationMessage());
		}
		else
		{
			if(!sourceActionPeformed)
				controller.showTooltip(OLAPArb.get("MAP_PANEL_MAP_SOURCE_SHORTCUT_MSG"), null);
		}
		// Restarted after the call above, because getValidationMessage stops the timer.
		getTimer().restart();
	}
	
	protected void showValidationMessage(String message)
	{
		if(controller != null)
			controller.showError(message);
	}
	
	public void hidePopup()
	{
		if(controller != null)
			controller.hidePopup();
	}
	
	public void setEnabled(boolean enabled)
	{
		if(controller != null)
			controller.hidePopup();
		super.setEnabled(enabled);
	}
	
	protected Timer getTimer() 
	{
		if (this.timer == null) 
		{
			// delay the validation message so the user has an opportunity to correct a value they are already editing
			ActionListener action = new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					String message = getValidationMessage();
					if(message != null)
						SourceTextField.this.showValidationMessage(message);
				}
			};
			// Non-repeating: it fires once, on the event thread, 1500 ms after the last restart.
			this.timer = new Timer(1500, action);
			this.timer.setRepeats(false);
		}
		return this.timer;
	}

	private String getValidationMessage() 
	{
		String message = null;
		// The text is assumed invalid until the validator returns null, which is the only valid
		// result.
		this.currentlyInvalid = true;
		getTimer().stop();
		String text = getText();
		message = sourceValidator.validateSource(text);
		if(message == null)
			this.currentlyInvalid = false;
		return message;
	}
}
