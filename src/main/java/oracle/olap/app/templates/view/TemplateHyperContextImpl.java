/*
 * Supplies template views with a database connection, resources, an icon fetcher, a resize mode
 * and a settable parameter finder, and opens the QDR selector dialog. The three-argument
 * constructor delegates with ResizeMode.LEGACY.
 */
package oracle.olap.app.templates.view;

import java.awt.Dimension;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.olap.OLAPArb;
import oracle.olap.app.Resources;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateHyperParamFinder;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.syntaxbuilder.qdr.QDRPanel;

public class TemplateHyperContextImpl implements TemplateHyperContext {
    /**
     * Unset by both constructors; null until setTemplateHyperParamFinder is called.
     */
    private TemplateHyperParamFinder finder;
    private Connection conn;
    private FetchIcon fetchIcon;
    private Resources resources;
    private ResizeMode resizeMode;

    public TemplateHyperContextImpl(Connection conn, Resources resources, FetchIcon fetchIcon, TemplateHyperContext.ResizeMode resizeMode) {
        this.conn = conn;
        this.fetchIcon = fetchIcon;
        this.resources = resources;
        this.resizeMode = resizeMode;
    }

    public TemplateHyperContextImpl(Connection conn, Resources resources, FetchIcon fetchIcon) {
        this(conn, resources, fetchIcon, ResizeMode.LEGACY);
    }

    @Override
    public Connection getConnection() {
        return conn;
    }

    @Override
    public FetchIcon getFetchIcon() {
        return fetchIcon;
    }

    @Override
    public TemplateHyperParamFinder getTemplateHyperParamFinder() {
        return finder;
    }

    @Override
    public void setTemplateHyperParamFinder(TemplateHyperParamFinder finder) {
        this.finder = finder;
    }

    @Override
    public oracle.olap.app.Resources getResources() {
        return resources;
    }

    /**
     * Returns the edited copy of the qdr list if the dialog is confirmed, null otherwise
     */
    @Override
    public List<QDRData> showQDRSelector(List<QDRData> qdrData, String parentHitId, String hitId) {
        // Each entry is cloned, so edits in the panel reach only the copy and a cancelled dialog
        // leaves the caller's list as it was.
        Vector<QDRData> newQdrdata = new Vector<QDRData>();
        for (QDRData qdr : qdrData) {
            newQdrdata.add((QDRData)qdr.clone());
        }
        QDRPanel qdrPanel = new QDRPanel(conn, newQdrdata, parentHitId, hitId);
        // Size and preferred size are both set, 300 by 350, before the panel is shown as a dialog.
        qdrPanel.setSize(300, 350);
        qdrPanel.setPreferredSize(new Dimension(300, 350));
        boolean accepted = UIUtils.showPanelAsDialog(qdrPanel, OLAPArb.getString("QDR_SELECTOR_TITLE"), null, 7);
        return accepted ? newQdrdata : null;
    }

    @Override
    public boolean isTimeTemplate() {
        return false;
    }


    @Override
    public ResizeMode getResizeMode() {
        return this.resizeMode;
    }

}
