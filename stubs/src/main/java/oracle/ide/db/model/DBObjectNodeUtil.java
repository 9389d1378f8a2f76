// Stand-in for the host IDE's lookup of the database of a navigator element (oracle.ide.db.model.DBObjectNodeUtil).
package oracle.ide.db.model;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Element;
import oracle.javatools.db.DBObjectProvider;

public class DBObjectNodeUtil {
    public static DBObjectProvider findProvider(Object element) {
        return element instanceof Element ? new DBObject((Element) element).getDatabase() : null;
    }
}
