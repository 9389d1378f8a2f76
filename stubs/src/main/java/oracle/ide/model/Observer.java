// Stand-in for the host IDE's observer of model updates (oracle.ide.model.Observer).
package oracle.ide.model;

public interface Observer {
    void update(Object observed, UpdateMessage msg);
}
