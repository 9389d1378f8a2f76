/*
 * Presents a parameter's items as a combobox choice and keeps an extra optional parameter attached
 * to each item in step with the selection. listenerSafeInit filters the items by their condition
 * expressions into fullItemList, registers and hides each item's optional parameter, fills the
 * combobox with the items whose optional is absent or valid, and selects the default. A listener
 * shared by the optional parameters rebuilds the combobox when their validity changes and shows
 * only the selected item's optional when visibility changes. getPattern and setValue exchange the
 * selection as an index into the combobox, checked against fullItemList.
 */
package oracle.olap.app.templates.templateview;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Item;
import oracle.olap.stringexpr.StringExprParser;

/**
 * Lets the user enter a field from a predetermined list.
 */
public class TemplateHyperParamList
        extends TemplateHyperParamCombo
        implements PropertyChangeListener {
    private static Logger LOG = Logger.getLogger(TemplateHyperParamList.class.getName());
    /**
     * Property to save the key separately. 
     */
    public final static String NAME = "name";
    /**
     * Property to associate an expression 
     */
    public final static String DESCRIPTION = "description";
    /**
     * Parse node
     */
    private ParseNode pattern;
    /**
     * All items whose condition holds, including those currently hidden from the combobox
     */
    private LinkedList<ItemElement> fullItemList = new LinkedList<ItemElement>();
    /**
     * Used to change current selection when the list changes
     */
    private boolean selectionChanged;

    /** 
     * return the parse node for this HyperParam
     * @return the ParseNode
     */
    public ParseNode getPattern() {
        // A new CHOICE node is built on each call and stored in pattern; offset is the combobox
        // index, which can differ from the position in fullItemList once items are hidden, and end
        // is the full list size including hidden items.
        pattern = new ParseNode(getName(), null, ParseNode.PatternType.CHOICE);
        pattern.setOffset(hyperCombo.getSelectedIndex());
        pattern.setEnd(fullItemList.size());
        return pattern;
    }

    public String getExpression() {
        // The cast relies on the selected element being an ItemElement, which is what
        // populateComboBoxModel puts into the model.
        return ((ItemElement)this.getSelectedElement()).getExpression();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselect events are ignored so the work below runs once per change, for the newly
        // selected item.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        // Clear all available options 
        for (TemplateHyperParam p : getOptionalHyperParams()) {
            // Every optional is hidden first, so after this method at most the selected item's
            // optional is visible.
            p.getComponent().setVisible(false);
        }
        // Set the selected 
        if (getSelectedElement() instanceof ItemElement) {
            ItemElement item = (ItemElement)getSelectedElement();
            // The item resets itself to its default before its optional is shown;
            // super.itemStateChanged runs last, after visibility is settled.
            item.setDefault();
            TemplateHyperParam optional = item.getOptional();
            if (optional != null) {
                optional.setVisible(true);
            }
        }
        super.itemStateChanged(e);
    }

    /**
     * This is a list
     * @return false
     */
    public boolean isSaveSelectionToParam() {
        return false;
    }
    
    /**
     * Take the fulllist and remove any ItemElements from the combobox which should not be visible.
     */
    private void populateComboBoxModel() {
        // The model is rebuilt from scratch in fullItemList order, so relative order is kept; an
        // item is shown when it has no optional or its optional reports itself valid.
        this.removeAllElements();
        

        for (ItemElement e: fullItemList) {
            TemplateHyperParam optional = e.getOptional();
            if (optional == null || optional.isValid()) {
                this.addElement(e);
            }
        }        
    }
    
    /**
     * Set the combox options. 
     */
    public void listenerSafeInit() {
        // Each call appends to fullItemList and registers the optionals again, so this is meant to
        // run once.
        for (Item item : getParam().getItems()) {
            String cond = item.getCondition();
            boolean elementVisisble = true;                
            if (cond != null) {
                try {
                   // Only a result that parses as "true" (any case) keeps the item and any other
                   // string drops it, while an exception during evaluation keeps it and is logged
                   // at FINE.
                   elementVisisble = Boolean.parseBoolean(StringExprParser.getParseTree(cond, getBaseTemplateHyperView()));
                } catch (Exception e) {
                    LOG.log(Level.FINE, e.getMessage(), e);
                    elementVisisble = true;
                }
            }
            if (elementVisisble) {
                ItemElement itemEl = new ItemElement(this, getParam(), item);
                fullItemList.add(itemEl);   
                TemplateHyperParam optional = itemEl.getOptional();
                if (optional != null) {
                    addOptionalHyperParams(optional);
                    // Optionals start hidden; itemStateChanged or the visible listener reveals the
                    // selected item's one.
                    optional.setVisible(false);
                }
            }
        }
        populateComboBoxModel();
        
        // selectionChanged records whether the default was applied; with no default it is true, so
        // later VALID_PROPERTY events restore the current selection instead of reselecting a
        // default.
        Item i = findDefault();
        if (i != null) {
            selectionChanged = setValue(i);
        } else {
            selectionChanged = true;
        }
        if (getOptionalHyperParams().size() > 0) {
            // One listener instance is attached to every optional parameter, and only when there
            // is at least one.
            PropertyChangeListener propChangeListener = new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent e) {
                    if (e.getPropertyName().equals("visible")) {
                        // On a visibility change the selected item's optional is shown and all
                        // others hidden; with no selection all are hidden.
                        ItemElement element = (ItemElement)getSelectedElement();
                        if (element != null) {
                            for (TemplateHyperParam p : getOptionalHyperParams()) {
                                p.getComponent().setVisible(p.equals(element.getOptional()));
                            }
                        } else {
                            for (TemplateHyperParam p : getOptionalHyperParams()) {
                                p.getComponent().setVisible(false);
                            }                            
                        }
                    } else if ("VALID_PROPERTY".equals(e.getPropertyName())) {
                        Object selected = getSelectedElement();
                        // A validity change can add or remove items, so the model is rebuilt; the
                        // previous selection is reapplied if there was one and selectionChanged is
                        // set, otherwise the default is selected and, while still unset,
                        // selectionChanged takes the event's new value.
                        populateComboBoxModel();
                        if (selected != null && selectionChanged) {
                            setValue(selected);
                        } else {
                            if (!selectionChanged) {
                                selectionChanged = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
                            }
                            setValue(findDefault());
                        }
                    }
                }

            };
            
            for (TemplateHyperParam p : getOptionalHyperParams()) {
                p.addPropertyChangeListener(propChangeListener);
            }
        }
        

    }
    
    public void setValueMap(Map<String, String> valueMap) throws SQLException, IOException {
        for (int i = 0; i < getComboBoxModel().getSize(); i++) {
            // Only elements currently in the combobox model are passed the map; items hidden from
            // the model are not.
            ItemElement el = (ItemElement)getComboBoxModel().getElementAt(i);
            el.setValueMap(valueMap);
            
        }
    }

    /**
     * Set the HyperParam value. 
     * @param value The value -- will accept a ParseNode
     * @return true if successful
     */
    public boolean setValue(Object value) {
        // Example: an OPTION node with offset 2 is accepted only if fullItemList[2] is the same
        // object as combobox item 2, meaning no earlier item is hidden; otherwise false is
        // returned and the selection is left alone. Other values go to the superclass.
        if (value instanceof ParseNode && ((ParseNode)value).getPatternType() == ParseNode.PatternType.OPTION) {
            ParseNode node = (ParseNode)value;
            int offset = node.getOffset();
            if (offset < 0 || offset >= fullItemList.size() || offset >= hyperCombo.getItemCount() || 
                    fullItemList.get(offset) != hyperCombo.getItemAt(offset)) {
                // The choice has changed, abort
                return false;
            }
            hyperCombo.setSelectedIndex(offset);
            // Marks that a selection was made, so later rebuilds of the model keep it.
            selectionChanged = true;
            return true;
        } else {
            return super.setValue(value);
        }

    }

    /**
     * Returns the first item flagged as initial default, searching all items including ones whose
     * condition dropped them, or null.
     */
    private Item findDefault() {
        for (Item item : getParam().getItems()) {
            if (item.getInitDefault()) {
                return item;
            }
        }
        return null;
    }

    public int getPixelSize(int rowheight) {
        ItemElement selObject = (ItemElement)getSelectedElement();
        // Width in pixels of the selected item's text in the component font, or 0 when nothing is
        // selected; rowheight does not affect the result.
        return getComponent().getFontMetrics(getComponent().getFont()).stringWidth(selObject == null ? "" : selObject.toString());
    }
}
