/*
 * Keeps one lazily created shared instance that holds a single schema object and hands it to every
 * registered ChildObjectEditorPanel2 through processRemoveChildEvent. Callers set the object with
 * setSchemaObject before calling notifyObservers, and panels are called in registration order.
 */
package oracle.olap.cubedimension;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.view.ChildObjectEditorPanel2;

public class CubeDimensionRemoveChildDispatcher {
    private static CubeDimensionRemoveChildDispatcher cubeDimensionRemoveChildDispatcher;
    private AbstractSchemaObjectWithDesc schemaObject;
    private List<ChildObjectEditorPanel2> observers = new ArrayList<ChildObjectEditorPanel2>();

    private CubeDimensionRemoveChildDispatcher()
    {
    }

    public static CubeDimensionRemoveChildDispatcher getInstance()
    {
        if (cubeDimensionRemoveChildDispatcher == null)
        {
            cubeDimensionRemoveChildDispatcher = new CubeDimensionRemoveChildDispatcher();
        }
        return cubeDimensionRemoveChildDispatcher;
    }

    public void registerObserver(ChildObjectEditorPanel2 panelObserver)
    {
        // Duplicates are not checked, so a panel registered twice is notified twice; no method
        // here removes panels.
        observers.add(panelObserver);
    }

    public void notifyObservers()
    {
        for (ChildObjectEditorPanel2 panel : observers)
        {
            // Passes whatever object was set most recently, or null if setSchemaObject has not
            // been called yet.
            panel.processRemoveChildEvent(schemaObject);
        }
    }

    public void setSchemaObject(AbstractSchemaObjectWithDesc schemaObject)
    {
        this.schemaObject = schemaObject;
    }
}
