// Stand-in for the host's base provider: registered builders, listers and validators, loaded objects (oracle.javatools.db.AbstractDBObjectProvider).
package oracle.javatools.db;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.extension.DatabaseMatcher;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;

public abstract class AbstractDBObjectProvider implements DBObjectProvider {
    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L}\\p{N}_$#]*");
    private final DBObjectFactory factory = new DBObjectFactory();
    private final DatabaseDescriptor descriptor = new DatabaseDescriptor();
    private final Map<String, SystemObject> objects = new HashMap<>();

    public DBObjectFactory getObjectFactory() {
        return factory;
    }

    public DiffEngine getDiffEngine() {
        return new DiffEngine(this);
    }

    public DDLGenerator getDDLGenerator() {
        return new DDLGenerator(getClass(), this);
    }

    /** The name as stored: a quoted name without its quotes, any other in upper case. */
    public String getInternalName(String externalName) {
        if (externalName == null)
            return null;
        String n = externalName.trim();
        if (n.length() > 1 && n.startsWith("\"") && n.endsWith("\""))
            return n.substring(1, n.length() - 1).replace("\"\"", "\"");
        return n.toUpperCase();
    }

    /** The base name, or the base name with _1, _2 ... appended, that no object of the schema has. */
    public String getUniqueName(String type, Schema schema, String baseName) throws DBException {
        String name = baseName;
        for (int i = 1; nameExists(type, schema, name); i++)
            name = baseName + "_" + i;
        return name;
    }

    protected boolean nameExists(String type, Schema schema, String name) throws DBException {
        return !listObjects(type, schema == null ? null : schema.getName(), name).isEmpty();
    }

    public DatabaseDescriptor getDescriptor() {
        return descriptor;
    }

    public void validateName(String type, String name) throws InvalidNameException {
        if (name == null || name.trim().isEmpty())
            throw new InvalidNameException(null, "A name is required.");
        String plain = name;
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
            plain = name.substring(1, name.length() - 1);
        else if (!NAME.matcher(name).matches())
            throw new InvalidNameException(null, "Invalid name: " + name);
        if (plain.isEmpty() || plain.contains("\"") || plain.length() > 30)
            throw new InvalidNameException(null, "Invalid name: " + name);
    }

    /** The object of that type, schema and name; its builder loads its properties when first read. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SystemObject> T getObject(String type, Schema schema, String name) throws DBException {
        String key = key(type, schema == null ? null : schema.getName(), name);
        SystemObject o = objects.get(key);
        if (o == null) {
            AbstractDBObjectBuilder<?> builder = getBuilder(type);
            if (builder == null)
                return null;
            o = builder.buildObject(name, schema, new NameBasedID(type, schema == null ? null : schema.getName(), name, this));
            objects.put(key, o);
        }
        return (T) o;
    }

    public Collection<DBObjectLister.ObjectInfo> listObjects(String type, String schemaName, String nameLike) throws DBException {
        DBObjectLister lister = create(registered(type) ? DBObjectRegistry.getInstance().getListerClass(type) : null);
        return lister == null ? Collections.emptyList() : lister.listObjects(new DBObjectCriteria(type, schemaName, nameLike));
    }

    public AbstractDBObjectBuilder<?> getBuilder(String type) {
        return create(registered(type) ? DBObjectRegistry.getInstance().getBuilderClass(type) : null);
    }

    public DBObjectValidator<?> getValidator(String type) {
        return create(registered(type) ? DBObjectRegistry.getInstance().getValidatorClass(type) : null);
    }

    /** True when the type's registration matches this provider. */
    public boolean registered(String type) {
        DatabaseMatcher m = DBObjectRegistry.getInstance().getMatcher(type);
        return m == null || m.matches(this);
    }

    /** Runs the registered validator of the object's type on one property. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void validateObjectProperty(DBObject original, DBObject updated, String property) throws ValidationException {
        DBObjectValidator v = getValidator(updated.getType());
        if (v != null)
            v.validateObjectProperty(original, updated, property);
    }

    /** Runs the registered validator of the object's type on a new (original null) or edited object. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void validate(DBObject original, DBObject updated) throws DBException {
        DBObjectValidator v = getValidator(updated.getType());
        if (v != null)
            v.validate(original, updated);
    }

    /** Forgets the loaded object so that it is built again from the database. */
    public synchronized void resetObject(SystemObject object) {
        if (object == null)
            return;
        String schema = object instanceof SchemaObject && ((SchemaObject) object).getSchema() != null
                ? ((SchemaObject) object).getSchema().getName() : null;
        objects.remove(key(object.getType(), schema, object.getName()));
    }

    synchronized SystemObject getLoadedObject(SystemObject object) {
        String schema = object instanceof SchemaObject && ((SchemaObject) object).getSchema() != null
                ? ((SchemaObject) object).getSchema().getName() : null;
        return objects.get(key(object.getType(), schema, object.getName()));
    }

    private static String key(String type, String schema, String name) {
        return type + "\u0000" + schema + "\u0000" + name;
    }

    /** An instance of a registered class, made with its one-argument provider constructor. */
    @SuppressWarnings("unchecked")
    protected <T> T create(Class<?> cls) {
        if (cls == null)
            return null;
        try {
            for (Constructor<?> c : cls.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 1 && p[0].isInstance(this))
                    return (T) c.newInstance(this);
            }
            for (Constructor<?> c : cls.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 2 && p[0] == Class.class && p[1].isInstance(this))
                    return (T) c.newInstance(getClass(), this);
            }
            return (T) cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }
}
