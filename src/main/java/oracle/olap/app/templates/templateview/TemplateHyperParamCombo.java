/*
 * Abstract base for template parameters shown as a hyperlink combo backed by a
 * DefaultComboBoxModel. Subclasses fill the model through the add, insert and remove methods and
 * read the selection with getValue or getSelectedElement. The combo reports item events to this
 * object. Each event copies the selection into the parameter default when saving is on and a
 * parameter exists. A SELECTED event then notifies the item-selection listeners and after them the
 * property listeners with VALUE_CHANGED.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

import oracle.olap.app.hyper.HyperLinkCombo;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.app.templates.templatelist.Item;

public abstract class TemplateHyperParamCombo extends TemplateHyperParam implements ItemListener {
	private DefaultComboBoxModel defaultComboBoxModel;
	protected HyperLinkCombo hyperCombo;
	/**
	 * Notified in registration order; the list keeps duplicates.
	 */
	private List<ItemSelectedListener> itemSelectedListeners;
	private final static Logger LOG = Logger.getLogger(TemplateHyperParamCombo.class.getName());
	
	public final static String NAME = "name";
	public final static String DESCRIPTION = "description";

	public TemplateHyperParamCombo() {
		initFromConstructor();
	}

	/**
	 * The model must exist before the combo that wraps it, and the item listener is attached last.
	 */
	private void initFromConstructor() {
		this.itemSelectedListeners = new ArrayList();
		this.defaultComboBoxModel = new DefaultComboBoxModel();
		this.hyperCombo = new HyperLinkCombo(this.defaultComboBoxModel);
		this.hyperCombo.addItemListener(this);
	}

	public void insertElement(Object obj, int position) {
		this.defaultComboBoxModel.insertElementAt(obj, position);
	}

	public void addElement(Object obj) {
		this.defaultComboBoxModel.addElement(obj);
	}

	public void removeElement(Object obj) {
		this.defaultComboBoxModel.removeElement(obj);
	}

	public void removeAllElements() {
		this.defaultComboBoxModel.removeAllElements();
	}

	/**
	 * Null returns false. An item already selected returns true with no event. Otherwise the first
	 * element equal to obj is selected and true is returned, and false means the selection is
	 * unchanged.
	 */
	public boolean setSelectedElement(Object obj) {
		if (obj == null)
			return false;
		Object oldValue = getSelectedElement();
		
        if (obj.equals(this.defaultComboBoxModel.getSelectedItem()))
            return true;
		
		for (int i = 0; i < this.defaultComboBoxModel.getSize(); i++) {			
			Object lObj = this.defaultComboBoxModel.getElementAt(i);					
			
			if (lObj.equals(obj)) {
				// Selecting through the model also makes the combo fire item events, so
				// itemStateChanged runs in addition to the event fired below.
				this.defaultComboBoxModel.setSelectedItem(lObj);
				firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE_CHANGED",
						oldValue, obj));
				return true;
			}

		}
		
		return false;
	}

	public Object getSelectedElement() {
		return this.defaultComboBoxModel.getSelectedItem();
	}

	public Object getValue() {
		return this.defaultComboBoxModel.getSelectedItem();
	}

	/**
	 * The suffix check ignores case: "ITEM_NAME" ends with "name" and reads that property from an
	 * ItemElement, while "LABEL" returns the selected item itself.
	 */
	public Object getValue(String propertyName) {
		Object selectedItem = this.defaultComboBoxModel.getSelectedItem();

		// Standard named and descriptive properties
		if ( (propertyName.toLowerCase().endsWith(NAME) || propertyName.toLowerCase().endsWith(DESCRIPTION)) 
				&& selectedItem instanceof ItemElement) {
			selectedItem = ((ItemElement)selectedItem).getProperty(propertyName);
		}
		
		return selectedItem;
	}

	public boolean setValue(Object obj) {
		return setSelectedElement(obj);
	}

	public final DefaultComboBoxModel getComboBoxModel() {
		return this.defaultComboBoxModel;
	}

	public Component getComponent() {
		return this.hyperCombo;
	}

	/**
	 * Runs for deselection events too, so the default is refreshed on both halves of a selection
	 * change.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (isSaveSelectionToParam()) {
			Object selectedItem = getSelectedElement(); 
			if (getParam() != null) {
				updateDefault(selectedItem);
			}
		}
		// Deselection fires nothing. The old value is null because the item event does not carry
		// the previous selection.
		if (ie.getStateChange() == ItemEvent.SELECTED) {
			Object oldValue = null;
			Object newValue = ie.getItem();
			PropertyChangeEvent pce = new PropertyChangeEvent(this, "VALUE_CHANGED", oldValue, newValue);
			fireItemSelection();
			firePropertyChangeEvent(pce);
		}
	}
	
	public void firePropertyChangeEvent() {
		Object newValue = getSelectedElement();
		PropertyChangeEvent pce = new PropertyChangeEvent (this, "VALUE_CHANGED", null, newValue);
		firePropertyChangeEvent(pce);
	}

	/**
	 * Callers must ensure getParam() is non-null. A NamedObjectWithDesc stores its name, other
	 * items store toString, and null clears the default.
	 */
	public void updateDefault(Object selectedItem) {
		if (selectedItem != null) {
			if (selectedItem instanceof NamedObjectWithDesc) {
				getParam().updateDefault(((NamedObjectWithDesc)selectedItem).getName());
			} else {
				getParam().updateDefault(selectedItem.toString());
			}
		} else {
			getParam().updateDefault(null);
		}
	}

	/**
	 * Subclasses can override this to stop selections being written to the parameter.
	 */
	public boolean isSaveSelectionToParam() {
		return true;
	}

	public void fireItemSelection() {
		Iterator<ItemSelectedListener> eventListeners = this.itemSelectedListeners.iterator();
		while (eventListeners.hasNext()) {
			ItemSelectedListener isl = eventListeners.next();
			LOG.finest("firing Item Selection " + isl);
			isl.itemSelected(this);

		}
	}

	public void addItemSelectionListener(ItemSelectedListener isl) {
		this.itemSelectedListeners.add(isl);
	}

	public void removeItemSelectionListener(ItemSelectedListener isl) {
		this.itemSelectedListeners.remove(isl);
	}

	/**
	 * With no default from the superclass, the expression of the parameter's first item is used,
	 * provided the parameter has items.
	 */
	public String getDefault() {
		String def = super.getDefault();
		if ((def == null) && (getParam() != null)
				&& (getParam().getItems().size() > 0)) {
			Item itm = getParam().getItems().get(0);
			def = itm.getExpression();
		}

		return def;
	}

	@Override
	public boolean isValid() {
		// Valid only when the combo holds at least one element.
		return (this.getComboBoxModel() != null) && (this.getComboBoxModel().getSize() > 0);		
	}
	
    /**
     * Falls back to 100 pixels when there is no expression; otherwise measures the expression text
     * in the combo's font.
     */
    public int getPixelSize(int charHeight) {
        int pixels = 100;
        if (getExpression() != null) {
            FontMetrics fontMetrics = this.hyperCombo.getFontMetrics(this.hyperCombo.getFont());
            pixels = fontMetrics.stringWidth(getExpression());
        }
        
        return pixels;
    }

}
