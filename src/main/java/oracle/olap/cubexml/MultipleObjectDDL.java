/*
 * Holds an original and an updated system object together with their DDL statement strings, stored
 * as passed; the only constructor is private, so instances can be created only inside this class.
 */
package oracle.olap.cubexml;

import java.util.Collection;

import oracle.javatools.db.SystemObject;

@Deprecated
public class MultipleObjectDDL {
    SystemObject originalObject;
    SystemObject updatedObject;
    Collection<String> statements;

    private MultipleObjectDDL(SystemObject original, SystemObject updated, Collection<String> statements) {
        this.originalObject = original;
        this.updatedObject = updated;
        this.statements = statements;
    }

    public SystemObject getOriginalObject() {
        return this.originalObject;
    }

    public SystemObject getUpdatedObject() {
        return this.updatedObject;
    }

    public Collection<String> getStatements() {
        return this.statements;
    }
}
