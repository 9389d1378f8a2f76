// Stand-in for the host IDE's registry of privilege checks (oracle.dbtools.util.objectpriv.PermissionRegistry).
package oracle.dbtools.util.objectpriv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;

/** Checks by database kind and object type; an object without a check is allowed everything. */
public class PermissionRegistry {
    private static final Map<String, Class<? extends IObjectCheck>> HANDLERS = new ConcurrentHashMap<>();

    public static void registerHandler(String dbType, String objectType, Class<? extends IObjectCheck> handler) {
        HANDLERS.put(dbType + "/" + objectType, handler);
    }

    /** A new check for the type, or null when none is registered. */
    public static IObjectCheck getHandler(String dbType, String objectType) {
        Class<? extends IObjectCheck> c = HANDLERS.get(dbType + "/" + objectType);
        if (c == null) {
            return null;
        }
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.getLogger(PermissionRegistry.class.getName()).log(Level.SEVERE, c.getName(), e);
            return null;
        }
    }

    public static boolean canAlter(String dbType, DBObject object) {
        IObjectCheck c = getHandler(dbType, object.getObjectType());
        return c == null || c.canAlter(object);
    }

    public static boolean canDrop(String dbType, DBObject object) {
        IObjectCheck c = getHandler(dbType, object.getObjectType());
        return c == null || c.canDrop(object);
    }
}
