/*
 * Wraps a single object for a drag or the clipboard. It offers one flavor, built from the object's
 * runtime class, and hands back that same object for any flavor it supports. The object must not
 * be null, because building the flavor calls getClass on it.
 */
package oracle.olap.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transfers one object, offered in the flavor of its own class.
 */
public class ObjectSelection implements Transferable {
    private final Object data;

    public ObjectSelection(Object data) {
        this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { new DataFlavor(data.getClass(), data.getClass().getName()) };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // The check is an instance test, so flavors for a superclass or an interface of the object
        // are also accepted, such as a flavor whose representation class is Object.
        return flavor.getRepresentationClass().isInstance(data);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }
}
