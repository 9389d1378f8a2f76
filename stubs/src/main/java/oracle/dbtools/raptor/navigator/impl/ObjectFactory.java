// Stand-in for the host IDE's maker of navigator nodes of a connection type (oracle.dbtools.raptor.navigator.impl.ObjectFactory).
package oracle.dbtools.raptor.navigator.impl;

import javax.swing.Icon;

import oracle.ide.model.Node;

/** Made by the host for each connection type; gives the icons of the nodes it made. */
public class ObjectFactory {
    /** The connection type the factory serves. */
    public static class Descriptor {
        public Impl getImpl() {
            return null;
        }
    }

    /** The icons of the connection type. */
    public interface Impl {
        Icon getIcon(Node node);
    }

    public Descriptor getConnectionTypeDescriptor() {
        return null;
    }
}
