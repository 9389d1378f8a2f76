// Stand-in for the UI library's shuttle side (oracle.bali.ewt.shuttle.ItemPicker).
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

/**
 * One side of a shuttle. It fires a "selection" property change when its selection changes and
 * an action event (double click) to move its selected items to the other side.
 */
public interface ItemPicker {
    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);

    void addActionListener(ActionListener l);

    void removeActionListener(ActionListener l);

    boolean isSelectableItemPresent();

    boolean isItemSelected();

    void deselectAll();

    Transferable[] getSelectedItems();

    Transferable[] getAllSelectableItems();

    boolean addSelectedItems(Transferable[] items);

    void removeSelectedItems();

    void removeAllSelectableItems();

    DataFlavor[] getSelectionDataFlavors();

    boolean canAcceptFlavors(DataFlavor[] flavors);

    Component getComponent();
}
