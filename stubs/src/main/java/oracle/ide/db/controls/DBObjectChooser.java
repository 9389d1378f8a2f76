// Stand-in for the host IDE's drop-down of database objects of given types (oracle.ide.db.controls.DBObjectChooser).
package oracle.ide.db.controls;

import java.util.Collection;
import javax.swing.JComboBox;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.property.PropertyFilter;

public class DBObjectChooser extends JComboBox<Object> {
    private final String[] types;
    private DBObjectProvider provider;
    private PropertyFilter filter;
    private String nullText;

    public DBObjectChooser(String[] types) {
        this.types = types;
    }

    public void setFilter(PropertyFilter filter) {
        this.filter = filter;
    }

    public void setNullText(String nullText) {
        this.nullText = nullText;
        fill();
    }

    /** Lists the objects of the chooser's types that the provider has. */
    public void setProvider(DBObjectProvider provider) {
        this.provider = provider;
        fill();
    }

    private void fill() {
        removeAllItems();
        if (nullText != null) {
            addItem(nullText);
        }
        if (provider instanceof AbstractDBObjectProvider) {
            for (String type : types) {
                try {
                    Collection<DBObjectLister.ObjectInfo> infos = ((AbstractDBObjectProvider) provider).listObjects(type, null, null);
                    for (DBObjectLister.ObjectInfo i : infos) {
                        DBObject o = ((AbstractDBObjectProvider) provider).getObject(type, i.getSchema(), i.getName());
                        if (o != null && matches(o)) {
                            addItem(o);
                        }
                    }
                } catch (DBException e) {
                    // a type that the provider cannot list adds nothing
                }
            }
        }
    }

    private boolean matches(DBObject o) {
        if (filter == null) {
            return true;
        }
        String path = filter.getPropertyPath();
        Object v = o.getProperty(path.substring(path.lastIndexOf('/') + 1));
        return filter.getValue() == null ? v == null : filter.getValue().equals(v);
    }

    /** Selects the object with the id, or the null entry for null. */
    public void setDBObjectID(DBObjectID id) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            if (id == null ? !(item instanceof DBObject) : item instanceof DBObject && id.equals(((DBObject) item).getID())) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public DBObject getDBObject() {
        Object item = getSelectedItem();
        return item instanceof DBObject ? (DBObject) item : null;
    }
}
