// Stand-in for the host IDE's texts (oracle.ide.resource.IdeArb).
package oracle.ide.resource;

import oracle.dbtools.raptor.utils.MessagesBase;

/** Texts by number, read from IdeArb.properties. */
public class IdeArb extends MessagesBase {
    private static final IdeArb INSTANCE = new IdeArb();

    private IdeArb() {
        super(IdeArb.class.getName(), IdeArb.class.getClassLoader());
    }

    public static String getString(int id) {
        return INSTANCE.getStringImpl(String.valueOf(id));
    }
}
