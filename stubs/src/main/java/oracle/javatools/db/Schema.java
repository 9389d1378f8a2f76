// Stand-in for the host's database schema object (oracle.javatools.db.Schema).
package oracle.javatools.db;

import java.util.Objects;

public class Schema extends AbstractDBObject implements SystemObject {
    public Schema() {
    }

    public Schema(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "SCHEMA";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Schema && Objects.equals(getName(), ((Schema) o).getName());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getName());
    }
}
