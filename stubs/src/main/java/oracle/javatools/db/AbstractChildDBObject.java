// Stand-in for the host's base of objects owned by another object (oracle.javatools.db.AbstractChildDBObject).
package oracle.javatools.db;

public abstract class AbstractChildDBObject extends AbstractDBObject {
    protected AbstractChildDBObject() {
    }

    protected AbstractChildDBObject(String name) {
        super(name);
    }
}
