/*
 * Describes the create and edit dialog for realm constraints. Three panels (general, member
 * selection and DML) are registered in the constructor, each with its own help ID. getTitles
 * reports the same three titles in the same order for both create and edit. The class also
 * supplies localized dialog titles, one verifier, the workspace header panel, a fixed size and a
 * DDL page with its own help ID.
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
import oracle.olap.db.view.AWPanel;

public class RealmConstraintPanelLibrary extends BasePanelLibrary
{    
  /**
   * Panel titles are localized once through OLAPArb and reused by both the constructor and
   * getTitles, so the two stay in step.
   */
  private static final String GENERAL = OLAPArb.get( "DATA_SECURITY_PANEL_GENERAL");
  private static final String MEMBER_SELECTION = OLAPArb.get( "DATA_SECURITY_PANEL_GENERAL_MEMBER_SELECTION");
  private static final String DML_PANEL = OLAPArb.get( "DATA_SECURITY_PANEL_GENERAL_DML");
  
  public RealmConstraintPanelLibrary()
  {
    super("REALM CONSTRAINT");
    
    // Each panel is added with a help ID and an empty argument array; the order here matches the
    // order in getTitles.
    addPanel(GENERAL, GeneralDataSecurityPanel.class, "olap_create_realm_constraint_general", new String[0]);
    addPanel(MEMBER_SELECTION, MemberSelectionPanel.class, "olap_create_realm_constraint_member_selection", new String[0]);
    addPanel(DML_PANEL, DMLDataSecurityPanel.class, "olap_create_realm_constraint_dml", new String[0]);
  }
  
  /**
   * The object, provider and create flag are ignored, so create and edit show the same panels.
   */
  @Override
  protected List getTitles(DBObject object, DBObjectProvider provider, boolean create) 
  {
    List titles = new ArrayList();
    titles.add( GENERAL);
    titles.add( MEMBER_SELECTION);
    titles.add( DML_PANEL);
    return titles;
  }
  
  @Override
  protected List<String> getSimpleTitles() 
  {
    return null;
  }
  
  /**
   * Returns the title of the create dialog.
   */
  @Override
  public String getCreateTitle() 
  {
    return OLAPArb.get("REALM_CREATE_TITLE");
  }
  
  @Override
  public String getEditTitle() 
  {
    return OLAPArb.get("REALM_EDIT_TITLE");
  }

  @Override
  public boolean canEditObject(DBObject object, DBObjectProvider provider) 
  {
    return true;
  }
  
  /**
   * Registers BaseCubeVerifier under its simple name for both create and edit.
   */
  @Override
  protected Map<String, Class> getVerifiers( boolean create) 
  {
    Map verifiers = new HashMap();
    verifiers.put("BaseCubeVerifier", BaseCubeVerifier.class);
    return verifiers;
  }
    
  /**
   * Returns a reference to the appropriate Header class (panel).
   */
  @Override
  public Class<? extends Traversable> getHeader() 
  {
    // The double cast through raw Class converts AWPanel.class to the required bounded Class type.
    return (Class<? extends Traversable>) (Class) AWPanel.class;
  }
  
  @Override
  public Dimension getSize(boolean create) 
  {
    // The dialog size is fixed at 800 by 600, whatever the create flag.
    return new Dimension( 800, 600);
  }
  
  @Override
  public Navigable getDDLNavigable() 
  {
    // Reuses the base DDL page but replaces its help ID with the cube DDL topic.
    Navigable navigable = super.getDDLNavigable();
    navigable.setHelpID("olap_create_cube_ddl");
    return navigable;
  }
  }
