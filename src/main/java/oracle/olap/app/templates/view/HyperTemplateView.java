/*
 * Shows one named template from one group of a HyperTemplateManager. The constructor builds a
 * TemplateContext from the metadata and a TemplateGroupHyperView for the matching group, on a
 * TemplateHyperContextImpl over the database's connection in its default resize mode.
 * getExpression and getPanel then work through that group view, matching the template by name.
 */
package oracle.olap.app.templates.view;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JPanel;

import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.templates.templatelist.BaseTemplate;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templateview.TemplateGroupHyperView;
import oracle.olap.app.templates.templateview.TemplateHyperView;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.util.OLAPFetchIcon;

public class HyperTemplateView {
    private TemplateGroupHyperView groupView;
    private TemplateContext context;
    private HyperTemplateManager templateManager;


    private String templateName;
    private Component parent;

    public HyperTemplateView(Component parent, Database database,
                             HyperTemplateManager manager,
                            TemplateMetadata md,
                             String groupName,
                             String templName, Resources resources) throws Exception{
        templateManager = manager;
        templateName = templName;
        this.parent = parent;
        context = new TemplateContext(database, md);
        // Every group with a matching name builds a view and replaces groupView, so when names
        // repeat the last match is kept.
        for(TemplateGroup group : manager.getTemplateList().getTemplateGroups()) {
            if ( group.getName().equals(groupName) ) {
               groupView = new TemplateGroupHyperView(null, context,
                                new TemplateHyperContextImpl(database.getConnection(), resources, new OLAPFetchIcon()), group
                );
            }
        }  
        // After this check groupView is non-null for the getters below.
        if (groupView == null) {
            throw new Exception(groupName + " not found");
        }
    }

    /**
     * Returns the expression of the first view whose name equals the template name, or an empty
     * string when none matches.
     */
    public String getExpression() throws SQLException, IOException {
        for (TemplateHyperView view : groupView.getTemplateViews()) {
            String name = view.getName();
            if( name.equals(templateName)) {
                return view.getExpression();
            }
        }
        return "";
    }

    /**
     * Every path returns the group view's panel at index 0, whatever the template's UI value or
     * whether the template is found.
     */
    public JPanel getPanel(Resources resources) throws SQLException, IOException {
        for(TemplateGroup group : templateManager.getTemplateList().getTemplateGroups()) {
            for(BaseTemplate templ : group.getTemplates()) {
                if ( templ.getName().equals(templateName)) {
                    if ( templ.getUi() != null && templ.getUi().trim().length() > 0 ) {
                        return groupView.getPanel(0);
                    } else {
                         return groupView.getPanel(0);
                    }
                }
            }
        }
        return groupView.getPanel(0);
    }
}
