// Stand-in for the host IDE's helper of its own file-backed protocols (oracle.ide.net.IdeURLFileSystemHelper).
package oracle.ide.net;

public class IdeURLFileSystemHelper extends URLFileSystemHelper {
}
