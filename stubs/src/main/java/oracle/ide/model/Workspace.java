// Stand-in for the host IDE's workspace node (oracle.ide.model.Workspace).
package oracle.ide.model;

public class Workspace extends Node {
}
