/*
 * Accepts drops of shuttle templates onto the code editor by delegating to a DropHandler built
 * from the template handler and the insertion handler. Both drag-over and drop are accepted only
 * for flavors the handler reports it can take, and only for copy or move actions; the drop event
 * itself is handed on unchanged.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.editor.plugins.DropTargetPlugin;
import oracle.olap.syntaxbuilder.shuttle.DropHandler;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;

/**
 * Drop target for the code editor to support cross pollination 
 * of function templates from other parts of the shuttle.
 *
 * This will wrap the drop data in a templateHelper and provide
 * an insertion button given the selected structure in the code editor.
 */
public class CalculatedMeasureDropPlugin extends DropTargetPlugin{

    private static final Logger LOG = Logger.getLogger(CalculatedMeasureDropPlugin.class.getName());
    private DropHandler dropHandler;

    public CalculatedMeasureDropPlugin(final TemplateHandler handler, 
                                       final InsertionHandlerEditorPlugin insertionHandler){
        // Data is read from the drop event's transferable. A failed read is logged as a warning
        // and yields null, so the handler sees missing data rather than an exception.
        this.dropHandler = new DropHandler<DropTargetDropEvent>(handler, insertionHandler) {

            @Override
            protected Object getData(DataFlavor flavor, DropTargetDropEvent data) {
                try {
                    return data.getTransferable().getTransferData(flavor);
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Unable to get Data for Transfer", e);
                }
                return null;
            }

            @Override
            protected boolean isFlavorAvailable(DataFlavor flavor, DropTargetDropEvent data) {
                return data.isDataFlavorSupported(flavor);
            }
            
        };
    }
    
    @Override
    protected boolean isDataFlavorSupported(DropTargetDragEvent dtde) {
        return dropHandler.canHandleDrop(dtde.getCurrentDataFlavors());
    }

    @Override
    protected boolean isDataFlavorSupported(DropTargetDropEvent dtde) {
        return dropHandler.canHandleDrop(dtde.getCurrentDataFlavors());
    }

    @Override
    protected boolean isDropActionSupported(int action) {
        // Bitwise test: an action passes if it includes the copy or move bit, so copy-or-move
        // passes while a link-only action is rejected.
        return (action & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0;
    }

    @Override
    protected void handleDropEvent(final DropTargetDropEvent dtde) {
        dropHandler.handleDrop(dtde);
    }
}
