// Stand-in for the host IDE's listener of manifest hook elements (oracle.ide.extension.HashStructureHookListener).
package oracle.ide.extension;

public interface HashStructureHookListener {
    void elementVisited(HashStructureHookEvent event);

    void listenerAttached(HashStructureHookEvent event);
}
