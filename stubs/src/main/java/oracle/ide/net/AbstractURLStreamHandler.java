// Stand-in for the host IDE's base URL stream handler (oracle.ide.net.AbstractURLStreamHandler).
package oracle.ide.net;

import java.net.URLStreamHandler;

public abstract class AbstractURLStreamHandler extends URLStreamHandler {
}
