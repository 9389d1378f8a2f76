// Stand-in for the driver's collection type description (oracle.sql.ArrayDescriptor).
package oracle.sql;

public class ArrayDescriptor {
    private final String name;

    public ArrayDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
