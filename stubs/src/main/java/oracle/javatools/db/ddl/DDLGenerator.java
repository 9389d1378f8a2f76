// Stand-in for the host's DDL generator; this base hands each object to the generator registered for its type (oracle.javatools.db.ddl.DDLGenerator).
package oracle.javatools.db.ddl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;
import oracle.javatools.db.extension.DBObjectRegistry;

public class DDLGenerator {
    private final Class<?> providerClass;
    private final DBObjectProvider provider;
    private final Map<Class<?>, DDLGenerator> generators = new HashMap<>();

    public DDLGenerator(Class<?> providerClass, DBObjectProvider provider) {
        this.providerClass = providerClass;
        this.provider = provider;
    }

    public DDL getCreateDDL(DDLOptions options, DBObject[] objects) {
        DDL ddl = new DDL();
        for (DBObject o : objects)
            ddl.addAll(generatorFor(o.getType()).getCreateDDL(options, new DBObject[] { o }));
        return ddl;
    }

    /** DDL that turns the original objects of the difference into the updated ones. */
    public DDL getUpdateDDL(DDLOptions options, Difference difference) {
        DDL ddl = new DDL();
        if (difference == null)
            return ddl;
        ResultSet rs = difference.getResult();
        Object a = rs.a(), b = rs.b();
        if (a instanceof DBObject || b instanceof DBObject) {
            if (!rs.isSame())
                ddl.addAll(generatorFor(((DBObject) (b != null ? b : a)).getType()).getUpdateDDL(options, rs));
        } else {
            for (ResultSet child : rs.getChildren())
                ddl.addAll(getUpdateDDL(options, child));
        }
        return ddl;
    }

    private synchronized DDLGenerator generatorFor(String type) {
        Class<?> cls = DBObjectRegistry.getInstance().getDDLGeneratorClass(type);
        if (cls == null || provider instanceof AbstractDBObjectProvider && !((AbstractDBObjectProvider) provider).registered(type))
            throw new UnsupportedDDLException("No DDL generator for " + type);
        DDLGenerator g = generators.get(cls);
        if (g == null) {
            try {
                for (Constructor<?> c : cls.getConstructors()) {
                    Class<?>[] p = c.getParameterTypes();
                    if (p.length == 2 && p[0] == Class.class && p[1].isInstance(provider))
                        g = (DDLGenerator) c.newInstance(providerClass, provider);
                }
                if (g == null)
                    g = (DDLGenerator) cls.getConstructor(DBObjectProvider.class).newInstance(provider);
            } catch (ReflectiveOperationException e) {
                throw new UnsupportedDDLException("Cannot create " + cls.getName() + ": " + e);
            }
            generators.put(cls, g);
        }
        return g;
    }
}
