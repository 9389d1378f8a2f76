// Stand-in for the host IDE's database navigator (oracle.dbtools.raptor.navigator.db.DBNavigatorManager).
package oracle.dbtools.raptor.navigator.db;

import oracle.dbtools.raptor.navigator.core.NavigatorManager;

public class DBNavigatorManager extends NavigatorManager {
    private static final DBNavigatorManager INSTANCE = new DBNavigatorManager();

    public static DBNavigatorManager getInstance() {
        return INSTANCE;
    }
}
