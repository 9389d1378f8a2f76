// Stand-in for the host IDE's maker of navigator nodes of a connection type (oracle.dbtools.raptor.navigator.impl.ObjectFactory).
package oracle.dbtools.raptor.navigator.impl;

import javax.swing.Icon;

import oracle.ide.model.Node;

/** Made by the host for each connection type; gives the icons of the nodes it made. */
public class ObjectFactory {
    /** The connection type the factory serves. */
    public static class Descriptor {
        private final Impl impl;

        public Descriptor(Impl impl) {
            this.impl = impl;
        }

        public Impl getImpl() {
            return impl;
        }
    }

    /** The icons of the connection type. */
    public interface Impl {
        Icon getIcon(Node node);
    }

    private final Descriptor descriptor;

    public ObjectFactory(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public Descriptor getConnectionTypeDescriptor() {
        return descriptor;
    }
}
