/*
 * Configures the create and edit dialog for access control lists. It sets up a single General page
 * backed by AccessControlListGeneralPanel, a header panel, and an 800 by 600 size.
 * BaseCubeVerifier is the only verifier. Titles and the help id of the DDL page come from resource
 * keys.
 */
package oracle.olap.security;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.olap.OLAPArb;
import oracle.olap.db.BaseCubeVerifier;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.db.view.OLAPHeaderPanel;

public class AccessControlListPanelLibrary extends BasePanelLibrary
{
    public AccessControlListPanelLibrary()
    {
    // Ties this library to objects whose type string is AccessControlList.TYPE.
    super(AccessControlList.TYPE);
        addPanel(GENERAL, AccessControlListGeneralPanel.class,"olap_create_acl_general", new String [] {});

    }
    /**
     * Static fields are set before any constructor runs, so addPanel already sees the resolved
     * title.
     */
    private static final String GENERAL = OLAPArb.get("DATA_SECURITY_PANEL_GENERAL");

  /**
   * Returns the one General title whatever the object or mode, matching the page name given to
   * addPanel.
   */
  protected java.util.List getTitles(DBObject object, DBObjectProvider provider, boolean forCreate)
  {
    List titles = new ArrayList();
    
    titles.add(GENERAL);
    return titles;
  }
  protected List<String> getSimpleTitles() {
      return null;
  }
  
  public String getCreateTitle()
  {
    return OLAPArb.get("ACL_CREATE_TITLE");
  }
  
  public String getEditTitle()
  {
    return OLAPArb.get("ACL_EDIT_TITLE");
  }
  
  public boolean canEditObject(DBObject object, DBObjectProvider provider)
  {
    return true;
  }

  protected Map<String, Class> getVerifiers(boolean forCreate)
  {
    Map verifiers = new HashMap();

    verifiers.put("BaseCubeVerifier", BaseCubeVerifier.class);

    return verifiers;
  }

    public java.lang.Class<? extends Traversable> getHeader()
  {
    // The cast goes through the raw Class type to fit the generic return type.
    return (Class<? extends Traversable>) (Class) OLAPHeaderPanel.class;
  }

    public Dimension getSize(boolean forCreate)
  {
    return new Dimension(800, 600);
  }

    /**
     * Reuses the base DDL page and only sets its help id.
     */
    public Navigable getDDLNavigable() {
        Navigable ddlnavi = super.getDDLNavigable();
        ddlnavi.setHelpID("olap_create_cube_ddl");
        return ddlnavi;
    }
}
