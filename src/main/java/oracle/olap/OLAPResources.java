package oracle.olap;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.olap.app.Resources;
import oracle.olap.navigator.OLAPNavigatorResource;

public class OLAPResources implements Resources {

  private Map<String, XLIFFHelper> xliffResources = new HashMap<String, XLIFFHelper>();
  
  public OLAPResources() {
      // An empty path contains no "/", so no XLIFF resource is registered.
      this("");
  }
  
  public OLAPResources(String jarPath) {
      super();
      // Register the XLIFF resource under the last segment of the path.
      if (jarPath != null && jarPath.lastIndexOf("/") > -1) {
          addXLIFFTranslationResource(jarPath.substring(jarPath.lastIndexOf("/") + 1), jarPath);
      }
  }

  @Override
  public String getString(String key) {
    // lookup the key in OLAP resources first
    String value = OLAPArb.get(key);
    // A key missing from the OLAP resources comes back wrapped in one
    // character on each side; fall back to the navigator resources then.
    if (value.length() >= 2 && value.substring(1, value.length() - 1).equals(key)) {
      value = OLAPNavigatorResource.get(key);
    }
    return value;
  }

  @Override
  public String getString(String key, String arg1) {
      return OLAPArb.format(key, arg1);
  }

  @Override
  public String getString(String key, String arg1, String arg2) {
      return OLAPArb.format(key, arg1, arg2);
  }

  @Override
  public String getString(String key, String[] args) {
      return OLAPArb.format(key, (Object[])args);
  }

  // xlfResource maybe path
    @Override
    public String getXLIFFResource(String xlfResource, String value) {
        // A null, empty or unregistered resource name returns the value untranslated.
        if (xlfResource != null && !xlfResource.isEmpty()) {
            XLIFFHelper xliffHelper = xliffResources.get(xlfResource);
                if (xliffHelper != null) {
                    String xlfName = xliffHelper.getTranslation(value);
                    return xlfName;
                }
        }
        return value;
    }
    
    @Override
    public void addXLIFFTranslationResource(String key, String path) {
        // The first registration for a key wins, and later paths for the same key are ignored.
        if (!xliffResources.containsKey(key)) {
            XLIFFHelper helper = new XLIFFHelper(OLAPArb.class.getClassLoader(), path);
            xliffResources.put(key, helper);
        }
    }
}
