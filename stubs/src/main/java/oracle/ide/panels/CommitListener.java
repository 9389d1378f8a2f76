// Stand-in for the host IDE's listener of wizard or dialog commits (oracle.ide.panels.CommitListener).
package oracle.ide.panels;

public interface CommitListener {
    void checkCommit(ApplyEvent e) throws TraversalException;

    void commit(ApplyEvent e) throws TraversalException;

    void rollback(ApplyEvent e);

    void cancel(ApplyEvent e);
}
