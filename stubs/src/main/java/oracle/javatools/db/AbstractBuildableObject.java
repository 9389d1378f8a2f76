// Stand-in for the host's object whose properties a builder loads on first read (oracle.javatools.db.AbstractBuildableObject).
package oracle.javatools.db;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractBuildableObject extends AbstractDBObject implements SystemObject {
    private transient AbstractDBObjectBuilder<?> builder;
    private transient Set<Method> built;

    protected AbstractBuildableObject() {
    }

    protected AbstractBuildableObject(String name) {
        super(name);
    }

    void setBuilder(AbstractDBObjectBuilder<?> builder) {
        this.builder = builder;
        this.built = new HashSet<>();
    }

    @Override
    protected void ensureBuilt(String property) {
        if (builder != null)
            builder.build(this, property, built);
    }

    @Override
    protected void ensureFullyBuilt() {
        if (builder != null)
            builder.build(this, null, built);
    }
}
