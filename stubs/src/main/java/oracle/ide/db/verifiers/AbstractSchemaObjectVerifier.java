// Stand-in for the host IDE's check of edits to a schema object's children (oracle.ide.db.verifiers.AbstractSchemaObjectVerifier).
package oracle.ide.db.verifiers;

public abstract class AbstractSchemaObjectVerifier {
    public boolean canRemove(Object child) {
        return true;
    }
}
