// Stand-in for the host's base database object: property bag, owned child lists, listeners (oracle.javatools.db.AbstractDBObject).
package oracle.javatools.db;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.extension.DBObjectRegistry;

public abstract class AbstractDBObject implements DBObject {
    private transient Map<String, Object> properties = new LinkedHashMap<>();
    private transient Map<String, ChildSupport> children = new LinkedHashMap<>();
    private transient DBObject parent;
    private transient List<DBObjectListener> listeners = new CopyOnWriteArrayList<>();
    private DBObjectID id;

    protected AbstractDBObject() {
    }

    protected AbstractDBObject(String name) {
        setName(name);
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public void setName(String name) {
        setProperty("name", name);
    }

    public String getType() {
        String type = DBObjectRegistry.getInstance().getType(getClass());
        return type != null ? type : getClass().getSimpleName().toUpperCase();
    }

    public DBObjectID getID() {
        return id;
    }

    public void setID(DBObjectID id) {
        this.id = id;
    }

    public DBObject getParent() {
        return parent;
    }

    public void setParent(DBObject parent) {
        this.parent = parent;
    }

    /** Called before a property or child list is read; buildable objects load it here. */
    protected void ensureBuilt(String property) {
    }

    /** Called before the whole object is read (copy, diff). */
    protected void ensureFullyBuilt() {
    }

    public Object getProperty(String name) {
        ensureBuilt(name);
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        if (value instanceof AbstractDBObject && ((AbstractDBObject) value).getParent() == null
                && !(value instanceof SystemObject))
            ((AbstractDBObject) value).setParent(this);
        Object old = properties.put(name, value);
        if (!Objects.equals(old, value) && !listeners.isEmpty())
            fireChange(new DBObjectChange(new PropertyChangeEvent[] { new PropertyChangeEvent(this, name, old, value) }, null, null));
    }

    /** The property bag itself. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    public ChildSupport getChildSupport(String name) {
        ensureBuilt(name);
        return children.computeIfAbsent(name, ChildSupport::new);
    }

    /** Names of all properties and child lists, in the order they were first set. */
    public Set<String> getPropertyNames() {
        ensureFullyBuilt();
        Set<String> names = new LinkedHashSet<>(properties.keySet());
        names.addAll(children.keySet());
        return names;
    }

    /** Value of a property or, for a child list, its children. */
    public Object getPropertyOrChildren(String name) {
        if (children.containsKey(name))
            return children.get(name).getChildren();
        return getProperty(name);
    }

    /** The objects this object owns: its children and owned object properties, recursively. */
    public List<DBObject> getOwnedObjects() {
        List<DBObject> out = new ArrayList<>();
        collectOwned(out);
        return out;
    }

    private void collectOwned(List<DBObject> out) {
        ensureFullyBuilt();
        List<Object> values = new ArrayList<>(properties.values());
        for (ChildSupport cs : children.values())
            values.addAll(cs.list);
        for (Object v : values) {
            if (v instanceof AbstractDBObject && ((AbstractDBObject) v).getParent() == this) {
                out.add((DBObject) v);
                ((AbstractDBObject) v).collectOwned(out);
            }
        }
    }

    public DBObject findOwnedObject(DBObjectID id) {
        if (id == null)
            return null;
        for (DBObject o : getOwnedObjects())
            if (id.equals(o.getID()))
                return o;
        return null;
    }

    public void addObjectListener(DBObjectListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeObjectListener(DBObjectListener listener) {
        listeners.remove(listener);
    }

    public void fireChange(DBObjectChange change) {
        for (DBObjectListener l : listeners)
            l.objectUpdated(change);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null || o.getClass() != getClass() || id == null)
            return false;
        return id.equals(((AbstractDBObject) o).id);
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        String name = getName();
        return name != null ? name : super.toString();
    }

    /** A deep copy with the same parent: owned objects are copied, references to them point to the copies. */
    AbstractDBObject deepCopy() {
        Map<Object, Object> copies = new IdentityHashMap<>();
        AbstractDBObject copy = copyTree(parent, copies);
        copy.remapReferences(copies, Collections.newSetFromMap(new IdentityHashMap<>()));
        return copy;
    }

    private AbstractDBObject copyTree(DBObject newParent, Map<Object, Object> copies) {
        ensureFullyBuilt();
        AbstractDBObject c = newInstance(getClass());
        copies.put(this, c);
        copyFields(this, c);
        c.parent = newParent;
        c.properties = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : properties.entrySet())
            c.properties.put(e.getKey(), copyValue(e.getValue(), c, copies));
        c.children = new LinkedHashMap<>();
        for (ChildSupport cs : children.values()) {
            ChildSupport ccs = c.new ChildSupport(cs.name);
            for (Object child : cs.list)
                ccs.list.add(child instanceof AbstractDBObject
                        ? ((AbstractDBObject) child).copyTree(c, copies) : child);
            c.children.put(cs.name, ccs);
        }
        return c;
    }

    private Object copyValue(Object v, AbstractDBObject newOwner, Map<Object, Object> copies) {
        if (v instanceof AbstractDBObject && ((AbstractDBObject) v).getParent() == this)
            return ((AbstractDBObject) v).copyTree(newOwner, copies);
        // a value whose parent is in the copied tree (a map made for its dimension, held by a level) is copied with it
        if (v instanceof AbstractDBObject && copies.containsKey(((AbstractDBObject) v).getParent()))
            return ((AbstractDBObject) v).copyTree((DBObject) copies.get(((AbstractDBObject) v).getParent()), copies);
        if (v != null && v.getClass().isArray() && !v.getClass().getComponentType().isPrimitive()) {
            Object[] a = (Object[]) v;
            Object[] ca = (Object[]) Array.newInstance(v.getClass().getComponentType(), a.length);
            for (int i = 0; i < a.length; i++)
                ca[i] = copyValue(a[i], newOwner, copies);
            return ca;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v)
                l.add(copyValue(o, newOwner, copies));
            return l;
        }
        return v;
    }

    private void remapReferences(Map<Object, Object> copies, Set<Object> seen) {
        if (!seen.add(this))
            return;
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            Object v = e.getValue();
            if (copies.containsKey(v))
                e.setValue(copies.get(v));
            else if (v instanceof AbstractDBObject)
                ((AbstractDBObject) v).remapReferences(copies, seen);
            else if (v instanceof Object[]) {
                Object[] a = (Object[]) v;
                for (int i = 0; i < a.length; i++)
                    if (copies.containsKey(a[i]))
                        a[i] = copies.get(a[i]);
            }
        }
        for (ChildSupport cs : children.values())
            for (Object child : cs.list)
                if (child instanceof AbstractDBObject)
                    ((AbstractDBObject) child).remapReferences(copies, seen);
    }

    private static void copyFields(AbstractDBObject from, AbstractDBObject to) {
        for (Class<?> k = from.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m))
                    continue;
                try {
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that cannot be set keeps the value the constructor gave it
                }
            }
        }
    }

    public DBObject copyTo(DBObject target) {
        return copyTo(target, true);
    }

    /**
     * Copies this object deeply into the target, or into a new object when the target is null, and
     * returns it; the target keeps its parent and listeners. Without keepId the copy has no id.
     */
    public DBObject copyTo(DBObject target, boolean keepId) {
        AbstractDBObject copy = deepCopy();
        if (target == null) {
            if (!keepId)
                copy.id = null;
            return copy;
        }
        AbstractDBObject t = (AbstractDBObject) target;
        DBObjectID targetId = t.id;
        Map<String, Object> old = t.properties;
        copyFields(copy, t);
        if (!keepId)
            t.id = targetId;
        t.properties = copy.properties;
        for (Object v : t.properties.values())
            if (v instanceof AbstractDBObject && ((AbstractDBObject) v).parent == copy)
                ((AbstractDBObject) v).parent = t;
        t.children = new LinkedHashMap<>();
        for (ChildSupport cs : copy.children.values()) {
            ChildSupport tcs = t.new ChildSupport(cs.name);
            for (Object child : cs.list) {
                tcs.adopt(child);
                tcs.list.add(child);
            }
            t.children.put(cs.name, tcs);
        }
        List<PropertyChangeEvent> events = new ArrayList<>();
        Set<String> names = new LinkedHashSet<>(old.keySet());
        names.addAll(t.properties.keySet());
        for (String n : names)
            if (!Objects.equals(old.get(n), t.properties.get(n)))
                events.add(new PropertyChangeEvent(t, n, old.get(n), t.properties.get(n)));
        if (!events.isEmpty() && !t.listeners.isEmpty())
            t.fireChange(new DBObjectChange(events.toArray(new PropertyChangeEvent[0]), null, null));
        return t;
    }

    /** A new instance by the no-argument constructor, else (for a copy) without running a constructor. */
    static AbstractDBObject newInstance(Class<?> cls) {
        try {
            Constructor<?> c;
            try {
                c = cls.getDeclaredConstructor();
                c.setAccessible(true);
            } catch (NoSuchMethodException e) {
                c = sun.reflect.ReflectionFactory.getReflectionFactory()
                        .newConstructorForSerialization(cls, Object.class.getDeclaredConstructor());
            }
            AbstractDBObject o = (AbstractDBObject) c.newInstance();
            if (o.listeners == null) {
                o.listeners = new CopyOnWriteArrayList<>();
                o.properties = new LinkedHashMap<>();
                o.children = new LinkedHashMap<>();
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    /** A named list of owned children. */
    public class ChildSupport {
        private final String name;
        private final List<Object> list = new ArrayList<>();

        protected ChildSupport(String name) {
            this.name = name;
        }

        List<Object> getChildren() {
            return new ArrayList<>(list);
        }

        public void addChild(Object child) {
            adopt(child);
            list.add(child);
            changed(Collections.singletonList(child), null);
        }

        public boolean removeChild(Object child) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == child) {
                    list.remove(i);
                    changed(null, Collections.singletonList(child));
                    return true;
                }
            }
            boolean removed = list.remove(child);
            if (removed)
                changed(null, Collections.singletonList(child));
            return removed;
        }

        public void clearChildren() {
            if (list.isEmpty())
                return;
            List<Object> old = new ArrayList<>(list);
            list.clear();
            changed(null, old);
        }

        @SuppressWarnings("unchecked")
        public <T> T[] getChildArray(Class<T> cls) {
            List<Object> out = new ArrayList<>();
            for (Object o : list)
                if (cls.isInstance(o))
                    out.add(o);
            return out.toArray((T[]) Array.newInstance(cls, out.size()));
        }

        public void setChildArray(Object[] array) {
            List<Object> old = new ArrayList<>(list);
            list.clear();
            if (array != null)
                for (Object o : array) {
                    adopt(o);
                    list.add(o);
                }
            List<Object> added = new ArrayList<>(), removed = new ArrayList<>();
            for (Object o : list)
                if (!containsSame(old, o))
                    added.add(o);
            for (Object o : old)
                if (!containsSame(list, o))
                    removed.add(o);
            if (!added.isEmpty() || !removed.isEmpty() || !old.equals(list))
                changed(added, removed);
        }

        private boolean containsSame(Collection<Object> c, Object o) {
            for (Object x : c)
                if (x == o)
                    return true;
            return false;
        }

        /** A child becomes owned by this object and, lacking an id, gets a temporary one. */
        private void adopt(Object child) {
            if (child instanceof AbstractDBObject) {
                AbstractDBObject c = (AbstractDBObject) child;
                c.setParent(AbstractDBObject.this);
                if (c.id == null && !(c instanceof SystemObject))
                    c.id = TemporaryObjectID.createID(c);
            }
        }

        private void changed(List<Object> added, List<Object> removed) {
            if (!listeners.isEmpty())
                fireChange(new DBObjectChange(new PropertyChangeEvent[] { new PropertyChangeEvent(AbstractDBObject.this, name, null, null) }, added, removed));
        }
    }
}
