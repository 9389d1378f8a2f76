/*
 * Schema object verifier, registered under the KEY string, that reports any object as removable.
 */
package oracle.olap.db;

import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;

public class BaseCubeVerifier extends AbstractSchemaObjectVerifier
{
    public static final String KEY = "BaseCubeVerifier";

    public BaseCubeVerifier()
    {
    }

    public boolean canRemove(Object object)
    {
        return true;
    }

}
