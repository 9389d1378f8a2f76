/*
 * Looks up an icon by name in the navigator resources, falls back to the image resources, and
 * returns null if both lookups throw.
 */
package oracle.olap.util;

import javax.swing.Icon;

import oracle.olap.OLAPImagesArb;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.navigator.OLAPNavigatorResource;

public class OLAPFetchIcon implements FetchIcon {

  public OLAPFetchIcon() {
    super();
  }

  public Icon getIcon(String res) {
    try {
      return OLAPNavigatorResource.getIcon(res);
    } catch (Exception e) {
      try {
        return OLAPImagesArb.getIcon(res);
      } catch (Exception e2) {
      }
    }
    return null;
  }
}
