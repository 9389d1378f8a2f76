/*
 * Turns a drop on the editor into an insertion, whatever drop event type T is used. Subclasses
 * report which flavors the data offers and extract the data for one flavor. handleDrop tries
 * flavors in FLAVORS order, so a spec node wins over template data, which wins over plain text,
 * and it stops at the first flavor that yields a usable object. canHandleDrop answers before the
 * drop from the offered flavors alone.
 */
package oracle.olap.syntaxbuilder.shuttle;

import java.awt.datatransfer.DataFlavor;

import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * Inserts what is dropped on the editor: a spec node through the template handler, template data
 * or plain text through the insertion plugin.
 */
public abstract class DropHandler<T> {
    /**
     * Order is priority: the richer form of a dropped item is tried before its text.
     */
    private static final DataFlavor[] FLAVORS =
        { DragHandler.NODE_FLAVOR, TemplateData.templateFlavor, DataFlavor.stringFlavor };

    private final TemplateHandler templateHandler;
    private final InsertionHandlerEditorPlugin insertionHandler;

    public DropHandler(TemplateHandler templateHandler, InsertionHandlerEditorPlugin insertionHandler) {
        this.templateHandler = templateHandler;
        this.insertionHandler = insertionHandler;
    }

    protected abstract Object getData(DataFlavor flavor, T data);

    protected abstract boolean isFlavorAvailable(DataFlavor flavor, T data);

    /**
     * True as soon as any offered flavor equals one in FLAVORS; an empty array gives false.
     */
    public boolean canHandleDrop(DataFlavor[] flavors) {
        for (DataFlavor f : flavors)
            for (DataFlavor g : FLAVORS)
                if (g.equals(f))
                    return true;
        return false;
    }

    public boolean handleDrop(T data) {
        for (DataFlavor f : FLAVORS) {
            if (!isFlavorAvailable(f, data))
                continue;
            Object o = getData(f, data);
            // With no template handler, a node matches none of these tests and is skipped. The
            // loop then tries the next flavor, such as the node's template text.
            if (o instanceof SpecTreeNode && templateHandler != null)
                templateHandler.insertNode((SpecTreeNode) o);
            else if (o instanceof TemplateData)
                insertionHandler.insertSyntax((TemplateData) o);
            else if (o instanceof String)
                insertionHandler.insertSyntax(new TemplateData((String) o));
            else
                continue;
            return true;
        }
        // Reached when no flavor was available or none produced a usable object, for example when
        // getData returns null.
        return false;
    }
}
