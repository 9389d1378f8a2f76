// Stand-in for the host IDE's image bundle (oracle.dbtools.raptor.images.RaptorImagesArb).
package oracle.dbtools.raptor.images;

import java.util.MissingResourceException;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/** An image key without an image gives a blank placeholder icon. */
public class RaptorImagesArb extends MessagesBase {
    private static final RaptorImagesArb INSTANCE = new RaptorImagesArb();

    private RaptorImagesArb() {
        super(RaptorImagesArb.class.getName(), RaptorImagesArb.class.getClassLoader());
    }

    public static Icon getIcon(String key) {
        try {
            return INSTANCE.getIconImpl(key);
        } catch (MissingResourceException e) {
            return RaptorImage.blank();
        }
    }
}
