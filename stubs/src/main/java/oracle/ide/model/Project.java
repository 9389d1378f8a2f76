// Stand-in for the host IDE's project node (oracle.ide.model.Project).
package oracle.ide.model;

public class Project extends Node {
}
