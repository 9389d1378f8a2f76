/*
 * Lets the user pick a subset of a fixed list of strings with a two-list shuttle: unpicked items
 * on the left, picked items on the right. setSelectedItems splits availableItems between the two
 * list models, matching each against the given selection through SyntaxVisitor.tokensMatch rather
 * than plain equality. getSelectedItems reads the right-hand model back in its current order. Both
 * models are built by createShuttle during construction, so either accessor can be used as soon as
 * the constructor returns.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxVisitor;

/**
 * Editor for storing a selection based on a shuttle control.
 */
public class MultiSelectShuttlePanel extends JPanel implements MultiSelectEditor {
    /**
     * Backing model of the left-hand (unpicked) list; created in createShuttle and refilled on
     * each populateShuttle.
     */
    private DefaultListModel allObjectListModel;
    /**
     * Backing model of the right-hand (picked) list; getSelectedItems reads it.
     */
    private DefaultListModel selectedObjectListModel;
    /**
     * All choices; their order fixes the order within each side after populateShuttle.
     */
    protected List<String> availableItems;
    /**
     * Raw label text that may carry a mnemonic marker; createShuttle strips it and turns it into
     * the label's mnemonic.
     */
    protected String availableListLabel;
    protected String selectedListLabel;

    public MultiSelectShuttlePanel() {
        // With an empty choice list both sides stay empty whatever setSelectedItems is given,
        // unless availableItems is replaced first.
        this(new ArrayList(), null, null);
    }

    /**
     * @param availableItems the items to select
     * @param availableListLabel label for the left half of the shuttle
     * @param selectedListLabel label for the right half of the shuttle
     */
    public MultiSelectShuttlePanel(List<String> availableItems,
                                   String availableListLabel,
                                   String selectedListLabel) {
        this.availableListLabel = availableListLabel;
        this.selectedListLabel = selectedListLabel;
        this.availableItems = availableItems;
        // Fields must be assigned before this call because createShuttle reads both labels.
        layoutComponents();
    }

    /**
     * Layout components
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        // One cell with weights 1.0 and fill BOTH, so the shuttle takes all the panel's space.
        add(createShuttle(), 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Create shuttle using standard Shuttle control.
     * @return shuttle that has been created.
     */
    private Shuttle createShuttle() {
        JLabel allListLabel;
        JLabel selectedListLabel;
        allObjectListModel = new DefaultListModel();
        JList allList = new JList(allObjectListModel);
        selectedObjectListModel = new DefaultListModel();
        JList selectedList = new JList(selectedObjectListModel);
        Shuttle shuttle = new Shuttle();
        shuttle.setButtonsShown(15);
        // The 'to' side is the selected list, so whatever the shuttle moves there is what
        // getSelectedItems returns.
        shuttle.setToPicker(new ListPicker(selectedList));
        shuttle.setFromPicker(new ListPicker(allList));
        
        allListLabel = new JLabel();
        allListLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        shuttle.add(allListLabel, "FromHeader");
        selectedListLabel = new JLabel();
        selectedListLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        // Text, key code and index all come from the same raw string, so the underlined character
        // matches the mnemonic key.
        allListLabel.setText(StringUtils.stripMnemonic(this.availableListLabel));
        allListLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(this.availableListLabel));
        int index = StringUtils.getMnemonicIndex(this.availableListLabel);
        // An index of -1 means no mnemonic position was found, and the label keeps its default
        // index.
        if (index != -1)
            allListLabel.setDisplayedMnemonicIndex(index);
        // Binding the label to the list lets its mnemonic move focus to that list.
        allListLabel.setLabelFor(allList);

        selectedListLabel.setText(StringUtils.stripMnemonic(this.selectedListLabel));
        selectedListLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(this.selectedListLabel));
        index = StringUtils.getMnemonicIndex(this.selectedListLabel);
        if (index != -1)
            selectedListLabel.setDisplayedMnemonicIndex(index);
        selectedListLabel.setLabelFor(selectedList);
        shuttle.add(selectedListLabel, "ToHeader");

        shuttle.setMinimumSize(new Dimension(350, 125));
        shuttle.setEnabled(true);
        selectedList.setEnabled(true);
        allList.setEnabled(true);
        return shuttle;
    }
    
    /**
     * Split the available items into the selected and unselected lists.
     * @param selectedItems  selected objects.
     */
    private void populateShuttle(List<String> selectedItems) {
        // Both sides are cleared first so repeated calls don't pile up duplicates.
        allObjectListModel.removeAllElements();
        selectedObjectListModel.removeAllElements();
        // Each available item lands on exactly one side, and selected items absent from
        // availableItems are dropped; e.g. available [A,B,C] with selected [C,A] gives right [A,C]
        // and left [B].
        for (String item : availableItems) {
            if (isSelected(item, selectedItems))
                selectedObjectListModel.addElement(item);
            else
                allObjectListModel.addElement(item);
        }
    }
    
    /**
     * Linear scan that stops at the first match; selectedItems must not be null.
     */
    private boolean isSelected(String item, List<String> selectedItems) {
        for (String selectedItem : selectedItems) {
            if (equivalent(selectedItem, item))
                return true;
        }
        return false;
    }
    
    private boolean equivalent(String item1, String item2) {
        // Comparison is delegated to SyntaxVisitor.tokensMatch, so strings it treats as matching
        // count as the same item.
        return SyntaxVisitor.tokensMatch(item1, item2);
    }

    @Override
    public List<String> getSelectedItems() {
        // A new list on each call, so a caller changing it leaves the shuttle unchanged.
        List<String> items = new ArrayList();
        int c = selectedObjectListModel.getSize();
        for (int i=0; i<c; i++) {
            items.add((String)selectedObjectListModel.get(i));
        }
        return items;
    }

    @Override
    public void setSelectedItems(List<String> items) {
        // Replaces the contents of both sides.
        populateShuttle(items);
    }
}
