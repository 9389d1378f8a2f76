// Stand-in for the host's registry of object types (oracle.javatools.db.extension.DBObjectRegistry).
package oracle.javatools.db.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.javatools.db.DBObject;

public class DBObjectRegistry {
    private static final DBObjectRegistry INSTANCE = new DBObjectRegistry();
    private final Map<String, Class<? extends DBObject>> classes = new ConcurrentHashMap<>();
    private final Map<String, Class<?>[]> objects = new ConcurrentHashMap<>();
    private final Map<String, DatabaseMatcher> matchers = new ConcurrentHashMap<>();

    public static DBObjectRegistry getInstance() {
        return INSTANCE;
    }

    public void registerClass(String type, Class<? extends DBObject> cls) {
        classes.put(type, cls);
    }

    public void registerObject(String type, DatabaseMatcher matcher, Class<?> validator, Class<?> builder,
                               Class<?> lister, Class<?> ddlGenerator) {
        objects.put(type, new Class<?>[] { validator, builder, lister, ddlGenerator });
        if (matcher != null)
            matchers.put(type, matcher);
    }

    public Class<? extends DBObject> getClass(String type) {
        return classes.get(type);
    }

    public String getType(Class<?> cls) {
        for (Map.Entry<String, Class<? extends DBObject>> e : classes.entrySet())
            if (e.getValue() == cls)
                return e.getKey();
        return null;
    }

    public DatabaseMatcher getMatcher(String type) {
        return matchers.get(type);
    }

    public Class<?> getValidatorClass(String type) {
        return part(type, 0);
    }

    public Class<?> getBuilderClass(String type) {
        return part(type, 1);
    }

    public Class<?> getListerClass(String type) {
        return part(type, 2);
    }

    public Class<?> getDDLGeneratorClass(String type) {
        return part(type, 3);
    }

    private Class<?> part(String type, int i) {
        Class<?>[] c = type == null ? null : objects.get(type);
        return c == null ? null : c[i];
    }
}
