// Stand-in for the type-mapping runtime's object holder (oracle.jpub.runtime.MutableStruct).
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/** Holds the attributes of an object value; nested values are turned into their Java classes on first read. */
public class MutableStruct {
    private final Object[] values;
    private final int[] sqlTypes;
    private final ORADataFactory[] factories;

    public MutableStruct(Object[] values, int[] sqlTypes, ORADataFactory[] factories) {
        this.values = values;
        this.sqlTypes = sqlTypes;
        this.factories = factories;
    }

    public MutableStruct(STRUCT struct, int[] sqlTypes, ORADataFactory[] factories) {
        this(struct.getAttributes().clone(), sqlTypes, factories);
    }

    public Object getAttribute(int i) throws SQLException {
        Object v = values[i];
        if (v instanceof Datum && factories != null && factories[i] != null) {
            v = factories[i].create((Datum) v, sqlTypes[i]);
            values[i] = v;
        }
        return v;
    }

    public void setAttribute(int i, Object value) {
        values[i] = value;
    }

    public Datum toDatum(Connection c, String typeName) throws SQLException {
        Object[] out = new Object[values.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = values[i] instanceof ORAData ? ((ORAData) values[i]).toDatum(c) : values[i];
        }
        return new STRUCT(typeName, out, c);
    }
}
