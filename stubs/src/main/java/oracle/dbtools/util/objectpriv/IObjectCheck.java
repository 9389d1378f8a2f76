// Stand-in for the host IDE's privilege check of database objects (oracle.dbtools.util.objectpriv.IObjectCheck).
package oracle.dbtools.util.objectpriv;

import oracle.dbtools.raptor.utils.DBObject;

public interface IObjectCheck {
    boolean canCreate(DBObject object);

    boolean canAlter(DBObject object);

    boolean canDrop(DBObject object);
}
