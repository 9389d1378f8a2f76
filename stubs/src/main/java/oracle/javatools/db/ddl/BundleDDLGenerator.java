// Stand-in for the host's template DDL generator that reads its templates from .properties bundles (oracle.javatools.db.ddl.BundleDDLGenerator).
package oracle.javatools.db.ddl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;

/**
 * Bundle keys (later bundles replace earlier keys): TYPE.create.N, TYPE.alter.N and TYPE.drop.N hold
 * the templates of a type in the order of N, with spaces of the type written as _ (CUBE_DIMENSION);
 * the same key with .type appended names its DDL type (default SEQ, DROP for drop templates);
 * token.NAME holds a template that writes the token NAME (e.g. a child type used by {each}).
 */
public class BundleDDLGenerator<T> extends TokenDDLGenerator<T> {
    public BundleDDLGenerator(DBObjectProvider provider, String[] bundles) {
        this(provider.getClass(), provider, bundles);
    }

    public BundleDDLGenerator(Class<?> providerClass, DBObjectProvider provider, String[] bundles) {
        super(providerClass, provider);
        Properties p = new Properties();
        for (String bundle : bundles) {
            try (InputStream in = getClass().getResourceAsStream(bundle)) {
                if (in == null)
                    DBLog.getLogger(this).warning("Missing DDL bundle " + bundle);
                else
                    p.load(in);
            } catch (IOException e) {
                DBLog.getLogger(this).warning("Cannot read DDL bundle " + bundle + ": " + e.getMessage());
            }
        }
        Map<String, Map<Integer, String>> ordered = new TreeMap<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("token.")) {
                registerTokenGenerator(key.substring(6), new DefaultTokenGenerator(p.getProperty(key)));
                continue;
            }
            String[] k = key.split("\\.");
            if (k.length != 3 || !k[1].matches("create|alter|drop") || !k[2].matches("\\d+"))
                continue;
            ordered.computeIfAbsent(k[0] + "." + k[1], x -> new TreeMap<>()).put(Integer.valueOf(k[2]), key);
        }
        for (Map.Entry<String, Map<Integer, String>> e : ordered.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().lastIndexOf('.')).replace('_', ' ');
            String kind = e.getKey().substring(e.getKey().lastIndexOf('.') + 1);
            for (String key : e.getValue().values()) {
                String template = p.getProperty(key);
                T ddlType = getDDLType(p.getProperty(key + ".type", kind.equals("drop") ? "DROP" : "SEQ"));
                if (kind.equals("create"))
                    registerCreateDDL(type, template, ddlType);
                else if (kind.equals("alter"))
                    registerAlterDDL(type, template, ddlType);
                else
                    registerDropDDL(type, template, ddlType);
            }
        }
    }

    /** The DDL type named in the bundle. */
    protected T getDDLType(String ddlType) {
        return null;
    }
}
