/*
 * Shows a modal hierarchy viewer for the dimension described by the current metadata context. show
 * builds one HierarchyET per hierarchy, or a single one with a null hierarchy for a flat
 * dimension. It then passes them, with the default hierarchy name and the languages, to
 * HierarchyViewerDialog. init may replace the context given to the constructor; show reads
 * whichever context is current when it runs.
 */
package oracle.olap.hierarchyviewer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.data.DimensionDataViewer;
import oracle.olap.data.DimensionMetadataContext;

/**
 * Create a dialog to view dimension data.
 *
 * 
 */

public class DimensionDataViewerDialog implements DimensionDataViewer
{
    private DimensionMetadataContext dimMetadataContext = null;
    private Connection conn = null;
    private JFrame parent = null;
    private List<String> languages = null;

    public DimensionDataViewerDialog(JFrame parent, Connection conn, DimensionMetadataContext dimMetadataContext,
            List<String> languages)
    {
        this.parent = parent;
        this.conn = conn;
        this.dimMetadataContext = dimMetadataContext;
        this.languages = languages;
    }

    @Override
    public void init(DimensionMetadataContext dimMetadataContext)
    {
        this.dimMetadataContext = dimMetadataContext;
    }

    public void cleanup()
    {

    }

    @Override
    public void show()
    {
        Database db = new DatabaseImpl();

        try
        {
            db.setConnection(conn);
            List<String> hierarchyListData = dimMetadataContext.getHierarchies();
            List<HierarchyET> rows = new ArrayList<HierarchyET>();

            String owner = dimMetadataContext.getOwner();
            String dimension = dimMetadataContext.getName();
            String defaultHierarchy = dimMetadataContext.getDefaultHierarchy();

            oracle.olap.app.olapmetadata.Dimension dimensionObj = dimMetadataContext.getDimension();

            // A hierarchical dimension yields one row per hierarchy. A flat one yields a single
            // row with a null hierarchy, which HierarchyET loads through DimensionLoader instead
            // of HierarchyLoader.
            if (!dimensionObj.isFlat())
            {
                List<DimensionHierarchy> dimensionHierarchies = dimensionObj.getHierarchies();

                for (DimensionHierarchy dimensionHierarchy : dimensionHierarchies)
                {
                    rows.add(new HierarchyET(conn, dimensionObj, dimensionHierarchy));
                }
            }
            else
                rows.add(new HierarchyET(conn, dimensionObj, null));

            // The owner is upper-cased only for the title. Any exception raised here or while
            // building rows goes to the handler below.
            String title = OLAPArb.format("DIMENSION_DATA_VIEWER_TITLE", owner.toUpperCase(), dimension);
            HierarchyViewerDialog d = new HierarchyViewerDialog(parent, title, rows, defaultHierarchy, new OLAPResources(), languages);
            // Being modal, setVisible below blocks until the dialog is closed, and
            // DISPOSE_ON_CLOSE releases the window at that point.
            d.setModal(true);
            d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            d.setMinimumSize(new java.awt.Dimension(400, 400));
            d.setLocationRelativeTo(parent);
            d.setVisible(true);
        }
        catch (Exception e)
        {
            // SQL and IO errors thrown while constructing HierarchyET rows end up here rather than
            // propagating to the caller of show.
            ExceptionHandler.handleException(e);
        }

    }
}
