/*
 * Loads a template list from an XML resource and builds one group view for each template group, in
 * list order. The list view registers itself as a listener on every group view and passes each
 * event on to its own listeners. Loading must leave templateList set, because the constructor and
 * the file-name step use it right after binding. After the group views are built, each group panel
 * is laid out in its own scroll pane, stacked vertically in one panel.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.UISettings;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.view.TemplateContext;

public class TemplateListHyperView implements PropertyChangeListener {

    private TemplateList templateList;
    /**
     * Holds the group views in the same order as the list's groups. Expression requests and layout
     * both follow this order.
     */
    private List<TemplateGroupHyperView> templateGroupHyperViews = new ArrayList<TemplateGroupHyperView>();

    /**
     * Receives every property change event that a group view reports.
     */
    private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private JPanel panel = new JPanel();

    /**
     * The steps run in this order: bind the XML, create the group views, then lay them out. Each
     * group gets a null parent and its own empty substitution map.
     */
    public TemplateListHyperView(TemplateContext context, TemplateHyperContext tcx, Class thisClass, String filename) throws SQLException, IOException {
        loadTemplatesFromXML(thisClass, filename);
        Iterator tI = templateList.getTemplateGroups().iterator();
        while(tI.hasNext()) {
            TemplateGroup tg = (TemplateGroup)tI.next();
            HashMap<String, String> templateGroupHyperMap = new HashMap<String, String>();
            TemplateGroupHyperView tv = new TemplateGroupHyperView(null, context, tcx, tg, templateGroupHyperMap);
            tv.addPropertyChangeListener(this);
            templateGroupHyperViews.add(tv);
        }
        layoutComponents();
    }

    public void addTemplateList(TemplateList templateList) {
        // Only replaces the reference. Group views that already exist are not rebuilt.
        this.templateList = templateList;
    }

    public List<TemplateGroupHyperView> getTemplateGroupHyperViews() {
        return templateGroupHyperViews;
    }


    public String getExpression() throws SQLException, IOException{
        // Only the first group view supplies the expression. With no groups, the result is null.
        Iterator<TemplateGroupHyperView> it = templateGroupHyperViews.iterator();
        if(it.hasNext()) {
            return it.next().getExpression();
        } else {
            return null;
        }
    }
    
    public String getExpression(String e) throws SQLException, IOException{
        Iterator<TemplateGroupHyperView> it = templateGroupHyperViews.iterator();
        if(it.hasNext()) {
            return it.next().getExpression(e);
        } else {
            return null;
        }
    }


    public void propertyChange(PropertyChangeEvent e) {
        // Passes the same event object to each listener in the order they were added.
        Iterator<PropertyChangeListener> lI = listeners.iterator();
        while(lI.hasNext()) {
            PropertyChangeListener l = lI.next();
            l.propertyChange(e);
        }
    }

    /**
     * Load and bind failures are logged and rethrown as an IllegalStateException; otherwise the
     * method returns true.
     */
    private boolean loadTemplatesFromXML(Class templateClass, String filename) {
        // The result is never false. The method either returns true or throws.
        boolean ret;
        try{
            String s = "";
            String langPath = filename;
            s = JavaXMLBind.LoadDocument(templateClass, langPath);
            String pName =
                TemplateList.class.getPackage().getName();
            // The package of TemplateList is used as the binding package, and this view is the
            // bind target.
            bindToJavaStr(s, pName, this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger(getClass().getName()).
                log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            throw new IllegalStateException("Could not load templates from " + filename, e);
        }
        // The file name is recorded after binding. Template views read it from their list as the
        // resource file for label lookup.
        templateList.setFileName(filename);
        ret = true;
        return ret;
    }

    private void bindToJavaStr(String s, String s1,
                               Object obj) throws Exception {
        JavaXMLBind.BindToJavaStr(s, s1, obj);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Each group whose panel is not null gets its own row, starting at row 1, holding a 300 by 150
     * scroll pane that stretches in both directions.
     */
    private void layoutComponents() throws SQLException, IOException {
        this.panel.setLayout(new GridBagLayout());
        GridBagConstraints cc;
        cc = new GridBagConstraints();
        // gridy starts at 0 and is incremented before each add, so the first scroll pane sits in
        // row 1.
        cc.gridx = GridBagConstraints.RELATIVE;
        cc.gridy = 0;
        cc.weightx = 1.0;
        cc.weighty = 1.0;
        cc.gridwidth = 2;
        cc.gridheight = 1;
        cc.anchor = GridBagConstraints.WEST;
        cc.fill = GridBagConstraints.BOTH;
        cc.insets = UISettings.getLabelInsets();
        Iterator<TemplateGroupHyperView> tvI = templateGroupHyperViews.iterator();
        int i = 0;

        while (tvI.hasNext()) {
            TemplateGroupHyperView tgv = tvI.next();
            JPanel tvPanel = tgv.getPanel(i);

            // Wrap the group panel with a filler panel below it so it stays at the top
            final JPanel pnl = new JPanel(new GridBagLayout());
            // The group panel has zero vertical weight, so the filler below, with weight 1.0,
            // takes the extra height and keeps the group at the top of its scroll pane.
            pnl.add(tvPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
            pnl.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
            // A group with no panel adds no row.
            if (tvPanel != null) {
                tvPanel.getSize();
                cc.gridy++;
                cc.gridwidth = 2;
                cc.gridheight = 1;
                cc.weightx = 1.0;
                cc.weighty = 1.0;
                cc.anchor = GridBagConstraints.NORTH;
                cc.fill = GridBagConstraints.BOTH;
                cc.insets = new Insets(0, 10, 0, 0);
                JScrollPane scrollPane = new JScrollPane(pnl);
                scrollPane.setMinimumSize(new Dimension(300, 150));
                scrollPane.setPreferredSize(new Dimension(300, 150));
                panel.add(scrollPane, cc);
            }
        }
        cc.gridy++;
        cc.fill = GridBagConstraints.BOTH;
        cc.weightx = 1.0;
        cc.weighty = 1.0;

    }


}
