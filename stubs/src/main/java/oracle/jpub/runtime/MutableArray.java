// Stand-in for the type-mapping runtime's collection holder (oracle.jpub.runtime.MutableArray).
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/** Holds the elements of a collection value; indexes are 1-based as in SQL. */
public class MutableArray {
    private final int baseType;
    private final ORADataFactory factory;
    private Object[] elements;
    private ArrayDescriptor descriptor;

    public MutableArray(int baseType, Object[] elements, ORADataFactory factory) {
        this.baseType = baseType;
        this.factory = factory;
        this.elements = elements == null ? null : elements.clone();
    }

    public MutableArray(int baseType, ARRAY array, ORADataFactory factory) {
        this(baseType, array.getOracleArray(), factory);
        this.descriptor = array.getDescriptor();
    }

    private Object element(int i) throws SQLException {
        Object v = elements[i];
        if (v instanceof Datum && factory != null) {
            v = factory.create((Datum) v, baseType);
            elements[i] = v;
        }
        return v;
    }

    public int length() {
        return elements == null ? 0 : elements.length;
    }

    public int sliceLength(long index, int count) {
        return (int) Math.max(0, Math.min(count, length() - index + 1));
    }

    public int getBaseType() {
        return baseType;
    }

    public String getBaseTypeName() {
        return descriptor == null ? null : descriptor.getName();
    }

    public ArrayDescriptor getDescriptor() {
        return descriptor;
    }

    public Object[] getObjectArray(Object[] target) throws SQLException {
        return getObjectArray(1, target);
    }

    public Object[] getObjectArray(long index, Object[] target) throws SQLException {
        for (int i = 0; i < target.length; i++) target[i] = element((int) index - 1 + i);
        return target;
    }

    public void setObjectArray(Object[] values) {
        elements = values == null ? null : values.clone();
    }

    public void setObjectArray(Object[] values, long index) {
        int need = (int) index - 1 + values.length;
        if (elements == null || elements.length < need) {
            Object[] grown = new Object[need];
            if (elements != null) System.arraycopy(elements, 0, grown, 0, elements.length);
            elements = grown;
        }
        System.arraycopy(values, 0, elements, (int) index - 1, values.length);
    }

    public Object getObjectElement(long index) throws SQLException {
        return element((int) index - 1);
    }

    public void setObjectElement(Object value, long index) {
        setObjectArray(new Object[] { value }, index);
    }

    public Datum toDatum(Connection c, String typeName) throws SQLException {
        Object[] out = new Object[length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = elements[i] instanceof ORAData ? ((ORAData) elements[i]).toDatum(c) : elements[i];
        }
        if (descriptor == null || !typeName.equals(descriptor.getName())) descriptor = new ArrayDescriptor(typeName);
        return new ARRAY(descriptor, c, out);
    }
}
