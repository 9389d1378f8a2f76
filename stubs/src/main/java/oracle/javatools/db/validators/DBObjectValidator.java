// Stand-in for the host's validator of database objects with @PropertyValidator methods (oracle.javatools.db.validators.DBObjectValidator).
package oracle.javatools.db.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.diff.DiffEngine;

public abstract class DBObjectValidator<T extends DBObject> {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface PropertyValidator {
        String[] value();
    }

    public enum NamespaceType {
        SCHEMA, NONE
    }

    private final DBObjectProvider provider;

    protected DBObjectValidator(DBObjectProvider provider) {
        this.provider = provider;
    }

    public DBObjectProvider getProvider() {
        return provider;
    }

    public NamespaceType getNamespaceType() {
        return NamespaceType.NONE;
    }

    public void validateName(T object) throws InvalidNameException {
        provider.validateName(object.getType(), object.getName());
    }

    /** Runs the @PropertyValidator methods of the property. */
    public void validateObjectProperty(T oldObject, T newObject, String property) throws ValidationException {
        for (Method m : getClass().getMethods()) {
            PropertyValidator pv = m.getAnnotation(PropertyValidator.class);
            if (pv == null || m.getParameterCount() != 2 || !Arrays.asList(pv.value()).contains(property))
                continue;
            try {
                m.invoke(this, oldObject, newObject);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof ValidationException)
                    throw (ValidationException) t;
                if (t instanceof RuntimeException)
                    throw (RuntimeException) t;
                throw new ValidationException(newObject, t.getMessage());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Checks the name (in a schema namespace: that no other object of the schema has it) and every
     * property of a new object, or the changed properties of an edited one.
     */
    public void validate(T oldObject, T newObject) throws DBException {
        validateName(newObject);
        if (getNamespaceType() == NamespaceType.SCHEMA && newObject instanceof SchemaObject
                && provider instanceof AbstractDBObjectProvider
                && (oldObject == null || !newObject.getName().equals(oldObject.getName()))) {
            Schema schema = ((SchemaObject) newObject).getSchema();
            String name = provider.getInternalName(newObject.getName());
            if (!provider.getUniqueName(newObject.getType(), schema, name).equals(name))
                throw new ValidationException(newObject, "An object named " + name + " already exists in the schema.");
        }
        Set<String> properties = new LinkedHashSet<>();
        if (oldObject == null) {
            for (Method m : getClass().getMethods()) {
                PropertyValidator pv = m.getAnnotation(PropertyValidator.class);
                if (pv != null)
                    properties.addAll(Arrays.asList(pv.value()));
            }
            if (newObject instanceof AbstractDBObject)
                properties.addAll(((AbstractDBObject) newObject).getPropertyNames());
        } else {
            properties.addAll(new DiffEngine(provider).diff(oldObject, newObject).getResult().getModifiedObjectMap().keySet());
        }
        for (String p : properties)
            validateObjectProperty(oldObject, newObject, p);
    }
}
