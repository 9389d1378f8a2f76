/*
 * Wraps a TemplateListHyperView, built from the cube's metadata, that lets the user state
 * dimension conditions; getQuery returns that view's current expression as query text. The panel
 * listens to the view and passes only its VALUE_CHANGED, TEMPLATE_ADDED and TEMPLATE_REMOVED
 * events on to the listeners registered with it. The template context uses a separate DatabaseImpl
 * that is given the cube database's existing connection.
 */
package oracle.olap.cubeviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateListHyperView;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.data.CubeMetadataContext;

public class CubeDimensionConditionPanel extends JPanel
                                         implements PropertyChangeListener
{
  private Database database;
  private TemplateListHyperView templateListHyperView;
  private CubeMetadataContext cubeMetadataContext;
  private Resources resources;
  private FetchIcon fetchIcon;
  /**
   * Receives the forwarded template events. It is created in the constructor body, so it is still
   * null while the JPanel superclass constructor runs.
   */
  private List<PropertyChangeListener> listeners;

  public CubeDimensionConditionPanel(CubeMetadataContext context, Resources resources, FetchIcon fetchIcon) 
    throws SQLException, IOException
  {
    this.cubeMetadataContext = context;
    this.resources = resources;
    this.fetchIcon = fetchIcon;
    listeners = new ArrayList<PropertyChangeListener>();
    // A new Database object for the template context, set to the same JDBC connection the cube's
    // database already holds.
    database = new DatabaseImpl();
    database.setConnection(context.getDatabase().getConnection());
    // Builds the template view and lays out the panel. After this, getQuery can be called.
    setupTemplates(database);
  }
  
  /**
   * Listeners added after construction go only into this panel's own list, so they receive just
   * the forwarded template events, not Swing's component property changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // Calls made during superclass construction find the list still null, so they fall back to
    // Swing's standard listener support instead of throwing.
    if (listeners == null) {
      super.addPropertyChangeListener(listener);
      return;
    }
    listeners.add(listener);
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // Other property names from the view are ignored. Each listener receives the view's original
    // event object.
    if (event.getPropertyName().equals("VALUE_CHANGED") ||
        event.getPropertyName().equals("TEMPLATE_ADDED") ||
        event.getPropertyName().equals("TEMPLATE_REMOVED")) {
      for (PropertyChangeListener listener : listeners) {
        listener.propertyChange(event);
      }
    }
  }
  
  public String getQuery() throws SQLException, IOException
  {
    // The expression reflects the conditions currently entered in the template view.
    return templateListHyperView.getExpression();
  }
  
  private void setupTemplates(Database database) throws SQLException, IOException
  {
    TemplateHyperContextImpl templateHyperContext;
    TemplateContext templateContext;
    templateHyperContext = new TemplateHyperContextImpl(cubeMetadataContext.getDatabase().getConnection(), resources,
                                                        fetchIcon,TemplateHyperContext.ResizeMode.LEGACY);
    // The cube's schema is flagged as loaded before TemplateMetadata is built from the cube.
    cubeMetadataContext.getCube().getSchema().setLoaded(true);
    templateContext = new TemplateContext(database, new TemplateMetadata(cubeMetadataContext.getCube()));
    templateListHyperView = new TemplateListHyperView(templateContext, templateHyperContext,
                                                      CubeDimensionConditionPanel.class, "dimcondition.xml");
    // Registering here is what lets template edits reach this panel's listeners through
    // propertyChange.
    templateListHyperView.addPropertyChangeListener(this);
    layoutComponents();
  }

  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    // The bold HTML label sits in row 0 and takes no extra height. The template view in row 1
    // fills both directions.
    add(new JLabel(String.format("<html><b>%s</b></html>", OLAPArb.get("CUBE_QUERY_DIMENSION_CONDITION_LABEL"))), 
        new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                               new Insets(2, 2, 2 ,2), 0, 0));
    add(templateListHyperView.getPanel(), 
        new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.EAST, GridBagConstraints.BOTH,
                               new Insets(2, 2, 2 ,2), 0, 0));
  }
}
