// Stand-in for the host IDE's compile action image bundle (oracle.dbtools.raptor.plsql.CompileArb).
package oracle.dbtools.raptor.plsql;

import java.util.MissingResourceException;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.utils.MessagesBase;

/** An image key without an image gives a blank placeholder icon. */
public class CompileArb extends MessagesBase {
    private static final CompileArb INSTANCE = new CompileArb();

    private CompileArb() {
        super(CompileArb.class.getName(), CompileArb.class.getClassLoader());
    }

    public static Icon getIcon(String key) {
        try {
            return INSTANCE.getIconImpl(key);
        } catch (MissingResourceException e) {
            return RaptorImagesArb.getIcon(key);
        }
    }
}
