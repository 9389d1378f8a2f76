// Stand-in for the host's object builder whose @PropertyBuilder methods load properties on first read (oracle.javatools.db.AbstractDBObjectBuilder).
package oracle.javatools.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public abstract class AbstractDBObjectBuilder<T extends AbstractBuildableObject> {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface PropertyBuilder {
        String[] value();
    }

    private final AbstractDBObjectProvider provider;
    private List<Method> methods;

    public AbstractDBObjectBuilder(AbstractDBObjectProvider provider, String type) {
        this.provider = provider;
    }

    public AbstractDBObjectProvider getProvider() {
        return provider;
    }

    /** Whether the builder loads the object's child components too. */
    protected boolean canBuildComponents() {
        return false;
    }

    public abstract T createObject(String name, Schema schema, DBObjectID id);

    /** Creates the object; its builder methods then run the first time one of their properties is read. */
    public T buildObject(String name, Schema schema, DBObjectID id) {
        T object = createObject(name, schema, id);
        object.setBuilder(this);
        return object;
    }

    /** Runs the builder methods for the property (all of them when property is null) not yet run. */
    void build(AbstractBuildableObject object, String property, Set<Method> built) {
        if (methods == null) {
            List<Method> l = new ArrayList<>();
            for (Method m : getClass().getMethods())
                if (m.getAnnotation(PropertyBuilder.class) != null && m.getParameterCount() == 1)
                    l.add(m);
            methods = l;
        }
        if (built.size() >= methods.size())
            return;
        for (Method m : methods) {
            if (built.contains(m) || !m.getParameterTypes()[0].isInstance(object))
                continue;
            if (property != null && !Arrays.asList(m.getAnnotation(PropertyBuilder.class).value()).contains(property))
                continue;
            built.add(m);
            try {
                m.invoke(this, object);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                DBLog.getLogger(this).log(Level.SEVERE, "Cannot load " + object.getName(), t);
                throw new IllegalStateException(t.getMessage(), t);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
