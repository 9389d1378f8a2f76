package oracle.javatools.db;

/**
 * Helpers for panels and dialogs that work with database objects through
 * their provider.
 */
public class OlapDBUtil {

    /**
     * Resets the provider's definition of the object so that it is fetched
     * again from the database.
     */
    public static void forceObjectReset(final SystemObject object,
                                        final DBObjectProvider provider)
        throws DBException {

        final SystemObject forceResetObject =
            (SystemObject) DBUtil.getProviderDefinition(object, provider);
        // Only an AbstractDatabase provider is reset. For any other provider the definition is
        // still looked up, but nothing is reset.
        if (provider instanceof AbstractDatabase) {
            ((AbstractDatabase)provider).resetObject(forceResetObject,
                                                     null, null);
        }
    }

}
