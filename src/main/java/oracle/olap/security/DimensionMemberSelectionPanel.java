/*
 * Shows a template-driven editor for a condition on one dimension's members, built from
 * dimsecuritycondition.xml with the dimension's metadata and connection. The full constructor
 * builds the editor at once. The no-argument constructor needs the three setters and then
 * setupTemplates() before getExpression or setMembers can be used. Value changes and template
 * additions or removals in the view reach this panel as property events, and it passes them on to
 * its own listener list. getExpression reads the finished condition back. setMembers seeds the
 * members parameter from a stored condition.
 */
package oracle.olap.security;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templateview.TemplateGroupHyperView;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateHyperParam;
import oracle.olap.app.templates.templateview.TemplateHyperView;
import oracle.olap.app.templates.templateview.TemplateListHyperView;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.data.DimensionMetadataContext;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class DimensionMemberSelectionPanel extends JPanel implements PropertyChangeListener
{
    
    private Database database;
    private TemplateListHyperView templateListHyperView;
    private DimensionMetadataContext dimMetadataContext;
    private Resources resources;
    private FetchIcon fetchIcon;
    /**
     * Holds listeners registered after construction; propertyChange passes the forwarded template
     * events to them.
     */
    private List<PropertyChangeListener> listeners;

    /**
     * Builds no editor. The template view stays null until setupTemplates() runs with a metadata
     * context set.
     */
    public DimensionMemberSelectionPanel()
    {
        listeners = new ArrayList<PropertyChangeListener>();
    }
    
    public DimensionMemberSelectionPanel(DimensionMetadataContext dimMetadataContext , Resources resources, FetchIcon fetchIcon)
    throws SQLException, IOException
    {
        this.dimMetadataContext = dimMetadataContext;
        this.resources = resources;
        this.fetchIcon = fetchIcon;
        listeners = new ArrayList<PropertyChangeListener>();
        
        database = new DatabaseImpl();
        database.setConnection(dimMetadataContext.getDatabase().getConnection());
        
        setupTemplates(database);

    }

    public void setDimensionMetadataContext(DimensionMetadataContext dimMetadataContext)
    {
        this.dimMetadataContext = dimMetadataContext;
    }
    
    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setFetchIcon(FetchIcon fetchIcon) {
        this.fetchIcon = fetchIcon;
    }
 
    /**
     * Does nothing while no metadata context is set. Each call builds a new database wrapper and a
     * new template view, replacing the previous view.
     */
    public void setupTemplates() throws SQLException, IOException {
        if (dimMetadataContext != null) {
            database = new DatabaseImpl();
            database.setConnection(dimMetadataContext.getDatabase().getConnection());
            
            setupTemplates(database);            
        }
    } 
    
    /**
     * Listeners added after construction go into this panel's own list, not the component's
     * bound-property support. They therefore receive only the forwarded template events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // The list is assigned in both constructor bodies, so it is null only for calls made while
        // the superclass is still being constructed. Those calls go to the standard Swing support.
        if (listeners == null)
        {
            super.addPropertyChangeListener(listener);
            return;
        }
        listeners.add(listener);
    }
    
    public void propertyChange(PropertyChangeEvent event)
    {
        // Only these three property names are passed on. The event is forwarded unchanged, so its
        // source is still the template view.
        if (event.getPropertyName().equals("VALUE_CHANGED") || event.getPropertyName().equals("TEMPLATE_ADDED") || event.getPropertyName().equals("TEMPLATE_REMOVED"))
        {
            for (PropertyChangeListener listener : listeners)
            {
                listener.propertyChange(event);
            }
        }
    }
    
    public String getExpression() throws SQLException, IOException
    {
        return templateListHyperView.getExpression();
    }
    
    /**
     * Puts the members of a stored condition, e.g. PRODUCT.DIM_KEY IN ('HW','SW'), into the
     * members link, so that the link and its picker start from them.
     */
    public void setMembers(String condition) throws SQLException, IOException
    {
        List<ParseNode> members = new ArrayList<ParseNode>();
        // Matches one single-quoted literal, where a doubled quote counts as part of the text. For
        // PRODUCT.DIM_KEY IN ('HW','SW') the search starts at the '(' and finds 'HW' and 'SW',
        // with their quotes kept. Without a parenthesis the whole string is searched. A condition
        // with no literals yields an empty list.
        Matcher literal = Pattern.compile("'(?:[^']|'')*'").matcher(condition);
        if (condition.indexOf('(') >= 0)
            literal.region(condition.indexOf('('), condition.length());
        while (literal.find())
            members.add(new ParseNode(literal.group(), Type.STRING.toString()));
        // Every view in every group that has a dimension_members parameter receives the same list
        // instance.
        for (TemplateGroupHyperView group : templateListHyperView.getTemplateGroupHyperViews())
            for (TemplateHyperView view : group.getTemplateViews())
            {
                TemplateHyperParam param = view.getHyperParamForType("dimension_members");
                if (param != null)
                    param.setValue(members);
            }
    }

    private void setupTemplates(Database database) throws SQLException, IOException
    {
        // The hyper context takes its connection straight from the metadata context rather than
        // through the Database wrapper passed in.
        TemplateHyperContextImpl templateHyperContext = 
            new TemplateHyperContextImpl(dimMetadataContext.getDatabase().getConnection(), 
                                         resources, 
                                         fetchIcon,
                                         TemplateHyperContext.ResizeMode.LEGACY);
        dimMetadataContext.getDimension().getSchema().setLoaded(true);
        TemplateContext context =
            new TemplateContext(database,
                                new TemplateMetadata(dimMetadataContext.getDimension()));
        templateListHyperView =
                new TemplateListHyperView(context,
                                          templateHyperContext,
                                          DimensionMemberSelectionPanel.class,
                                          "/oracle/olap/security/dimsecuritycondition.xml");
        // Registering this panel is what lets propertyChange see the view's events and forward
        // them.
        templateListHyperView.addPropertyChangeListener(this);
        layoutComponents();
    }
    
    private void layoutComponents()
    {
        // A default GridLayout has a single cell, so the template view's panel fills this panel.
        setLayout(new GridLayout());
        add(templateListHyperView.getPanel());
    }

    
}
