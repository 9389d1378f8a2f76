// Stand-in for the host IDE's database element of the navigator (oracle.dbtools.raptor.navigator.impl.DatabaseElement).
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.ide.model.Element;

/** A navigator element addressed by a navigator URL. */
public interface DatabaseElement extends Element {
    URL getURL();

    String getConnectionName();

    String getSchemaName();

    String getObjectName();

    String getObjectType();

    Object getProperty(String name);

    void setProperty(String name, Object value);
}
