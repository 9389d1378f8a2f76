/*
 * Loads an icon eagerly by image name. It looks first in the navigator resources and, only if that
 * lookup throws MissingResourceException, in the OLAP images bundle, wrapping any image found in
 * an ImageIcon.
 */
package oracle.olap.syntaxbuilder.olapihelpers;

import java.awt.Image;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.olap.OLAPImagesArb;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.navigator.OLAPNavigatorResource;

public class NonLazyFetchIcon implements FetchIcon
{

  /* (non-Javadoc)
   * @see oracle.olap.app.util.FetchIcon#getIcon(java.lang.String)
   */
  public Icon getIcon(String imageName)
  {
    if (imageName == null) return null;
    Image image = null;
    try {
      image = OLAPNavigatorResource.getImage(imageName);
    }
    catch (MissingResourceException mre) {
      try {
        if (image == null){
          image = OLAPImagesArb.getImage(imageName);
        }
      }
      catch (MissingResourceException mre2) {

      }
    }

    // A name missing from both sources yields null instead of an exception, because the second
    // MissingResourceException is swallowed.
    if (image != null) {
        return new ImageIcon(image);
    }
    return null;
  }

}
