/*
 * Gives hyper view components what they need from their host: database and resource access, a
 * param finder they can share and replace, a way to ask the user to pick QDR data, and the layout
 * resize mode and time template flags.
 */
package oracle.olap.app.templates.templateview;

import java.sql.Connection;
import java.util.List;

import oracle.olap.app.Resources;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.util.FetchIcon;

/**
 * An interface to provide contextual information to hyper view components.
 */
public interface TemplateHyperContext {
    public enum ResizeMode {
        TEMPLATE,
        PARAMETER,
        LEGACY
    }

    public Connection getConnection();

    public FetchIcon getFetchIcon();

    public Resources getResources();

    public TemplateHyperParamFinder getTemplateHyperParamFinder();

    public void setTemplateHyperParamFinder(TemplateHyperParamFinder finder);

    public List<QDRData> showQDRSelector(List<QDRData> qdrDatas, String title, String createNewTitle);

    public ResizeMode getResizeMode();
    
    public boolean isTimeTemplate();
}
