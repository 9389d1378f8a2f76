package oracle.olap.app.metadata;

/**
 * Ends the work done on the OLAP objects: commit, rollback, and clearing what was cached.
 */
public interface OLAPPersistence {
    public void commit() throws Exception;

    public void rollback() throws Exception;

    public void clearCache();
}
